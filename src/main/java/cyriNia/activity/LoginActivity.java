/*
 * Signs a user in by e-mail and password, and runs the reset-code flow for a forgotten password.
 * Login is a chain. The button checks the input and builds a GET URL, userLogin checks the
 * credentials through Volley and stores the profile URL in urlUserProfile, and getUserDetails
 * reads that field, saves the account to shared preferences, posts the FCM token and restarts the
 * task at RestaurantSelectionActivity. The reset flow uses Retrofit: forgotPassword asks for a
 * code, resetPasswordDialog collects it with a new password, and validateOTP submits both. Each
 * request shows the loader view, and each of its callbacks hides it.
 */
package cyriNia.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.Gson;

import cyriNia.foodinn.R;
import cyriNia.model.forgot_password.ForgotPasswordModelClass;
import cyriNia.retrofit.ApiUtils;
import cyriNia.retrofit.RetroFitService;
import cyriNia.utils.APICalls;
import cyriNia.utils.ConnectionDetector;
import cyriNia.utils.Constants;
import cyriNia.volley.AppController;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;

/**
 * E-mail login. On success it stores the same login state as SignUpActivity and opens
 * RestaurantSelectionActivity. Links to sign-up and to the forgot-password dialog.
 */
public class LoginActivity extends AppCompatActivity {
    /**
     * Checked before every network call, so an offline device only gets a toast and no request is
     * made.
     */
    ConnectionDetector _connectionDetector;
    EditText editTextEmail, editTextPassword;
    Button btnLogin;
    TextView textViewSignUp, textViewForgotPassword;
    private View gifImageCallView;
    private RetroFitService mService;
    /**
     * Stays null until userLogin succeeds. getUserDetails reads it, so it must only be called
     * after that assignment.
     */
    String urlUserProfile = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_login);

        // Retrofit serves only the forgot-password and OTP calls. Login, the profile request and
        // the token update go through Volley.
        mService = ApiUtils.getRetrofitService();
        _connectionDetector = new ConnectionDetector(getApplicationContext());

        editTextEmail = findViewById(R.id.editText_Email);
        editTextPassword = findViewById(R.id.editText_Password);
        btnLogin = findViewById(R.id.btn_Login);
        textViewSignUp = findViewById(R.id.textViewSignUp);
        textViewForgotPassword = findViewById(R.id.textViewForgotPassword);
        gifImageCallView = findViewById(R.id.gif_loader);

        textViewSignUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing here means Back from the sign-up screen does not return to login.
                Intent i = new Intent(LoginActivity.this, SignUpActivity.class);
                startActivity(i);
                finish();
            }
        });

        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks run in order and the first failure stops the rest, so the password
                // error appears only once the e-mail passes. The length counts characters as
                // typed, spaces included; for example, a 7-character password fails the check.
                if (!isValidEmail(editTextEmail.getText().toString())) {
                    editTextEmail.setError("Email is not valid");
                } else if (editTextPassword.getText().length() < 8) {
                    // Clears an e-mail error left over from an earlier tap.
                    editTextEmail.setError(null);
                    editTextPassword.setError("Passwords must be at least 8 characters long");
                } else if (_connectionDetector.isConnectingToInternet()) {
                    editTextPassword.setError(null);
                    // The parameters begin with '&' and are appended to the constant as it is, so
                    // that constant must already hold the query part. Uri.encode percent-encodes
                    // both values, so a '&' or '+' in the password cannot split the parameters.
                    // The e-mail is trimmed but the password is not.
                    String urlParams = "&username=" + Uri.encode(editTextEmail.getText().toString().trim()) +
                            "&password=" + Uri.encode(editTextPassword.getText().toString());
                    userLogin(APICalls.URL_LOG_IN + urlParams);
                } else {
                    Toast.makeText(getApplicationContext(), ("Internet not available."), Toast.LENGTH_LONG).show();
                }
            }
        });

        textViewForgotPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reuses the login e-mail field and checks only the e-mail, not the password.
                if (!isValidEmail(editTextEmail.getText().toString())) {
                    editTextEmail.setError("Email is not valid");
                } else if (_connectionDetector.isConnectingToInternet()) {
                    editTextEmail.setError(null);
                    // The trimmed address is what gets sent, and the reset dialog later uses the
                    // same one.
                    forgotPassword(editTextEmail.getText().toString().trim());
                } else {
                    Toast.makeText(getApplicationContext(), ("Internet not available."), Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * isEmpty tests the raw text, but the pattern tests the trimmed text. So "   " passes the
     * first test, then fails the pattern on an empty string.
     */
    public static boolean isValidEmail(CharSequence target) {
        return !TextUtils.isEmpty(target) && android.util.Patterns.EMAIL_ADDRESS.matcher(target.toString().trim()).matches();
    }

    /**
     * Checks e-mail and password; on success loads the user's details, otherwise shows the
     * server's message.
     */
    public void userLogin(String url) {
        gifImageCallView.setVisibility(View.VISIBLE);
        JsonObjectRequest loginRequest = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                gifImageCallView.setVisibility(View.GONE);
                try {
                    // data is read before success is checked. If the response has no data object,
                    // the JSONException is only printed, and the user sees no message.
                    JSONObject data = response.getJSONObject("data");
                    // Comparing as a string accepts both a numeric 1 and the string "1". Any other
                    // value shows the server's message in a dialog.
                    if (response.get("success").toString().equals("1")) {
                        // The user_id comes from the login response and is stored in the field
                        // that getUserDetails reads.
                        urlUserProfile = APICalls.URL_GetUserDetails + "&userid=" + data.getString("user_id");
                        getUserDetails();
                    } else {
                        android.app.AlertDialog alertDialog = new android.app.AlertDialog.Builder(LoginActivity.this).create();
                        alertDialog.setTitle("Sorry");
                        alertDialog.setMessage("" + data.getString("message"));
                        // The button's listener is empty; an AlertDialog button closes the dialog
                        // by itself.
                        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "Ok", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });
                        alertDialog.show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                gifImageCallView.setVisibility(View.GONE);
                // A network or HTTP error only shows a toast, and the fields keep their contents
                // for a retry.
                Toast.makeText(LoginActivity.this, "Please try again", Toast.LENGTH_SHORT).show();
            }
        });
        AppController.getInstance().addToRequestQueue(loginRequest, "json_obj_req_callLoginMethod");
    }

    /**
     * Stores the user's details as SignUpActivity does after a sign-up, then opens the restaurant
     * choice.
     */
    public void getUserDetails() {
        gifImageCallView.setVisibility(View.VISIBLE);
        JsonObjectRequest userDetailsRequest = new JsonObjectRequest(Request.Method.GET, urlUserProfile, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                gifImageCallView.setVisibility(View.GONE);
                try {
                    // Any success value other than "1" leaves the screen as it is, with the loader
                    // already hidden.
                    if (response.get("success").toString().equals("1")) {
                        // Here data is a string that holds a JSON array, and only its first entry
                        // is used. An empty array throws, and nothing is stored.
                        JSONObject userData = new JSONArray(response.getString("data")).getJSONObject(0);

                        // The login flag lives in the same preference file that sendTokenAPI reads
                        // the cached token from.
                        SharedPreferences.Editor userLoginDetailSP = getSharedPreferences("USER_LOGIN_SAVE_CHECK", MODE_PRIVATE).edit();
                        userLoginDetailSP.putBoolean("saveUserLoginDetail", true);
                        userLoginDetailSP.apply();

                        // email, user_id and name are read with getString, so if one is missing it
                        // throws before this editor is applied. The other fields use optString and
                        // become "" when absent.
                        SharedPreferences.Editor accountEditor = getSharedPreferences("PERSONAL_CORPORATE_ACCOUNT", MODE_PRIVATE).edit();
                        accountEditor.putString("personal_email", userData.optString("personal_email"));
                        accountEditor.putString("email", "" + userData.getString("email"));
                        accountEditor.putString("switch_user_id", userData.optString("switch_user_id"));
                        accountEditor.putString("CurrentUserId", "" + userData.getString("user_id"));
                        accountEditor.putString("CorporateEmail", userData.optString("corporate_email_id"));
                        accountEditor.putString("fullname", "" + userData.getString("name"));
                        accountEditor.putString("mobile", userData.optString("mobile"));
                        accountEditor.putBoolean("isLoggedIn", true);
                        accountEditor.apply();

                        // The token request is only queued here, so it can complete after this
                        // activity finishes.
                        sendTokenAPI(userData.getString("user_id"));
                        SharedPreferences.Editor promoCodeEditor = getSharedPreferences("submitPromoCodeSP", MODE_PRIVATE).edit();
                        // Sets the stored promo-code value to an empty string when a new login
                        // completes.
                        promoCodeEditor.putString("submitPromoCodeCall", "");
                        promoCodeEditor.apply();

                        // NEW_TASK with CLEAR_TASK empties the back stack, so Back from the
                        // restaurant screen cannot return to login.
                        finish();
                        Intent i = new Intent(LoginActivity.this, RestaurantSelectionActivity.class);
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
                gifImageCallView.setVisibility(View.GONE);
                Toast.makeText(LoginActivity.this, "Please try again", Toast.LENGTH_SHORT).show();
            }
        });
        AppController.getInstance().addToRequestQueue(userDetailsRequest, "getUserDetails");
    }

    /**
     * Sends the FCM token of this device to the server, as SignUpActivity does.
     */
    private void sendTokenAPI(final String id) {
        // The whole body is guarded, so a failure while getting the token is printed and no
        // request is sent.
        try {
            final String fcm_token;
            SharedPreferences shared = getSharedPreferences("USER_LOGIN_SAVE_CHECK", MODE_PRIVATE);
            // After the first fetch the token is cached with a flag in USER_LOGIN_SAVE_CHECK, and
            // later logins reuse the stored value instead of asking Firebase again.
            if (shared.getBoolean(Constants.iS_FCM_TOKEN_SAVED, false)) {
                fcm_token = shared.getString(Constants.FCM_TOKEN_SAVED, "");
            } else {
                fcm_token = FirebaseInstanceId.getInstance().getToken();
                shared.edit().putBoolean(Constants.iS_FCM_TOKEN_SAVED, true).putString(Constants.FCM_TOKEN_SAVED, fcm_token).apply();
            }
            // A fire-and-forget POST: both the response and any error are ignored.
            StringRequest tokenRequest = new StringRequest(Request.Method.POST,
                    "https://www.ordering-service.example/api//mobile/index.php?tag=updateToken", new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                }
            }) {
                @Override
                protected Map<String, String> getParams() {
                    // Volley sends this map as the form-encoded POST body.
                    Map<String, String> params = new HashMap<>();
                    params.put("user_id", id);
                    params.put("fcm_token", fcm_token);
                    params.put("hidden_field", "Android");
                    return params;
                }
            };
            AppController.getInstance().addToRequestQueue(tokenRequest, "updateToken");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks the server to send a reset code to the e-mail, then asks for the code and a new
     * password.
     */
    private void forgotPassword(final String email) {
        // The loader stays visible until one of the two callbacks below runs.
        gifImageCallView.setVisibility(View.VISIBLE);
        mService.forgotPasswordAPI(email).enqueue(new Callback<ForgotPasswordModelClass>() {
            @Override
            public void onResponse(Call<ForgotPasswordModelClass> call, retrofit2.Response<ForgotPasswordModelClass> response) {
                gifImageCallView.setVisibility(View.GONE);
                ForgotPasswordModelClass body = response.body();
                // isSuccessful means an HTTP 2xx status. A null body means nothing could be
                // converted, and both cases fall to the generic error toast.
                if (response.isSuccessful() && body != null) {
                    if (body.getData() != null) {
                        // The server's message is shown for either outcome, and the reset dialog
                        // opens only when success is 1.
                        Toast.makeText(LoginActivity.this, body.getData().getMessage(), Toast.LENGTH_LONG).show();
                    }
                    if (body.getSuccess() == 1) {
                        resetPasswordDialog(email);
                    }
                } else {
                    Toast.makeText(LoginActivity.this, "Error, Please try again", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ForgotPasswordModelClass> call, Throwable t) {
                gifImageCallView.setVisibility(View.GONE);
                Toast.makeText(LoginActivity.this, "Failed, Please try again", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void resetPasswordDialog(final String email) {
        // The dialog captures the e-mail from forgotPassword, so the code is checked against the
        // same address the code was sent to.
        final Dialog dialog = new Dialog(LoginActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_reset_password);
        final EditText otpEditText = dialog.findViewById(R.id.editText_otp);
        final EditText newPasswordEditText = dialog.findViewById(R.id.editText_NewPassword);
        Button submitButton = dialog.findViewById(R.id.btn_submit);

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The code is trimmed and must not be empty. The new password follows the same
                // 8-character rule as login and is not trimmed.
                if (otpEditText.getText().toString().trim().equals("")) {
                    otpEditText.setError("Enter valid OTP");
                } else if (newPasswordEditText.getText().length() < 8) {
                    otpEditText.setError(null);
                    newPasswordEditText.setError("Passwords must be at least 8 characters long");
                } else {
                    // The dialog is passed along so that validateOTP can close it only on success;
                    // on failure it stays open for another try.
                    validateOTP(dialog, email, otpEditText.getText().toString().trim(), newPasswordEditText.getText().toString());
                }
            }
        });
        // Showing a dialog for an activity that is already finishing can throw, so any such
        // exception is only printed.
        try {
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void validateOTP(final Dialog dialog, String email, String otp, String password) {
        gifImageCallView.setVisibility(View.VISIBLE);
        mService.validateOTP(email, otp, password).enqueue(new Callback<Object>() {
            @Override
            public void onResponse(Call<Object> call, retrofit2.Response<Object> response) {
                gifImageCallView.setVisibility(View.GONE);
                if (response.isSuccessful()) {
                    try {
                        // The same Gson round trip as elsewhere, so a success of 1.0 is read as 1.
                        JSONObject jsonObject = new JSONObject(new Gson().toJson(response.body()));
                        if (jsonObject.getInt("success") == 1) {
                            dialog.dismiss();
                        }
                        // The server's message is shown whether or not the reset worked. A missing
                        // data.message lands in the catch and shows the generic toast.
                        Toast.makeText(LoginActivity.this, jsonObject.getJSONObject("data").getString("message"), Toast.LENGTH_LONG).show();
                    } catch (Exception e) {
                        Toast.makeText(LoginActivity.this, "Please try again", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(LoginActivity.this, "Error, Please try again", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<Object> call, Throwable t) {
                gifImageCallView.setVisibility(View.GONE);
                Toast.makeText(LoginActivity.this, "Failed, Please try again", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
