// Stand-in for the maker's common library (not served here): the store the build is for.
package com.soltador.common;

public enum Platform {
	GOOGLE, AMAZON
}
