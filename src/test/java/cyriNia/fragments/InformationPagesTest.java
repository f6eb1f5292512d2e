package cyriNia.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.TextView;

import com.google.android.material.navigation.NavigationView;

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
        ((NavigationView) home.findViewById(R.id.navigation_view)).getMenu().performIdentifierAction(item, 0);
        idleUntil(() -> home.getSupportFragmentManager().findFragmentById(R.id.frame) != null
                && home.getSupportFragmentManager().findFragmentById(R.id.frame).getView() != null);
        WebView web = home.getSupportFragmentManager().findFragmentById(R.id.frame).getView().findViewById(R.id.webPage_about);
        idleUntil(() -> shadowOf(web).getLastLoadData() != null);
        assertTrue(shadowOf(web).getLastLoadData().data.contains(content));
        assertEquals(title, ((TextView) home.findViewById(R.id.toolbar_title)).getText().toString());
    }
}
