/*
 * Shows a page of HTML fetched from the server inside a WebView, with a loader view while the
 * request runs and a close link that finishes the activity. onCreate looks up the views and
 * creates the Retrofit service before it calls tos(), because the request callback writes into the
 * WebView and hides the loader.
 */
package cyriNia.activity;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;

import cyriNia.foodinn.R;
import cyriNia.retrofit.ApiUtils;
import cyriNia.retrofit.RetroFitService;
import cyriNia.utils.Utility;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The terms of services page for the sign-up screen, fetched from the server as HTML, with a close
 * link.
 */
public class ByLoginServiceActivity extends AppCompatActivity {
    WebView termsWebView;
    private View gifImageCallView;
    private RetroFitService mService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_by_login_service);
        // The service must exist before tos() runs at the end of onCreate.
        mService = ApiUtils.getRetrofitService();

        gifImageCallView = findViewById(R.id.gif_loader);
        termsWebView = findViewById(R.id.webPage_terms);
        TextView textViewClose = findViewById(R.id.textViewClose);
        textViewClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        tos();
    }

    private void tos() {
        gifImageCallView.setVisibility(View.VISIBLE);
        // Sends the fixed key "13" and the restaurant_id saved in shared preferences. Retrofit on
        // Android delivers the callback on the main thread, so it can touch the views directly.
        mService.getPageContent("13", Utility.getSharedPreference("restaurant_id", this)).enqueue(new Callback<Object>() {
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                // The loader is hidden before the success check, so it goes away on every answer,
                // including HTTP errors.
                gifImageCallView.setVisibility(View.GONE);
                if (response.isSuccessful()) {
                    try {
                        // The body is typed as Object, so Gson writes it back to JSON text for
                        // org.json to read. Gson turns numbers into doubles, so success arrives as
                        // 1.0, and getInt still reads that as 1.
                        JSONObject jsonObject = new JSONObject(new Gson().toJson(response.body()));
                        if (jsonObject.getInt("success") == 1) {
                            // The HTML is taken from data[0].introtext. A missing key or an empty
                            // array throws, the exception is ignored, and the page stays blank.
                            termsWebView.loadDataWithBaseURL(null, jsonObject.getJSONArray("data").getJSONObject(0).getString("introtext"), "text/html", "UTF-8", null);
                        }
                    } catch (Exception ignored) {
                    }
                }
            }

            @Override
            public void onFailure(Call<Object> call, Throwable t) {
                // On a network failure only the loader is hidden, and the page stays empty.
                gifImageCallView.setVisibility(View.GONE);
            }
        });
    }
}
