/*
 * Shows reviews from a JSON array string passed in the "allReviews" argument and offers a button
 * that opens the review-posting screen. onCreateView parses the string into jsonArrObj, loadData
 * builds a list of ReviewsModelClass from it, and the adapter is then created on that list, so
 * these steps must run in that order. The toolbar title is set by casting the host to HomeActivity
 * outside any try, so another host would throw. The post button replaces the contents of the
 * host's frame container with PostReviewFragment and adds the change to the back stack, so Back
 * returns to this list, and because arguments persist, parsing runs again when the view is
 * recreated.
 */
package cyriNia.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import cyriNia.activity.HomeActivity;
import cyriNia.adapter.ReviewsAdapter;
import cyriNia.foodinn.R;
import cyriNia.model.ReviewsModelClass;
import cyriNia.utils.ConnectionDetector;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReviewsHomeFragment extends Fragment{
    ListView listViewReviews=null;
    ReviewsAdapter reviewsAdapter;
    /**
     * Replaced by loadData, so the adapter has to be built after loadData has run.
     */
    private ArrayList<ReviewsModelClass> reviewsModelClasses = new ArrayList<ReviewsModelClass>();
    JSONArray jsonArrObj;
    Button postReview;
    ConnectionDetector _connectionDetector;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_reviews, container, false);

        // Consumes touches that reach the root so they do not pass on to views behind this
        // fragment.
        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        // Hides the soft keyboard if a view still has focus; failures are only printed.
        try {
            View view = getActivity().getCurrentFocus();
            if (view != null) {
                InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        ((HomeActivity)getActivity()).setToolbarTitle("Reviews");
        listViewReviews=rootView.findViewById(R.id.listView_Review);
        postReview=rootView.findViewById(R.id.btn_PostReview);
        _connectionDetector = new ConnectionDetector(getContext());


        try{
            Bundle bundle = this.getArguments();
            // With no arguments, or no "allReviews" key, no adapter is set and the list shows
            // nothing.
            if (bundle != null) {
                String StringAllReviews = bundle.getString("allReviews");
                if(StringAllReviews!=null){
                    // A malformed string throws here; the outer catch prints it and the list stays
                    // without an adapter.
                    jsonArrObj = new JSONArray(StringAllReviews);
                    loadData();
                    reviewsAdapter=new ReviewsAdapter(getActivity(), reviewsModelClasses);
                    listViewReviews.setAdapter(reviewsAdapter);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        postReview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Replaces whatever fragment sits in the host's frame container, this one
                // included.
                FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                Fragment postReviewfragment = new PostReviewFragment();
                fragmentTransaction.replace(R.id.frame, postReviewfragment, "NewFragmentTag");
                // Recording the transaction lets Back pop PostReviewFragment and recreate this
                // fragment's view, which runs onCreateView and its parsing again.
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();

            }
        });
        return rootView;
    }

    /*Parsing...and Adding to ModelClass*/
    private void loadData() {
        try {
            // A fresh list on every call; elements parsed before a failure stay in it.
            reviewsModelClasses = new ArrayList<ReviewsModelClass>();
            for (int i = 0; i < jsonArrObj.length(); i++) {

                // All seven keys are required; if the third of five reviews lacks "image", the
                // loop stops and only the first two are shown.
                JSONObject json_data = jsonArrObj.getJSONObject(i);
                ReviewsModelClass rmc = new ReviewsModelClass();
                rmc.setCreate_date(json_data.getString("create_date"));
                rmc.setChecked_out_time(json_data.getString("checked_out_time"));
                rmc.setCreate_description(json_data.getString("create_description"));
                rmc.setDescription(json_data.getString("description"));
                rmc.setId(json_data.getString("id"));
                rmc.setImage(json_data.getString("image"));
                rmc.setTitle_name(json_data.getString("title_name"));
                reviewsModelClasses.add(rmc);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
