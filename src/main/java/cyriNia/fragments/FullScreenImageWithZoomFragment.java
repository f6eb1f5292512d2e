/*
 * Shows a bitmap passed in the arguments under "bitmap" in a PhotoView, which gives pinch zoom,
 * with a close button that leaves through the activity's back action; the favourites menu action
 * is hidden while it shows.
 */
package cyriNia.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;

import com.github.chrisbanes.photoview.PhotoView;

import cyriNia.foodinn.R;

public class FullScreenImageWithZoomFragment extends Fragment {
    View rootView;
    Activity context;

    // constructor
    public FullScreenImageWithZoomFragment() {

    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so onPrepareOptionsMenu runs and hides the favourites action.
        setHasOptionsMenu(true);
    }

    public void onPrepareOptionsMenu(Menu menu) {
        menu.findItem(R.id.action_favs_icon).setVisible(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.layout_full_screen_imageview_with_zoom, container, false);
        context = getActivity();

        PhotoView productImage = rootView.findViewById(R.id.product_image);
        Button btnClose = rootView.findViewById(R.id.btnClose);

        try {
            // Missing arguments or a failed image load are caught and logged, and the view is left
            // without an image.
            productImage.setImageBitmap(getArguments().getParcelable("bitmap"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.onBackPressed();
            }
        });
        return rootView;
    }
}
