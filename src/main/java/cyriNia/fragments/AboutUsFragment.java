/*
 * Shows an About Us page. On view creation it sets the host toolbar title and shows the activity's
 * loader view. It then asks the Retrofit service for page content, passing "12" and the stored
 * restaurant id, and renders the first returned entry's introtext HTML in the WebView. On resume,
 * when the fromHome argument is true, the root view takes focus and handles the back key itself.
 */
package cyriNia.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;

import cyriNia.activity.HomeActivity;
import cyriNia.foodinn.R;
import cyriNia.retrofit.ApiUtils;
import cyriNia.retrofit.RetroFitService;
import cyriNia.utils.Utility;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AboutUsFragment extends Fragment {

	View rootView;
	Activity context;
	WebView aboutUsWebView;
	TextView aboutTextView;
	private RetroFitService mService;
	private View gifImageCallView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		rootView = inflater.inflate(R.layout.fragment_about_us, container, false);
		mService = ApiUtils.getRetrofitService();
		context = getActivity();
		((HomeActivity) getActivity()).setToolbarTitleWithBlueToolBar("About Us");
		// The loader belongs to the activity layout, so it is looked up through the activity
		// rather than through rootView.
		gifImageCallView = context.findViewById(R.id.gif_loader);
		aboutUsWebView = rootView.findViewById(R.id.webPage_about);
		aboutUsAPI();
		return rootView;
	}

	private void aboutUsAPI() {
		// Both callbacks hide the loader, so every finished call clears it.
		gifImageCallView.setVisibility(View.VISIBLE);
		Call<Object> call = mService.getPageContent("12", Utility.getSharedPreference("restaurant_id", context));
		call.enqueue(new Callback<Object>() {
			@Override
			public void onResponse(Call<Object> call, Response<Object> response) {
				gifImageCallView.setVisibility(View.GONE);
				if (response.isSuccessful()) {
					try {
						// The body is typed Object, so Gson turns it back into JSON text for
						// org.json. For {"success":1,"data":[{"introtext":"<p>Hi</p>"}]} the
						// WebView shows that paragraph. A missing key or an empty data array lands
						// in the empty catch and leaves the page blank.
						JSONObject jsonObject = new JSONObject(new Gson().toJson(response.body()));
						int success = jsonObject.getInt("success");
						if (success == 1) {
							JSONArray jsonArray = jsonObject.getJSONArray("data");
							JSONObject page = jsonArray.getJSONObject(0);
							String details = page.getString("introtext");
							aboutUsWebView.loadDataWithBaseURL(null, details, "text/html", "UTF-8", null);
						}
					} catch (Exception e) {
					}
				}
			}
			@Override
			public void onFailure(Call<Object> call, Throwable t) {
				gifImageCallView.setVisibility(View.GONE);
			}
		});
	}

	@Override
	public void onResume() {
		if (getView() == null) {
			return;
		}
		// Arguments must be set whenever this fragment has a view, since getArguments() is
		// dereferenced directly.
		if (getArguments().getBoolean("fromHome")) {
			getView().setFocusableInTouchMode(true);
			getView().requestFocus();
			getView().setOnKeyListener(new View.OnKeyListener() {

				@Override
				public boolean onKey(View v, int keyCode, KeyEvent event) {
					// Only ACTION_UP is handled, so one press acts once rather than on both down
					// and up. The toolbar title is restored before the activity handles back, and
					// returning true consumes the key.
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
}
