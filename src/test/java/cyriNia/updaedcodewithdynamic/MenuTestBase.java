package cyriNia.updaedcodewithdynamic;

import static org.junit.Assert.assertNotNull;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import org.robolectric.annotation.Config;

import java.io.IOException;
import java.io.UncheckedIOException;

import cyriNia.AppTestBase;
import cyriNia.activity.HomeActivity;
import cyriNia.foodinn.R;
import cyriNia.model.view_cart_summary.Data;
import cyriNia.retrofit.ApiUtils;

/**
 * The menu, search, favourites and cart screens of restaurant "1", reached from the home screen as a user
 * does; rows are found by the product name that they show. The screen is tall enough to show whole pages.
 */
@Config(qualifiers = "h1600dp")
public abstract class MenuTestBase extends AppTestBase {

    protected static final String CLOSED = "FoodInn is not taking online orders right now. Please try again later.";

    protected HomeActivity home;

    /** Opens the home screen and, through an order-mode button (R.id.btn_HomeDel, ...), the loaded menu. */
    protected void openMenu(int orderModeButton) {
        home = openHome("1");
        home.findViewById(orderModeButton).performClick();
        idleUntil(() -> current() instanceof RestaurantMenuFragment && screen().findViewById(R.id.iv_menu).isShown());
    }

    /** Opens the menu, then the cart from its cart bar. */
    protected void openCart(int orderModeButton) {
        openMenu(orderModeButton);
        idleUntil(() -> screen().findViewById(R.id.rl_cart).isShown());
        screen().findViewById(R.id.btn_ShowCart).performClick();
        idleUntil(() -> current() instanceof RestaurantViewCartSummaryFragment);
    }

    protected Fragment current() {
        return fragmentInFrame(home);
    }

    protected View screen() {
        return current().getView();
    }

    /** The shown view holding exactly this text, or null. */
    protected static TextView shown(View root, String text) {
        return viewWithText(root, text, true);
    }

    protected void idleUntilShown(String text) {
        idleUntil(() -> shown(screen(), text) != null);
    }

    /** The list row of the current screen that shows this product name. */
    protected View row(String name) {
        View view = shown(screen(), name);
        assertNotNull(name + " is not shown", view);
        while (!(view.getParent() instanceof AdapterView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    protected void tap(String name, int buttonId) {
        row(name).findViewById(buttonId).performClick();
    }

    protected String textOf(int id) {
        return text(screen(), id);
    }

    /** The seeded user's cart at restaurant "1" as the server keeps it. */
    protected static Data cartOnServer() {
        try {
            return ApiUtils.getRetrofitService().viewCartSumary(SEEDED_USER_ID, "1").execute().body().getData();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The seeded user's favourites at restaurant "1" as the server answers them. */
    protected static String favouritesOnServer() {
        try {
            return String.valueOf(ApiUtils.getRetrofitService().getFavouriteItems(SEEDED_USER_ID, "1").execute().body());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Puts the product in the seeded user's cart, one unit per call, as the app's Add does. */
    protected static void addOnServer(String productId, int units) throws IOException {
        for (int i = 0; i < units; i++) {
            ApiUtils.getRetrofitService().addProduct("https://www.menu-service.example/app/index.php?tag=addProductToCart",
                    SEEDED_USER_ID, productId, "1", "").execute();
        }
    }

    /** The restaurant's admin page closes online ordering at restaurant "1". */
    protected void closeOrdering() {
        askServer("/admin/index.php?tag=setRestrictPurchase&restaurant_id=1&restrict_purchase=1");
    }

    /** The restaurant's admin page opens online ordering at restaurant "1" again. */
    protected void openOrdering() {
        askServer("/admin/index.php?tag=setRestrictPurchase&restaurant_id=1&restrict_purchase=0");
    }
}
