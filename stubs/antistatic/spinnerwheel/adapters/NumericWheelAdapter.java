// Stand-in for the spinner-wheel widget library: the numbers minValue..maxValue as wheel items.
package antistatic.spinnerwheel.adapters;

import android.content.Context;

public class NumericWheelAdapter {

	private final int minValue;
	private final int maxValue;

	public NumericWheelAdapter(Context context, int minValue, int maxValue) {
		this.minValue = minValue;
		this.maxValue = maxValue;
	}

	public int getItemsCount() {
		return maxValue - minValue + 1;
	}

	public String getItemText(int index) {
		return Integer.toString(minValue + index);
	}
}
