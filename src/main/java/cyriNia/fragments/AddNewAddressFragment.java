/*
 * Adds an address for the current user. The caller passes a JSON array of areas in the "getArea"
 * argument, which fills the area spinner. Choosing a real area fetches that area's locations with
 * Volley and refills the location spinner. onItemSelected keeps the chosen area and location in
 * fields. The name and mobile fields are prefilled from the PERSONAL_CORPORATE_ACCOUNT
 * preferences. Submit checks the fields in order, then sends the address through the Retrofit
 * service when a connection exists. The activity's loader shows while either request runs.
 */
package cyriNia.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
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
import cyriNia.retrofit.ApiUtils;
import cyriNia.retrofit.RetroFitService;
import cyriNia.utils.ConnectionDetector;
import cyriNia.utils.Utility;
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

public class AddNewAddressFragment extends Fragment implements
        AdapterView.OnItemSelectedListener {

    View rootView;
    private Spinner locationSpinner;
    private List<String> listLocation;
    /**
     * Holds the most recently fetched location array. It is rebuilt on each fetch in getLocation.
     */
    private JSONArray jArrLocation;
    /**
     * Spinner index of the area to preselect. Index 0 is the "Select area" placeholder, so a JSON
     * array index i maps to position i + 1.
     */
    private int setAreaSelected = 0;
    private SharedPreferences.Editor editor;
    private String strLocationDetails;
    private ConnectionDetector _connectionDetector;
    private SharedPreferences prefCorporate;
    private EditText editTextUserName;
    private EditText editTextUserAddress;
    private EditText editTextMobileNumber;
    Button btn_submit;
    Activity context;
    private String url = null;
    /**
     * These placeholder strings double as the spinners' first items. The submit checks compare
     * against the same literals, so a field still equal to its placeholder means nothing has been
     * chosen.
     */
    private String strSelectedArea = "Select area";
    /**
     * Static, so one value is shared by every instance of this fragment. onClick overwrites it
     * with the typed address before it is checked.
     */
    private static String strSelectedAddress = "Select Address";
    private String strSelectedLocation = "Select location";
    private String strMobileNumber = "Mobile Number";
    private String strName = "Name";
    /**
     * Area name matched against the area list to pick the initial selection. Left empty, it only
     * matches an area whose name is empty.
     */
    private String strUserArea = "";
    private RetroFitService mService;
    private View gifImageCallView;
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Hides the favourites action on this screen. This runs because onCreate calls
        // setHasOptionsMenu(true), and the menu must contain that item.
        MenuItem item = menu.findItem(R.id.action_favs_icon);
        item.setVisible(false);
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //setting current fragment top options menu visible
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_add_address, container,
                false);
        // Consuming all touches on the root keeps taps from passing to views behind this fragment.
        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        context = getActivity();
        mService = ApiUtils.getRetrofitService();
        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        _connectionDetector = new ConnectionDetector(context);
        ((HomeActivity) getActivity()).setToolbarTitle("Add New Address");
        // The loader is part of the activity layout, not this fragment's.
        gifImageCallView = context.findViewById(R.id.gif_loader);
        editTextUserName = rootView.findViewById(R.id.editTextName);
        editTextUserAddress = rootView.findViewById(R.id.editTextUserAddress);
        editTextMobileNumber = rootView.findViewById(R.id.editTextMobileNumber);

        Spinner areaSpinner = rootView.findViewById(R.id.aresSpinner);
        locationSpinner = rootView.findViewById(R.id.locationSpinner);
        prefCorporate = context.getSharedPreferences("PERSONAL_CORPORATE_ACCOUNT", Context.MODE_PRIVATE);
        btn_submit = rootView.findViewById(R.id.btn_submit);

        // The location list starts with only its placeholder, so the spinner has an entry before
        // any area is chosen.
        listLocation = new ArrayList<String>();
        listLocation.add(strSelectedLocation);
        // Creating adapter for spinner
        ArrayAdapter<String> arrayAdapterLocation = new ArrayAdapter<String>(context, R.layout.spinner_custom_text, listLocation);
        // Drop down layout style
        arrayAdapterLocation.setDropDownViewResource(R.layout.spinner_dropdown_layout);
        locationSpinner.setAdapter(arrayAdapterLocation);

        _connectionDetector = new ConnectionDetector(context.getApplicationContext());
        final SharedPreferences prefs = context.getSharedPreferences("PERSONAL_CORPORATE_ACCOUNT", Context.MODE_PRIVATE);
        // Captured by the submit listener. It is empty when no user id is stored.
        final String strCurrentUserId = prefs.getString("CurrentUserId", "");
        String savedName = prefs.getString("fullname", "");
        String savedMobileNumber = prefs.getString("mobile", "");
        editTextUserName.setText(savedName);
        editTextMobileNumber.setText(savedMobileNumber);

        // Edits the default preferences, which are separate from PERSONAL_CORPORATE_ACCOUNT.
        // getLocation caches location data through this editor.
        editor = PreferenceManager.getDefaultSharedPreferences(context).edit();

        try {
            // Arguments must be present, because only JSONException is caught below. If the
            // "getArea" key is absent, the empty default fails to parse, the catch logs it, and
            // neither spinner gets listeners.
            Bundle bnd = getArguments();
            String strAreaDetails = bnd.getString("getArea", "");
            List<String> listArea = new ArrayList<String>();
            listArea.add(strSelectedArea);

            if (strAreaDetails != null) {
                JSONArray jArrArea = new JSONArray(strAreaDetails);

                // For [{"area":"North"},{"area":"South"}], listArea becomes ["Select
                // area","North","South"]. If strUserArea were "South" (i = 1), setAreaSelected
                // would be 2.
                for (int i = 0; i < jArrArea.length(); i++) {
                    JSONObject jsonObject = jArrArea.getJSONObject(i);
                    listArea.add(jsonObject.getString("area"));
                    if (jsonObject.getString("area").equals(strUserArea)) {
                        setAreaSelected = i + 1;
                    }
                }
            }
            ArrayAdapter<String> arrayAdapterArea = new ArrayAdapter<String>(context, R.layout.spinner_custom_text, listArea);
            arrayAdapterArea.setDropDownViewResource(R.layout.spinner_dropdown_layout);
            areaSpinner.setAdapter(arrayAdapterArea);
            // Index 0 leaves the placeholder showing until the user picks an area.
            areaSpinner.setSelection(setAreaSelected);
            areaSpinner.setOnItemSelectedListener(this);
            // One listener serves both spinners. onItemSelected tells them apart by view id.
            locationSpinner.setOnItemSelectedListener(this);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Values are read untrimmed here for validation. addAddressAPI sends trimmed
                // copies.
                strName = editTextUserName.getText().toString();
                strMobileNumber = editTextMobileNumber.getText().toString();
                strSelectedAddress = editTextUserAddress.getText().toString();

                // Checks run in order and only the first failure is reported. For the area and
                // location checks, the toast shows the placeholder text itself as the prompt.
                if (strName.equals("")) {
                    Toast.makeText(context, "Enter name", Toast.LENGTH_SHORT).show();
                } else if (strMobileNumber.equals("")) {
                    Toast.makeText(context, "Enter mobile number", Toast.LENGTH_SHORT).show();
                } else if (strSelectedArea.equals("Select area")) {
                    Toast.makeText(context, "" + strSelectedArea, Toast.LENGTH_SHORT).show();
                } else if (strSelectedLocation.equals("Select location")) {
                    Toast.makeText(context, "" + strSelectedLocation, Toast.LENGTH_SHORT).show();
                } else if (strSelectedAddress.equals("Select address")) {
                    Toast.makeText(context, "" + strSelectedAddress, Toast.LENGTH_SHORT).show();
                } else if (strSelectedAddress.equals("")) {
                    Toast.makeText(context, "Enter address", Toast.LENGTH_SHORT).show();
                }  else {
                    // The API is called only when the detector reports a connection. Otherwise a
                    // toast is shown and no request is made.
                    if (_connectionDetector.isConnectingToInternet()) {
                        //calling api
                        addAddressAPI(strCurrentUserId);
                    } else {
                        Toast.makeText(
                                        context.getApplicationContext(),
                                        "Internet not available.",
                                        Toast.LENGTH_LONG).show();
                    }
                }
            }
        });
        return rootView;
    }

    private void addAddressAPI(String strCurrentUserId) {
        gifImageCallView.setVisibility(View.VISIBLE);
        // Sends the trimmed form text, the area and location last stored by onItemSelected, and
        // the restaurant id from shared preferences.
        Call<Object> call = mService.addAddress(strCurrentUserId,
                editTextUserName.getText().toString().trim(), editTextMobileNumber.getText().toString().trim(),
                editTextUserAddress.getText().toString().trim(), strSelectedArea, strSelectedLocation,
                Utility.getSharedPreference("restaurant_id", context));
        call.enqueue(new Callback<Object>() {
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                if (response.isSuccessful()) {
                    try {
                        // The loader is hidden before parsing, so a parse exception still leaves
                        // it hidden.
                        gifImageCallView.setVisibility(View.GONE);
                        // Gson re-serialises the untyped body for org.json. A success reply needs
                        // a data object carrying message, which is toasted before going back.
                        JSONObject jsonObject = new JSONObject(new Gson().toJson(response.body()));
                        int success = jsonObject.getInt("success");
                        if (success == 1) {
                            JSONObject data = jsonObject.getJSONObject("data");
                            Toast.makeText(context, data.getString("message"), Toast.LENGTH_SHORT).show();
                            // Going back leaves this screen once the address is saved.
                            context.onBackPressed();
                        } else {
                            Toast.makeText(context, "Error, Please try again", Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        Toast.makeText(context, "Error, Please try again", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    gifImageCallView.setVisibility(View.GONE);
                    Toast.makeText(context, "Error, Please try again", Toast.LENGTH_SHORT).show();
                }
            }
            @Override
            public void onFailure(Call<Object> call, Throwable t) {
                try {
                    // Hiding the loader and toasting are wrapped so any exception from them is
                    // only logged.
                    gifImageCallView.setVisibility(View.GONE);
                    Toast.makeText(context, "Failed, Please try again", Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
    /**
     * Treats null, blank text and the word "null" (after trimming) as empty. For example, " null "
     * returns true and "a" returns false.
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
    public void onItemSelected(AdapterView<?> parent, View view, int position,
                               long id) {
        // On selecting a spinner item

        if (parent.getId() == R.id.aresSpinner) {
            // Picking the placeholder only resets strSelectedArea and fetches nothing. Picking a
            // real area stores it and, if online, loads its locations.
            if (!(parent.getItemAtPosition(position).toString())
                    .equals("Select area")) {
                strSelectedArea = parent.getItemAtPosition(position).toString();

                if (_connectionDetector.isConnectingToInternet()) {
                    String param = null;
                    try {
                        // URLEncoder uses form encoding, so "North Side" becomes "North+Side" and
                        // names with & or spaces keep the query intact.
                        param = "&area=" + URLEncoder.encode(strSelectedArea, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    // getLocation reads this url field, so it must be assigned before the call
                    // below.
                    url = "https://www.restaurant-app.example/appserver//api/index.php?tag=getLocation" + param;
                    getLocation();
                } else {
                    Toast.makeText(FacebookSdk.getApplicationContext(), "Internet not available.", Toast.LENGTH_LONG)
                            .show();
                }

            } else {
                strSelectedArea = parent.getItemAtPosition(position).toString();
            }
        } else if (parent.getId() == R.id.locationSpinner) {
            // The chosen location is stored verbatim, including the placeholder, which submit then
            // rejects.
            strSelectedLocation = parent.getItemAtPosition(position).toString();
        }
    }

    private void getLocation() {
        gifImageCallView.setVisibility(View.VISIBLE);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url, null,
                new com.android.volley.Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        gifImageCallView.setVisibility(View.GONE);
                        try {

                            if (response.toString() != null) {
                                int success = response.getInt("success");
                                if (success == 1) {
                                    // Caches the raw data array in the default preferences under
                                    // LocationDetails, committed synchronously.
                                    editor.putString("LocationDetails", response.getJSONArray("data").toString());
                                    editor.commit();
                                    strLocationDetails = "";
                                    strLocationDetails = response.getJSONArray("data").toString();

                                    // A fresh list replaces the old one so earlier locations do
                                    // not linger. For data [{"location":"Park"}] the list becomes
                                    // ["Select location","Park"].
                                    listLocation = new ArrayList<String>();
                                    listLocation.clear();
                                    listLocation.add("Select location");

                                    if (strLocationDetails != null) {
                                        jArrLocation = new JSONArray();
                                        jArrLocation = new JSONArray(strLocationDetails);

                                        for (int i = 0; i < jArrLocation.length(); i++) {
                                            JSONObject jsonObject = jArrLocation.getJSONObject(i);
                                            listLocation.add(jsonObject.getString("location"));

                                        }
                                    }

                                    ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(
                                            context, R.layout.spinner_custom_text, listLocation);
                                    arrayAdapter
                                            .setDropDownViewResource(R.layout.spinner_dropdown_layout);
                                    // A new adapter is set for each fetch. Selecting index 0 puts
                                    // the placeholder back, so a location from the previous area
                                    // is not kept.
                                    locationSpinner.setAdapter(arrayAdapter);
                                    locationSpinner.setSelection(0);

                                } else {
                                    // A success value other than 1 means the area has no locations
                                    // to offer, and the spinner keeps its previous contents.
                                    Toast.makeText(
                                                    FacebookSdk.getApplicationContext(),
                                                    "Address not available.",
                                                    Toast.LENGTH_SHORT)
                                            .show();
                                }
                            } else {
                                Toast.makeText(
                                        context,
                                        "No response from server.",
                                        Toast.LENGTH_SHORT).show();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                }, new com.android.volley.Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // The loader is hidden on a network or server error too, so it never stays visible
                // after a failed fetch.
                gifImageCallView.setVisibility(View.GONE);
                try{
                    Toast.makeText(context, "Please try again", Toast.LENGTH_SHORT).show();
                }catch (Exception e){e.printStackTrace();}
            }
        });
        // Queued on the app-wide Volley queue under the "getLocation" tag.
        AppController.getInstance().addToRequestQueue(jsonObjectRequest, "getLocation");
    }

    @Override
    public void onNothingSelected(AdapterView<?> arg0) {
    }
}
