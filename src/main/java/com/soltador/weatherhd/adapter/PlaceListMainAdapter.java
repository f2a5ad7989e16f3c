/*
 * Binds a list of saved Weather places to list rows and, in edit mode, lets the user delete a
 * place after a confirmation dialog. getView fills each row with the place name plus the suffix
 * from buildLocationSuffix. A confirmed delete removes the row from the database through
 * WeatherDbAdapter, then from the in-memory list, then refreshes the list. The list passed in is
 * kept by reference, so remove, insert and setList change what the view shows, but they do not
 * notify the view themselves.
 */
package com.soltador.weatherhd.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.soltador.weatherhd.PlaceActivity;
import com.soltador.weatherhd.R;
import com.soltador.weatherhd.db.WeatherDbAdapter;
import com.soltador.weatherhd.pojo.Weather;

import java.util.List;

public class PlaceListMainAdapter extends BaseAdapter implements View.OnClickListener {

	ProgressDialog progressDialog;
	private Activity mContext;
	private List<Weather> list = null;
	/**
	 * Fixed at construction; it decides which row layout getView inflates, and a recycled row
	 * keeps the layout it was first built with.
	 */
	boolean edit = false;

	/**
	 * Shared by every getView call and replaced on each one, so it only describes the row
	 * currently being bound.
	 */
	private ViewHolder viewHolder = null;

	public PlaceListMainAdapter(Activity context, List<Weather> list,
			boolean isEdit) {
		progressDialog = new ProgressDialog(context);
		progressDialog.setTitle("Weather HD+");
		progressDialog.setMessage("Please Wait...");
		this.edit = isEdit;
		mContext = context;
		this.list = list;
	}

	public boolean isEdit() {
		return edit;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	public void remove(Weather item) {
		list.remove(item);
	}

	public void insert(Weather object, int index) {
		list.add(index, object);
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an item's id shifts when items before it are removed
		// or inserted.
		return position;
	}

	public List<Weather> getList() {
		return list;
	}

	public void setList(List<Weather> list) {
		this.list = list;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		LayoutInflater mInflator = mContext.getLayoutInflater();

		// A fresh holder is made even for a recycled row, then swapped for the row's stored
		// holder, so removeButton is non-null only for rows inflated in edit mode.
		viewHolder = new ViewHolder();
		if (convertView == null) {
			if (isEdit()) {
				convertView = mInflator
						.inflate(R.layout.place_main_edit_item, null);
				viewHolder.removeButton = (ImageView) convertView
						.findViewById(R.id.removePlaceBt);
			} else {
				convertView = mInflator.inflate(R.layout.place_main_item, null);
			}

			viewHolder.placeText = (TextView) convertView
					.findViewById(R.id.placeText);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		viewHolder.placeText
				.setText(list.get(position).getPlaceName()+buildLocationSuffix(position));
		if (viewHolder.removeButton != null) {
			// The listener is set again on every bind, so the captured position always matches the
			// item the row shows now.
			viewHolder.removeButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
							mContext);
					// set title
					alertDialogBuilder
							.setTitle(mContext
									.getString(R.string.delete_location_title));
					alertDialogBuilder
							.setMessage(
									mContext.getString(R.string.delete_message)
											+ " '"
											+ list.get(position).getPlaceName()+buildLocationSuffix(position)
											+ "'?")
							.setPositiveButton("OK",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog, int id) {

											db = new WeatherDbAdapter(mContext);
											// A Weather with id 0 is skipped: nothing is deleted,
											// the list is unchanged and the dialog just closes.
											if (list.get(position).getId() != 0) {
												// The database row goes first and the list entry
												// second; the cast below needs the adapter's
												// Activity to be a PlaceActivity, and isDelete=1
												// marks that a place was removed.
												db.open();
												db.removeWeather(list
														.get(position));
												list.remove(position);
												notifyDataSetChanged();
												db.close();
												
												((PlaceActivity) mContext).isDelete=1;
											}

										}
									});
					alertDialogBuilder.setNegativeButton("Cancel",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {

								}
							});
					
					alertDialogBuilder.show();
				}
			});
		}

		return convertView;
	}

	/**
	 * Appends each non-null part with a leading comma: region "Kent" and country null give ",
	 * Kent", and both null give an empty string.
	 */
	String buildLocationSuffix(int position){
		String location="";
		if(list.get(position).getRegion()!=null){
			location += ", "+list.get(position).getRegion();
		}
		if(list.get(position).getCountry()!=null){
			location += ", "+list.get(position).getCountry();
		}
		return location;
	}
	WeatherDbAdapter db;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.infoIcon:
			break;

		default:
			break;
		}

	}

	static class ViewHolder {
		protected TextView placeText;
		protected ImageView removeButton;
	}
}
