/*
 * Reports whether the device's active network is mobile data or Wi-Fi, reaching the connectivity
 * system service through the context given at construction.
 */
package cyriNia.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class ConnectionDetector {

	private final Context _context;

	public ConnectionDetector(Context context) {
		this._context = context;
	}

	public boolean isConnectingToInternet() {
		boolean status = false;
		int[] networkTypes = {ConnectivityManager.TYPE_MOBILE,
				ConnectivityManager.TYPE_WIFI};
		try {
			ConnectivityManager connectivity = (ConnectivityManager) _context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			// Each pass re-reads the same active network and returns true once its type matches;
			// other types give false.
			for (int networkType : networkTypes) {
				NetworkInfo networkInfo = null;
				if (connectivity != null) {
					networkInfo = connectivity.getActiveNetworkInfo();
				}
				if (networkInfo != null && networkInfo.getType() == networkType)
					return true;
			}
		} catch (Exception e) {
			// Any failure reaching the service counts as not connected.
			return status;
		}

		return status;

	}

}
