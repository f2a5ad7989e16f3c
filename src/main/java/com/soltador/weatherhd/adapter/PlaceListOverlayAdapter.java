/*
 * Turns a list of Weather objects into rows that show only the place name. The list is held by
 * reference, so changes the caller makes show up once the adapter is notified.
 */
package com.soltador.weatherhd.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.soltador.weatherhd.R;
import com.soltador.weatherhd.pojo.Weather;

import java.util.ArrayList;

/**
 * The place suggestions shown over the saved list while searching: one row per place name.
 */
public class PlaceListOverlayAdapter extends BaseAdapter {

	private Activity mContext;
	private ArrayList<Weather> list;

	public PlaceListOverlayAdapter(Activity context, ArrayList<Weather> list) {
		this.mContext = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids do not stay stable when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Reused rows are only relabelled. The row layout's root must be a TextView, as the cast
		// on the next line requires.
		if (convertView == null) {
			convertView = mContext.getLayoutInflater().inflate(R.layout.place_overlay_item, parent, false);
		}
		((TextView) convertView).setText(list.get(position).getPlaceName());
		return convertView;
	}
}
