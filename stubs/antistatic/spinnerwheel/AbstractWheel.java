// Stand-in for the spinner-wheel widget library (not served by any registry here): a text view
// that shows its adapter's item at the current index. No scrolling or animation.
package antistatic.spinnerwheel;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import antistatic.spinnerwheel.adapters.NumericWheelAdapter;

public abstract class AbstractWheel extends TextView {

	private NumericWheelAdapter adapter;
	private int currentItem;

	public AbstractWheel(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setViewAdapter(NumericWheelAdapter adapter) {
		this.adapter = adapter;
		setText(adapter.getItemText(currentItem));
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int index) {
		setCurrentItem(index, false);
	}

	/** The stand-in has no animation: the item is shown at once either way. */
	public void setCurrentItem(int index, boolean animated) {
		if (adapter != null && index >= 0 && index < adapter.getItemsCount()) {
			currentItem = index;
			setText(adapter.getItemText(index));
		}
	}
}
