/*
 * Shows the user's name, email and mobile number from a cached profile and lets the user edit them
 * and send the changes to the server. The button label doubles as the mode flag: "EDIT >" means
 * the fields are read-only, and "DONE" means they are editable and the next click submits them. On
 * submit, the click handler builds a GET URL into the url field and then calls updateUserDetails,
 * which reads that field and queues the request on the app-wide Volley queue. Only a response
 * whose "success" value reads "1" puts the screen back into read-only mode.
 */
package cyriNia.fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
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
import com.android.volley.toolbox.JsonObjectRequest;

import cyriNia.foodinn.R;
import cyriNia.utils.ConnectionDetector;
import cyriNia.volley.AppController;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PersonalDetailsFragment extends Fragment {
    /**
     * Progress dialog for the update request; a new one is made on each call to updateUserDetails
     * and either listener dismisses it.
     */
    private ProgressDialog pDialog;
    /**
     * Request address passed from the click handler to updateUserDetails; it stays null until the
     * first "DONE" click builds it.
     */
    private String url=null;

    private EditText editTextName,editTextEmail,editTextMobNo;
    private Button btnEditPD;
    private SharedPreferences prefCorporate;
    private ConnectionDetector _connectionDetector;

    public PersonalDetailsFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_personal_details, container, false);

        // Hides the soft keyboard if some view in the host activity has focus; any exception here
        // is printed and view setup carries on.
        try {
            View view = getActivity().getCurrentFocus();
            if (view != null) {
                InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        editTextName=rootView.findViewById(R.id.editText_Name);
        editTextEmail=rootView.findViewById(R.id.editText_Email);
        editTextMobNo=rootView.findViewById(R.id.editText_MobNo);
        btnEditPD=rootView.findViewById(R.id.btnAddNewAddress);
        // This exact label is compared in onClick and restored on success, so all three places
        // must use the same text or the edit/done toggle breaks.
        btnEditPD.setText("EDIT >");
        editTextName.setEnabled(false);
        editTextEmail.setEnabled(false);
        editTextMobNo.setEnabled(false);

        // The corporate-account preferences supply CurrentUserId for the request, while the
        // default preferences hold the cached profile JSON.
        prefCorporate = getActivity().getSharedPreferences("PERSONAL_CORPORATE_ACCOUNT", Context.MODE_PRIVATE);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        _connectionDetector = new ConnectionDetector(getContext());

        /*Display User Profile Data On Loading*/
        try {
            // The profile is stored as a JSON array string and only its first object is shown; if
            // the key is absent, the fields stay empty.
            String strProfileDetails = prefs.getString("MyProfileDetails", null);
            if (strProfileDetails != null) {
                JSONArray jsonArrObj = new JSONArray(strProfileDetails);
                // A missing key throws JSONException partway through, so earlier fields keep their
                // values; for example, with no "email" key the name is filled in while email and
                // mobile stay empty.
                JSONObject UsersObj = jsonArrObj.getJSONObject(0);

                editTextName.setText(UsersObj.getString("name"));
                editTextEmail.setText(UsersObj.getString("email"));
                editTextMobNo.setText(UsersObj.getString("mobile"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        btnEditPD.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // In read-only mode a click only unlocks the fields and relabels the button;
                // nothing is sent.
                if(btnEditPD.getText().toString().equals("EDIT >")){
                    btnEditPD.setText("DONE");
                    editTextName.setEnabled(true);
                    editTextEmail.setEnabled(true);
                    editTextMobNo.setEnabled(true);
                }else{
                    // When offline, a toast is shown and the screen stays in "DONE" mode, so the
                    // user can retry without retyping.
                    if (_connectionDetector.isConnectingToInternet()) {
                        try{
                            // Each value is URI-encoded, so a name like "Ann Lee" is sent as
                            // "Ann%20Lee"; a missing CurrentUserId sends an empty user_id.
                            String params = "&user_id=" + Uri.encode(prefCorporate.getString("CurrentUserId", "")) + "&name=" + Uri.encode(editTextName.getText().toString()) + "&email=" + Uri.encode(editTextEmail.getText().toString()) + "&mobile=" + Uri.encode(editTextMobNo.getText().toString());
                            url = "https://www.dining-service.example/app//api/index.php?tag=updateUserDetails"+ params;
                            url = url.replaceAll(" ", "%20");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Sends whatever address is now in url.
                        updateUserDetails();
                    }else {
                        Toast.makeText(getContext(), "Internet not available.", Toast.LENGTH_LONG).show();
                    }
                }
            }
        });

        return rootView;
    }

    /***
     * Sending updated profile details to the server
     */
    public void updateUserDetails() {
        // The dialog can't be cancelled, so the user can't interact until one of the listeners
        // dismisses it.
        pDialog = new ProgressDialog(getActivity());
        pDialog.setMessage("Please wait...");
        pDialog.setCancelable(false);
        pDialog.show();
        final JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            public void onResponse(JSONObject response) {
                try {
                    // The dialog is dismissed before the result is checked, so it closes whatever
                    // the response holds.
                    if (pDialog.isShowing())
                        pDialog.dismiss();
                    // Check for success flag in json
                    if (response.get("success").toString().equals("1")) {
                        btnEditPD.setText("EDIT >");
                        editTextName.setEnabled(false);
                        editTextEmail.setEnabled(false);
                        editTextMobNo.setEnabled(false);
                    }
                } catch (Exception e) {
                    // Showing the toast has its own try so that a failure there is only printed.
                    try {
                        Toast.makeText(getActivity(), "Please try again", Toast.LENGTH_SHORT).show();
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network and HTTP errors dismiss the dialog and leave the screen in "DONE" mode
                // so the user can submit again.
                try {
                    if (pDialog.isShowing())
                        pDialog.dismiss();
                    Toast.makeText(getActivity(), "Please try again", Toast.LENGTH_SHORT).show();
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        });
        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(jsonObjectRequest, "updateUserDetails");
    }

}
