/*
 * Opens the About, FAQs and Terms pages from the home drawer of restaurant "2" and checks that
 * each WebView shows the HTML the server returns and that the toolbar title matches. The helper
 * page waits twice: first for the fragment's view in the frame, then for the WebView to receive
 * its content. The helper shown reads whichever load call the WebView's shadow recorded.
 */
package cyriNia.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.webkit.WebView;

import org.junit.Test;
import org.robolectric.shadows.ShadowWebView;

import cyriNia.AppTestBase;
import cyriNia.activity.HomeActivity;
import cyriNia.foodinn.R;

public class InformationPagesTest extends AppTestBase {

    @Test
    public void aboutFaqsAndTermsShowTheirPagesFromTheServer() {
        // Restaurant "2" is the one whose information pages hold the texts checked below.
        HomeActivity home = openHome("2");
        page(home, R.id.about, "About Us", "About FoodInn Royal</h3><p>Royal thalis and tandoor specials in a fine-dining kitchen, 100% fresh every day.");
        page(home, R.id.faqs, "FAQs", "<h3 style=\"color:#8b1a1a\">FAQs</h3><p><b>Do you serve thalis every day?</b>");
        page(home, R.id.termsofservices, "Terms of Services", "Terms of Services");
    }

    /**
     * Each call replaces the frame's fragment, so the three pages are checked one after another on
     * the same HomeActivity.
     */
    private static void page(HomeActivity home, int item, String title, String content) {
        openDrawerItem(home, item);
        // The drawer click commits a fragment asynchronously; findViewById would fail on a null
        // view before this.
        idleUntil(() -> fragmentInFrame(home) != null && fragmentInFrame(home).getView() != null);
        WebView web = fragmentInFrame(home).getView().findViewById(R.id.webPage_about);
        // The page HTML arrives from the server after the view exists, so this second wait is
        // needed.
        idleUntil(() -> shown(web) != null);
        // The shown HTML is the failure message, so a mismatch prints what the page actually held.
        assertTrue(shown(web), shown(web).contains(content));
        assertEquals(title, text(home, R.id.toolbar_title));
    }

    /** The HTML that the WebView shows: loadData's data (not base64) is a data: URL, so it ends at '#' and is %-decoded. */
    private static String shown(WebView web) {
        ShadowWebView.LoadDataWithBaseURL page = shadowOf(web).getLastLoadDataWithBaseURL();
        ShadowWebView.LoadData data = shadowOf(web).getLastLoadData();
        // When both were recorded, loadDataWithBaseURL wins, and its data is used raw. Plain
        // loadData data such as "a%20b#x" becomes "a b". Null while nothing is loaded, which keeps
        // the callers' idleUntil polling.
        return page != null ? page.data : data == null ? null : Uri.decode(data.data.split("#")[0]);
    }
}
