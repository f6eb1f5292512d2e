/*
 * Lets the user change a saved address. The Datum passed in the arguments fills in the name,
 * address and phone fields, and an area list passed as a JSON string fills the area spinner.
 * Picking an area sends a Volley request for that area's locations, which rebuilds the location
 * spinner and reselects the address's saved location. The spinner callbacks store the chosen area
 * and location in fields that the submit button later checks along with the text inputs, then
 * sends through the Retrofit editAddress call. Both network paths share one ProgressDialog field,
 * shown before a request and dismissed in its callbacks.
 */
package cyriNia.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.facebook.FacebookSdk;
import com.google.gson.Gson;

import cyriNia.activity.HomeActivity;
import cyriNia.foodinn.R;
import cyriNia.model.address.Datum;
import cyriNia.retrofit.ApiUtils;
import cyriNia.retrofit.RetroFitService;
import cyriNia.utils.ConnectionDetector;
import cyriNia.volley.AppController;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class EditAddressFragment extends Fragment implements AdapterView.OnItemSelectedListener {
    Button btn_submit;
    private SharedPreferences.Editor editor;
    private String url = null;
    private JSONArray jArrLocation;
    private List<String> listLocation;
    private ProgressDialog pDialog;
    /**
     * Area spinner position that matches the address's saved area; row 0 is the placeholder, so a
     * match at JSON index j is stored as j + 1.
     */
    private int setAreaSelected = 0;
    private String strLocationDetails;
    /**
     * Starts equal to the area placeholder row, so submit refuses to send until the spinner
     * reports a real area.
     */
    private String strSelectedArea = "Select area";
    /**
     * Starts equal to the location placeholder row, so submit is blocked until a real location is
     * reported by the location spinner.
     */
    private String strSelectedLocation = "Select location";
    private String strMobileNumber = "Mobile Number";
    private String strName = "Name";
    private String strUserArea = "";
    /**
     * Static, so this value is shared by every instance of this fragment and carries over between
     * them; the prefill overwrites it, and so does the address box on submit.
     */
    private static String strSelectedAddress = "Select Address";
    View rootView;
    private Spinner locationSpinner;
    private EditText editTextUserName, editTextUserAddress, editTextMobileNumber;
    private ConnectionDetector _connectionDetector;
    private SharedPreferences prefCorporate;
    Activity context;
    private RetroFitService mService;
    Spinner areaSpinner;
    /**
     * The address being edited, taken from the arguments; its id is sent with the update, and its
     * saved area and location drive the first spinner selections.
     */
    Datum addressData;
    String editTextAddressID;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Turns on options-menu callbacks so onPrepareOptionsMenu can hide the favourites action
        // on this screen.
        setHasOptionsMenu(true);
    }

    public void onPrepareOptionsMenu(Menu menu) {
        menu.findItem(R.id.action_favs_icon).setVisible(false);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_add_address, container, false);
        // Consuming every touch on the root keeps taps from falling through to views laid out
        // behind this fragment.
        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        context = getActivity();

        // Update the toolbar title

        ((HomeActivity) getActivity()).setToolbarTitle("Edit Address");

        mService = ApiUtils.getRetrofitService();
        _connectionDetector = new ConnectionDetector(context);

        // Needs arguments holding an "addressData" parcelable; the prefill steps below read from
        // it.
        addressData = getArguments().getParcelable("addressData");
        editTextUserName = rootView.findViewById(R.id.editTextName);
        editTextUserAddress = rootView.findViewById(R.id.editTextUserAddress);
        editTextMobileNumber = rootView.findViewById(R.id.editTextMobileNumber);
        areaSpinner = rootView.findViewById(R.id.aresSpinner);
        locationSpinner = rootView.findViewById(R.id.locationSpinner);
        prefCorporate = context.getSharedPreferences("PERSONAL_CORPORATE_ACCOUNT", Context.MODE_PRIVATE);
        btn_submit = rootView.findViewById(R.id.btn_submit);

        // The location spinner starts with only its placeholder; real locations arrive after an
        // area is chosen and getLocation replaces the adapter.
        listLocation = new ArrayList<>();
        listLocation.add(strSelectedLocation);
        ArrayAdapter<String> dataAdapterLocation = new ArrayAdapter<>(context, R.layout.spinner_custom_text, listLocation);
        dataAdapterLocation.setDropDownViewResource(R.layout.spinner_dropdown_layout);
        locationSpinner.setAdapter(dataAdapterLocation);
        _connectionDetector = new ConnectionDetector(context.getApplicationContext());
        context.getSharedPreferences("PERSONAL_CORPORATE_ACCOUNT",
                Context.MODE_PRIVATE).getString("CurrentUserId", "");

        // Editor for the default preferences; getLocation writes the fetched location array
        // through it.
        editor = PreferenceManager.getDefaultSharedPreferences(context).edit();


        // set previous Data to the edit text Fields

        try {
            if (addressData != null) {
                strSelectedAddress = addressData.getAddress1();

                editTextUserAddress.setText(addressData.getAddress1());
                editTextMobileNumber.setText(addressData.getPhone1());
                // Kept so the loop below can find the matching row while the area list is built.
                strUserArea = addressData.getSelectArea();
                editTextUserName.setText(addressData.getName());


            }

            JSONArray jArrArea = null;

            // The area list arrives as a JSON array string whose objects each carry an "area" key.
            String strAreaDetails = getArguments().getString("getArea", "");


            List<String> listArea = new ArrayList<>();
            listArea.add(strSelectedArea);

            if (strAreaDetails != null) {
                jArrArea = new JSONArray(strAreaDetails);

                // Each area is added after the placeholder, so list index equals JSON index + 1;
                // with areas North and South and a saved area of South, j is 1 and setAreaSelected
                // becomes 2.
                for (int j = 0; j < jArrArea.length(); j++) {
                    JSONObject jObjArea = jArrArea.getJSONObject(j);
                    listArea.add(jObjArea.getString("area"));
                    if (jObjArea.getString("area").equals(strUserArea))
                        setAreaSelected = j + 1;
                }
            }
            String selectArea = addressData.getSelectArea();
            ArrayAdapter<String> dataAdapterArea = new ArrayAdapter<>(context, R.layout.spinner_custom_text, listArea);
            dataAdapterArea.setDropDownViewResource(R.layout.spinner_dropdown_layout);
            areaSpinner.setAdapter(dataAdapterArea);

            // Selects the row found in the loop; the block below then sets the selection again
            // from the adapter's own lookup of the saved area text.
            areaSpinner.setSelection(setAreaSelected);

            // Select the address's saved area
            if (selectArea != null) {
                int spinnerPosition = dataAdapterArea.getPosition(selectArea);
                areaSpinner.setSelection(spinnerPosition);
            }

            // Listeners are attached after the first selection is set; the spinner reports its
            // current selection once laid out, and that report starts the location lookup for the
            // prefilled area.
            areaSpinner.setOnItemSelectedListener(this);
            locationSpinner.setOnItemSelectedListener(this);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Data Posting

        btn_submit.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                // Fields are read fresh on every tap, so edits made after the prefill are what get
                // sent.
                strName = editTextUserName.getText().toString();
                strMobileNumber = editTextMobileNumber.getText().toString();
                strSelectedAddress = editTextUserAddress.getText().toString();

                // Checks run in order and stop at the first failure; the area and location checks
                // compare against the placeholder rows and show the placeholder text itself as the
                // message.
                if (strName.equals("")) {
                    Toast.makeText(context, "Enter Name", Toast.LENGTH_SHORT).show();
                } else if (strMobileNumber.equals("")) {
                    Toast.makeText(context, "Enter mobile number", Toast.LENGTH_SHORT).show();
                } else if (strSelectedArea.equals("Select area")) {
                    Toast.makeText(context, strSelectedArea + "", Toast.LENGTH_SHORT).show();
                } else if (strSelectedLocation.equals("Select location")) {
                    Toast.makeText(context, strSelectedLocation + "", Toast.LENGTH_SHORT).show();
                } else if (strSelectedAddress.equals("Select address")) {
                    Toast.makeText(context, strSelectedAddress + "", Toast.LENGTH_SHORT).show();
                } else if (strSelectedAddress.equals("")) {
                    Toast.makeText(context, "Enter address", Toast.LENGTH_SHORT).show();
                } else if (_connectionDetector.isConnectingToInternet()) {
                    pDialog = new ProgressDialog(context);
                    pDialog.setMessage("Please wait...");
                    pDialog.setCancelable(false);
                    pDialog.show();
                    editAddressAPI();
                } else {
                    Toast.makeText(context.getApplicationContext(), "Internet not available.", Toast.LENGTH_LONG).show();
                }
            }
        });

        return rootView;
    }

    /**
     * Sends the edited fields with the address id; Retrofit runs the call in the background and
     * calls onResponse or onFailure afterwards.
     */
    private void editAddressAPI() {
        mService.editAddress(
                addressData.getId(),
                strName,
                strMobileNumber,
                strSelectedAddress,
                strSelectedArea,
                strSelectedLocation
        ).enqueue(new Callback<Object>() {
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                if (response.isSuccessful()) {
                    try {
                        pDialog.dismiss();
                        // The body is typed as Object, so Gson turns it back into JSON text, which
                        // is parsed again to read "success" and "data".
                        JSONObject jsonObject = new JSONObject(new Gson().toJson(response.body()));
                        int success = jsonObject.getInt("success");
                        // On success the server's message is shown and the activity's back action
                        // leaves this screen; any other value, a parse error or an unsuccessful
                        // HTTP status shows a generic retry message.
                        if (success == 1) {
                            Toast.makeText(context, jsonObject.getJSONObject("data").getString("message"), Toast.LENGTH_SHORT).show();
                            context.onBackPressed();
                        } else {
                            Toast.makeText(context, "Error, Please try again", Toast.LENGTH_SHORT).show();
                        }

                    } catch (Exception e) {
                        Toast.makeText(context, "Error, Please try again", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    if (pDialog != null && pDialog.isShowing())
                        pDialog.dismiss();
                    Toast.makeText(context, "Error, Please try again", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<Object> call, Throwable t) {
                try {
                    if (pDialog != null && pDialog.isShowing())
                        pDialog.dismiss();
                    Toast.makeText(context, "Failed, Please try again", Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * True for null, for text that is only whitespace, or for the word null after trimming; for
     * example " null " returns true and "a" returns false.
     */
    private static boolean isEmptyString(String text) {
        return (text == null || text.trim().equals("null") || text.trim().length() <= 0);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Both spinners share this listener, so the parent's id decides which selection field is
        // updated.
        if (parent.getId() == R.id.aresSpinner) {
            // A real area starts a location lookup; picking the placeholder again just stores it,
            // which blocks submit again.
            if (!parent.getItemAtPosition(position).toString().equals("Select area")) {
                strSelectedArea = parent.getItemAtPosition(position).toString();

                // Get location using selected area

                if (_connectionDetector.isConnectingToInternet()) {
                    pDialog = new ProgressDialog(context);
                    pDialog.setMessage("Please wait...");
                    pDialog.setCancelable(false);
                    pDialog.show();
                    String encoded = null;
                    try {
                        // The area is URL-encoded as UTF-8 so spaces and symbols survive in the
                        // query, for example Old Town becomes Old+Town; Java always supports
                        // UTF-8, so the catch is not expected to run.
                        encoded = URLEncoder.encode(strSelectedArea, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    // The encoded area is added as the area query parameter; getLocation reads
                    // this field, so it must be set before the call.
                    url = "https://www.restaurant-app.example/shop//app/index.php?tag=getLocation" + "&area=" + encoded;
                    getLocation();
                } else {
                    Toast.makeText(FacebookSdk.getApplicationContext(), "Internet not available.", Toast.LENGTH_LONG).show();
                }
            } else {
                strSelectedArea = parent.getItemAtPosition(position).toString();
            }
        } else if (parent.getId() == R.id.locationSpinner) {
            // Stores the location row as shown, including the placeholder, which submit rejects.
            strSelectedLocation = parent.getItemAtPosition(position).toString();
        }
    }

    // fetch location from api based on selected Area

    private void getLocation() {

        // Volley delivers the response on the main thread, so the listener can replace the spinner
        // adapter directly.
        JsonObjectRequest jObjRequest = new JsonObjectRequest(Request.Method.GET, url, null, new com.android.volley.Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jObj) {

                int success = 0;
                try {
                    if (jObj.toString() != null) {
                        success = jObj.getInt("success");

                        if (success == 1) {
                            // The raw location array is cached in the default preferences; commit
                            // writes it synchronously before the code goes on.
                            editor.putString("LocationDetails", jObj.getJSONArray("data").toString());
                            editor.commit();

                            strLocationDetails = "";
                            strLocationDetails = jObj.getJSONArray("data").toString();

                            listLocation = new ArrayList<>();
                            listLocation.clear();
                            // A new list starts with the placeholder so index 0 stays a row that
                            // submit rejects, followed by each object's "location" value in server
                            // order.
                            listLocation.add("Select location");

                            if (strLocationDetails != null) {
                                jArrLocation = new JSONArray();
                                jArrLocation = new JSONArray(strLocationDetails);

                                for (int j = 0; j < jArrLocation.length(); j++) {
                                    JSONObject jObjLocation = jArrLocation.getJSONObject(j);
                                    listLocation.add(jObjLocation.getString("location"));
                                }
                            }

                            ArrayAdapter<String> dataAdapterLocation = new ArrayAdapter<>(context, R.layout.spinner_custom_text, listLocation);
                            dataAdapterLocation.setDropDownViewResource(R.layout.spinner_dropdown_layout);
                            // Replacing the adapter drops the previous area's locations; the
                            // spinner's selection callback then updates strSelectedLocation.
                            locationSpinner.setAdapter(dataAdapterLocation);
                            // Defaults to the placeholder, so no location is chosen for the user. The
                            // saved location below overrides it when present.
                            locationSpinner.setSelection(0);

                            // Select the address's saved location
                            String selectLoc = addressData.getSelectLoc();
                            if (selectLoc != null) {
                                // Looks up the saved location by its exact text in the new list;
                                // if no row matches, the placeholder selection above stays in
                                // place.
                                int spinnerPosition = dataAdapterLocation.getPosition(selectLoc);
                                locationSpinner.setSelection(spinnerPosition);
                            }
                        } else {
                            // A success value other than 1 leaves the previous location list in
                            // place.
                            Toast.makeText(FacebookSdk.getApplicationContext(), "Address not available.", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(context, "No response from server.", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Runs after both the success path and a caught JSON error, so the dialog closes
                // in either case.
                if (pDialog.isShowing())
                    pDialog.dismiss();
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                try {
                    if (pDialog.isShowing())
                        pDialog.dismiss();
                    // On a network or server error the location list is left as it was and the
                    // user is asked to retry.
                    Toast.makeText(context, "Please try again", Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(jObjRequest, "getLocation");

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
