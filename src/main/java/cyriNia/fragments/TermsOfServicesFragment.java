/*
 * Fetches page "13" for the restaurant id stored under "restaurant_id" through getPageContent,
 * then loads the reply's HTML into the WebView. The activity's shared loader view stays visible
 * from the request until its reply or failure. onResume adds a Back handler only when the
 * "fromHome" argument is true.
 */
package cyriNia.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;

import cyriNia.activity.HomeActivity;
import cyriNia.foodinn.R;
import cyriNia.retrofit.ApiUtils;
import cyriNia.retrofit.RetroFitService;
import cyriNia.utils.Utility;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Shows the terms of services page, fetched from the server as HTML, in a WebView that reuses
 * the about-us layout. FAQFragment's twin.
 */
public class TermsOfServicesFragment extends Fragment {
    View rootView;
    Activity context;
    WebView aboutUsWebView;
    private View gifImageCallView;

    private RetroFitService mService;

    public TermsOfServicesFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_about_us, container, false);
        mService = ApiUtils.getRetrofitService();

        // Update the toolbar title
        ((HomeActivity) getActivity()).setToolbarTitleWithBlueToolBar("Terms of Services");
        context = getActivity();

        // The loader lives in the activity's layout, not in rootView, so this fragment shows and
        // hides the host screen's own loader.
        gifImageCallView = context.findViewById(R.id.gif_loader);

        aboutUsWebView = rootView.findViewById(R.id.webPage_about);

        // Runs last because its callbacks use context, the loader and the WebView set above.
        tos();


        return rootView;
    }

    @Override
    public void onResume() {
        if (getView() == null) {
            return;
        }

        // With "fromHome" true, Back restores the toolbar title before going back; otherwise the
        // activity's default Back handling applies.
        if (getArguments().getBoolean("fromHome")) {
            // The root view only receives key events once it is focusable and holds focus.
            getView().setFocusableInTouchMode(true);
            getView().requestFocus();
            getView().setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    // Matching ACTION_UP alone runs this once per press instead of on both key
                    // down and key up.
                    if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                        ((HomeActivity) getActivity()).setToolbarTitleFromFragments();
                        getActivity().onBackPressed();
                        return true;
                    }

                    return false;
                }
            });
        }

        super.onResume();
    }


    private void tos() {
        gifImageCallView.setVisibility(View.VISIBLE);
        Call<Object> call = mService.getPageContent(
                "13",
                Utility.getSharedPreference("restaurant_id", context));

        call.enqueue(new Callback<Object>() {
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                gifImageCallView.setVisibility(View.GONE);
                if (response.isSuccessful()) {
                    try {
                        // The Gson-parsed body is turned back into JSON text so org.json can read
                        // it.
                        JSONObject jsonObject = new JSONObject(new Gson().toJson(response.body()));
                        int success = jsonObject.getInt("success");
                        if (success == 1) {
                            // Only data[0].introtext is shown; a missing key or empty array throws
                            // into the ignored catch, leaving the WebView blank.
                            aboutUsWebView.loadDataWithBaseURL(null, jsonObject.getJSONArray("data").getJSONObject(0).getString("introtext"), "text/html", "UTF-8", null);
                        }

                    } catch (Exception ignored) {
                    }
                }
            }

            @Override
            public void onFailure(Call<Object> call, Throwable t) {
                // On a network failure the loader is hidden and the page stays empty.
                gifImageCallView.setVisibility(View.GONE);
            }
        });

    }

}
