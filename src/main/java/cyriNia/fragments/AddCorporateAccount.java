/*
 * Links a corporate account to the signed-in personal user. It checks that the username and
 * password fields are filled, then POSTs them with Volley along with the personal user id from the
 * PERSONAL_CORPORATE_ACCOUNT preferences. A progress dialog covers the request. On success the
 * host activity is finished and a new HomeActivity is started. Otherwise the server's error_msg or
 * a generic retry toast is shown.
 */
package cyriNia.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import cyriNia.activity.HomeActivity;
import cyriNia.foodinn.R;
import cyriNia.volley.AppController;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AddCorporateAccount extends Fragment implements View.OnClickListener{

	View rootView;
	Activity context;
	EditText emailEditText, passwordEditText;
	String emailId, password;
	Button submitButton;
	ProgressDialog pd;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		rootView = inflater.inflate(R.layout.fragment_add_corporate, container, false);
		// Returning true consumes every touch on the root, so taps do not reach views lying behind
		// this fragment.
		rootView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		try{
			// Hides any keyboard left open by the previous screen. When nothing has focus
			// getCurrentFocus() returns null and nothing is done.
			View view = getActivity().getCurrentFocus();
			if(view != null){
				InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
			}
		}catch (Exception e){e.printStackTrace();}
		context = getActivity();
		initialiseUI();
		return rootView;
	}

	//Toolbar title
	@Override
	public void onResume() {
		((HomeActivity) getActivity()).setToolbarTitle("Add Corporate Account");
		super.onResume();
	}

	private void initialiseUI() {
		emailEditText = rootView.findViewById(R.id.editText_Email);
		passwordEditText = rootView.findViewById(R.id.editText_Password);
		submitButton = rootView.findViewById(R.id.btn_Login);
		submitButton.setOnClickListener(this);
		// The layout's terms-of-service text is hidden on this screen.
		rootView.findViewById(R.id.textViewTermsOfServices).setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.btn_Login){
			emailId = emailEditText.getText().toString().trim();
			password = passwordEditText.getText().toString().trim();

			// matches("") is true only for an empty string. Because of the trim, an entry of
			// spaces is rejected as well.
			if (emailId.matches("")){
				emailEditText.setError("Please enter username");
				return;
			}
			if(password.matches("")){
				// Clears a username error left from an earlier attempt once the username is
				// present.
				emailEditText.setError(null);
				passwordEditText.setError("Please enter password");
			} else {
				callLoginMethod();
			}
		}
	}

	private void callLoginMethod() {
		try{
			// If showing the dialog fails, the exception is logged, pd may stay null, and the
			// request still goes out.
			pd = ProgressDialog.show(getActivity(), "", "Loading!", true);
		}catch (Exception e){e.printStackTrace();}
		String server_url = "https://www.restaurant-app.example/appserver//api/index.php?tag=addCorporateUser";
		// Request a string response from the provided URL.
		StringRequest strReq = new StringRequest(Request.Method.POST,
				server_url, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				try {
					if (pd != null) {
						pd.dismiss();
					}
				}catch (Exception e){e.printStackTrace();}
				try {
					// Strip a leading byte order mark before parsing
					response = response.replace("\uFEFF{", "{");

					JSONObject jObj = new JSONObject(response);
					// A reply with neither key shows nothing. A success value other than 1 also
					// shows nothing, because the error_msg branch is only checked when success is
					// absent.
					if(jObj.has("success")){
						int success = jObj.getInt("success");
						if(success == 1){
							Toast.makeText(context, "Corporate Account Successfully Added" , Toast.LENGTH_LONG).show();
							((HomeActivity) getActivity()).setToolbarTitleFromFragments();
							// The current activity is finished before HomeActivity is started, so
							// the old instance does not stay on the back stack.
							getActivity().finish();
							Intent intent = new Intent(getActivity(), HomeActivity.class);
							startActivity(intent);
						}
					}else if (jObj.has("error_msg")){
						Toast.makeText(context, jObj.getString("error_msg"), Toast.LENGTH_LONG).show();
					}
				} catch (Exception e1) {
					Toast.makeText(context, "Please try again", Toast.LENGTH_LONG).show();
					e1.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				Toast.makeText(context, "Please try again", Toast.LENGTH_LONG).show();
				try {
					// The try absorbs the exception when pd is null because the dialog never
					// showed.
					pd.dismiss();
				}catch (Exception e){e.printStackTrace();}
			}
		}) {

			// Sending parameters to the server
			@Override
			protected Map<String, String> getParams() {
				// Volley calls getParams when the request is sent. The values are the emailId and
				// password captured by the onClick that started this request.
				Map<String, String> params = new HashMap<String, String>();

				SharedPreferences sharedPreferences = context.getSharedPreferences("PERSONAL_CORPORATE_ACCOUNT", Context.MODE_PRIVATE);

				params.put("corporate_username", emailId);
				params.put("corporate_password", password);
				// Sends an empty user id when no CurrentUserId is stored.
				params.put("personal_user_id", sharedPreferences.getString("CurrentUserId", ""));
				return params;
			}
		};

		// Adding request to request queue
		AppController.getInstance().addToRequestQueue(strReq, "json_obj_req_callLoginMethod");
	}
}
