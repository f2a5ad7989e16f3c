/*
 * Shows the settings screen. Three spinners for temperature, distance and time units are read from
 * WeatherPreferences and written back to it, with list position 0 meaning true for each flag. Any
 * spinner selection saves all three flags at once. The screen also sets up an ad banner, an
 * ad-free purchase button whose state depends on the paid and purchased flags, a privacy policy
 * link, and a cross-promotion dialog from the action bar that can show only one copy at a time.
 */
package com.soltador.weatherhd;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.soltador.promo.dialog.CrossPromoDialog;
import com.soltador.weatherhd.utils.WeatherPreferences;

public class WeatherSettings extends AppBaseActivity implements
		AdapterView.OnItemSelectedListener {
	Spinner temperatureSpinner, distanceSpinner, timeSpinner;
	WeatherPreferences preferences;
	Button adFreeButton;
	RelativeLayout adContainer;
	private CrossPromoDialog mCrossPromoDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings_view);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		adContainer = (RelativeLayout) findViewById(R.id.adContainer);
		// Runs before uiSetup, so ads are set up before adFreeButton exists.
		initAds();
		ActionBar bar = getSupportActionBar();
		bar.setTitle(getString(R.string.lbl_settings));
		bar.setDisplayShowTitleEnabled(true);
		bar.setIcon(R.drawable.ic_navigation);
		bar.setDisplayUseLogoEnabled(true);
		bar.setDisplayHomeAsUpEnabled(true);
		// Must be created before uiSetup, which reads the stored flags to choose each spinner's
		// starting position.
		preferences = new WeatherPreferences(this);
		uiSetup();
		// In the paid build the whole store section is hidden, including the purchase button set
		// up in uiSetup.
		if(AppConstants.IS_PAID_VERSION){
			findViewById(R.id.lbl_store_separator).setVisibility(View.GONE);
			findViewById(R.id.lbl_store).setVisibility(View.GONE);
			findViewById(R.id.setInAppPurchase).setVisibility(View.GONE);
		}

	}
	public void makeAdFreeversion() {
		// Exceptions are swallowed, so calling this before uiSetup has set adFreeButton does
		// nothing.
		try{
			adFreeButton.setEnabled(false);
			adFreeButton.setOnClickListener(null);
		} catch (Exception e){
			
		}
	}
	@Override
	protected void onResume() {
		// The current context is set before the ad is shown, and on every resume, so other code
		// sees this activity while it is in front.
		ApplicationController.setCurrentContext(this);
		showAd(true, adContainer);
		super.onResume();
	}
	private void uiSetup() {
		// Temperature Units
		temperatureSpinner = (Spinner) findViewById(R.id.t_type_spinner);
		ArrayAdapter<CharSequence> temperatureAdapter = ArrayAdapter
				.createFromResource(this, R.array.t_units_list,
						android.R.layout.simple_spinner_item);
		temperatureAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		temperatureSpinner.setAdapter(temperatureAdapter);
		// The starting position comes from the stored flag: true selects 0 and false selects 1.
		// The listener is attached only after this call.
		temperatureSpinner.setSelection(preferences.isTempC() ? 0 : 1, true);
		temperatureSpinner.setSelected(true);
		temperatureSpinner.setOnItemSelectedListener(this);

		// Distance units
		distanceSpinner = (Spinner) findViewById(R.id.s_units_spinner);
		ArrayAdapter<CharSequence> distanceAdapter = ArrayAdapter
				.createFromResource(this, R.array.s_units_list,
						android.R.layout.simple_spinner_item);
		distanceAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		distanceSpinner.setAdapter(distanceAdapter);
		distanceSpinner.setSelection(preferences.isDistH() ? 0 : 1, true);
		distanceSpinner.setSelected(true);
		distanceSpinner.setOnItemSelectedListener(this);
		// time units
		timeSpinner = (Spinner) findViewById(R.id.s_search_order_spinner);
		ArrayAdapter<CharSequence> timeAdapter = ArrayAdapter
				.createFromResource(this, R.array.ti_units_list,
						android.R.layout.simple_spinner_item);
		timeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		timeSpinner.setAdapter(timeAdapter);
		timeSpinner.setSelection(preferences.isTime12() ? 0 : 1, true);
		timeSpinner.setSelected(true);
		timeSpinner.setOnItemSelectedListener(this);

		// Reloaded from SharedPreferences each time the screen is built. A missing key counts as
		// not purchased.
		AppConstants.isPurchased = getSharedPreferences("SETTINGS_PREF",
				MODE_PRIVATE).getBoolean("app_purchased", false);

		adFreeButton = (Button) findViewById(R.id.s_ad_free_btn);
		// For paid or purchased copies no click handler is attached; the button is disabled once
		// purchased. A paid copy that is not purchased stays enabled, but clicking it does
		// nothing. Only the free, unpurchased case opens the purchase dialog.
		if(AppConstants.IS_PAID_VERSION || AppConstants.isPurchased){
			adFreeButton.setEnabled(!AppConstants.isPurchased);
		} else {
			adFreeButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View view) {
					showIapDialog();
				}
			});
		}
		TextView privacyPolicy = (TextView) findViewById(R.id.btn_privacy_policy);
		privacyPolicy.setText(Html.fromHtml(getString(R.string.s_privacy_policy)));
		privacyPolicy.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				Intent browserIntent = new Intent(Intent.ACTION_VIEW , Uri.parse("http://privacy.example/privacy/Generic.html"));
				startActivity(browserIntent);
			}
		});
	}

	/**
	 * Writes all three flags on each call, whichever spinner changed. Position 0 stores true and
	 * any other position stores false, so the order of each array resource must match this
	 * mapping.
	 */
	protected void saveSettings() {
		if (distanceSpinner.getSelectedItemPosition() == 0) {
			preferences.setDistH(true);
		} else {
			preferences.setDistH(false);
		}
		if (timeSpinner.getSelectedItemPosition() == 0) {
			preferences.setTime12(true);
		} else {
			preferences.setTime12(false);
		}
		if (temperatureSpinner.getSelectedItemPosition() == 0) {
			preferences.setTempC(true);
		} else {
			preferences.setTempC(false);
		}
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		// Saves on every selection event, so there is no separate save step and leaving the screen
		// keeps whatever was last selected.
		saveSettings();
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.settings_activity_actions, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle our action bar items
		int itemId = item.getItemId();
		if (itemId == android.R.id.home) {
			// The Up button finishes with result code 3 for the calling activity to read.
			setResult(3);
			finish();
			return true;
		} else if (itemId == R.id.btn_soltador) {
			soltadorCrossPromoBtnClick();
		}

		return super.onOptionsItemSelected(item);
	}
	public void makeProVersion(){
		
	}
	/**
	 * Shows the cross-promotion dialog unless one is already showing.
	 */
	private void soltadorCrossPromoBtnClick() {
		
		// A click while the dialog is still showing is ignored, so only one dialog exists at a
		// time.
		if (mCrossPromoDialog!=null && mCrossPromoDialog.isShowing())
		    return;
		
		mCrossPromoDialog = new CrossPromoDialog(this, AppConstants.platform,false);
		// Both dismiss and cancel clear the field, so the next click builds a new dialog instead
		// of reusing a closed one.
		mCrossPromoDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
		    public void onDismiss(DialogInterface dialog) {
		        mCrossPromoDialog = null;
		    }
		});
		mCrossPromoDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				mCrossPromoDialog = null;
			}
		});
		mCrossPromoDialog.show();
	}

	/**
	 * Same behaviour as soltadorCrossPromoBtnClick, callable from outside.
	 */
	public void showCrossPromotionDialog() {
		// Works like soltadorCrossPromoBtnClick and uses the same mCrossPromoDialog field, so the
		// two entry points together still show at most one dialog.
		if (mCrossPromoDialog!=null && mCrossPromoDialog.isShowing())
		    return;
		
		mCrossPromoDialog = new CrossPromoDialog(this, AppConstants.platform,false);
		mCrossPromoDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
		    public void onDismiss(DialogInterface dialog) {
		        mCrossPromoDialog = null;
		    }
		});
		mCrossPromoDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				mCrossPromoDialog = null;
			}
		});
		mCrossPromoDialog.show();
	}
	@Override
	public void removeAdContainer() {
		super.removeAdContainer();
		// After the base class removes the ad container, the button is disabled if the purchase
		// flag is now set.
		adFreeButton.setEnabled(!AppConstants.isPurchased);
	}
}
