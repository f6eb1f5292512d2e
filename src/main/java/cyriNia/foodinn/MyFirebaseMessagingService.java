/*
 * Turns each incoming Firebase data message into a system notification. onMessageReceived passes
 * the data map to sendNotification, which builds a notification that opens SplashScreen. When the
 * map has an order_id, that notification is not posted; instead getOrderHistoryDetails fetches the
 * order and posts one that opens OrderHistoryDetailsActivity with the order data. If the fetch
 * fails, the error listener calls sendNotification again with order_id removed, so the second pass
 * posts the plain notification and makes no further request. Both paths create the
 * general_notifications channel before posting.
 */
package cyriNia.foodinn;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import cyriNia.activity.OrderHistoryDetailsActivity;
import cyriNia.activity.SplashScreen;
import cyriNia.utils.Utility;
import cyriNia.volley.AppController;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "MyFirebaseMsgService";
    String dateToCheck = "0";

    private static boolean isEmptyString(String text) {
        if(text == null ||  text.trim().equals("null") || (text.trim().length() <= 0)) {
            return true;
        }
        return false;
    }

    /** Firebase's new push token, sent as MyFirebaseInstanceIDService sends a refreshed one. */
    @Override
    public void onNewToken(String token) {
        MyFirebaseInstanceIDService.sendRegistrationToServer(this, token);
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        try
        {
            // Only the data payload is used; sendNotification reads its title, message and
            // order_id keys.
            sendNotification(remoteMessage.getData());
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Each step has its own try, so a failure while building the notification or setting up the
     * channel is logged and the later steps still run.
     */
    private void sendNotification(Map<String, String> messageBody) {
        try
        {
            Intent intent = new Intent(this, SplashScreen.class);
            // SplashScreen receives fromNotification set to true; CLEAR_TOP closes any activities
            // above an existing SplashScreen in the task.
            intent.putExtra("fromNotification",true);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // nextInt(8999) yields 0 to 8998, so the value ranges from 1000 to 9998. It serves as
            // both the PendingIntent request code and the notification id, so two messages usually
            // get separate notifications instead of one replacing the other.
            int randomNumber = new Random().nextInt(8999) + 1000;
            // FLAG_ONE_SHOT lets this PendingIntent be sent only once.
            PendingIntent pendingIntent = PendingIntent.getActivity(this, randomNumber, intent,
                    PendingIntent.FLAG_ONE_SHOT);

            NotificationManager mNotificationManager =
                    (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

            // Must match the id that initChannels creates; on Android 8 and later, a notification
            // whose channel does not exist is not shown.
            String NOTIFICATION_CHANNEL_ID =  "general_notifications";

            NotificationCompat.Builder builder = new NotificationCompat.Builder(this,NOTIFICATION_CHANNEL_ID);
            try{
                // The sound is a raw resource addressed by package name. On Android 8 and later,
                // the channel's settings decide sound, lights and vibration rather than these
                // builder calls.
                Uri soundUri = Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.notification_alert_four);
                builder.setSmallIcon(R.drawable.ic_stat_name);
                builder.setContentTitle(messageBody.get("title"));
                builder.setContentText(messageBody.get("message"));
                builder.setLights(Color.RED, 1000, 1200);
                builder.setAutoCancel(true);
                builder.setVibrate(new long[]{1000, 1000, 1000});
                builder.setSound(soundUri);
                // BigTextStyle lets a long message expand past one line.
                builder.setStyle(new NotificationCompat.BigTextStyle().bigText(messageBody.get("message")));
                builder.setContentIntent(pendingIntent);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            try
            {
                // Runs before any notify, including the later one in getOrderHistoryDetails, which
                // calls it again.
                initChannels(mNotificationManager);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            try
            {
                // order notifications are shown after the order details are fetched
                if(!isEmptyString(messageBody.get("order_id")))
                {
                    // The builder above is not posted on this path. A separate notification
                    // appears if the details request returns success 1, and the plain one if the
                    // request fails.
                    getOrderHistoryDetails(messageBody.get("order_id"),messageBody);
                }
                else
                {
                    // No order id: the plain notification that opens SplashScreen is posted at
                    // once.
                    mNotificationManager.notify(randomNumber, builder.build());
                }
            }
            catch (Exception e)
            {
                // If starting the order request throws, the plain notification is posted here
                // instead.
                mNotificationManager.notify(randomNumber, builder.build());
                e.printStackTrace();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    public void initChannels(NotificationManager mNotificationManager){
        // Channels exist only from API 26; older versions use the builder's own settings.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return;

        // Creating a channel whose id already exists leaves a single channel, so calling this on
        // every message does not add duplicates.
        NotificationChannel channel = new NotificationChannel("general_notifications", "Notifications", NotificationManager.IMPORTANCE_DEFAULT);
        channel.setDescription("General Notifications");
        if(mNotificationManager != null){
            mNotificationManager.createNotificationChannel(channel);
        }
    }

    public void getOrderHistoryDetails(String orderId, final Map<String, String> message){
        // The order id and the stored restaurant_id are appended to the request URL as query
        // parameters.
        String orderIdParam = "&virtuemart_order_id=" + orderId;

        final String url = "https://www.restaurant-orders.example/shop//api/index.php?tag=getOrderHistoryDetails" +orderIdParam+ "&restaurant_id="+ Utility.getSharedPreference("restaurant_id",MyFirebaseMessagingService.this);
        JsonObjectRequest orderDetailsRequest = new JsonObjectRequest(Request.Method.GET, url, null,
                new Response.Listener<JSONObject>()
                {
                    @Override
                    public void onResponse(JSONObject response)
                    {
                        try
                        {
                            // getInt throws if success is missing or not a number; the catch below
                            // then ends the callback with no notification.
                            if(response.getInt("success")== 1)
                            {
                                try
                                {
                                    Intent historyIntent = new Intent(MyFirebaseMessagingService.this, OrderHistoryDetailsActivity.class);
                                    historyIntent.putExtra("fromNotification",true);
                                    // The response's data field is passed on as a string under the
                                    // OrderHistoryDetails extra.
                                    historyIntent.putExtra("OrderHistoryDetails",response.getString("data"));
                                    historyIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    // Draws a fresh id from 1000 to 9998, independent of the one
                                    // drawn in sendNotification.
                                    int randomNumber = new Random().nextInt(8999) + 1000;
                                    PendingIntent pendingIntent2 = PendingIntent.getActivity(MyFirebaseMessagingService.this, randomNumber, historyIntent, PendingIntent.FLAG_ONE_SHOT);
                                    NotificationManager mNotificationManager =
                                            (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

                                    String NOTIFICATION_CHANNEL_ID =  "general_notifications";

                                    NotificationCompat.Builder builder = new NotificationCompat.Builder(MyFirebaseMessagingService.this,NOTIFICATION_CHANNEL_ID);
                                    try{
                                        Uri soundUri = Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.notification_alert_four);
                                        builder.setSmallIcon(R.drawable.ic_stat_name);
                                        builder.setContentTitle(message.get("title"));
                                        builder.setContentText(message.get("message"));
                                        builder.setLights(Color.RED, 1000, 1200);
                                        builder.setAutoCancel(true);
                                        builder.setVibrate(new long[]{1000, 1000, 1000});
                                        builder.setSound(soundUri);
                                        builder.setStyle(new NotificationCompat.BigTextStyle().bigText(message.get("message")));
                                        builder.setContentIntent(pendingIntent2);
                                    }
                                    catch (Exception e)
                                    {
                                        e.printStackTrace();
                                    }
                                    try
                                    {
                                        initChannels(mNotificationManager);
                                    }
                                    catch (Exception e)
                                    {
                                        e.printStackTrace();
                                    }
                                    // This notification opens OrderHistoryDetailsActivity instead
                                    // of SplashScreen; its title and text still come from the push
                                    // data, not from the response.
                                    mNotificationManager.notify(randomNumber, builder.build());
                                }
                                catch (Exception e)
                                {
                                    e.printStackTrace();
                                }

                            }
                            else {

                                try {
                                    // Volley delivers responses on the main thread, so the toast
                                    // can be shown from here; the user sees error_msg and no
                                    // notification is posted.
                                    Toast.makeText(MyFirebaseMessagingService.this, ""+response.get("error_msg"), Toast.LENGTH_SHORT).show();

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                        } catch (JSONException e)
                        {


                        }
                        catch (Exception e)
                        {


                        }
                    }
                }, new Response.ErrorListener()
        {
            // On a network or server error the message is shown as a plain notification.
            @Override
            public void onErrorResponse(VolleyError error)
            {
                Map<String, String> plain = new HashMap<>(message);
                // Removing order_id sends sendNotification down its plain branch, so a failing
                // server cannot set off a loop of requests.
                plain.remove("order_id");
                sendNotification(plain);
            }
        });
        AppController.getInstance().addToRequestQueue(orderDetailsRequest, "getOrderHistoryDetails");
    }

}
