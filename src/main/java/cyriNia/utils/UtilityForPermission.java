/*
 * Checks a runtime permission and starts the request flow when it is missing, returning true only
 * if it is already granted or the device predates Android 6.0 runtime permissions. A false return
 * means the user's answer arrives later through the activity's onRequestPermissionsResult with
 * request code 123, so callers must retry their action there.
 */
package cyriNia.utils;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;

public class UtilityForPermission {

    public static final int MY_PERMISSIONS_REQUEST = 123;

    /**
     * On Android 6.0 and later with the permission missing, context must be an Activity, since it
     * is cast for the rationale and request calls.
     */
    public static boolean checkPermission(final Context context, final String permissionName, String message) {
        final int currentAPIVersion = Build.VERSION.SDK_INT;
        if (currentAPIVersion >= android.os.Build.VERSION_CODES.M) {
            if (ActivityCompat.checkSelfPermission(context, permissionName) != PackageManager.PERMISSION_GRANTED) {
                // After an earlier denial, a dialog shows the caller's message first and only its
                // Yes button sends the request; cancelling requests nothing.
                if (ActivityCompat.shouldShowRequestPermissionRationale((Activity) context, permissionName)) {
                    AlertDialog.Builder alertBuilder = new AlertDialog.Builder(context);
                    alertBuilder.setCancelable(true);
                    alertBuilder.setTitle("Permission necessary");
                    alertBuilder.setMessage(message);
                    alertBuilder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            ActivityCompat.requestPermissions((Activity) context, new String[]{permissionName}, MY_PERMISSIONS_REQUEST);
                        }
                    });
                    AlertDialog alert = alertBuilder.create();
                    alert.show();
                } else {
                    ActivityCompat.requestPermissions((Activity) context, new String[]{permissionName}, MY_PERMISSIONS_REQUEST);
                }
                return false;
            } else {
                return true;
            }
        } else {
            return true;
        }
    }
}
