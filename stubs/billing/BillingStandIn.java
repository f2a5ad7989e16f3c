// Stand-in for the app store's billing service (not served here). It answers every purchase
// "not paid"; only a test's own call to answerPaidForTest may make it answer "paid".
package billing;

import android.app.Activity;

public class BillingStandIn {

	public interface Listener {
		void onPurchaseResult(boolean paid, String message);
	}

	private static boolean answerPaid = false;

	public static void answerPaidForTest(boolean paid) {
		answerPaid = paid;
	}

	public static void purchase(Activity activity, String productId, Listener listener) {
		if (answerPaid) {
			listener.onPurchaseResult(true, productId);
		} else {
			listener.onPurchaseResult(false, "billing unavailable");
		}
	}
}
