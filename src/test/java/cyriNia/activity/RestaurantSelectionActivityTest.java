/*
 * Checks that the back key on the restaurant choice screen opens a confirm dialog: "no" closes the
 * dialog and keeps the activity, while "yes" finishes it.
 */
package cyriNia.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import cyriNia.AppTestBase;
import cyriNia.foodinn.R;

public class RestaurantSelectionActivityTest extends AppTestBase {

    @Test
    public void backAsksWhetherToExit() {
        RestaurantSelectionActivity selection = Robolectric.buildActivity(RestaurantSelectionActivity.class).setup().get();
        selection.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.txtView_no).performClick();
        assertFalse(dialog.isShowing());
        // Only the dialog closes; the activity stays open.
        assertFalse(selection.isFinishing());

        // A second back press builds a fresh dialog, which is why it is fetched again as the
        // latest dialog.
        selection.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.txtView_yes).performClick();
        assertTrue(selection.isFinishing());
    }
}
