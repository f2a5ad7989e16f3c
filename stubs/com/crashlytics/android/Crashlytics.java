// Stand-in for the Crashlytics kit (crash reporting; not served here): reports nothing.
package com.crashlytics.android;

public class Crashlytics {
}
