package cyriNia.volley;

import android.app.Application;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.FirebaseApp;

/**
 * The application: one Volley queue for the whole app, made on first use, and the analytics tracker.
 */
public class AppController extends Application {

    public static final String TAG = AppController.class.getSimpleName();

    private static AppController mInstance;
    private RequestQueue mRequestQueue;
    private Tracker mTracker;

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
        // Firebase (push token, messaging) from the options in values/google_services.xml
        FirebaseApp.initializeApp(this);
    }

    public static synchronized AppController getInstance() {
        return mInstance;
    }

    public RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getApplicationContext(), httpStack());
        }
        return mRequestQueue;
    }

    /**
     * The server setting: with the system property foodinn.server (e.g. http://127.0.0.1:8123) every
     * request goes there, its path and query kept; unset, the URL stays as it is.
     */
    public static String serverUrl(String url) {
        String server = System.getProperty("foodinn.server");
        return server == null ? url : server.replaceAll("/+$", "") + url.replaceFirst("^[A-Za-z]+://[^/?#]*", "");
    }

    /**
     * The stack of every Volley queue of the app, sending its requests through serverUrl.
     */
    public static HurlStack httpStack() {
        return new HurlStack(new HurlStack.UrlRewriter() {
            @Override
            public String rewriteUrl(String originalUrl) {
                return serverUrl(originalUrl);
            }
        });
    }

    public <T> void addToRequestQueue(Request<T> req, String tag) {
        req.setTag(TextUtils.isEmpty(tag) ? TAG : tag);
        getRequestQueue().add(req);
    }

    public synchronized Tracker getDefaultTracker() {
        if (mTracker == null) {
            mTracker = GoogleAnalytics.getInstance(this).newTracker(TAG);
        }
        return mTracker;
    }
}
