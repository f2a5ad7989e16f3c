// Stand-in for the maker's cross-promotion dialog (advertising; not served here): a plain dialog
// that can be closed or cancelled. It lists no apps.
package com.soltador.promo.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;

import com.soltador.common.Platform;

public class CrossPromoDialog extends Dialog {

	public CrossPromoDialog(Context context, Platform platform, boolean option) {
		super(context);
		setTitle("More apps");
		setCancelable(true);
		Button close = new Button(context);
		close.setText("Close");
		close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		setContentView(close);
	}
}
