/*
 * Shows a list of referral rules taken from a JSON array string passed in the "allReferralPoints"
 * argument. onCreateView parses the string into jsonArrObj, loadData turns each object into a
 * ReferFriendModelClass, and only then is the adapter built on the resulting list. The toolbar
 * title is set through a cast to HomeActivity, which is outside any try, so the fragment must be
 * hosted by that activity. Without the argument, or with a malformed string, no adapter is set and
 * the list stays empty.
 */
package cyriNia.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import cyriNia.activity.HomeActivity;
import cyriNia.adapter.ReferralAdapter;
import cyriNia.foodinn.R;
import cyriNia.model.ReferFriendModelClass;
import cyriNia.utils.ConnectionDetector;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReferFriendFragment extends Fragment{
    ListView referListView=null;
    ReferralAdapter referralAdapter;
    /**
     * loadData replaces this list with a new one, so the adapter must be created after loadData
     * and not from this initial instance.
     */
    private ArrayList<ReferFriendModelClass> referFriendModelClassArrayList = new ArrayList<ReferFriendModelClass>();
    JSONArray jsonArrObj;
    ConnectionDetector _connectionDetector;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_refer_friend, container, false);

        // Consumes touches that reach the root so they do not pass on to views behind this
        // fragment.
        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        ((HomeActivity)getActivity()).setToolbarTitle("Refer a Friend");
        _connectionDetector = new ConnectionDetector(getContext());

        // Hides the soft keyboard left open by a previously focused view; failures are only
        // printed.
        try {
            View view = getActivity().getCurrentFocus();
            if (view != null) {
                InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        referListView=rootView.findViewById(R.id.listView_Refer);
        String StringAllreferPoints=null;

        try {
            Bundle bundle = this.getArguments();
            if (bundle != null){
                StringAllreferPoints = bundle.getString("allReferralPoints");
            }
            // A missing argument skips both parsing and adapter setup, leaving the list empty.
            if(StringAllreferPoints!=null){
                // A malformed string throws here and is caught below, so no adapter is set.
                jsonArrObj = new JSONArray(StringAllreferPoints);
                loadData();
                referralAdapter=new ReferralAdapter(getActivity(), referFriendModelClassArrayList);
                referListView.setAdapter(referralAdapter);
            }
        }catch(Exception e){
            e.printStackTrace();
        }
        return rootView;
    }

    /***
     * Adding All Referral Details to referFriendModelClassArrayList
     */
    private void loadData() {
        try {
            // Builds a fresh list on every call; the adapter created afterwards holds this
            // instance.
            referFriendModelClassArrayList = new ArrayList<ReferFriendModelClass>();
            for (int i = 0; i < jsonArrObj.length(); i++) {
                // Android's getString coerces numbers, so a points value of 50 arrives as "50"; a
                // missing key stops the loop, so if the second of three entries lacks "points",
                // only the first is kept and shown.
                JSONObject json_data = jsonArrObj.getJSONObject(i);
                
                ReferFriendModelClass rfmc = new ReferFriendModelClass();
                rfmc.setId(json_data.getString("id"));
                rfmc.setRule_name(json_data.getString("rule_name"));
                rfmc.setRule_description(json_data.getString("rule_description"));
                rfmc.setPoints(json_data.getString("points"));
                referFriendModelClassArrayList.add(rfmc);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
