/*
 * Shows a cancelable loading dialog as soon as it is constructed, and hide() dismisses it.
 */
package com.soltador.weatherhd.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

import com.soltador.weatherhd.R;

public class WeatherProgressDialog {

	Context context;
	ProgressDialog progressDialog;

	public WeatherProgressDialog(Context con) {
		this.context = con;
		try {
			progressDialog = new ProgressDialog(context);
			progressDialog.setMessage(context.getString(R.string.loading));
			progressDialog.setCancelable(true);
			progressDialog.show();
		} catch (Exception e) {
		
		}
	}

	public void hide() {
		try {
			if (progressDialog != null && progressDialog.isShowing()) {
				// hide() needs the context to be an Activity. Exceptions in both methods are
				// swallowed without logging.
				if (!((Activity) context).isFinishing()) {
					progressDialog.dismiss();
				}
			}
		} catch (Exception e) {
		}
	}
	
	

}
