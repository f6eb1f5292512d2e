/*
 * Registers a user from the sign-up form or through Facebook or Google sign-in, confirms a mobile
 * number by OTP, and then stores the account in shared preferences. The form path sends a
 * registration GET request and, on success, opens the OTP dialog with the typed number. The social
 * paths send the provider ID and email to the insertSocialId endpoint. From there the profile is
 * updated directly when the server already holds a phone number, or the same dialog opens with an
 * empty number. A verified OTP or a stored number leads to updateUserProfile and then
 * getUserDetails, which saves login data, registers the FCM token and opens restaurant selection
 * in a fresh task. Shared fields carry the user's ID, name, email and the next request URL between
 * these asynchronous Volley and Retrofit callbacks, so each step relies on the previous one having
 * set them.
 */
package cyriNia.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.StrictMode;
import android.text.Html;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.facebook.AccessToken;
import com.facebook.AccessTokenTracker;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.Profile;
import com.facebook.ProfileTracker;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.SignInButton;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.Gson;

import cyriNia.foodinn.R;
import cyriNia.retrofit.ApiUtils;
import cyriNia.retrofit.RetroFitService;
import cyriNia.utils.ConnectionDetector;
import cyriNia.utils.Constants;
import cyriNia.utils.FontManager;
import cyriNia.volley.AppController;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifImageView;

import retrofit2.Call;
import retrofit2.Callback;

/**
 * Implements the Google API client connection callbacks with empty bodies; Google sign-in itself
 * runs through the intent started in signIn.
 */
public class SignUpActivity extends AppCompatActivity implements GoogleApiClient.OnConnectionFailedListener,
        GoogleApiClient.ConnectionCallbacks {
    /**
     * Request code passed to startActivityForResult in signIn and matched in onActivityResult to
     * route the Google result to handleSignInResult.
     */
    private static final int RC_SIGN_IN = 9001;
    private static final String TAG = "SignUpActivity";
    ConnectionDetector _connectionDetector;
    EditText editTextName,editTextMobileNo,editTextEmail, editTextReferralCode;
    TextInputEditText editTextPassword;
    Button btnSignUp;
    TextView btnAlreadyLogin,textViewTermsOfServices;
    EditText mobileNumEditText, otPEditText;
    TextInputLayout otPEditTextInputLayout;
    Button dialogButtonSubmit,dialogButtonResend;
    Dialog dialogVerifyMobile;
    /**
     * Full-screen loader shown while a Volley request is pending and hidden again in each response
     * and error handler.
     */
    private View gifImageCallView;
    TextView messageTextView;
    /**
     * Loader inside the OTP dialog, toggled only by requestOTP.
     */
    GifImageView gifImageCallViewForDialog;
    /**
     * OTP value returned by the server in requestOTP; the dialog's verify step compares the typed
     * digits against it as an int.
     */
    int otpFromAPI;
    private static final int MY_PERMISSIONS_REQUEST = 123;
    GoogleApiClient mGoogleApiClient;
    ImageButton btnFacebookLogin, btnGooglePlusLogin;
    /**
     * urlUserProfile holds the URL for updateUserProfile and is then overwritten with the
     * user-details URL that getUserDetails reads, so it must be set before either call.
     */
    String urlSocialID = null, urlUserProfile = null;
    private CallbackManager callbackManager;
    private ProfileTracker profileTracker;
    LoginButton btnFacebook;
    SignInButton signInButton;
    /**
     * Identity gathered from the form or a provider callback; insertSocialId, the OTP verify step
     * and updateUserProfile build their query strings from these, and strUserID is filled from the
     * server's sign-up or social-ID response.
     */
    String strSocialID = "", strUserID = "", strUserName = "", strUserEmail = "";
    private Activity context;
    private RetroFitService mService;
    boolean isFromSocialLogin;
    /**
     * Request code checked in onActivityResult to hand results to callbackManager, which then
     * reaches callback.
     */
    private static final int FB_SIGN_IN = 64206;
    String mobileNumber = "";

    /**
     * Runs after the Facebook LoginButton finishes a login: it asks the Graph API for the user's
     * fields and continues into insertSocialId, or asks for an email first when the account
     * exposes none. Cancel and error do nothing, so the screen stays as it was.
     */
    private FacebookCallback<LoginResult> callback = new FacebookCallback<LoginResult>() {
        @Override
        public void onSuccess(LoginResult loginResult) {
            // With no cached profile, the field is replaced by a tracker that stops itself on the
            // first profile change.
            if (Profile.getCurrentProfile() == null) {
                profileTracker = new ProfileTracker() {
                    @Override
                    protected void onCurrentProfileChanged(Profile currentProfile, Profile oldProfile) {
                        profileTracker.stopTracking();
                    }
                };
            }

            // The Graph request runs asynchronously; onCompleted fills the shared identity fields
            // before any server call is made.
            GraphRequest request = GraphRequest.newMeRequest(loginResult.getAccessToken(), new GraphRequest.GraphJSONObjectCallback() {
                @Override
                public void onCompleted(JSONObject object, GraphResponse response) {
                    // Getting the facebook id of the user
                    try {
                        // Prefixing with an empty string turns the JSON value into a plain String;
                        // a missing id or name throws and ends in the catch below, so nothing else
                        // happens for that login.
                        strSocialID = "" + object.getString("id"); //Facebook user ID
                        strUserName = "" + object.getString("name");
                        // Email is optional in the Graph response; without it the user types one
                        // in showDialogForEmail, which then sends the same fb_site_id request.
                        if (object.has("email")) {
                            strUserEmail = "" + object.getString("email");
                            if (_connectionDetector.isConnectingToInternet()) {
                                String urlParams = "&fb_site_id=" + strSocialID;
                                // Only the email is URL-encoded; the Facebook ID is appended as
                                // received.
                                urlSocialID = "https://www.ordering-service.example/api//mobile/index.php?tag=insertSocialId" + urlParams + "&email=" + Uri.encode(strUserEmail);
                                insertSocialId(urlSocialID);
                            } else {
                                Toast.makeText(getApplicationContext(), ("Internet not available."), Toast.LENGTH_LONG).show();
                            }
                        } else {
                            showDialogForEmail();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            Bundle parameters = new Bundle();
            // Fields requested from /me; only id, name and email are read in onCompleted.
            parameters.putString("fields", "id, name, email,gender, birthday");
            request.setParameters(parameters);
            request.executeAsync();
        }

        @Override
        public void onCancel() {
        }

        @Override
        public void onError(FacebookException error) {
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // The SDK is initialised before setContentView because the inflated layout contains the
        // Facebook LoginButton.
        FacebookSdk.sdkInitialize(getApplicationContext());
        setContentView(R.layout.activity_sign_up);

        context = SignUpActivity.this;
        mService = ApiUtils.getRetrofitService();

        try {
            // Sets a main-thread StrictMode policy that permits every operation, so thread-policy
            // checks flag nothing on this thread; any failure here is only printed.
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        } catch (Exception e) {
            e.printStackTrace();
        }

        /*****Signup*****/
        editTextName = findViewById(R.id.editText_Name);
        editTextMobileNo = findViewById(R.id.editText_MobileNum);
        editTextEmail = findViewById(R.id.editText_Email);
        editTextPassword = findViewById(R.id.editText_Password);
        editTextReferralCode = findViewById(R.id.editText_ReferFriend);
        // The referral field is hidden, and its text is never added to the sign-up URL.
        editTextReferralCode.setVisibility(View.GONE);
        gifImageCallView = findViewById(R.id.gif_loader);

        try {
            // A typeface failure only prints the stack trace and leaves the default font.
            editTextPassword.setTypeface(FontManager.getTypeface(this, FontManager.OPEN_SANS));
        }catch (Exception e){
            e.printStackTrace();
        }
        btnSignUp = findViewById(R.id.btn_SignUp);
        btnAlreadyLogin = findViewById(R.id.btn_AlreadyLogin);
        // Html.fromHtml renders the two font colours so one TextView shows both the question and
        // the login link.
        btnAlreadyLogin.setText(Html.fromHtml("<font color=#666666>Already registered?</font> <font color=#1857A7> Login here</font>"));
        btnFacebookLogin = findViewById(R.id.btnFacebookLogin);
        btnGooglePlusLogin = findViewById(R.id.btnGooglePlusLogin);
        textViewTermsOfServices = findViewById(R.id.textViewTermsOfServices);
        _connectionDetector = new ConnectionDetector(getApplicationContext());

        // Configure sign-in to request the user's ID, email address, and basic
        // profile. ID and basic profile are included in DEFAULT_SIGN_IN.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build();
        //Facebook
        callbackManager = CallbackManager.Factory.create();
        // The same options object drives the sign-in intent built in signIn and the scopes set on
        // signInButton.
        mGoogleApiClient = new GoogleApiClient.Builder(this).addApi(Auth.GOOGLE_SIGN_IN_API, gso).build();

        btnFacebook = findViewById(R.id.btnFacebook);
        //Google plus
        signInButton = findViewById(R.id.btnGooglePlus);
        signInButton.setSize(SignInButton.SIZE_STANDARD);
        signInButton.setScopes(gso.getScopeArray());

        // Both trackers have empty callbacks; they are started below but react to no change.
        AccessTokenTracker accessTokenTracker = new AccessTokenTracker() {
            @Override
            protected void onCurrentAccessTokenChanged(AccessToken oldAccessToken, AccessToken currentAccessToken) {

            }
        };
        profileTracker = new ProfileTracker() {
            @Override
            protected void onCurrentProfileChanged(Profile oldProfile, Profile currentProfile) {

            }
        };
        accessTokenTracker.startTracking();
        profileTracker.startTracking();

        // Email permission is requested so the Graph /me call can return an email; the user can
        // still decline, which is why callback handles its absence.
        btnFacebook.setReadPermissions(Arrays.asList("email"));
        // Callback registration
        btnFacebook.registerCallback(callbackManager, callback);
        // Logging out first makes the LoginButton click start a fresh login rather than act on an
        // existing session; a failed logout is only printed.
        btnFacebookLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try{
                    LoginManager.getInstance().logOut();
                }
                catch (Exception e){
                    e.printStackTrace();
                }
                btnFacebook.performClick();
            }
        });

        btnGooglePlusLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The result returns through onActivityResult with RC_SIGN_IN.
                signIn();
            }
        });
        textViewTermsOfServices.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the terms screen sliding up over this one while this activity stays in the
                // back stack.
                Intent i = new Intent(SignUpActivity.this, ByLoginServiceActivity.class);
                startActivity(i);
                overridePendingTransition(R.anim.slide_up,R.anim.stay);
            }
        });
        btnAlreadyLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finish removes sign-up from the back stack, so Back from the login screen does
                // not return here.
                Intent i = new Intent(SignUpActivity.this, LoginActivity.class);
                startActivity(i);
                finish();
            }
        });


        btnSignUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mobileNumber =  editTextMobileNo.getText().toString();

                // Checks run in form order and stop at the first failure; each branch clears the
                // error of the field checked just before it. For example, mobile "98765" matches
                // the phone pattern but is shorter than 10 characters, so it gets the mobile
                // error.
                if (editTextName.getText().toString().equals("")) {
                    editTextName.setError("Enter name");
                } else if (!isValidMobile(editTextMobileNo.getText().toString()) || editTextMobileNo.getText().length() < 10) {
                    editTextName.setError(null);
                    editTextMobileNo.setError("Enter valid Mobile number");
                } else if (!isValidEmail(editTextEmail.getText().toString())) {
                    editTextMobileNo.setError(null);
                    editTextEmail.setError("Email is not valid");
                } else if (editTextPassword.getText().toString().equals("") || editTextPassword.getText().length() < 8) {
                    editTextEmail.setError(null);
                    editTextPassword.setError("Passwords must be at least 8 characters long");
                } else {
                    strUserName = editTextName.getText().toString();
                    strUserEmail = editTextEmail.getText().toString();
                    // Every form value is URL-encoded, and the email doubles as the username.
                    String urlParams = "&name=" + Uri.encode(editTextName.getText().toString()) + "&email=" + Uri.encode(editTextEmail.getText().toString()) +
                            "&password=" + Uri.encode(editTextPassword.getText().toString()) + "&username=" + Uri.encode(editTextEmail.getText().toString());
                    String url = "https://www.ordering-service.example/api//mobile/index.php?tag=registrators" + urlParams;
                    if (_connectionDetector.isConnectingToInternet()) {
                        // Uri.encode already writes spaces in the values as %20; this replacement
                        // covers any literal space left elsewhere in the URL.
                        url = url.replaceAll(" ", "%20");
                        isFromSocialLogin = false;
                        // On success userSignUp opens the OTP dialog with the number typed here.
                        userSignUp(url);
                    } else {
                        Toast.makeText(getApplicationContext(), ("Internet not available."), Toast.LENGTH_LONG).show();
                    }
                }

            }
        });

    }

    // [START handleSignInResult] in google signin
    private void handleSignInResult(GoogleSignInResult result) {
        // Called from onActivityResult with the Google result. Each account field is copied only
        // when the account object exists, so a null account leaves the values of an earlier
        // attempt in place while the request below still runs.
        try {
            if (result.isSuccess()) {

                // Signed in successfully
                GoogleSignInAccount acct = result.getSignInAccount();
                if (acct != null) {
                    strSocialID = acct.getId(); //User ID
                }
                if (acct != null) {
                    strUserName = acct.getDisplayName(); //User Name
                }
                if (acct != null) {
                    strUserEmail = acct.getEmail(); //Email Address
                }

                if (_connectionDetector.isConnectingToInternet()) {
                    // Same insertSocialId request as the Facebook path, but with the Google ID in
                    // google_site_id instead of fb_site_id.
                    String urlParams = "&google_site_id=" + strSocialID;
                    urlSocialID = "https://www.ordering-service.example/api//mobile/index.php?tag=insertSocialId" + urlParams + "&email=" + Uri.encode(strUserEmail);
                    insertSocialId(urlSocialID);
                } else {
                    Toast.makeText(getApplicationContext(), ("Internet not available."), Toast.LENGTH_LONG).show();
                }
            } else {
                // Sign-in failed, sign out
                signOut();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // [START signIn] in google+
    private void signIn() {
        // The intent shows Google's sign-in screen; the outcome arrives in onActivityResult under
        // RC_SIGN_IN.
        Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
        startActivityForResult(signInIntent, RC_SIGN_IN);
    }
    // [END signIn]

    // [START signOut] in google
    private void signOut() {
        // Ends the Google sign-in session and ignores the result status; called after a failed
        // sign-in and after account details are saved.
        Auth.GoogleSignInApi.signOut(mGoogleApiClient).setResultCallback(
                new ResultCallback<Status>() {
                    @Override
                    public void onResult(Status status) {
                    }
                });
    }
    // [END signOut]

    private void showDialogForEmail(){
        // Used when Facebook returns no email. The dialog cannot be cancelled, so the user leaves
        // it only through Okay; any non-empty trimmed text is accepted and sent with the stored
        // Facebook ID, while empty text reopens the dialog with a toast.
        AlertDialog.Builder alert = new AlertDialog.Builder(SignUpActivity.this);
        alert.setTitle("EMAIL");
        alert.setMessage("Please enter Email address");
        alert.setCancelable(false);
        final EditText input = new EditText(SignUpActivity.this);
        alert.setView(input);
        alert.setPositiveButton("Okay",  new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                strUserEmail = input.getText().toString().trim();
                if (!strUserEmail.matches("")) {
                    input.setError(null);
                    if (_connectionDetector.isConnectingToInternet()) {
                        String urlParams = "&fb_site_id=" + strSocialID;
                        urlSocialID = "https://www.ordering-service.example/api//mobile/index.php?tag=insertSocialId" + urlParams + "&email=" + Uri.encode(strUserEmail);
                        insertSocialId(urlSocialID);
                    } else {
                        Toast.makeText(getApplicationContext(), ("Internet not available."), Toast.LENGTH_LONG).show();
                    }
                } else {
                    // A fresh dialog is built because the positive button has already dismissed
                    // the current one.
                    showDialogForEmail();
                    Toast.makeText(getApplicationContext(), ("Please enter valid email"), Toast.LENGTH_LONG).show();
                }
            }
        });

        alert.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both request codes are checked independently; any other code reaches only the
        // superclass.
        super.onActivityResult(requestCode, resultCode, data);
        //For google login
        if (requestCode == RC_SIGN_IN) {
            // The result is read from the returned intent even after a cancel, and
            // handleSignInResult signs out when it is not a success.
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            handleSignInResult(result);
        }
        //For facebook login
        if (requestCode == FB_SIGN_IN) {
            // callbackManager dispatches the result to the LoginResult callback registered on
            // btnFacebook.
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Connection events are not acted upon.
     */
    @Override
    public void onConnected(Bundle bundle) {

    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }
    /**********Signup Code**********/
    public void userSignUp(String url) {
        // Sends the registration URL built in the sign-up click handler as a GET through the
        // shared Volley queue under tag UserSignUp, showing the loader until a response or error
        // arrives.
        gifImageCallView.setVisibility(View.VISIBLE);
        JsonObjectRequest signUpRequest = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                gifImageCallView.setVisibility(View.GONE);

                if (response.toString() != null) {
                    if (response.toString().equals("No DataClass")) {
                        Toast.makeText(getApplicationContext(), ("DataClass Not Available."), Toast.LENGTH_SHORT).show();
                    } else
                        try {
                            // data is read before the success flag, so a response without a data
                            // object goes to the catch and shows nothing.
                            JSONObject jsonObjdata = response.getJSONObject("data");
                            // success is compared as text, so both 1 and "1" count as success.
                            if (response.get("success").toString().equals("1")) {
                                // The new account's ID is kept for the later updateUserProfile
                                // URL; the form's mobile text has at least 10 characters here, so
                                // the dialog opens in verify mode and requests an OTP at once.
                                strUserID = jsonObjdata.getString("UserId");
                                try {
                                    verifyMobileNumber(editTextMobileNo.getText().toString());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            } else {

                                // On failure the server's data.message is shown in a dialog whose
                                // Ok button only closes it.
                                android.app.AlertDialog alertDialog = new android.app.AlertDialog.Builder(
                                        SignUpActivity.this).create();
                                alertDialog.setTitle("Sorry");

                                // Setting Dialog Message
                                alertDialog.setMessage("" + jsonObjdata.getString("message"));

                                // Setting OK Button
                                alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "Ok", new DialogInterface.OnClickListener()
                                {
                                    public void onClick(DialogInterface dialog, int which)
                                    {

                                    }
                                });

                                // Showing Alert Message
                                alertDialog.show();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                } else {
                    Toast.makeText(getBaseContext(), "No response from server.", Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                try {
                    gifImageCallView.setVisibility(View.GONE);
                    Toast.makeText(SignUpActivity.this, "Please try again", Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        });
        AppController.getInstance().addToRequestQueue(signUpRequest, "UserSignUp");
    }


    /********************************************************************************
     * EmailId Validation
     */
    public static boolean isValidEmail(CharSequence target) {
        // Null or empty text fails before the pattern runs; otherwise the whole string must match
        // Patterns.EMAIL_ADDRESS.
        return !TextUtils.isEmpty(target) && android.util.Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }

    /**
     * Treats null, the text "null" or fewer than 10 trimmed characters as missing; "9876543210"
     * with surrounding spaces still passes.
     */
    private static boolean isEmptyStringMobileCheck(String text) {
        return (text == null || text.trim().equals("null") || text.trim().length() <= 9);
    }
    /**
     * Same test with a threshold of 4 trimmed characters: "123" counts as empty, "1234" does not.
     */
    private static boolean isEmptyStringOTP(String text) {
        return (text == null || text.trim().equals("null") || text.trim().length() <= 3);
    }
    /**
     * Requires the whole text to match Patterns.PHONE; the length is checked separately where a
     * caller needs it.
     */
    private boolean isValidMobile(String phone)
    {
        return Patterns.PHONE.matcher(phone).matches();
    }

    /***
     * Insert Social Id to check user exists or not
     *
     * @param url
     */
    public void insertSocialId(String url) {
        // Sends the provider ID and email to learn whether the server already holds this user. On
        // success with a valid stored mobile the profile is updated straight away with that
        // number; otherwise the OTP dialog opens empty in request mode. A response whose success
        // is not 1 only hides the loader.
        gifImageCallView.setVisibility(View.VISIBLE);
        JsonObjectRequest insertSocialIdRequest = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                gifImageCallView.setVisibility(View.GONE);

                try {
                    if (response.get("success").toString().equals("1")) {
                        // data is read as a string and reparsed, which accepts it whether the
                        // server sends an object or its JSON text.
                        JSONObject jsonObjDAta = new JSONObject(response.getString("data"));
                        strUserID = jsonObjDAta.getString("user_id");
                        // A stored mobile counts only if it matches the phone pattern; unlike the
                        // form, no minimum length applies here.
                        if (jsonObjDAta.has("mobile") && isValidMobile(jsonObjDAta.getString("mobile"))){
                            String urlParam = "&user_id=" + strUserID + "&name=" + Uri.encode(strUserName) + "&email=" + Uri.encode(strUserEmail) +
                                    "&mobile=" + Uri.encode(jsonObjDAta.getString("mobile"));
                            urlUserProfile = "https://www.ordering-service.example/api//mobile/index.php?tag=updateUserProfile" + urlParam;
                            urlUserProfile = urlUserProfile.replaceAll(" ", "%20");
                            isFromSocialLogin =  true;
                            updateUserProfile();
                        }else {
                            try {
                                // An empty number opens the dialog asking for a mobile before any
                                // OTP is sent.
                                verifyMobileNumber("");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                try {
                    gifImageCallView.setVisibility(View.GONE);
                    Toast.makeText(SignUpActivity.this, "Please try again", Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        });
        AppController.getInstance().addToRequestQueue(insertSocialIdRequest, "insertSocialId");
    }

    /**
     * Update User Profile if in-case mobile number required
     */
    public void updateUserProfile() {
        // Reads urlUserProfile, which the caller must have set to an updateUserProfile URL. On
        // success the same field is overwritten with the user-details URL before getUserDetails
        // runs, because that method reads it too.
        gifImageCallView.setVisibility(View.VISIBLE);
        JsonObjectRequest updateProfileRequest = new JsonObjectRequest(Request.Method.GET, urlUserProfile, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                gifImageCallView.setVisibility(View.GONE);

                try {
                    if (response.get("success").toString().equals("1")) {
                        String usrId = "&userid=" + strUserID;
                        // The parameter here is userid, without the underscore used in the update
                        // URL.
                        urlUserProfile = "https://www.ordering-service.example/api//mobile/index.php?tag=registrator" + usrId;
                        getUserDetails();
                    } else {
                        Toast.makeText(SignUpActivity.this, "Please try again", Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                try {
                    gifImageCallView.setVisibility(View.GONE);
                    Toast.makeText(SignUpActivity.this, "Please try again", Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        });
        AppController.getInstance().addToRequestQueue(updateProfileRequest, "updateUserProfile");
    }

    /**
     * Get User details from server to show specific details to user and store in Shared Preferences
     */
    public void getUserDetails() {
        gifImageCallView.setVisibility(View.VISIBLE);
        // Loads the account with the URL left in urlUserProfile and, on success, stores login
        // state and account fields, signs out of both providers, registers the device token and
        // opens restaurant selection.
        JsonObjectRequest userDetailsRequest = new JsonObjectRequest(Request.Method.GET, urlUserProfile, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                gifImageCallView.setVisibility(View.GONE);

                try {
                    if (response.get("success").toString().equals("1")) {
                        // data is expected to be a JSON array; only its first element is used.
                        JSONArray jsonArrayDAta = new JSONArray(response.getString("data"));
                        JSONObject jsonObjDAta = jsonArrayDAta.getJSONObject(0);
                        // user_id, name, username and email are read before anything is saved, so
                        // a response missing any of them ends in the catch with no preference
                        // written.
                        JSONObject userprofile = new JSONObject();
                        userprofile.put("userid", jsonObjDAta.getString("user_id"));
                        userprofile.put("fullname", jsonObjDAta.getString("name"));
                        userprofile.put("username", jsonObjDAta.getString("username"));
                        userprofile.put("email", jsonObjDAta.getString("email"));

                        /********for Login********/
                        SharedPreferences getLoginDetailsSP = getSharedPreferences("USER_LOGIN_SAVE_CHECK", MODE_PRIVATE);
                        SharedPreferences.Editor userLoginDetailSP = getLoginDetailsSP.edit();
                        userLoginDetailSP.putBoolean("saveUserLoginDetail", true);
                        userLoginDetailSP.apply();


                        SharedPreferences.Editor accountEditor = getSharedPreferences("PERSONAL_CORPORATE_ACCOUNT", MODE_PRIVATE).edit();

                        // Optional keys are stored as empty strings when absent, so every key in
                        // PERSONAL_CORPORATE_ACCOUNT is written on each login.
                        if(jsonObjDAta.has("personal_email")){
                            accountEditor.putString("personal_email", "" + jsonObjDAta.getString("personal_email"));
                        }else{
                            accountEditor.putString("personal_email", "");
                        }
                        accountEditor.putString("email", "" + jsonObjDAta.getString("email"));

                        if(jsonObjDAta.has("switch_user_id")){
                            accountEditor.putString("switch_user_id", "" + jsonObjDAta.getString("switch_user_id"));
                        }else{
                            accountEditor.putString("switch_user_id", "");
                        }

                        // CurrentUserId and fullname come from this response rather than from the
                        // form or provider values.
                        accountEditor.putString("CurrentUserId", "" + jsonObjDAta.getString("user_id"));

                        if(jsonObjDAta.has("corporate_email_id")){
                            accountEditor.putString("CorporateEmail", "" + jsonObjDAta.getString("corporate_email_id"));
                        }else{
                            accountEditor.putString("CorporateEmail", "");
                        }
                        accountEditor.putString("fullname", "" + jsonObjDAta.getString("name"));

                        if(jsonObjDAta.has("mobile")){
                            accountEditor.putString("mobile", "" + jsonObjDAta.getString("mobile"));
                        }else {
                            accountEditor.putString("mobile", "");
                        }

                        accountEditor.putBoolean("isLoggedIn", true);
                        accountEditor.apply();

                        // Provider sessions end only after the account preferences have been
                        // applied; failures are printed and the flow continues.
                        try {
                            signOut();
                            LoginManager.getInstance().logOut();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // The token call runs on its own and is not awaited before this screen
                        // closes.
                        sendTokenAPI(jsonObjDAta.getString("user_id"));
                        // The pending promo code call is reset to an empty string for the new
                        // session.
                        SharedPreferences sharedPreferences = getSharedPreferences("submitPromoCodeSP", MODE_PRIVATE);
                        SharedPreferences.Editor promoCodeEditor = sharedPreferences.edit();
                        promoCodeEditor.putString("submitPromoCodeCall", "");
                        promoCodeEditor.apply();


                        // NEW_TASK with CLEAR_TASK clears every earlier activity, so Back from
                        // restaurant selection leaves the app instead of returning to sign-up or
                        // login.
                        finish();
                        Intent i = new Intent(SignUpActivity.this, RestaurantSelectionActivity.class);
                        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(i);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                try {
                    gifImageCallView.setVisibility(View.GONE);
                    Toast.makeText(SignUpActivity.this, "Please try again", Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        });
        AppController.getInstance().addToRequestQueue(userDetailsRequest, "getUserDetails");
    }

    /******************************************************************************
     * Sends the FCM token of this device to the server
     */
    private void sendTokenAPI(final String id) {
        // The token cached in USER_LOGIN_SAVE_CHECK is reused once saved; otherwise the current
        // Firebase token is fetched, stored together with its flag and used, so later calls skip
        // the Firebase lookup.
        final String fcm_token;
        SharedPreferences shared = getSharedPreferences("USER_LOGIN_SAVE_CHECK", MODE_PRIVATE);
        if (shared.getBoolean(Constants.iS_FCM_TOKEN_SAVED, false)) {
            fcm_token = shared.getString(Constants.FCM_TOKEN_SAVED, "");
        } else {
            String refreshedToken = FirebaseInstanceId.getInstance().getToken();
            SharedPreferences getLoginDetailsSP = getSharedPreferences("USER_LOGIN_SAVE_CHECK", MODE_PRIVATE);
            SharedPreferences.Editor userLoginDetailSP = getLoginDetailsSP.edit();
            userLoginDetailSP.putBoolean(Constants.iS_FCM_TOKEN_SAVED, true);
            userLoginDetailSP.putString(Constants.FCM_TOKEN_SAVED, refreshedToken);
            userLoginDetailSP.apply();
            fcm_token = refreshedToken;
        }

        try {
            // A form-encoded POST carrying user_id, fcm_token and a platform marker; the response
            // and any error are ignored.
            StringRequest tokenRequest = new StringRequest(
                    Request.Method.POST, "https://www.ordering-service.example/api//mobile/index.php?tag=updateToken", new Response.Listener<String>() {

                @Override
                public void onResponse(String response) {
                }
            },

                    new Response.ErrorListener() {

                        @Override
                        public void onErrorResponse(VolleyError error) {
                        }
                    })

            {
                @Override
                protected Map<String, String> getParams() {

                    // Volley calls getParams when it builds the request body, which is why id and
                    // fcm_token are captured as final variables.
                    Map<String, String> params = new HashMap<>();
                    params.put("user_id", String.valueOf(id));
                    params.put("fcm_token", fcm_token);
                    params.put("hidden_field", "Android");
                    return params;

                }

            };
            RequestQueue queue = AppController.getInstance().getRequestQueue();
            // Clearing empties every cached response in the shared queue, not only those of this
            // request.
            queue.getCache().clear();
            queue.add(tokenRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Null, the text "null" or a blank string after trimming count as empty.
     */
    private static boolean isEmptyString(String text) {
            return (text == null || text.trim().equals("null") || text.trim().length() <= 0);
    }
    /**
     * Builds the non-cancelable OTP dialog and stores its views in fields that requestOTP reads,
     * so requestOTP must not run before this. A mobile of 10 or more trimmed characters opens in
     * verify mode with the number locked and an OTP requested at once; anything shorter opens in
     * request mode with the OTP field and Resend hidden.
     */
    private void verifyMobileNumber(String mobile) {
        dialogVerifyMobile = new Dialog(SignUpActivity.this);
        dialogVerifyMobile.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogVerifyMobile.setCancelable(false);
        dialogVerifyMobile.setContentView(R.layout.dialog_verify_mobile_number);
        try{
            // A transparent window background lets the layout's own shape show; a failure is only
            // printed.
            dialogVerifyMobile.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        }catch (Exception e){
            e.printStackTrace();
        }

        dialogButtonSubmit = dialogVerifyMobile.findViewById(R.id.btn_submit);
        messageTextView = dialogVerifyMobile.findViewById(R.id.tv_message);
        dialogButtonResend = dialogVerifyMobile.findViewById(R.id.btn_resend_otp);
        gifImageCallViewForDialog = dialogVerifyMobile.findViewById(R.id.gif_loader);
        mobileNumEditText = dialogVerifyMobile.findViewById(R.id.editText_MobileNum);
        otPEditText = dialogVerifyMobile.findViewById(R.id.editText_otp);
        otPEditTextInputLayout = dialogVerifyMobile.findViewById(R.id.input_layout_otp);

        messageTextView.setText("Enter 10 digit mobile number");
        if (!isEmptyStringMobileCheck(mobile)) {
            mobileNumEditText.setEnabled(false);
            mobileNumEditText.setFocusable(false);
            mobileNumEditText.setText(mobile);
            messageTextView.setText("Enter OTP received on your mobile");
            dialogButtonSubmit.setText("Verify OTP");
            requestOTP();
        }else {
            otPEditTextInputLayout.setVisibility(View.GONE);
            dialogButtonResend.setVisibility(View.INVISIBLE);
            dialogButtonSubmit.setText("Request OTP");
        }

        dialogButtonResend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestOTP();
            }
        });

        dialogButtonSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button's label is the dialog's state: "Request OTP" means no OTP has been
                // sent, any other label means verify. requestOTP changes the label on success, so
                // label texts and these comparisons must change together.
                if (dialogButtonSubmit.getText().toString().equals("Request OTP")) {
                    // The typed number needs at least 10 trimmed characters; the dialog switches
                    // to verify mode only once the server answers with success 1.
                    if (!isEmptyStringMobileCheck(mobileNumEditText.getText().toString())) {

                        mobileNumEditText.setError(null);
                        dialogButtonResend.setVisibility(View.INVISIBLE);
                        otPEditText.requestFocus();
                        dialogButtonResend.setVisibility(View.VISIBLE);
                        requestOTP();
                    } else {
                        mobileNumEditText.setError("Enter valid mobile");
                    }

                } else {
                    // Blank OTP text is ignored without showing an error.
                    if (!isEmptyString(otPEditText.getText().toString())) {

                        // The typed OTP is parsed as an int and compared with the last value from
                        // requestOTP, so leading zeros do not matter: "0427" and "427" both match
                        // 427.
                        if (Integer.parseInt(otPEditText.getText().toString()) == otpFromAPI) {
                            otPEditText.setError(null);
                            dialogVerifyMobile.dismiss();
                            // The number from the dialog field is sent with the stored ID, name
                            // and email; updateUserProfile then fetches details and completes
                            // login.
                            String changeProfileUrlParam = "&user_id=" + strUserID + "&name=" + Uri.encode(strUserName) + "&email=" + Uri.encode(strUserEmail) + "&mobile=" + Uri.encode(mobileNumEditText.getText().toString());
                            urlUserProfile = "https://www.ordering-service.example/api//mobile/index.php?tag=updateUserProfile" + changeProfileUrlParam;
                            urlUserProfile = urlUserProfile.replaceAll(" ", "%20");
                            updateUserProfile();
                        } else {
                            otPEditText.setError("Enter valid OTP");
                        }
                    }
                }
            }
        });

        try {
            // A failure to show is only printed, leaving the flow without a dialog.
            dialogVerifyMobile.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Asks the server to send an OTP to the number in the dialog field. On success 1 it keeps
     * data.OTP and switches the dialog to verify mode; a success other than 1, a parse error or a
     * network failure shows a toast, while a non-2xx HTTP response only hides the loader.
     */
    public void requestOTP() {
        gifImageCallViewForDialog.setVisibility(View.VISIBLE);
        mService.sendRegistrationOTP(mobileNumEditText.getText().toString()).enqueue(new Callback<Object>() {
            @Override
            public void onResponse(Call<Object> call, retrofit2.Response<Object> response) {
                gifImageCallViewForDialog.setVisibility(View.GONE);
                if (response.isSuccessful()) {
                    try {
                        // The body arrives as a generic Object, so it is serialised back to JSON
                        // with Gson and reparsed with org.json to read its fields.
                        JSONObject jsonObject = new JSONObject(new Gson().toJson(response.body()));
                        if (jsonObject.getInt("success") == 1) {
                            JSONObject jsonObjectDetails = jsonObject.getJSONObject("data");
                            // getInt also accepts a numeric string, so the OTP may arrive either
                            // as a number or as quoted digits.
                            otpFromAPI = jsonObjectDetails.getInt("OTP");
                            dialogButtonSubmit.setText("Verify OTP");
                            messageTextView.setText("Enter OTP received on your mobile");
                            mobileNumEditText.setEnabled(false);
                            mobileNumEditText.setFocusable(false);
                            otPEditTextInputLayout.setVisibility(View.VISIBLE);
                        } else {
                            Toast.makeText(SignUpActivity.this, "Sorry. OTP not sent. Please try again", Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception e) {
                        Toast.makeText(SignUpActivity.this, "Sorry. OTP not sent. Please try again", Toast.LENGTH_LONG).show();
                    }
                }
            }

            @Override
            public void onFailure(Call<Object> call, Throwable t) {
                gifImageCallViewForDialog.setVisibility(View.GONE);
                Toast.makeText(SignUpActivity.this, "Sorry. OTP not sent. Please try again", Toast.LENGTH_LONG).show();
            }
        });
    }
}
