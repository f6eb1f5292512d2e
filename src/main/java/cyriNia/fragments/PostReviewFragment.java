/*
 * Inflates the post-review layout and keeps a reference to the host activity. A touch listener on
 * the root returns true, so touches that reach the root without being handled by a child stop
 * there instead of passing on to views behind it.
 */
package cyriNia.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import cyriNia.foodinn.R;

public class PostReviewFragment extends Fragment {
    View rootView;
    Activity context;
    String title, description;
    Button browseImageButton, submitButton;
    EditText titleEditText, descriptionEditText;
    ImageView capturedImage;
    private Bitmap bitmap;
    ProgressDialog pd;
    private int REQUEST_CAMERA = 0, SELECT_FILE = 1;
    private static final int REQUEST_PERMISSIONS = 123;

    public PostReviewFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_post_review, container, false);
        // Returning true consumes every touch that reaches the root view.
        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        // Host activity is stored once the view is created; it is null before onCreateView runs.
        context = getActivity();

        return rootView;
    }
}
