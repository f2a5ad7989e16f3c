/*
 * Shows the saved locations from the local weather database and lets the user pick, reorder,
 * delete or add them. Picking a saved row returns its position to the caller, and Home returns the
 * isDelete flag. Typing more than one character in the search box shows an overlay list that
 * httpRequest and parseLocation fill from a place-autocomplete web service. Tapping an overlay row
 * inserts that place and reloads places. isOverlay and isEdit decide what a tap or a menu press
 * means. editMode and normalMode rebuild the main adapter, and the database is opened and closed
 * around each access.
 */
package com.soltador.weatherhd;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.SearchView;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.mobeta.android.dslv.DragSortListView;
import com.soltador.analytics.FlurryAnalytics;
import com.soltador.weatherhd.adapter.PlaceListMainAdapter;
import com.soltador.weatherhd.adapter.PlaceListOverlayAdapter;
import com.soltador.weatherhd.db.WeatherDbAdapter;
import com.soltador.weatherhd.pojo.Weather;
import com.soltador.weatherhd.utils.GAlog;
import com.soltador.weatherhd.utils.WeatherPreferences;
import com.soltador.weatherhd.utils.WeatherProgressDialog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpStatus;
import org.json.JSONArray;
import org.json.JSONObject;

public class PlaceActivity extends AppBaseActivity implements
        SearchView.OnCloseListener, SearchView.OnQueryTextListener, AdapterView.OnItemClickListener,AdapterView.OnItemLongClickListener {

    /**
     * Created by DragAsync and hidden when it finishes and again in onDestroy; it stays null until
     * the first drag.
     */
    WeatherProgressDialog progressDialog;

    private PlaceListMainAdapter adapterMain;
    private PlaceListOverlayAdapter adapterOverlay;

    private WeatherDbAdapter db;
    private AsyncHttpClient client;
    private ActionBar topBar;
    private DragSortListView list;

    SearchView searchView;
    RelativeLayout searchContainer;
    ApplicationController app;
    WeatherPreferences preferences;
    /**
     * Backs adapterMain; most reloads clear it and refill it in place, so the adapter keeps seeing
     * the same list object.
     */
    List<Weather> places;
    boolean isLoading = false;
    /**
     * Stays 0 until a location is deleted, then becomes 1; it is returned to the caller when Home
     * is pressed.
     */
    public int isDelete = 0;
    private String DEBUG = "PLACE SEARCH";
    /**
     * A query needs more than MIN_TEXT characters, so at least two, before suggestions are
     * fetched.
     */
    public final int MIN_TEXT = 1;
    private boolean isEdit = false;
    /**
     * True while the suggestion overlay is active; onItemClick uses it to decide which list a
     * tapped position belongs to.
     */
    private boolean isOverlay = false;

    /**
     * parseLocation replaces this reference with a new list and a new adapter on each successful
     * response.
     */
    private ArrayList<Weather> autoCompleteList;
    private static String url;
    private ListView locationsearchlist_add;

	RelativeLayout adContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.place_layout);


        adContainer = (RelativeLayout)findViewById(R.id.adContainer);
        initAds();

        preferences = new WeatherPreferences(this);
        autoCompleteList = new ArrayList<Weather>();

        topBar = getSupportActionBar();
        topBar.setTitle("Locations");
        topBar.setIcon(R.drawable.ic_navigation);
        topBar.setDisplayShowTitleEnabled(true);
        topBar.setDisplayUseLogoEnabled(true);
        topBar.setDisplayHomeAsUpEnabled(true);
        topBar.setHomeButtonEnabled(true);

        app = (ApplicationController) getApplication();
        db = new WeatherDbAdapter(this);

        places = new ArrayList<Weather>();


        SharedPreferences prefs = getSharedPreferences("SETTINGS_PREF", MODE_PRIVATE);
        // Defaults to false when the preference has never been stored.
        AppConstants.isPurchased = prefs.getBoolean("app_purchased", false);

        list = (DragSortListView) findViewById(R.id.locationsearchlist);
        list.setDropListener(this.dropListener);
        list.setDragScrollProfile(this.dragScrollProfile);
        list.setOnItemClickListener(this);
        list.setOnItemLongClickListener(this);
        // Loaded before the adapter is built, so the list shows the saved locations on first draw.
        db.open();
        places.addAll(db.getAllWeather());
        db.close();

        adapterMain = new PlaceListMainAdapter(this, places, isEdit);
        list.setAdapter(adapterMain);

        locationsearchlist_add = (ListView) findViewById(R.id.locationsearchlist_add);
        // Both lists share this activity as click listener; onItemClick tells them apart by
        // isOverlay, not by the parent view.
        locationsearchlist_add.setOnItemClickListener(this);
        adapterOverlay = new PlaceListOverlayAdapter(this, autoCompleteList);
        locationsearchlist_add.setAdapter(adapterOverlay);

        searchContainer = (RelativeLayout) findViewById(R.id.searchListContainer);
        Log.e("PLACE", "onCreate");
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Log.e("PLACE", "onItemClick");
        if (isOverlay) {


            // Cancels an in-flight suggestion request so a late response cannot refill the overlay
            // after the place is added.
            if (null != client)
                client.cancelRequests(this, true);

            try {
                db.open();
                int lastId = db.getLastId();

                // A lastId of 0 is mapped to 1, so the first place added to an empty table gets
                // item index 1.
                if (lastId == 0)
                    lastId = 1;

                autoCompleteList.get(position).setItemIndex(lastId);
                db.insertWeather(autoCompleteList.get(position), true);
                isOverlay = false;

                String name = autoCompleteList.get(position).getPlaceName();

            	trackEvent(GAlog.ADD_LOCATION + name);
            	FlurryAnalytics.trackFlurryEvent(GAlog.ADD_LOCATION_FLURRY, GAlog.ADD_LOCATION_FLURRY_KEY, name);
                preferences.placeInsert(true);


                if (autoCompleteList.size() > 0)
                    autoCompleteList.clear();
                adapterOverlay.notifyDataSetChanged();

                // Cleared and refilled rather than replaced, so adapterMain's list reflects the
                // new row after notifyDataSetChanged.
                if (places.size() > 0)
                    places.clear();

                places.addAll(db.getAllWeather());
                db.close();

                adapterMain.notifyDataSetChanged();

                if (searchContainer.getVisibility() == View.VISIBLE)
                    searchContainer.setVisibility(View.GONE);

            } catch (Exception e) {
                e.printStackTrace();
            }

            // HIDE KEYBOARD
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            // Uses searchView, which is assigned in onCreateOptionsMenu, so this path depends on
            // the menu having been created.
            imm.hideSoftInputFromWindow(searchView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            searchView.onActionViewCollapsed();

            // reset views
            searchView.setQuery("", false);
            searchView.clearFocus();
            searchView.setIconified(true);

        } else {
            // In edit mode a tap on a saved row does nothing; otherwise the row position goes back
            // as the "position" extra with RESULT_OK.
            if (!isEdit) {    // normal mode then revert
                Intent i = new Intent();
                i.putExtra("position", position);
                setResult(RESULT_OK, i);
                finish();
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate your menu.
        Log.e("PLACE", "onCreateOptionsMenu");
        MenuInflater mi = getMenuInflater();
        mi.inflate(R.menu.place_activity_actions, menu);

        MenuItem searchItem = menu.findItem(R.id.action_search);
        searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
        // Opens the search field as soon as the menu is built, instead of waiting for the user to
        // tap the icon.
        searchView.onActionViewExpanded();
        searchView.setQueryHint(getString(R.string.search_hint));
        searchView.setOnQueryTextListener(this);
        searchView.setOnCloseListener(this);

        // Both callbacks return true, so the search item may expand and collapse freely.
        MenuItemCompat.setOnActionExpandListener(searchItem, new MenuItemCompat.OnActionExpandListener() {

            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
                return true;
            }

            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                return true;
            }

        });

        return true;
    }

    @SuppressLint("NewApi")
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Respond to the action bar's Up/Home button
        if (isEdit) {
            normalMode();
            return true;
        } else if (android.R.id.home == item.getItemId()) {
            Intent i = new Intent();
            i.putExtra("isDelete", isDelete);
            setResult(RESULT_OK, i);
            finish();
            return true;
        } else if (R.id.action_edit == item.getItemId()) {

            // Reached only when isEdit is false, so this branch always hides the edit item and
            // enters edit mode.
            if (isEdit) {
                normalMode();
            } else {
                // normalMode calls supportInvalidateOptionsMenu, which rebuilds the menu so the
                // edit item shows again.
                item.setVisible(false);
                editMode();
            }

            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @SuppressLint("NewApi")
    private void normalMode() {
        db.open();

        if (places.size() > 0)
            places.clear();

        places.addAll(db.getAllWeather());
        db.close();

        isEdit = false;

        // A new adapter is needed because the edit flag is passed at construction.
        adapterMain = new PlaceListMainAdapter(this, places, isEdit);
        list.setAdapter(adapterMain);

        list.setOnItemLongClickListener(this);
        searchView.setVisibility(View.VISIBLE);
        supportInvalidateOptionsMenu();
    }

    private void editMode() {
        db.open();

        if (places.size() > 0)
            places.clear();

        places.addAll(db.getAllWeather());

        isEdit = true;
        adapterMain = new PlaceListMainAdapter(this, places, isEdit);
        list.setAdapter(adapterMain);
        // Removing the long-press listener means long presses no longer open the delete dialog
        // while editing.
        list.setOnItemLongClickListener(null);
        db.close();

        searchView.setVisibility(View.GONE);

        adapterMain.notifyDataSetChanged();

        isOverlay = false;
        if (searchContainer.getVisibility() == View.VISIBLE)
            searchContainer.setVisibility(View.GONE);

        // empty overlay list
        autoCompleteList.clear();
        adapterOverlay.notifyDataSetChanged();
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        Log.e("PLACE", "onQueryTextChange");
        // For example, "a" hides the overlay and clears suggestions, while "ab" shows the overlay
        // and starts a request.
        if (newText.length() > MIN_TEXT) {
            isOverlay = true;
            if (searchContainer.getVisibility() == View.GONE)
                searchContainer.setVisibility(View.VISIBLE);

            if (autoCompleteList.size() > 0) {
                autoCompleteList.clear();
                adapterOverlay.notifyDataSetChanged();
            }

            httpRequest(newText); // fetch place suggestions for the entered text

        } else {
            isOverlay = false;
            if (searchContainer.getVisibility() == View.VISIBLE)
                searchContainer.setVisibility(View.GONE);
            autoCompleteList.clear();
            adapterOverlay.notifyDataSetChanged();
        }
        // Returning false leaves the SearchView's default handling in place.
        return false;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        Log.e("PLACE", "onQueryTextChange");
        return false;
    }

    @Override
    public boolean onClose() {
        // Hides the overlay but keeps autoCompleteList as it is.
        isOverlay = false;
        if (searchContainer.getVisibility() == View.VISIBLE)
            searchContainer.setVisibility(View.GONE);

        Log.e("PLACE", "onQueryTextChange");
        return false;
    }


    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.delete_location_title);
        // The message reads as delete_message followed by the place name and its region and
        // country suffix in quotes and a question mark.
        builder.setMessage(getString(R.string.delete_message)
                + " '" + places.get(position).getPlaceName()
                + getLocationSuffix(position) + "'?");
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Rows whose id is 0 are not removed, and isDelete is left unchanged.
                if (places.get(position).getId() != 0) {
                    db.open();
                    db.removeWeather(places.get(position));
                    // Removed from places, the list the adapter reads, and then the adapter is
                    // notified to redraw.
                    places.remove(position);
                    adapterMain.notifyDataSetChanged();
                    db.close();
                    isDelete = 1;
                }
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.show();
        return true;
    }

    /**
     * Builds a ", region, country" suffix, skipping null parts: region "Bavaria" with a null
     * country gives ", Bavaria", and both null gives "".
     */
    String getLocationSuffix(int pos) {
        String str = "";
        if (places.get(pos).getRegion() != null)
            str = ", " + places.get(pos).getRegion();
        if (places.get(pos).getCountry() != null)
            str += ", " + places.get(pos).getCountry();
        return str;
    }



    public void httpRequest(String place) {

        Log.e("PLACE", "httpRequest");

        // Cancels the pending request and discards the previous client so each keystroke starts
        // from a fresh one.
        if (null != client) {
            client.cancelRequests(this, true);
            client = null;
        }

        if (autoCompleteList.size() > 0) {
            autoCompleteList.clear();
            adapterOverlay.notifyDataSetChanged();
        }

        String encoded = "";
        try {
            // utf-8 is a charset every Java platform must support, so encoded is not expected to
            // stay empty.
            encoded = URLEncoder.encode(place, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // The request URL is the base from resources, the encoded query, and fixed type, sensor
        // and key parameters.
        url = getString(R.string.google_places_autocomplete_url) + encoded + "&types=geocode&sensor=true&key=YOUR_GOOGLE_PLACES_API_KEY";

        // client is always null at this point, so each call builds a new client that asks for an
        // uncompressed (identity) response.
        if (client == null) {
            client = new AsyncHttpClient();
            client.addHeader("Accept-Encoding", "identity");
        }

        // Sent with this activity as its context, so cancelRequests(this, ...) can cancel it.
        client.get(this, url, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {

                // Only a 200 response is parsed; other statuses and failures leave the overlay as
                // httpRequest cleared it.
                if (statusCode == HttpStatus.SC_OK) {
                    // The bytes are decoded with the platform default charset.
                    parseLocation(new String(response));
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
            }
        });
    }

    private void parseLocation(String response) {
        Log.e("PLACE", "parseLocation");
        JSONObject jsonObj;
        try {
            jsonObj = new JSONObject(response);

            String status = "";
            if (null != jsonObj) {
                status = jsonObj.getString("status");
            }
            // When status is not "OK", autoCompleteList becomes a new empty list but the overlay
            // adapter keeps its previous list.
            autoCompleteList = new ArrayList<Weather>();
            if (status.equals("OK")) {
                // Each prediction's description and reference go into a new Weather, in response
                // order.
                JSONArray jsonArray = new JSONArray(jsonObj.getString("predictions"));
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jObject = jsonArray.getJSONObject(i);
                    Weather weather = new Weather();
                    weather.setPlaceName(jObject.getString("description"));
                    weather.setReferences(jObject.getString("reference"));
                    autoCompleteList.add(weather);
                }
                Log.d(DEBUG, "---" + autoCompleteList.size());
                // A new adapter is needed because autoCompleteList is now a different object from
                // the one the old adapter holds.
                adapterOverlay = new PlaceListOverlayAdapter(this, autoCompleteList);
                locationsearchlist_add.setAdapter(adapterOverlay);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected DragSortListView.DropListener dropListener = new DragSortListView.DropListener() {
        @Override
        public void drop(int from, int to)
        {
            // Moves the dragged item from one position to another; for example, dropping row 0 of
            // [A, B, C] at 2 gives [B, C, A]. DragAsync then saves the new order of places.
            Weather item = (Weather) adapterMain.getItem(from);
            adapterMain.remove(item);
            adapterMain.insert(item, to);
            adapterMain.notifyDataSetChanged();
            new DragAsync().execute();
        }
    };

    protected DragSortListView.DragScrollProfile dragScrollProfile = new DragSortListView.DragScrollProfile() {
        @Override
        public float getSpeed(float w, long t) {
            // Near the edge the scroll speed grows with the list size, e.g. 5 rows give 5 / 0.001
            // = 5000; elsewhere it is 10 × w, e.g. 0.5 gives 5.
            if(w > 0.8f) {
                return adapterMain.getCount() / 0.001f;
            } else {
                return 10.0f*w;
            }
        }
    };


    /**
     * Writes the current order of places to the database as item indexes, on a background thread.
     */
    class DragAsync extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {

            progressDialog = new WeatherProgressDialog(PlaceActivity.this);
        }

        @Override
        protected Void doInBackground(Void... params) {

            // Indexes start at 1 and follow list order, so three places get 1, 2 and 3; the
            // database is opened and closed for each row.
            int count = 1;
            for (Weather p : places) {

                db.open();
                db.updateItemIndex(p.getId(), count);
                db.close();
                count++;
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void unused) {
            progressDialog.hide();
        }
    }

    @Override
    protected void onResume() {
        // Set before super.onResume, so the static context points at this activity while it is in
        // front.
        ApplicationController.setCurrentContext(this);
        super.onResume();
        showAd(true, this.adContainer);
    }

    @Override
    protected void onDestroy() {

        if(null != progressDialog)
            progressDialog.hide();
        super.onDestroy();
    }
}
