/*
 * Sends the device's Firebase push token to the shop server together with the signed-in user's id.
 * onTokenRefresh reads the current token and passes it to sendRegistrationToServer, which
 * MyFirebaseMessagingService also calls from onNewToken. The send is a Volley POST, built only
 * when a user id is stored in the PERSONAL_CORPORATE_ACCOUNT preferences; with no id, nothing is
 * sent.
 */
package cyriNia.foodinn;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

import java.util.HashMap;
import java.util.Map;

import cyriNia.volley.AppController;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {

    private static final String TAG = "MyFirebaseIIDService";

    @Override
    public void onTokenRefresh() {

        Log.e("onTokenRefresh","=onTokenRefresh");
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();


        Log.e("refreshedToken","=refreshedToken");
        sendRegistrationToServer(this, refreshedToken);
    }
    /**
     * Package-private and static so that the messaging service can call it with its own context.
     */
    static void sendRegistrationToServer(Context context, final String token) {

        final SharedPreferences loginPreferences = context.getSharedPreferences("PERSONAL_CORPORATE_ACCOUNT", Context.MODE_PRIVATE);

        final String userid = loginPreferences.getString("CurrentUserId", "");
        // isEmptyString treats null, blank and the text "null" as no user, so a stored "null" also
        // skips the request.
        if(!isEmptyString(userid))
        {
            try {
                StringRequest tokenRequest = new StringRequest(Request.Method.POST,
                        "https://www.restaurant-orders.example/shop//api/index.php?tag=updateToken" , new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                }) {
                    @Override
                    protected Map<String, String> getParams() {

                        Map<String, String> params = new HashMap<String, String>();
                        // The user id is read from preferences again when Volley builds the body,
                        // rather than reusing the userid checked above.
                        params.put("user_id", loginPreferences.getString("CurrentUserId", ""));
                        params.put("fcm_token", token);
                        params.put("hidden_field", "Android");


                        return params;
                    }
                };

                // The app's one queue. Its cache is cleared before the request is added.
                // Both the response and any error are ignored.
                RequestQueue requestQueue = AppController.getInstance().getRequestQueue();
                requestQueue.getCache().clear();
                requestQueue.add(tokenRequest);


            }  catch (Exception e) {

                e.printStackTrace();

            }

        }

    }

    /**
     * Trims before testing, so "  null " and "   " both count as empty; any other text returns
     * false.
     */
    private static boolean isEmptyString(String text) {
        if(text == null ||  text.trim().equals("null") || (text.trim().length() <= 0)) {
            return true;
        }
        return false;
    }
}
