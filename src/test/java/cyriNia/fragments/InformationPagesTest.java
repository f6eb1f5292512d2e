package cyriNia.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import org.junit.Test;

import cyriNia.AppTestBase;
import cyriNia.activity.HomeActivity;
import cyriNia.foodinn.R;

public class InformationPagesTest extends AppTestBase {

    @Test
    public void aboutFaqsAndTermsShowTheirPagesFromTheServer() {
        HomeActivity home = openHome("2");
        page(home, R.id.about, "About Us", "About FoodInn Royal");
        page(home, R.id.faqs, "FAQs", "Do you serve thalis every day?");
        page(home, R.id.termsofservices, "Terms of Services", "Terms of Services");
    }

    private static void page(HomeActivity home, int item, String title, String content) {
        openDrawerItem(home, item);
        idleUntil(() -> fragmentInFrame(home) != null && fragmentInFrame(home).getView() != null);
        WebView web = fragmentInFrame(home).getView().findViewById(R.id.webPage_about);
        idleUntil(() -> shadowOf(web).getLastLoadData() != null);
        assertTrue(shadowOf(web).getLastLoadData().data.contains(content));
        assertEquals(title, text(home, R.id.toolbar_title));
    }
}
