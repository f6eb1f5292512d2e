package cyriNia;

import java.io.IOException;
import java.util.Map;

import cyriNia.retrofit.ApiUtils;
import cyriNia.retrofit.RetroFitService;

/**
 * Orders of the seeded user at restaurant "1", placed over HTTP with the calls that the app's checkout makes
 * (cart, shipping method, address or vehicle, payment) and moved on as the restaurant does (setOrderStatus).
 */
public abstract class OrderTestBase extends AppTestBase {

    private static final String URL = "https://www.shop.example/app//api/index.php?tag=";
    protected static final int HOME_DELIVERY = 1, TAKE_AWAY = 2, ORDER_ON_THE_GO = 3;

    /**
     * Places a cash-on-delivery order of one of each product (the first "Less spicy"), with the promo code given
     * (or "") and the instruction "Ring the bell"; returns its id.
     */
    protected String placeOrder(int shipment, String coupon, String... productIds) throws IOException {
        RetroFitService service = ApiUtils.getRetrofitService();
        for (String productId : productIds) {
            service.addProduct(URL + "addProductToCart", SEEDED_USER_ID, productId, "1", coupon).execute();
        }
        service.submitSpecialInstruction(SEEDED_USER_ID, productIds[0], "Less spicy").execute();
        service.updateShipmentMethod(URL + "updateShipmentMethod", SEEDED_USER_ID, String.valueOf(shipment)).execute();
        if (shipment == HOME_DELIVERY) {
            service.updateShipmentAddressHome(URL + "updateShipmentAddress", SEEDED_USER_ID, "Flat 4, Sunrise",
                    "Koregaon Park", "Lane 5", "9876543210", "1", "Corporate User").execute();
        } else if (shipment == ORDER_ON_THE_GO) {
            service.updateShipmentAddressForOOG(SEEDED_USER_ID, 0, "FoodInn drive-through, Gate 2", "Car", "Swift",
                    "MH12AB1234", null, null, "7", "30", "PM", "").execute();
        }
        Map<?, ?> reply = (Map<?, ?>) service.updatePaymentMethod(SEEDED_USER_ID, 1, "", "Ring the bell", "Android",
                "", productIds.length, "1", "0").execute().body();
        Object orderId = ((Map<?, ?>) reply.get("data")).get("order_id");
        return String.valueOf(((Double) orderId).intValue());
    }

    /** The restaurant moves the order on: A (accepted), S (dispatched), Y (delivered) or D (declined). */
    protected void moveOrder(String orderId, String status, String comment) throws IOException {
        ApiUtils.getRetrofitService().setOrderStatus(orderId, status, comment, "1").execute();
    }
}
