/*
 * Runs the app's home screen: a hub with ordering buttons, a side navigation drawer and a toolbar,
 * plus one container (R.id.frame) into which menu, favourites, order history, tracking, profile,
 * notification and info fragments are swapped. Navigation state lives in the static navItemIndex,
 * which picks the toolbar look and title, and in currentFragment, which refreshFragment reads to
 * reload the visible screen after the restaurant id in shared preferences is toggled between "1"
 * and "2". Server data arrives asynchronously through the Retrofit service in mService and the
 * Volley queue, and each callback hides the loader view and then commits the next fragment. Login
 * state and account fields come from the "PERSONAL_CORPORATE_ACCOUNT" preferences, which also
 * decide whether drawer items open a screen or send the user to LoginActivity. Payment library
 * results are passed on as package-scoped broadcasts.
 */
package cyriNia.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.Gson;
import com.razorpay.PaymentData;
import com.razorpay.PaymentResultWithDataListener;

import cyriNia.foodinn.R;
import cyriNia.fragments.AboutUsFragment;
import cyriNia.fragments.FAQFragment;
import cyriNia.fragments.MyProfileFragment;
import cyriNia.fragments.NotificationsFragment;
import cyriNia.fragments.OrderHistoryFragment;
import cyriNia.fragments.TermsOfServicesFragment;
import cyriNia.fragments.TrackOrderFragment;
import cyriNia.model.favourite_items.DataClass;
import cyriNia.model.view_cart_summary.Data;
import cyriNia.model.view_cart_summary.ProductDetail;
import cyriNia.model.view_cart_summary.ViewCartSummary;
import cyriNia.retrofit.ApiUtils;
import cyriNia.retrofit.RetroFitService;
import cyriNia.updaedcodewithdynamic.FavouritesListFragment;
import cyriNia.updaedcodewithdynamic.RestaurantMenuFragment;
import cyriNia.utils.ConnectionDetector;
import cyriNia.utils.Utility;
import cyriNia.volley.AppController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifImageView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements the payment result listener, so the payment library calls onPaymentSuccess and
 * onPaymentError on this activity; both only repackage the result as a broadcast for receivers
 * elsewhere in the app.
 */
public class HomeActivity extends AppCompatActivity implements PaymentResultWithDataListener{

    /**
     * Request code for the call permission.
     */
    private static final Integer CALL = 0x2;
    private TextView appVersionTextView;
    public ImageView favIconImageView;
    public ImageView searchIconImageView;
    /**
     * setToolbarTitle reads activityTitles[navItemIndex] with no bounds check, so the array needs
     * an entry at every TAG value it is reached with, up to index 20 for TAG_FOODSCREEN;
     * setToolbarTitleOnBackPressFromSearch checks the length first.
     */
    private String[] activityTitles;
    public Button changeRestaurant;
    private TextView mTitle;
    private Drawable cartIcon;
    /**
     * Built by callOrderHistory and read by getOrderHistoryList; it holds the full request URL,
     * including user and restaurant query parameters.
     */
    private String orderHistoryUrl = null;
    /**
     * Editor of the default shared preferences; the Volley callbacks write "MyProfileDetails" and
     * "OrderHistoryList" through it so the fragments they open can read the data back.
     */
    private SharedPreferences.Editor editor;
    private SharedPreferences accountPreferences;
    private SharedPreferences preferences;
    /**
     * The menu fragment last created from a home button or startRestaurantFragment;
     * refreshFragment reuses it with detach/attach instead of building a new one when it is not
     * null.
     */
    public RestaurantMenuFragment fragment;
    NavigationView navigationView;
    FloatingActionButton floatingActionButton;
    private DrawerLayout drawerLayout;
    private Toolbar toolbar;
    View headerView;
    /**
     * Names the screen that refreshFragment must reload. The values written in this class are
     * "RestaurantMenu", "TrackOrder", "OrderHistory", "FavouritesList" and "NotificationFragment";
     * the empty start value makes refreshFragment reload nothing.
     */
    public String currentFragment = "";
    private GifImageView gifRestaurantMenu;

    /**
     * Setup order matters: context, the helpline list and mService are assigned before
     * getOfferMessage or deleteCart can run, setContentView comes before any findViewById, and
     * every click listener is registered before drawerLayout is assigned at the end, which is safe
     * because the listeners only run after onCreate returns.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            FacebookSdk.sdkInitialize(getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Stored as an Activity so that anonymous listeners and network callbacks can use it as a
        // Context, and so the drawer listener can cast it to FragmentActivity.
        context = this;
        // Must exist before getOfferMessage is queued, because its response appends the helpline
        // numbers to this list.
        callForAssistanceNumber = new ArrayList<>();
        setContentView(R.layout.activity_main_home);
        // The service is created once here and shared by every Retrofit call in the class, so it
        // must be set before getOfferMessage and deleteCart below.
        mService = ApiUtils.getRetrofitServiceWithLargeTimeOut();
        gifImageCallView = context.findViewById(R.id.gif_loader);
        gifRestaurantMenu = context.findViewById(R.id.gifRestaurantMenu);
        logo_fooInn = context.findViewById(R.id.logo_fooInn);
        RelativeLayout home_delivery, take_away, order_on_the_go;

        _connectionDetector = new ConnectionDetector(getApplicationContext());
        // Holds login state ("isLoggedIn") and account keys.
        accountPreferences = getSharedPreferences("PERSONAL_CORPORATE_ACCOUNT", Context.MODE_PRIVATE);
        StrictMode.ThreadPolicy policy=new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        // mTracker is static, so the tracker from the application object is shared by every
        // HomeActivity instance; onResume sends a screen view through it as well.
        AppController application = (AppController) getApplication();
        mTracker = application.getDefaultTracker();

        home_delivery = findViewById(R.id.btn_HomeDel);
        take_away = findViewById(R.id.btn_TakeAway);
        order_on_the_go = findViewById(R.id.btn_OrderOnTheGo);
        startOrderTextView = findViewById(R.id.tv_start_order);
        restaurantTimingRelativeLayout = findViewById(R.id.rl_restaurant_timing);
        timingTextView = findViewById(R.id.tv_rest_timing);
        titleTextView = findViewById(R.id.tv_rest_timing_title);
        try {
            mTracker.send(new HitBuilders.EventBuilder()
                    .setCategory("Action")
                    .setAction("getMessage")
                    .build());
        }catch (Exception e){
            e.printStackTrace();
        }
        // Online, the offer is fetched fresh and also cached; offline, the last cached response is
        // shown instead, so the banner text survives a restart without a network connection.
        if (_connectionDetector.isConnectingToInternet()){
            try {
                getOfferMessage();
                // If the intent has no extras, getExtras() returns null and the resulting
                // exception is caught here; getOfferMessage has already been queued by then, so
                // the offer still loads.
                if(getIntent().getExtras().getBoolean("deleteCart")) {
                    deleteCart(false);
                }
            }
            catch (Exception e){
                e.printStackTrace();
            }
        } else {
            // The cache holds the whole response JSON written by getOfferMessage, shaped as
            // {"data":{"message":…,"timing":…,"title":…}}; any missing key throws, and the catch
            // below leaves the banner as it is in the layout.
            String data = getSharedPreferences("PREFERENCE_OFFERS", MODE_PRIVATE).getString("offerMessage", "");
            if (!isEmptyString(data)) {
                try {
                    JSONObject dataJson = new JSONObject(data);
                    startOrderTextView.setText(dataJson.getJSONObject("data").getString("message"));
                    startOrderTextView.setSelected(true);
                    restaurantTimingRelativeLayout.setVisibility(View.VISIBLE);
                    timingTextView.setText(dataJson.getJSONObject("data").getString("timing"));
                    titleTextView.setText(dataJson.getJSONObject("data").getString("title"));
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }
         Button btn_TrackOrder = findViewById(R.id.btn_track_order);
        // INVISIBLE rather than GONE keeps the button's space in the layout for guests, so the
        // surrounding buttons do not shift between login states.
        if(!accountPreferences.getBoolean("isLoggedIn", false)) {
            btn_TrackOrder.setVisibility(View.INVISIBLE);
        } else {
            btn_TrackOrder.setVisibility(View.VISIBLE);
        }
        btn_TrackOrder.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Dropping the old fragment and nulling the field makes callTrackOrder take its
                // "new instance" path, so the screen is rebuilt and gets a back-stack entry.
                if(trackOrderFragment != null)   {
                    getSupportFragmentManager().beginTransaction().detach(trackOrderFragment).commit();
                    trackOrderFragment = null;
                }
                callTrackOrder();
            }
        });

        Button callUs = findViewById(R.id.btn_Call);
        appVersionTextView = findViewById(R.id.tv_app_version);
        try {
            appVersionTextView.setVisibility(View.VISIBLE);
            // versionName comes from the installed package; NameNotFoundException can only arise
            // if the package lookup fails, and then the label stays empty but visible.
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            appVersionTextView.setText("Version: "+pInfo.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Both calls need the views found by initialiseAndSetHeader. At this point drawerLayout
        // and actionBarDrawerToggle are still null, so only the dashboard and sign-out branch of
        // setToolbarTitle runs to the end; any other branch stops in its catch.
        initialiseAndSetHeader();
        setToolbarTitle();
        changeRestaurant.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With items in the cart, switching needs confirmation because deleteCart empties
                // the server cart before the id is toggled; with an empty cart, the id is toggled
                // and the screen is reloaded at once.
                if(Utility.totalCart > 0){
                    final AlertDialog alertDialog = new AlertDialog.Builder(context).create();
                    alertDialog.setTitle("Tasty Corner");
                    alertDialog.setMessage("Items Available in cart will be removed.Do you wish to continue?");
                    alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "Ok",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    // The loader stays visible until a deleteCart callback hides
                                    // it, or until the offline branch below hides it straight
                                    // away.
                                    findViewById(R.id.gif_loader).setVisibility(View.VISIBLE);
                                    try {
                                        if (_connectionDetector.isConnectingToInternet()){
                                            deleteCart(true);
                                        } else {
                                            findViewById(R.id.gif_loader).setVisibility(View.GONE);
                                            Toast.makeText(context,"Failed to Change Restaurant",Toast.LENGTH_LONG).show();
                                        }
                                    } catch (Exception e){
                                        Log.d("Delete Exception",e.getMessage());
                                    }
                                }
                            });
                    alertDialog.show();
                }
                else {
                    // Toggles between the two restaurants: "1" becomes "2", and any other value,
                    // including "2" or an unset id, becomes "1".
                    String restaurantId = Utility.getSharedPreference("restaurant_id", context).equalsIgnoreCase("1") ? "2" : "1";
                    Utility.setSharedPrefrence("restaurant_id", restaurantId, context);
                    refreshFragment();
                }
            }
        });

        // The drawer icon is tinted with the app's blue; later toolbar resets repeat this same
        // tint so the icon looks the same after back-button mode.
        final Drawable navicon = ContextCompat.getDrawable(this,R.drawable.nav_btn);
        navicon.setColorFilter(Color.parseColor("#064BA8"), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(navicon);
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        editor = preferences.edit();
         navigationView = findViewById(R.id.navigation_view);
        // Inflated with navigationView as parent for layout parameters but not attached (false),
        // then added as a header; setTitlesForNavigation reads its child views, so it has to run
        // after this.
        headerView = LayoutInflater.from(this).inflate(R.layout.header, navigationView, false);
        navigationView.addHeaderView(headerView);
        TextView closeNavigationDrawerTextView = headerView.findViewById(R.id.closeNavigationDrawer);
        setTitlesForNavigation();
        // The three ordering buttons differ only in the mode string. It is both passed to the
        // fragment and kept in strFromWhichActivity, so refreshFragment can hand the same mode to
        // the menu after a restaurant switch.
        home_delivery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navItemIndex = TAG_FOODSCREEN;
                currentFragment = "RestaurantMenu";
                setToolbarTitle();
                fragment = null;
                fragment = new RestaurantMenuFragment();
                FragmentManager fragmentManager = getSupportFragmentManager();
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                Bundle bundle = new Bundle();
                bundle.putString("strFromWhichActivity", "HomeDelivery");
                strFromWhichActivity = "HomeDelivery";
                fragment.setArguments(bundle);
                // Tagged "fromHome" and added to the back stack, so pressing back returns to the
                // home buttons and onBackPressed can restore the home toolbar when the stack count
                // is 1.
                transaction.replace(R.id.frame, fragment,"fromHome");
                transaction.addToBackStack(null);
                transaction.commit();
            }
        });

        take_away.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navItemIndex = TAG_FOODSCREEN;
                currentFragment = "RestaurantMenu";
                setToolbarTitle();
                fragment = null;
                fragment = new RestaurantMenuFragment();
                FragmentManager fragmentManager = getSupportFragmentManager();
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                Bundle bundle = new Bundle();
                bundle.putString("strFromWhichActivity", "TakeAway");
                strFromWhichActivity = "TakeAway";
                fragment.setArguments(bundle);
                transaction.replace(R.id.frame, fragment,"fromHome");
                transaction.addToBackStack(null);
                transaction.commit();
            }
        });

        order_on_the_go.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navItemIndex = TAG_FOODSCREEN;
                currentFragment = "RestaurantMenu";
                setToolbarTitle();
                fragment = null;
                fragment = new RestaurantMenuFragment();
                FragmentManager fragmentManager = getSupportFragmentManager();
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                Bundle bundle = new Bundle();
                bundle.putString("strFromWhichActivity", "OrderOnTheGo");
                strFromWhichActivity = "OrderOnTheGo";
                fragment.setArguments(bundle);
                transaction.replace(R.id.frame, fragment, "fromHome");
                transaction.addToBackStack(null);
                transaction.commit();
            }
        });
        changeRestaurantImage();
        if (Utility.getSharedPreference("restaurant_id", this).equalsIgnoreCase("1")){
            logo_fooInn.setImageResource(R.drawable.foodinn_logo);
        } else {
            logo_fooInn.setImageResource(R.drawable.foodinn_royal_logo);
        }

        callUs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With CALL_PHONE already granted the number picker opens at once; otherwise the
                // system prompt is shown and onRequestPermissionsResult opens the picker after a
                // grant.
                askForPermission( Manifest.permission.CALL_PHONE, CALL);
            }
        });
        try {
            closeNavigationDrawerTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    drawerLayout.closeDrawers();
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
        // A null tint list makes the drawer show item icons in their own colours instead of
        // tinting them all the same.
        navigationView.setItemIconTintList(null);
        navigationView.setNavigationItemSelectedListener(
                new NavigationView.OnNavigationItemSelectedListener() {
                    @Override
                    public boolean onNavigationItemSelected(MenuItem menuItem) {
                        if (menuItem.isChecked()) menuItem.setChecked(false);
                        else menuItem.setChecked(true);
                        drawerLayout.closeDrawers();
                        FragmentManager fm = ((FragmentActivity)context).getSupportFragmentManager();
                        // Pops every back-stack entry, so each drawer choice starts from the home
                        // layout rather than stacking on the previous screen; the pop is queued,
                        // and the transactions committed below run after it.
                        fm.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                        switch (menuItem.getItemId()) {
                            case R.id.logout:
                                // Sign-out clears the saved login flag and the account fields and
                                // signs out of the Facebook login manager before LoginActivity
                                // opens, so the login screen does not find a stale session.
                                navItemIndex = TAG_SIGN_OUT;
                                SharedPreferences loginSavePreferences = getSharedPreferences("USER_LOGIN_SAVE_CHECK", MODE_PRIVATE);
                                SharedPreferences.Editor loginSaveEditor = loginSavePreferences.edit();
                                loginSaveEditor.putBoolean("saveUserLoginDetail", false);
                                loginSaveEditor.apply();
                                try {
                                    LoginManager.getInstance().logOut();
                                } catch (Exception e2) {
                                    e2.printStackTrace();
                                }
                                SharedPreferences.Editor accountEditor = getSharedPreferences("PERSONAL_CORPORATE_ACCOUNT", Context.MODE_PRIVATE).edit();
                                accountEditor.putString("personal_email", "");
                                accountEditor.putString("email", "");
                                accountEditor.putString("switch_user_id", "");
                                accountEditor.putString("CurrentUserId", "");
                                accountEditor.putString("CorporateEmail", "");
                                accountEditor.putString("fullname", "");
                                accountEditor.putBoolean("isLoggedIn", false);
                                accountEditor.apply();
                                Intent loginIntent = new Intent(HomeActivity.this, LoginActivity.class);
                                startActivity(loginIntent);
                                finish();
                                try {
                                    // deleteInstanceId is a blocking network call that may not run
                                    // on the main thread, so it runs in a background task;
                                    // requesting a token afterwards makes a new registration token
                                    // for the next user.
                                    new AsyncTask<Void, Void, Void>() {
                                        @Override
                                        protected Void doInBackground(Void... params) {
                                            try {
                                                FirebaseInstanceId.getInstance().deleteInstanceId();
                                                FirebaseInstanceId.getInstance().getToken();
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                            return null;
                                        }

                                        @Override
                                        protected void onPostExecute(Void aVoid) {
                                        }
                                    }.execute();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                break;
                            case R.id.dashboard:
                                navItemIndex = TAG_DASHBOARD;
                                // finish() before startActivity still launches the new instance;
                                // the result is a fresh HomeActivity with navItemIndex already set
                                // to the dashboard value.
                                Intent intent2 = new Intent(HomeActivity.this, HomeActivity.class);
                                finish();
                                HomeActivity.this.startActivity(intent2);
                                break;
                            case R.id.order_track:
                                // Guests are sent to LoginActivity and this screen is closed;
                                // logged-in users get a track-order fragment rebuilt from scratch,
                                // as with the home-screen button.
                                if(!accountPreferences.getBoolean("isLoggedIn", false)) {
                                    finish();
                                    Intent intent3 = new Intent(HomeActivity.this, LoginActivity.class);
                                    HomeActivity.this.startActivity(intent3);
                                } else {
                                    if(trackOrderFragment != null)   {
                                        getSupportFragmentManager().beginTransaction().detach(trackOrderFragment).commit();
                                        trackOrderFragment = null;
                                    }
                                    callTrackOrder();
                                }
                                break;
                            case R.id.order_history:
                                if(!accountPreferences.getBoolean("isLoggedIn", false)) {
                                    finish();
                                    Intent intent4 = new Intent(HomeActivity.this, LoginActivity.class);
                                    HomeActivity.this.startActivity(intent4);
                                } else {
                                    callOrderHistory();
                                }
                                break;
                            case R.id.about:
                                // Info screens hide the search, favourites, restaurant switch and
                                // veg toggle controls, because setToolbarTitle does not hide them
                                // for non-dashboard indexes.
                                navItemIndex = TAG_ABOUT;
                                searchIconImageView.setVisibility(View.GONE);
                                favIconImageView.setVisibility(View.GONE);
                                bottomViewForToolBar.setVisibility(View.GONE);
                                changeRestaurant.setVisibility(View.GONE);
                                toolbar.findViewById(R.id.switch_Veg_OnOff).setVisibility(View.GONE);
                                AboutUsFragment aboutUsFragment=new AboutUsFragment();
                                FragmentManager fragmentManager = getSupportFragmentManager();
                                FragmentTransaction transaction = fragmentManager.beginTransaction();
                                Bundle bundle = new Bundle();
                                bundle.putBoolean("fromHome", true);
                                aboutUsFragment.setArguments(bundle);
                                transaction.replace(R.id.frame,aboutUsFragment);
                                transaction.commit();
                                transaction.addToBackStack(null);
                                break;
                            case R.id.recommended:
                                // startRestaurantFragment sets navItemIndex to TAG_RECOMMENDED in
                                // either case, so the value chosen here does not last past that
                                // call.
                                if(navItemIndex == TAG_DASHBOARD) {
                                } else {
                                    navItemIndex = TAG_RECOMMENDED;
                                }
                                try {
                                    startRestaurantFragment();
                                } catch(Exception e){
                                    e.printStackTrace();
                                }
                                break;
                            case R.id.faqs:
                                navItemIndex = TAG_FAQS;
                                searchIconImageView.setVisibility(View.GONE);
                                favIconImageView.setVisibility(View.GONE);
                                bottomViewForToolBar.setVisibility(View.GONE);
                                changeRestaurant.setVisibility(View.GONE);
                                toolbar.findViewById(R.id.switch_Veg_OnOff).setVisibility(View.GONE);
                                FAQFragment faqFragment=new FAQFragment();
                                Bundle bundle2 = new Bundle();
                                bundle2.putBoolean("fromHome", true);
                                faqFragment.setArguments(bundle2);
                                FragmentManager fragmentManager2 = getSupportFragmentManager();
                                FragmentTransaction transaction2 = fragmentManager2.beginTransaction();
                                transaction2.replace(R.id.frame, faqFragment);
                                transaction2.commit();
                                transaction2.addToBackStack(null);
                                break;
                            case R.id.termsofservices:
                                navItemIndex = TAG_TERMS;
                                searchIconImageView.setVisibility(View.GONE);
                                favIconImageView.setVisibility(View.GONE);
                                bottomViewForToolBar.setVisibility(View.GONE);
                                changeRestaurant.setVisibility(View.GONE);
                                toolbar.findViewById(R.id.switch_Veg_OnOff).setVisibility(View.GONE);
                                TermsOfServicesFragment termsOfServicesFragment = new TermsOfServicesFragment();
                                Bundle bundle3 = new Bundle();
                                bundle3.putBoolean("fromHome", true);
                                termsOfServicesFragment.setArguments(bundle3);
                                FragmentManager fragmentManager3 = getSupportFragmentManager();
                                FragmentTransaction transaction3 = fragmentManager3.beginTransaction();
                                transaction3.replace(R.id.frame,termsOfServicesFragment);
                                transaction3.commit();
                                transaction3.addToBackStack(null);
                                break;
                            case R.id.my_profile:
                                // Opening the profile is a chain of three steps: loadMyProfileData
                                // fetches and stores the user record, then getArea fetches the
                                // delivery areas, and only its success commits MyProfileFragment.
                                try {
                                    try {
                                        if(!accountPreferences.getBoolean("isLoggedIn", false)) {
                                            finish();
                                            Intent intent = new Intent(HomeActivity.this, LoginActivity.class);
                                            HomeActivity.this.startActivity(intent);
                                        } else {
                                            if(_connectionDetector.isConnectingToInternet()) {
                                                try {
                                                    // Query fragments in this class start with "&"
                                                    // because they are appended to a base URL that
                                                    // already carries "?tag=…"; for user id 42 this
                                                    // gives "&userid=42".
                                                    String url_for_myprofile = "&userid=" + accountPreferences.getString("CurrentUserId", "");
                                                    loadMyProfileData(url_for_myprofile);
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            } else {
                                                Toast.makeText(getApplicationContext(), "Internet not available.", Toast.LENGTH_LONG).show();
                                            }
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                } catch (Exception e2) {
                                    e2.printStackTrace();
                                }
                                break;
                            case R.id.favs:
                                // Fetches the cart summary first, so the favourites list can show
                                // the quantities already in the cart; false means a new favourites
                                // fragment is pushed rather than an existing one refreshed.
                                viewCartSummaryCallForFav(false) ;
                                break;
                            case R.id.notifications:
                                navItemIndex = TAG_NOTIFICATIONS;
                                    FragmentManager notificationFragmentManager = getSupportFragmentManager();
                                    FragmentTransaction notificationTransaction = notificationFragmentManager.beginTransaction();
                                    Bundle notificationBundle = new Bundle();
                                    notificationBundle.putBoolean("fromHome", true);
                                    favIconImageView.setVisibility(View.GONE);
                                    // A committed FragmentTransaction cannot be reused, so after
                                    // the detach is committed a fresh manager and transaction are
                                    // fetched for the replace below.
                                    if(notificationListFragment != null)   {
                                        notificationTransaction.detach(notificationListFragment).commit();
                                        notificationListFragment = null;
                                        notificationFragmentManager = getSupportFragmentManager();
                                        notificationTransaction = notificationFragmentManager.beginTransaction();
                                    }
                                    // Set before the commit so that a restaurant switch made while
                                    // this screen is showing reloads the notification list through
                                    // refreshFragment.
                                    currentFragment = "NotificationFragment";
                                    notificationListFragment=new NotificationsFragment();
                                    notificationListFragment.setArguments(notificationBundle);
                                    notificationTransaction.replace(R.id.frame, notificationListFragment);
                                    notificationTransaction.commit();
                                    notificationTransaction.addToBackStack(null);
                                break;
                            default:
                                // Unknown menu ids fall back to the dashboard value, which makes
                                // setToolbarTitle below show the transparent home toolbar.
                                navItemIndex = TAG_DASHBOARD;
                                break;
                        }
                        // For profile, order history and favourites the index is only changed
                        // later, in their network callbacks, so the title applied here still
                        // reflects the previous index.
                        setToolbarTitle();
                        return true;
                    }
                });
        drawerLayout = findViewById(R.id.drawer);
        // The toggle links the toolbar's navigation button to the drawer; syncState makes the
        // indicator match the drawer's current open or closed state.
        actionBarDrawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar,
                R.string.openDrawer, R.string.closeDrawer) {};
        drawerLayout.setDrawerListener(actionBarDrawerToggle);
        actionBarDrawerToggle.syncState();
    }
    /**
     * Unlike the three home buttons, this path passes no arguments bundle to the menu fragment,
     * and it leaves strFromWhichActivity unchanged.
     */
    public void startRestaurantFragment(){
        navItemIndex = TAG_RECOMMENDED;
        setToolbarTitle();
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        currentFragment = "RestaurantMenu";
        if(fragment != null)  {
            // The old instance is detached in its own committed transaction, and the new one is
            // placed with a second transaction, because the first cannot be reused after commit.
            transaction.detach(fragment).commit();
            fragment = null;
        }
        fragment = new RestaurantMenuFragment();
        FragmentManager fragmentManager2 = getSupportFragmentManager();
        FragmentTransaction transaction2 = fragmentManager2.beginTransaction();
        transaction2.replace(R.id.frame, fragment);
        transaction2.addToBackStack(null);
        transaction2.commit();
    }
    /**
     * The first call creates the fragment and adds a back-stack entry; later calls only set the
     * arguments again and run detach then attach, which rebuilds the fragment's view in place
     * without adding a back-stack entry.
     */
    private void callTrackOrder(){
        navItemIndex = TAG_TRACKORDER;
        currentFragment = "TrackOrder";
        Bundle bundle = new Bundle();
        bundle.putBoolean("fromHome", true);
        FragmentManager trackOrderFragmentManager = getSupportFragmentManager();
        FragmentTransaction trackOrderTransaction = trackOrderFragmentManager.beginTransaction();
        if(trackOrderFragment == null) {
            trackOrderFragment=new TrackOrderFragment();
            trackOrderFragment.setArguments(bundle);
            trackOrderTransaction.replace(R.id.frame, trackOrderFragment);
            trackOrderTransaction.commit();
            trackOrderTransaction.addToBackStack(null);
        } else {
            trackOrderFragment.setArguments(bundle);
            trackOrderTransaction.detach(trackOrderFragment).attach(trackOrderFragment).commit();
        }
    }

    /**
     * Needs a connection and a stored user id; for user "42" and restaurant "1" the appended query
     * is "&user_id=42&restaurant_id=1", and the request itself happens in getOrderHistoryList.
     */
    private void callOrderHistory(){
        if(_connectionDetector.isConnectingToInternet()) {
            try {
                String url_for_getOrderHistoryList = "&user_id=" + accountPreferences.getString("CurrentUserId", "")+"&restaurant_id="+ Utility.getSharedPreference("restaurant_id", context);
                orderHistoryUrl = "https://www.orderhub.example/app//service/index.php?tag=" + "getOrderHistoryList" + url_for_getOrderHistoryList;
            } catch (Exception e) {
                e.printStackTrace();
            }
            getOrderHistoryList();
        } else {
            Toast.makeText(getApplicationContext(), "Internet not available.", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Reloads whichever screen currentFragment names after a restaurant switch. The names must
     * match those set elsewhere (case ignored); any other value only updates the restaurant's images
     * and offer.
     */
    public void refreshFragment(){
        // The images are switched first and the helpline list is cleared before getOfferMessage
        // refills it, so numbers from the previous restaurant are not offered in the call dialog.
        changeRestaurantImage();
        callForAssistanceNumber.clear();
        getOfferMessage();
        if (currentFragment.equalsIgnoreCase("OrderHistory")){
            callOrderHistory();
        } else if(currentFragment.equalsIgnoreCase("FavouritesList")) {
            viewCartSummaryCallForFav(true);
        } else if(currentFragment.equalsIgnoreCase("TrackOrder")) {
            callTrackOrder();
        } else if(currentFragment.equalsIgnoreCase("NotificationFragment")) {
            FragmentManager notificationFragmentManager = getSupportFragmentManager();
            FragmentTransaction notificationTransaction = notificationFragmentManager.beginTransaction();
            Bundle notificationBundle = new Bundle();
            notificationBundle.putBoolean("fromHome", true);
            // Setting arguments again and running detach/attach makes the existing notifications
            // fragment rebuild its view and load data for the new restaurant without a new
            // back-stack entry.
            if(notificationListFragment != null) {
                notificationListFragment.setArguments(notificationBundle);
                notificationTransaction.detach(notificationListFragment).attach(notificationListFragment).commit();
            } else {
                notificationListFragment=new NotificationsFragment();
                notificationListFragment.setArguments(notificationBundle);
                notificationTransaction.replace(R.id.frame, notificationListFragment);
                notificationTransaction.commit();
                notificationTransaction.addToBackStack(null);
            }
        } else if (currentFragment.equalsIgnoreCase("RestaurantMenu")) {
            navItemIndex = TAG_FOODSCREEN;
            setToolbarTitle();
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            Bundle bundle = new Bundle();
            // strFromWhichActivity keeps the mode of the last home button pressed in this
            // instance; it is null if the menu was reached only through the drawer.
            bundle.putString("strFromWhichActivity", strFromWhichActivity);
            // The detach/attach pair re-runs the fragment's view creation with the new arguments;
            // only when no menu fragment exists yet is a new one placed, under the same "fromHome"
            // tag as the home buttons.
            if (fragment != null) {
                fragment.setArguments(bundle);
                transaction.detach(fragment).attach(fragment).commit();
            } else {
                fragment = new RestaurantMenuFragment();
                fragment.setArguments(bundle);
                transaction.replace(R.id.frame, fragment,"fromHome");
                transaction.addToBackStack(null);
                transaction.commit();
            }
        }
    }

    /**
     * Restaurant "1" gets its own images; every other id gets the second ones.
     */
    private void changeRestaurantImage(){
        if (Utility.getSharedPreference("restaurant_id", this).equalsIgnoreCase("1")){
            changeRestaurant.setBackgroundResource(R.drawable.foodinn_logo);
            logo_fooInn.setImageResource(R.drawable.foodinn_logo);
            gifRestaurantMenu.setImageResource(R.drawable.home_page_foods);
        } else {
            changeRestaurant.setBackgroundResource(R.drawable.foodinn_royal);
            logo_fooInn.setImageResource(R.drawable.foodinn_royal_logo);
            gifRestaurantMenu.setImageResource(R.drawable.home_page_foods_royal);
        }
    }
    //TOAST
    private void showToast(String message){
        if(toast != null)
            toast.cancel();
        toast=Toast.makeText(context, message, Toast.LENGTH_SHORT);
        toast.show();
    }
    @Override
    protected void onSaveInstanceState(Bundle instate)
    {
        instate.clear();
        super.onSaveInstanceState(instate);
    }

    //nAVIGATION DRAWER
    private static Tracker mTracker;
    ActionBarDrawerToggle actionBarDrawerToggle;
    private static int navItemIndex = 0;
    private ConnectionDetector _connectionDetector;

    //naViGATION DRAWER
    private static final int TAG_FOODSCREEN = 20;
    private static final int TAG_DASHBOARD = 0;
    private static final int TAG_NOTIFICATIONS = 4;
    private static final int TAG_ORDERHISTORY = 2;
    private static final int TAG_RECOMMENDED = 5;
    private static final int TAG_SIGN_OUT = 9;
    private static final int TAG_TRACKORDER = 3;
    private static final int TAG_ABOUT = 6;
    private static final int TAG_FAQS=7;
    private static final int TAG_TERMS=8;
    /**
     * Called from onCreate and onResume, so a login or logout done in another activity shows in
     * the drawer header as soon as this screen returns.
     */
    public void setTitlesForNavigation(){
        TextView textViewName_header = headerView.findViewById(R.id.textViewName_header);
        TextView textViewEmail_header = headerView.findViewById(R.id.textViewEmail_header);
        TextView textView_login_header = headerView.findViewById(R.id.textView_login_header);
        TextView textViewSignUp_header = headerView.findViewById(R.id.textViewSignUp_header);
        try {
            if (!accountPreferences.getBoolean("isLoggedIn", false)) {
                textViewName_header.setText(R.string.welcome);
                textViewEmail_header.setVisibility(View.INVISIBLE);
                textView_login_header.setVisibility(View.VISIBLE);
                textViewSignUp_header.setVisibility(View.VISIBLE);
                        navigationView.getMenu().findItem(R.id.logout).setVisible(false);
                    } else {
                        // Stored names and emails may hold URL-encoded spaces; "A%20B" is shown as
                        // "A B".
                        textViewName_header.setText(accountPreferences.getString("fullname", "").replaceAll("%20", " "));
                        textViewEmail_header.setVisibility(View.VISIBLE);
                        textViewEmail_header.setText(accountPreferences.getString("email", "").replaceAll("%20", " "));
                        textView_login_header.setVisibility(View.GONE);
                        textViewSignUp_header.setVisibility(View.GONE);
                        navigationView.getMenu().findItem(R.id.logout).setVisible(true);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Both header links close this activity before opening the login or sign-up
                // screen, so it is rebuilt, with a fresh header, when the user comes back.
                textView_login_header.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        drawerLayout.closeDrawers();
                        finish();
                        Intent intent = new Intent(HomeActivity.this, LoginActivity.class);
                        startActivity(intent);
                    }
                });
                textViewSignUp_header.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        drawerLayout.closeDrawers();
                        finish();
                        Intent intent = new Intent(HomeActivity.this, SignUpActivity.class);
                        startActivity(intent);
                    }
                });
            }
            /**
             * setSupportActionBar must run before any getSupportActionBar call; onCreate relies on
             * this when it sets the drawer icon right after this method returns.
             */
            private void initialiseAndSetHeader(){
                toolbar = findViewById(R.id.toolbar);
                activityTitles = getResources().getStringArray(R.array.nav_item_activity_titles);
                mTitle = toolbar.findViewById(R.id.toolbar_title);
                searchIconImageView = toolbar.findViewById(R.id.iv_search_icon);
                changeRestaurant = toolbar.findViewById(R.id.changeRestaurant);
                favIconImageView = toolbar.findViewById(R.id.iv_fav_icon);
                bottomViewForToolBar = findViewById(R.id.view_bottomViewForToolBar);
                // Zero padding and content insets let the custom toolbar layout reach the screen
                // edges instead of starting after the default inset.
                toolbar.setPadding(0, 0, 0, 0);
                toolbar.setContentInsetsAbsolute(0, 0);
                setSupportActionBar(toolbar);
                try {
                    if (getSupportActionBar() != null){
                        getSupportActionBar().setDisplayShowTitleEnabled(false);
                    }
                    // If no action bar was installed this call throws, and the catch below absorbs
                    // it.
                    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
            /**
             * Filled by getOfferMessage from the server's "help" value and shown by
             * showContactNumberDialog; refreshFragment clears it.
             */
            ArrayList<String> callForAssistanceNumber;
            Dialog dialogPopUp, dialogNewVersion;
            TextView timingTextView, titleTextView;
            TextView startOrderTextView;
            RelativeLayout restaurantTimingRelativeLayout;
            Activity context;
            Data cartData;
            Toast toast;
            String strFromWhichActivity;
            private View gifImageCallView;
            private RetroFitService mService;
            ImageView logo_fooInn;
            View bottomViewForToolBar;
            /**
             * Kept so the track-order and notification screens can be detached or reused; the
             * click handlers null them to force a fresh instance.
             */
            TrackOrderFragment trackOrderFragment;
            NotificationsFragment notificationListFragment;
            /**
             * The restaurant id is read when the request is built, so the cart deleted is the one
             * of the restaurant being left; the id is toggled only after the server confirms the
             * delete.
             */
            public void deleteCart(final Boolean changeFragment){
                String userId = accountPreferences.getString("CurrentUserId", "");
                mService.deleteCart(userId,Utility.getSharedPreference("restaurant_id", this)).enqueue(new Callback<Object>() {
                    @Override
                    public void onResponse(Call<Object> call, Response<Object> response) {
                                try {
                                    // The body arrives as a plain Object, so Gson holds JSON
                                    // numbers as Double; serialising back turns a numeric success
                                    // of 1 into 1.0, and getString then yields "1.0", which is why
                                    // that string is compared.
                                    JSONObject resp = new JSONObject(new Gson().toJson(response.body()));
                                    String status = resp.getString("success");
                                    if(status.equalsIgnoreCase("1.0")){
                                        // With changeFragment false (the onCreate path), a
                                        // successful delete changes nothing on screen. On a switch,
                                        // a refused delete, a JSON error or a network failure stops
                                        // the loader and says so.
                                        if (changeFragment){
                                            String restaurantId = Utility.getSharedPreference("restaurant_id", context).equalsIgnoreCase("1") ? "2" : "1";
                                            Utility.setSharedPrefrence("restaurant_id", restaurantId, context);
                                            findViewById(R.id.gif_loader).setVisibility(View.GONE);
                                            refreshFragment();
                                            Toast.makeText(HomeActivity.this,resp.getJSONObject("data").getString("message"),Toast.LENGTH_LONG).show();
                                        }
                                    } else if (changeFragment) {
                                        findViewById(R.id.gif_loader).setVisibility(View.GONE);
                                        Toast.makeText(HomeActivity.this,"Restaurant change failed!!",Toast.LENGTH_LONG).show();
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    if (changeFragment) {
                                        findViewById(R.id.gif_loader).setVisibility(View.GONE);
                                    }
                                    Toast.makeText(HomeActivity.this,"Restaurant change failed!!",Toast.LENGTH_LONG).show();
                                }
                    }

                    @Override
                    public void onFailure(Call<Object> call, Throwable t) {
                        if (changeFragment) {
                            findViewById(R.id.gif_loader).setVisibility(View.GONE);
                            Toast.makeText(HomeActivity.this,"Restaurant change failed!!",Toast.LENGTH_LONG).show();
                        }
                    }
                });
            }
            public void getOfferMessage(){
                // The response is cached and shown in the banner; on failure nothing changes, so
                // the previously shown or cached offer stays visible.
                mService.getOfferMessage(Utility.getSharedPreference("restaurant_id", this)).enqueue(new Callback<Object>() {
                    @Override
                    public void onResponse(Call<Object> call, Response<Object> response) {
                            try {
                                JSONObject resp = new JSONObject(new Gson().toJson(response.body()));
                                SharedPreferences.Editor offersEditor = getSharedPreferences("PREFERENCE_OFFERS", MODE_PRIVATE).edit();
                                // Writes the whole response as a string; onCreate parses it from
                                // this key when it starts without a connection.
                                offersEditor.putString("offerMessage", resp+"");
                                offersEditor.apply();
                                startOrderTextView.setText(resp.getJSONObject("data").getString("message"));
                                startOrderTextView.setSelected(true);
                                restaurantTimingRelativeLayout.setVisibility(View.VISIBLE);
                                timingTextView.setText(resp.getJSONObject("data").getString("timing"));
                                titleTextView.setText(resp.getJSONObject("data").getString("title"));
                                // The comma-separated "help" value becomes the list offered by the
                                // call dialog. Parts are not trimmed, so "a, b" gives "a" and "
                                // b". addAll appends; refreshFragment clears the list before
                                // fetching again.
                                callForAssistanceNumber.addAll(Arrays.asList(resp.getJSONObject("data").getString("help").split(",")));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                    }
                    @Override
                    public void onFailure(Call<Object> call, Throwable t) {
                    }
                });
            }
            private void askForPermission(String permission, Integer requestCode) {
                // Only an ungranted permission leads to a system prompt; with it granted, the
                // picker opens right away.
                if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this,permission)) {
                        ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);
                    } else {
                        ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);
                    }
                } else {
                    showContactNumberDialog();
                }
             }

            /**
             * Lists the numbers gathered by getOfferMessage; if the offer has not loaded yet the
             * list is empty and the dialog shows only its title and the cancel button.
             */
            public void showContactNumberDialog() {
                final AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("Please select a number to call :-");
                final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(this, android.R.layout.select_dialog_singlechoice);
                arrayAdapter.addAll(callForAssistanceNumber);
                builder.setNegativeButton("cancel", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

                builder.setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String strNumber = arrayAdapter.getItem(which);
                        // ACTION_CALL dials at once without going through the dialer, which is why
                        // CALL_PHONE is requested first; picking "12345" starts a call to
                        // "tel:12345".
                        Intent callIntent = new Intent(Intent.ACTION_CALL);
                        callIntent.setData(Uri.parse("tel:" + strNumber));
                        startActivity(callIntent);
                    }
                });
                AlertDialog alert = builder.show();
            }

            @Override
            public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                // Check if the only required permission has been granted
                // An interrupted request delivers empty arrays.
                if (permissions.length > 0 && ActivityCompat.checkSelfPermission(this, permissions[0]) == PackageManager.PERMISSION_GRANTED) {
                    if (requestCode == CALL) {
                        showContactNumberDialog();
                    }
                } else {
                    Toast.makeText(this, "Permission denied", Toast.LENGTH_SHORT).show();
                }
            }

            /**
             * Back closes an open drawer first. Otherwise the restaurant switch and veg controls
             * are hidden, and with one back-stack entry left the home toolbar look is restored and
             * the switch shown again before popping; with none left the activity finishes.
             */
            @Override
            public void onBackPressed() {
                if(drawerLayout.isDrawerOpen(GravityCompat.START)) {
                    drawerLayout.closeDrawers();

                } else {
                    try {
                        changeRestaurant.setVisibility(View.GONE);
                        toolbar.findViewById(R.id.switch_Veg_OnOff).setVisibility(View.GONE);
                        toolbar.findViewById(R.id.textViewVeg).setVisibility(View.GONE);
                        if(getSupportFragmentManager().getBackStackEntryCount() == 0) {
                            if (!accountPreferences.getBoolean("isLoggedIn", false)){
                                finish();
                            } else {
                                finish();
                            }

                        } else if(getSupportFragmentManager().getBackStackEntryCount() == 1){
                            searchIconImageView.setVisibility(View.GONE);
                            favIconImageView.setVisibility(View.GONE);
                            bottomViewForToolBar.setVisibility(View.GONE);
                            changeRestaurant.setVisibility(View.VISIBLE);
                            getSupportFragmentManager().popBackStack();
                        } else {
                            getSupportFragmentManager().popBackStack();
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public boolean onOptionsItemSelected(MenuItem item) {

                switch (item.getItemId()){
                    // Guests are sent to login. Online users get the drawer unlocked, the keyboard
                    // hidden and the hamburger icon restored before the cart and favourites are
                    // fetched, undoing any back-button mode set by setToolbarTitleWithBackButton.
                    case R.id.action_favs_icon:
                        try {
                            if(!accountPreferences.getBoolean("isLoggedIn", false)) {
                                finish();
                                Intent intent = new Intent(HomeActivity.this, LoginActivity.class);
                                HomeActivity.this.startActivity(intent);
                            } else {
                                if(_connectionDetector.isConnectingToInternet()) {
                                    drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
                                    View view = this.getCurrentFocus();
                                    if (view != null) {
                                        InputMethodManager imm =(InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                                        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                                    }
                                    getSupportActionBar().setDisplayHomeAsUpEnabled(false);
                                    actionBarDrawerToggle.setDrawerIndicatorEnabled(true);
                                    actionBarDrawerToggle.setToolbarNavigationClickListener(null);
                                    final Drawable navicon = ContextCompat.getDrawable(this,R.drawable.nav_btn);
                                    navicon.setColorFilter(Color.parseColor("#064BA8"), PorterDuff.Mode.SRC_ATOP);
                                    getSupportActionBar().setHomeAsUpIndicator(navicon);
                                    actionBarDrawerToggle.syncState();
                                    viewCartSummaryCallForFav(false);
                                }else {
                                    Toast.makeText(getApplicationContext(),"Internet not available.",Toast.LENGTH_LONG).show();
                                }
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                        break;
                }

                // The superclass handles any remaining items, including home-button presses not
                // handled here.
                return super.onOptionsItemSelected(item);
            }

            /**
             * The profile request goes through the Volley queue under the tag "loadMyProfileData";
             * whatever the response holds, the listener ends by calling getArea.
             */
            private void loadMyProfileData(String url_for_myprofile){
                gifImageCallView.setVisibility(View.VISIBLE);
                JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, "https://www.orderhub.example/app//service/index.php?tag="+"registrator"+url_for_myprofile , null, new com.android.volley.Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        gifImageCallView.setVisibility(View.GONE);
                        try {
                            String respStatus = response.get("success").toString();
                            // Volley parses the raw JSON with org.json, where a numeric 1 stays an
                            // integer, so the status reads "1"; the Retrofit paths in this class
                            // see "1.0" after their Gson round trip.
                            if (respStatus.equals("1")) {
                                // 1 is the index of the profile title in activityTitles; it has no
                                // named constant.
                                navItemIndex = 1;
                                editor.putString("MyProfileDetails", response.getString("data"));
                                editor.apply();
                            }
                        }
                        catch (Exception e){
                            e.printStackTrace();
                        }
                        try {
                            //set Shared preference of Corporate account if user has already created it earlier
                            JSONObject jsonObject = response.getJSONArray("data").getJSONObject(0);
                            SharedPreferences.Editor accountEditor=null;
                            accountEditor = getSharedPreferences("PERSONAL_CORPORATE_ACCOUNT", Context.MODE_PRIVATE).edit();
                            // Missing keys are written as empty strings, so account values from an
                            // earlier user are overwritten rather than left in place.
                            if(jsonObject.has("personal_email")){
                                accountEditor.putString("personal_email",jsonObject.getString("personal_email"));
                            } else {
                                accountEditor.putString("personal_email","");
                            }
                            if(jsonObject.has("switch_user_id")){
                                accountEditor.putString("switch_user_id",jsonObject.getString("switch_user_id"));
                            } else {
                                accountEditor.putString("switch_user_id","");
                            }
                            accountEditor.putInt("parentid",jsonObject.getInt("parentid"));
                            accountEditor.apply();

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            getArea();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        try {
                            gifImageCallView.setVisibility(View.GONE);
                            Toast.makeText(HomeActivity.this, "Please try again", Toast.LENGTH_SHORT).show();
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                });
                AppController.getInstance().addToRequestQueue(jsonObjectRequest, "loadMyProfileData");
            }
            /**
             * Only a success value of 1 opens MyProfileFragment, with the area list passed as a
             * JSON array string; any other value just hides the loader and shows nothing. getInt
             * also reads a Gson-made 1.0 as 1.
             */
            private void getArea(){
                gifImageCallView.setVisibility(View.VISIBLE);
                mService.getArea("https://www.orderhub.example/app//service/index.php?tag="+"getselectArea&restaurant_id="+ Utility.getSharedPreference("restaurant_id", this)).enqueue(new Callback<Object>() {
                    @Override
                    public void onResponse(Call<Object> call, Response<Object> response) {
                        try {

                            gifImageCallView.setVisibility(View.GONE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (response.isSuccessful()) {
                            try {
                                JSONObject json = new JSONObject(new Gson().toJson(response.body()));
                                if (json.getInt("success") == 1) {
                                    searchIconImageView.setVisibility(View.GONE);
                                    favIconImageView.setVisibility(View.GONE);
                                    bottomViewForToolBar.setVisibility(View.GONE);
                                    changeRestaurant.setVisibility(View.GONE);
                                    // Profile editing hides the home toolbar controls, as the info
                                    // screens in the drawer do.
                                    toolbar.findViewById(R.id.switch_Veg_OnOff).setVisibility(View.GONE);
                                    MyProfileFragment myProfileFragment = new MyProfileFragment();
                                    FragmentManager fragmentManager3 = getSupportFragmentManager();
                                    FragmentTransaction transaction3 = fragmentManager3.beginTransaction();
                                    Bundle bundle4 = new Bundle();
                                    bundle4.putBoolean("fromHome", true);
                                    bundle4.putString("getArea", json.getJSONArray("data").toString());
                                    myProfileFragment.setArguments(bundle4);
                                    transaction3.replace(R.id.frame, myProfileFragment);
                                    transaction3.commit();
                                    transaction3.addToBackStack(null);
                                }
                            } catch (JSONException e) {
                                Toast.makeText(context, "Error, Please try again", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(context, "Error, Please try again", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Call<Object> call, Throwable t) {
                        try {
                            gifImageCallView.setVisibility(View.GONE);
                            Toast.makeText(context, "Failed, Please try again", Toast.LENGTH_SHORT).show();
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                });
            }
            /**
             * On success the list is stored under "OrderHistoryList" and OrderHistoryFragment
             * reads it from there. When refreshFragment reloads this screen and the new restaurant
             * has no orders, the activity restarts at home so that the old restaurant's list does
             * not stay on screen.
             */
            private void getOrderHistoryList(){

                gifImageCallView.setVisibility(View.VISIBLE);
                // orderHistoryUrl must be set by callOrderHistory before this request is built.
                JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, orderHistoryUrl , null, new com.android.volley.Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        gifImageCallView.setVisibility(View.GONE);
                        try {
                            String respStatus = response.get("success").toString();
                            if (respStatus.equals("1")) {
                                navItemIndex = TAG_ORDERHISTORY;
                                editor.putString("OrderHistoryList", response.getString("data"));
                                editor.apply();
                                // Set only on success, so a later restaurant switch reloads the
                                // history through refreshFragment and callOrderHistory.
                                currentFragment = "OrderHistory";
                                changeRestaurant.setVisibility(View.GONE);
                                OrderHistoryFragment fragment = new OrderHistoryFragment();
                                Bundle bundle = new Bundle();
                                bundle.putBoolean("fromHome", true);
                                fragment.setArguments(bundle);
                                FragmentManager fragmentManager = getSupportFragmentManager();
                                FragmentTransaction transaction = fragmentManager.beginTransaction();
                                transaction.replace(R.id.frame, fragment,"orderHistoryFragmentTag" );
                                transaction.commit();
                                transaction.addToBackStack(null);
                            } else {
                                changeRestaurant.setVisibility(View.GONE);
                                toolbar.setBackgroundColor(ContextCompat.getColor(HomeActivity.this, android.R.color.transparent));
                                searchIconImageView.setVisibility(View.GONE);
                                favIconImageView.setVisibility(View.GONE);
                                bottomViewForToolBar.setVisibility(View.GONE);
                                if (currentFragment.equalsIgnoreCase("OrderHistory")){
                                    finish();
                                    Intent intent = new Intent(HomeActivity.this, HomeActivity.class);
                                    HomeActivity.this.startActivity(intent);
                                }
                                Toast.makeText(getApplicationContext(),"No orders in your account.",Toast.LENGTH_LONG).show();
                            }
                        }
                        catch (JSONException e){
                            e.printStackTrace();
                        }

                    }
                }, new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        try {
                            gifImageCallView.setVisibility(View.GONE);
                            Toast.makeText(HomeActivity.this, "Please try again", Toast.LENGTH_SHORT).show();
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                });
                AppController.getInstance().addToRequestQueue(jsonObjectRequest, "getOrderHistoryList");
            }

            /**
             * The header is refreshed on every resume to follow login changes made elsewhere. Only
             * restaurant "2" gets the second animation here; any other id, including an unset one,
             * gets the first.
             */
            @Override
            public void onResume() {
                try {
                    setTitlesForNavigation();
                    if(Utility.getSharedPreference("restaurant_id", context).equalsIgnoreCase("2")){
                        gifRestaurantMenu.setImageResource(R.drawable.home_page_foods_royal);
                    } else {
                        gifRestaurantMenu.setImageResource(R.drawable.home_page_foods);
                    }
                }
                catch (Exception e){
                    e.printStackTrace();
                }
                // Screen views are recorded on each resume, so returning from another activity
                // counts again.
                mTracker.setScreenName("TastyCorner Home Page");
                mTracker.send(new HitBuilders.ScreenViewBuilder().build());
                super.onResume();
            }

            /**
             * Sets an explicit title, unlike the no-argument version, which looks it up by
             * navItemIndex. Any title containing "Order Confirmation" locks the drawer closed and
             * turns the icon white, so the user cannot open the menu from that screen; this check
             * runs even without an action bar.
             */
            public void setToolbarTitle(String activityName) {
                if (getSupportActionBar() != null) {
                    try {
                        if(navItemIndex == TAG_DASHBOARD){
                            mTitle.setVisibility(View.GONE);
                            toolbar.setBackgroundColor(ContextCompat.getColor(HomeActivity.this, android.R.color.transparent));
                            searchIconImageView.setVisibility(View.GONE);
                            favIconImageView.setVisibility(View.GONE);
                            bottomViewForToolBar.setVisibility(View.GONE);
                        } else if(navItemIndex != TAG_SIGN_OUT){
                            bottomViewForToolBar.setVisibility(View.VISIBLE);
                            mTitle.setText(activityName);
                            mTitle.setVisibility(View.VISIBLE);
                            mTitle.setTextColor(ContextCompat.getColor(HomeActivity.this, R.color.dark_grey));
                            toolbar.setBackgroundColor(ContextCompat.getColor(HomeActivity.this, R.color.white));
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
                if (activityName.contains("Order Confirmation")) {
                    drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
                    actionBarDrawerToggle.onDrawerStateChanged(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
                    actionBarDrawerToggle.setDrawerIndicatorEnabled(false);
                    final Drawable navicon = ContextCompat.getDrawable(this,R.drawable.nav_btn);
                    navicon.setColorFilter(Color.parseColor("#ffffff"), PorterDuff.Mode.SRC_ATOP);
                    getSupportActionBar().setHomeAsUpIndicator(navicon);
                    actionBarDrawerToggle.syncState();
                }
            }

            /**
             * Swaps the hamburger for a back icon and locks the drawer closed. Its click undoes
             * all of this (unlock, hamburger, default listener) before calling onBackPressed, so
             * the toolbar is back in drawer mode once the fragment has been popped.
             */
            public void setToolbarTitleWithBackButton(String activityName) {
                if (getSupportActionBar() != null) {
                    try {
                        if(navItemIndex == TAG_DASHBOARD){
                            mTitle.setVisibility(View.GONE);
                            toolbar.setBackgroundColor(ContextCompat.getColor(HomeActivity.this, android.R.color.transparent));
                            searchIconImageView.setVisibility(View.GONE);
                            favIconImageView.setVisibility(View.GONE);
                            bottomViewForToolBar.setVisibility(View.GONE);
                        } else if(navItemIndex != TAG_SIGN_OUT){
                            bottomViewForToolBar.setVisibility(View.VISIBLE);
                            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
                            actionBarDrawerToggle.setDrawerIndicatorEnabled(false);
                            final Drawable navicon = ContextCompat.getDrawable(this,R.drawable.back_icon);
                            navicon.setColorFilter(Color.parseColor("#064BA8"), PorterDuff.Mode.SRC_ATOP);
                            getSupportActionBar().setHomeAsUpIndicator(navicon);
                            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                            actionBarDrawerToggle.setToolbarNavigationClickListener(new View.OnClickListener() {
                                public void onClick(View v) {
                                    View view = getCurrentFocus();
                                    if (view != null) {
                                        InputMethodManager imm =(InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                                        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                                    }
                                    drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
                                    getSupportActionBar().setDisplayHomeAsUpEnabled(false);
                                    actionBarDrawerToggle.setDrawerIndicatorEnabled(true);
                                    actionBarDrawerToggle.setToolbarNavigationClickListener(null);
                                    final Drawable navicon = ContextCompat.getDrawable(HomeActivity.this,R.drawable.nav_btn);
                                    navicon.setColorFilter(Color.parseColor("#064BA8"), PorterDuff.Mode.SRC_ATOP);
                                    getSupportActionBar().setHomeAsUpIndicator(navicon);
                                    actionBarDrawerToggle.syncState();
                                    onBackPressed();
                                }
                            });



                            mTitle.setText(activityName);
                            mTitle.setVisibility(View.VISIBLE);
                            mTitle.setTextColor(ContextCompat.getColor(HomeActivity.this, R.color.dark_grey));
                            toolbar.setBackgroundColor(ContextCompat.getColor(HomeActivity.this, R.color.white));
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }

            /**
             * Sets the title with a white background and dark grey text whatever navItemIndex
             * holds; unlike the other title setters, it does not check for the dashboard or
             * sign-out state.
             */
            public void setToolbarTitleWithBlueToolBar(String activityName) {
                if (getSupportActionBar() != null) {
                    try {
                        bottomViewForToolBar.setVisibility(View.VISIBLE);
                        mTitle.setText(activityName);
                        mTitle.setVisibility(View.VISIBLE);
                        mTitle.setTextColor(ContextCompat.getColor(HomeActivity.this, R.color.dark_grey));
                        toolbar.setBackgroundColor(ContextCompat.getColor(HomeActivity.this, R.color.white));
                    }catch (Exception e){
                        try{
                            e.printStackTrace();
                        } catch (Exception e2){
                            e2.printStackTrace();
                        }
                    }
                }
            }

            /**
             * Dashboard and sign-out get a transparent toolbar with no title. Every other index
             * restores drawer mode and shows activityTitles[navItemIndex]; for TAG_FOODSCREEN the
             * title is then blanked. Any exception, such as an index beyond the array, is
             * swallowed, leaving the toolbar half updated.
             */
            public void setToolbarTitle() {
                if (getSupportActionBar() != null) {
                    try {
                        if(navItemIndex == TAG_DASHBOARD || navItemIndex == TAG_SIGN_OUT){
                            mTitle.setVisibility(View.GONE);
                            toolbar.setBackgroundColor(ContextCompat.getColor(HomeActivity.this, android.R.color.transparent));
                            searchIconImageView.setVisibility(View.GONE);
                            favIconImageView.setVisibility(View.GONE);
                            bottomViewForToolBar.setVisibility(View.GONE);
                        } else if(navItemIndex != TAG_SIGN_OUT){
                            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
                            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
                            actionBarDrawerToggle.setDrawerIndicatorEnabled(true);
                            actionBarDrawerToggle.setToolbarNavigationClickListener(null);
                            final Drawable navicon = ContextCompat.getDrawable(this,R.drawable.nav_btn);
                            navicon.setColorFilter(Color.parseColor("#064BA8"), PorterDuff.Mode.SRC_ATOP);
                            getSupportActionBar().setHomeAsUpIndicator(navicon);
                            actionBarDrawerToggle.syncState();

                            bottomViewForToolBar.setVisibility(View.VISIBLE);
                            mTitle.setText(activityTitles[navItemIndex]);
                            mTitle.setVisibility(View.VISIBLE);
                            mTitle.setTextColor(ContextCompat.getColor(HomeActivity.this, R.color.dark_grey));
                            toolbar.setBackgroundColor(ContextCompat.getColor(HomeActivity.this, R.color.white));

                            if(navItemIndex == TAG_FOODSCREEN){
                                mTitle.setText("");
                            }
                        }
                    }catch (Exception e){

                    }
                }
            }

            /**
             * First resets to the hidden-title home look, then shows a title only when
             * navItemIndex is a valid index; with ten titles, for example, index 20 leaves the
             * title hidden and the toolbar transparent.
             */
            public void setToolbarTitleOnBackPressFromSearch() {
                if (getSupportActionBar() != null) {
                    try {
                        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
                        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
                        actionBarDrawerToggle.setDrawerIndicatorEnabled(true);
                        actionBarDrawerToggle.setToolbarNavigationClickListener(null);
                        final Drawable navicon = ContextCompat.getDrawable(HomeActivity.this,R.drawable.nav_btn);
                        navicon.setColorFilter(Color.parseColor("#064BA8"), PorterDuff.Mode.SRC_ATOP);
                        getSupportActionBar().setHomeAsUpIndicator(navicon);
                        actionBarDrawerToggle.syncState();
                        mTitle.setText("");
                        mTitle.setVisibility(View.GONE);
                        toolbar.setBackgroundColor(ContextCompat.getColor(HomeActivity.this, android.R.color.transparent));
                        searchIconImageView.setVisibility(View.GONE);
                        favIconImageView.setVisibility(View.GONE);
                        bottomViewForToolBar.setVisibility(View.GONE);
                        bottomViewForToolBar.setVisibility(View.GONE);
                        if (navItemIndex < activityTitles.length) {
                            mTitle.setText(activityTitles[navItemIndex]);
                            mTitle.setVisibility(View.VISIBLE);
                            bottomViewForToolBar.setVisibility(View.VISIBLE);
                            mTitle.setTextColor(ContextCompat.getColor(HomeActivity.this, R.color.dark_grey));
                            toolbar.setBackgroundColor(ContextCompat.getColor(HomeActivity.this, R.color.white));
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }

            /**
             * Fragments call this to return the toolbar to the home look; it also sets
             * navItemIndex to the dashboard value, so the next setToolbarTitle call keeps the
             * transparent style.
             */
            public void setToolbarTitleFromFragments() {
                try {
                    drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
                    actionBarDrawerToggle.onDrawerStateChanged(DrawerLayout.LOCK_MODE_UNLOCKED);
                    actionBarDrawerToggle.setDrawerIndicatorEnabled(true);
                    actionBarDrawerToggle.syncState();
                }catch (Exception e){
                    e.printStackTrace();
                }
                try {
                    navItemIndex = TAG_DASHBOARD;
                    if (getSupportActionBar() != null) {
                        searchIconImageView.setVisibility(View.GONE);
                        favIconImageView.setVisibility(View.GONE);
                        bottomViewForToolBar.setVisibility(View.GONE);
                        mTitle.setVisibility(View.GONE);
                    }
                    toolbar.setBackgroundColor(ContextCompat.getColor(HomeActivity.this, android.R.color.transparent));
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public boolean onCreateOptionsMenu(Menu menu) {
                super.onCreateOptionsMenu(menu);
                MenuInflater inflater = getMenuInflater();
                inflater.inflate(R.menu.menu_main, menu);
                try {
                    // The first menu item's icon is kept in cartIcon; if the menu has no items the
                    // exception is caught and the field stays null.
                    cartIcon = menu.getItem(0).getIcon();
                } catch(Exception e){
                    e.printStackTrace();
                }
                return true;
            }

            /**
             * Shows an app-update prompt from a server response. "is_force_update" equal to "1"
             * hides the close button, so the prompt can only be left through the store button; a
             * missing key keeps it closable. A missing message falls back to the built-in update
             * text.
             */
            private void newVersionDialog(final JSONObject response) {
                dialogNewVersion = new Dialog(this);
                dialogNewVersion.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialogNewVersion.setCancelable(false);
                dialogNewVersion.setContentView(R.layout.dialog_new_version);
                try {
                    dialogNewVersion.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                } catch (Exception e){
                    e.printStackTrace();
                }
                Button btn_submit_new_version = dialogNewVersion.findViewById(R.id.btn_submit_new_version);
                Button closeNew_version = dialogNewVersion.findViewById(R.id.closeNew_version);
                TextView btn_new_version_message = dialogNewVersion.findViewById(R.id.btn_new_version_message);
                try {
                    try {
                        if (response.getJSONObject("data").getString("is_force_update").equals("1")) {
                            closeNew_version.setVisibility(View.INVISIBLE);
                        }
                    } catch(Exception e) {
                        closeNew_version.setVisibility(View.VISIBLE);
                        e.printStackTrace();
                    }
                    try {
                        btn_new_version_message.setText(response.getJSONObject("data").getString("message"));
                    } catch(JSONException e) {
                        btn_new_version_message.setText(getString(R.string.a_new_version_of_app_is_available_please_update_your_app));
                        e.printStackTrace();
                    }
                } catch(Exception e) {
                    e.printStackTrace();
                }
                closeNew_version.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogNewVersion.dismiss();
                        getPopUpData();
                    }
                });

                btn_submit_new_version.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final String appPackageName = getPackageName(); // getPackageName() from Context or Activity object
                        try {
                            dialogNewVersion.dismiss();
                            finish();
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                        } catch (Exception e) {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                        }
                    }
                });

              try  {
                  dialogNewVersion.show();
              } catch(Exception e){
                  e.printStackTrace();
              }
            }
            /**
             * Counts null, blank and the literal text "null" as empty, because servers may send
             * "null" as a string; " null " returns true, and "x" returns false.
             */
            private static boolean isEmptyString(final String data) {
                return data == null || data.trim().equals("null") || data.trim().length() <= 0;
            }
            /**
             * isCallFromRefresh true re-attaches the existing "FAVOURITE_ID" fragment with new
             * arguments; false pushes a new one onto the back stack.
             */
            private void viewCartSummaryCallForFav(boolean isCallFromRefresh) {
                gifImageCallView.setVisibility(View.VISIBLE);
                SharedPreferences accountPreferences = context.getSharedPreferences("PERSONAL_CORPORATE_ACCOUNT", Context.MODE_PRIVATE);
                String userId = accountPreferences.getString("CurrentUserId", "");
                mService.viewCartSumary(userId,Utility.getSharedPreference("restaurant_id", context)).enqueue(new Callback<ViewCartSummary>() {
                    @Override
                    public void onResponse(Call<ViewCartSummary> call, Response<ViewCartSummary> response) {
                        gifImageCallView.setVisibility(View.GONE);
                        if (response.isSuccessful()) {
                            ViewCartSummary viewCart=response.body();
                            if (viewCart != null) {
                                try {
                                    if (viewCart.getSuccess()==1) {
                                        try {
                                            if (viewCart.getData().getProductDetails() != null) {
                                                getListOfFavourites(viewCart.getData(),viewCart.getData().getProductDetails(), viewCart.getRestrictPurchase(), isCallFromRefresh);
                                            } else {
                                                getListOfFavourites(null,null, viewCart.getRestrictPurchase(), isCallFromRefresh);
                                            }
                                        }
                                        catch (Exception e){
                                            getListOfFavourites(null,null,viewCart.getRestrictPurchase(), isCallFromRefresh);
                                        }
                                    } else {
                                        getListOfFavourites(null,null,0, isCallFromRefresh);
                                    }
                                } catch (Exception e){
                                    e.printStackTrace();
                                }
                            }
                        } else {
                            getListOfFavourites(null,null,0, isCallFromRefresh);
                        }
                    }
                    @Override
                    public void onFailure(Call<ViewCartSummary> call, Throwable t) {
                        try {
                            getListOfFavourites(null,null ,0, isCallFromRefresh);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                });
            }
            /**
             * Holds the favourites from the latest response; it is replaced, not merged, on each
             * fetch and passed to the fragment as a parcelable list.
             */
            ArrayList<cyriNia.model.get_all_category.Data> fullProductsLis = new ArrayList<>();

            /**
             * Every returned item is marked as a favourite, then cart lines are matched to items
             * by product id: if cart product "7" has quantity 2, favourite "7" gets quantity 2 and
             * the cart's instruction. A null productDetails throws in the loop, and the catch
             * leaves all quantities unset.
             */
            private void getListOfFavourites(Data cartDataToSend, final List<ProductDetail> productDetails, final int restrictpurchase, final boolean isCallFromRefresh) {
                gifImageCallView.setVisibility(View.VISIBLE);
                SharedPreferences accountPreferences = context.getSharedPreferences("PERSONAL_CORPORATE_ACCOUNT", Context.MODE_PRIVATE);
                String userId = accountPreferences.getString("CurrentUserId", "");
                mService.getFavouriteItems(userId, Utility.getSharedPreference("restaurant_id", this)).enqueue(new Callback<Object>() {
                    @Override
                    public void onResponse(Call<Object> call, Response<Object> response) {
                        gifImageCallView.setVisibility(View.GONE);
                            if (response.isSuccessful()) {
                                try {
                                    JSONObject json = new JSONObject(new Gson().toJson(response.body()));
                                    JSONObject data = json.getJSONObject("data");
                                    DataClass dataClass = new Gson().fromJson(data+"", DataClass.class);
                                    fullProductsLis = new ArrayList<>();
                                    fullProductsLis = (ArrayList<cyriNia.model.get_all_category.Data>) dataClass.getData();
                                    if (fullProductsLis.size() > 0) {
                                        try {
                                            for (int i = 0; i < fullProductsLis.size(); i++) {
                                                fullProductsLis.get(i).setIsFavourite(1);
                                            }
                                        } catch (Exception e){
                                            e.printStackTrace();
                                        }
                                        try {
                                            // Compares each cart line with each favourite, so the
                                            // work grows with the product of both list sizes;
                                            // duplicate ids in the favourites each get the cart
                                            // quantity.
                                            for(int i = 0; i < productDetails.size(); i++) {
                                                for (int j=0;j<fullProductsLis.size();j++){
                                                    if (fullProductsLis.get(j).getProductId().equals(productDetails.get(i).getProductId())){
                                                        fullProductsLis.get(j).setQuantity(productDetails.get(i).getQty());
                                                        // Blank or "null" instructions are stored as empty
                                                        // strings, so the fragment never sees the text
                                                        // "null".
                                                        if (!isEmptyString(productDetails.get(i).getInstruction())){
                                                            fullProductsLis.get(j).setInstruction(productDetails.get(i).getInstruction());
                                                        } else {
                                                            fullProductsLis.get(j).setInstruction("");
                                                        }
                                                    }
                                                }
                                            }
                                        } catch (Exception e){
                                            e.printStackTrace();
                                        }
                                        // Sets the toolbar to the food-screen look before the
                                        // fragment appears; an empty favourites list still sets
                                        // this index even though only a toast follows.
                                        navItemIndex = TAG_FOODSCREEN;
                                        setToolbarTitle();
                                        if(fullProductsLis.size()>0) {
                                            currentFragment = "FavouritesList";
                                            changeRestaurant.setVisibility(View.GONE);
                                            FragmentManager fm = ((FragmentActivity)context).getSupportFragmentManager();
                                            FragmentTransaction transaction = fm.beginTransaction();
                                            Bundle bundle = new Bundle();
                                            bundle.putParcelableArrayList("productData", fullProductsLis);
                                            bundle.putParcelable("cartData", cartDataToSend);
                                            bundle.putInt("restrictPurchase", restrictpurchase);
                                            bundle.putBoolean("fromHome", true);
                                            if (isCallFromRefresh){
                                                // The refresh path expects the fragment placed
                                                // earlier under the "FAVOURITE_ID" tag; if none is
                                                // found, setArguments throws on null and the outer
                                                // catch shows the empty-list toast instead.
                                                FavouritesListFragment favouritesListFragment = (FavouritesListFragment) getSupportFragmentManager().findFragmentByTag("FAVOURITE_ID");
                                                favouritesListFragment.setArguments(bundle);
                                                FragmentTransaction transaction1 = getSupportFragmentManager().beginTransaction();
                                                transaction1.detach(favouritesListFragment);
                                                transaction1.attach(favouritesListFragment);
                                                transaction1.commit();
                                            } else{
                                                FavouritesListFragment favouritesListFragment=new FavouritesListFragment();
                                                favouritesListFragment.setArguments(bundle);
                                                transaction.replace(R.id.frame, favouritesListFragment, "FAVOURITE_ID");
                                                transaction.addToBackStack(null);
                                                transaction.commit();
                                            }
                                        } else {
                                            Toast.makeText(HomeActivity.this,"No items in your favorites list",Toast.LENGTH_SHORT).show();
                                        }
                                    } else {
                                        Toast.makeText(HomeActivity.this,"No items in your favorites list",Toast.LENGTH_SHORT).show();
                                    }
                                } catch (Exception e){
                                    Toast.makeText(HomeActivity.this,"No items in your favorites list",Toast.LENGTH_SHORT).show();
                                }
                            }
                            else {
                                Toast.makeText(HomeActivity.this,"No items in your favorites list",Toast.LENGTH_SHORT).show();
                            }
                    }
                    @Override
                    public void onFailure(Call<Object> call, Throwable t) {
                        try {
                            gifImageCallView.setVisibility(View.GONE);
                            Toast.makeText(context, "Failed, Please check your connection and try again", Toast.LENGTH_SHORT).show();
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                });
            }
            /**
             * setPackage limits the broadcast to receivers in this app; an error result carries
             * the library's response text and "fail" under "error".
             */
            @Override
            public void onPaymentError(int errorCode, String response, PaymentData paymentData) {
                try {
                    Intent intent = new Intent("PAYMENT_RAZORPAY_RESPONSE");
                    intent.putExtra("string", response);
                    intent.putExtra("error", "fail");
                    intent.setPackage(getPackageName());
                    HomeActivity.this.sendBroadcast(intent);
                } catch (Exception e) {
                    com.paytm.pgsdk.Log.e("RazorPay", "Exception in onPaymentSuccess", e);
                }
            }
            /**
             * A success result carries the response plus the payment, order, signature, contact,
             * email and wallet fields as string extras under the same action used for errors, so
             * one receiver can handle both outcomes.
             */
            @Override
            public void onPaymentSuccess(String response, PaymentData paymentData) {

                try {
                    Intent intent = new Intent("PAYMENT_RAZORPAY_RESPONSE");
                    intent.putExtra("string", response);
                    intent.putExtra("userContact", paymentData.getUserContact());
                    intent.putExtra("userEmail", paymentData.getUserEmail());
                    intent.putExtra("payment_id", paymentData.getPaymentId());
                    intent.putExtra("razorpay_orderid", paymentData.getOrderId());
                    intent.putExtra("signature", paymentData.getSignature());
                    intent.putExtra("externalWallet", paymentData.getExternalWallet());
                    intent.setPackage(getPackageName());
                    HomeActivity.this.sendBroadcast(intent);
                } catch (Exception e) {
                    com.paytm.pgsdk.Log.e("RazorPay", "Exception in onPaymentSuccess", e);
                }
            }

            private void getPopUpData(){
            }
           }
