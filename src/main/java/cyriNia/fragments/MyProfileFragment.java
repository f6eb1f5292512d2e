/*
 * Builds the profile screen: onCreateView embeds PersonalDetailsFragment in a child container,
 * wires the two links to forms that replace this screen, and starts one address request keyed by
 * the stored user id and restaurant id. The reply either fills a one-column list or shows an empty
 * message, with the activity's shared loader shown while the call runs. onResume then takes over
 * the Back key when the arguments carry "fromHome". The "getArea" argument is read both when
 * opening a form and when building the list adapter, so it must be set before the fragment is
 * shown.
 */
package cyriNia.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cyriNia.activity.HomeActivity;
import cyriNia.adapter.AddressListAdapter;
import cyriNia.foodinn.R;
import cyriNia.model.address.GetAllAddress;
import cyriNia.retrofit.ApiUtils;
import cyriNia.retrofit.RetroFitService;
import cyriNia.utils.Utility;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The profile: the personal details (PersonalDetailsFragment, from the "MyProfileDetails" that
 * HomeActivity cached), the saved addresses with edit and delete, and the links to add an address
 * or a corporate account. "getArea" is handed on to the address forms.
 */
public class MyProfileFragment extends Fragment {
    /**
     * Kept as a field so the asynchronous callback can still find the empty-title view after
     * onCreateView has returned.
     */
    View rootView;
    Activity context;
    RecyclerView recyclerViewAddress;
    /**
     * Looked up on the activity, so this loader is the same view other screens toggle.
     */
    private View gifImageCallView;
    private RetroFitService mService;

    public MyProfileFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.fragment_my_profile, container, false);
        context = getActivity();
        mService = ApiUtils.getRetrofitService();
        ((HomeActivity) getActivity()).setToolbarTitleWithBlueToolBar("My Profile");
        gifImageCallView = context.findViewById(R.id.gif_loader);

        // The child fragment manager keeps the nested fragment inside frame_personal_details and
        // tied to this fragment's lifecycle; replace removes any copy already in that container.
        getChildFragmentManager().beginTransaction().replace(R.id.frame_personal_details, new PersonalDetailsFragment()).commit();

        recyclerViewAddress = rootView.findViewById(R.id.rv_address_list);
        // A span count of 1 gives a single column, so the grid behaves as a vertical list.
        recyclerViewAddress.setLayoutManager(new GridLayoutManager(context, 1));

        rootView.findViewById(R.id.tv_add_new_address).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openFragment(new AddNewAddressFragment());
            }
        });
        rootView.findViewById(R.id.tv_add_corporate_account).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openFragment(new AddCorporateAccount());
            }
        });

        // An empty string comes back when no user id was stored, and the request is still sent
        // with it.
        String user_id = context.getSharedPreferences("PERSONAL_CORPORATE_ACCOUNT", Context.MODE_PRIVATE).getString("CurrentUserId", "");
        getListOfAddress(user_id);
        return rootView;
    }

    @Override
    public void onResume() {
        // With no view there is nothing to attach the key listener to, so the method returns
        // early.
        if (getView() == null) {
            return;
        }
        if (getArguments().getBoolean("fromHome")) {
            getView().setFocusableInTouchMode(true);
            getView().requestFocus();
            getView().setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    // Only the key-up of Back is handled, so one press acts once instead of on
                    // both down and up.
                    if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                        ((HomeActivity) getActivity()).setToolbarTitleFromFragments();
                        getActivity().onBackPressed();
                        // Returning true consumes the event so the activity does not process the
                        // same Back press again.
                        return true;
                    }
                    return false;
                }
            });
        }
        super.onResume();
    }

    private void openFragment(Fragment fragment) {
        Bundle bundle = new Bundle();
        // A fresh bundle carries only "getArea" to the new form.
        bundle.putString("getArea", getArguments().getString("getArea"));
        fragment.setArguments(bundle);
        // getFragmentManager is the manager holding this fragment, so the form replaces the whole
        // profile in R.id.frame, and the back-stack entry lets Back return here.
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.replace(R.id.frame, fragment);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    private void getListOfAddress(String user_id) {
        // Shown before the request; each callback hides it again.
        gifImageCallView.setVisibility(View.VISIBLE);
        mService.getAllAddress(user_id, Utility.getSharedPreference("restaurant_id", context)).enqueue(new Callback<GetAllAddress>() {
            @Override
            public void onResponse(@NonNull Call<GetAllAddress> call, @NonNull Response<GetAllAddress> response) {
                gifImageCallView.setVisibility(View.GONE);
                if (response.isSuccessful()) {
                    GetAllAddress addressResponse = response.body();
                    // A list is built only when success is 1 and data is non-empty; for example
                    // success 1 with an empty data array shows the empty message instead.
                    if (addressResponse != null && addressResponse.getSuccess() == 1 && addressResponse.getData() != null
                            && addressResponse.getData().size() > 0) {
                        // Mode 1: the profile's rows, with edit and delete.
                        AddressListAdapter adapter = new AddressListAdapter(context, addressResponse.getData(),
                                getArguments().getString("getArea"), 1);
                        recyclerViewAddress.setAdapter(adapter);
                    } else {
                        TextView emptyText = rootView.findViewById(R.id.empty_title);
                        emptyText.setVisibility(View.VISIBLE);
                        emptyText.setText("Address list not available");
                    }
                } else {
                    // Reached for a non-2xx HTTP status.
                    Toast.makeText(context, "Error, Please try again", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(@NonNull Call<GetAllAddress> call, @NonNull Throwable t) {
                // Any exception from hiding the loader or showing the toast is printed instead of
                // escaping the callback.
                try {
                    gifImageCallView.setVisibility(View.GONE);
                    Toast.makeText(context, "Failed, Please try again", Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
