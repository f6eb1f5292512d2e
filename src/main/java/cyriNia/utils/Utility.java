/*
 * Saves and reads strings in one private shared-preferences file and keeps a process-wide static
 * cart counter.
 */
package cyriNia.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class Utility {

    public static int totalCart = 0;


    public static void setSharedPrefrence(String key, String value, Context context) {
        SharedPreferences settings = context.getSharedPreferences("FoodInn",Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(key, value);
        editor.apply();
    }

    public static String getSharedPreference(String key, Context context){
        SharedPreferences settings = context.getSharedPreferences("FoodInn",Context.MODE_PRIVATE);
        // A missing key yields "1", so an unset key looks like a stored "1".
        return settings.getString(key,"1");
    }


}
