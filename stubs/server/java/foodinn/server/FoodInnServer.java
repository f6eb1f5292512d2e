/*
 * Stand-in for the app's backend, a PHP server that can't be had here: a small working replacement,
 * in memory, seeded from seed.json beside this class. It listens on 127.0.0.1 and dispatches on the
 * "tag" query parameter whatever the host and path, plus the tag-less path razorpay/razorpayResponse.php.
 * It also answers, as a plain stand-in, Razorpay's orders API (/v1/orders): it gives an order id (which
 * GET /v1/orders/{id} fetches) and takes no payment. Mails and text messages (the forgotten-password
 * code, the sign-up OTP, order mails) go to its log, standard output.
 *
 * Start: java foodinn.server.FoodInnServer [port]; the app reaches it through -Dfoodinn.server=http://127.0.0.1:port.
 */
package foodinn.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class FoodInnServer {

    private static final DateTimeFormatter DATE_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final DateTimeFormatter READABLE = DateTimeFormatter.ofPattern("dd MMM yyyy hh:mm a", Locale.US);

    /** Order status codes and the words that the order details show for them. */
    private static final Map<String, String> STATUS_TEXT = new LinkedHashMap<>();
    /** The status moves that setOrderStatus accepts; an order in Y, D or F is final. */
    private static final Map<String, String> MOVES = new HashMap<>();
    /** What a notification says of each move. */
    private static final Map<String, String> STATUS_TITLE = new HashMap<>();
    private static final String[] SHIPMENT_NAMES = {"", "Home Delivery", "Take Away", "Order On The Go"};

    static {
        STATUS_TEXT.put("U", "Awaiting Payment");
        STATUS_TEXT.put("P", "Pending");
        STATUS_TEXT.put("A", "Accept");
        STATUS_TEXT.put("S", "Shipped");
        STATUS_TEXT.put("Y", "Delivered");
        STATUS_TEXT.put("D", "Declined");
        STATUS_TEXT.put("F", "Failed");
        MOVES.put("U", "F");
        MOVES.put("P", "ADF");
        MOVES.put("A", "SYD");
        MOVES.put("S", "Y");
        STATUS_TITLE.put("A", "accepted");
        STATUS_TITLE.put("S", "dispatched");
        STATUS_TITLE.put("Y", "delivered");
        STATUS_TITLE.put("D", "declined");
        STATUS_TITLE.put("F", "failed");
    }

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final SecureRandom random = new SecureRandom();
    private final int requestedPort;
    private HttpServer server;

    // catalogue and settings, from the seed
    private final Map<String, JsonObject> restaurants = new LinkedHashMap<>();
    private final Map<String, Product> products = new LinkedHashMap<>();
    private final Map<String, JsonObject> areas = new LinkedHashMap<>();
    private final List<JsonObject> promoCodes = new ArrayList<>();

    // state that the calls change
    private final Map<Integer, User> users = new LinkedHashMap<>();
    private final Map<Integer, Set<String>> favourites = new HashMap<>();
    private final Map<Integer, Cart> carts = new HashMap<>();
    private final Map<Integer, Address> addresses = new LinkedHashMap<>();
    private final Map<Integer, Order> orders = new LinkedHashMap<>();
    private final List<Notification> notifications = new ArrayList<>();
    private final Map<String, Object> razorpayOrders = new HashMap<>();
    private int nextUserId = 1, nextCartId = 1, nextAddressId = 1, nextOrderId = 1001, nextNotificationId = 1;

    static class Product {
        String id, restaurantId, name, type;
        double price, overridePrice;
        boolean override;
        int categoryId;
        LocalDateTime downtimeUntil;
        boolean categoryDisabled;
        String categoryMsg = "";
    }

    static class User {
        int id, parentId;
        String name = "", email = "", password = "", mobile = "", fbId = "", googleId = "";
        String switchUserId = "", personalEmail = "", corporateEmail = "";
        String resetCode, fcmToken = "";
        String vehicleType = "", vehicleName = "", vehicleNumber = "";
    }

    static class Line {
        String productId, instruction = "";
        int qty;
    }

    static class Cart {
        int id, userId;
        String restaurantId, coupon = "", freeProductName = "";
        final Map<String, Line> lines = new LinkedHashMap<>();
        int shipmentId;
        // home delivery
        String name = "", mobile = "", address = "", area = "", location = "";
        double shipmentCost;
        // take away and order on the go
        String timeHr = "", timeMins = "", timeAmPm = "", instruction = "";
        String foodinnLocation = "", vehicleType = "", vehicleName = "", vehicleNumber = "";
    }

    static class Address {
        int id, userId;
        String restaurantId, name, phone, address, area, location;
    }

    static class Order {
        int id, userId, shipmentId, paymentId;
        String restaurantId, date, status, comment = "", paymentName, deliveryPersonId = "0";
        String address = "", area = "", location = "", vehicleName = "", vehicleNumber = "";
        String instruction = "", changeAmount = "", pickupTime = "", paymentReference = "";
        double itemsTotal, discount, shipment;
        List<Map<String, Object>> products = new ArrayList<>();
    }

    static class Notification {
        int id, userId;
        String restaurantId, title, description, orderId, date, time;
    }

    public FoodInnServer(int port) {
        this.requestedPort = port;
        loadSeed();
    }

    public void start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), requestedPort), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        FoodInnServer foodInnServer = new FoodInnServer(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        foodInnServer.start();
        String address = "http://127.0.0.1:" + foodInnServer.getPort();
        System.out.println("FoodInn server replacement listening on " + address);
        System.out.println("Point the app at it with -Dfoodinn.server=" + address);
    }

    private static void log(String message) {
        System.out.println("[foodinn.server] " + message);
    }

    // ---------------------------------------------------------------- seed

    private void loadSeed() {
        InputStream in = FoodInnServer.class.getResourceAsStream("seed.json");
        if (in == null) {
            throw new IllegalStateException("seed.json is not on the class path beside FoodInnServer");
        }
        JsonObject seed = gson.fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), JsonObject.class);
        for (JsonElement r : seed.getAsJsonArray("restaurants")) {
            JsonObject restaurant = r.getAsJsonObject();
            String id = restaurant.get("id").getAsString();
            restaurants.put(id, restaurant);
            for (JsonElement c : restaurant.getAsJsonArray("categories")) {
                loadCategory(id, c.getAsJsonObject(), false, "");
            }
        }
        for (JsonElement a : seed.getAsJsonArray("areas")) {
            areas.put(a.getAsJsonObject().get("area").getAsString(), a.getAsJsonObject());
        }
        for (JsonElement p : seed.getAsJsonArray("promo_codes")) {
            promoCodes.add(p.getAsJsonObject());
        }
        for (JsonElement u : seed.getAsJsonArray("users")) {
            JsonObject seeded = u.getAsJsonObject();
            User user = newUser(str(seeded, "name"), str(seeded, "email"));
            user.password = str(seeded, "password");
            user.mobile = str(seeded, "mobile");
        }
    }

    private void loadCategory(String restaurantId, JsonObject category, boolean disabled, String msg) {
        if (num(category, "disable_cart") == 1) {
            disabled = true;
            msg = str(category, "msg");
        }
        if (category.has("products")) {
            for (JsonElement e : category.getAsJsonArray("products")) {
                JsonObject p = e.getAsJsonObject();
                Product product = new Product();
                product.id = str(p, "id");
                product.restaurantId = restaurantId;
                product.name = str(p, "name");
                product.type = str(p, "type");
                product.price = num(p, "price");
                product.override = p.has("override_price");
                product.overridePrice = num(p, "override_price");
                product.categoryId = category.get("id").getAsInt();
                if (p.has("downtime_hours")) {
                    product.downtimeUntil = LocalDateTime.now().plusHours(p.get("downtime_hours").getAsLong());
                }
                product.categoryDisabled = disabled;
                product.categoryMsg = msg;
                products.put(product.id, product);
            }
        }
        if (category.has("sub")) {
            for (JsonElement sub : category.getAsJsonArray("sub")) {
                loadCategory(restaurantId, sub.getAsJsonObject(), disabled, msg);
            }
        }
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    private static double num(JsonObject o, String key) {
        return o.has(key) ? o.get(key).getAsDouble() : 0;
    }

    // ---------------------------------------------------------------- HTTP

    private void handle(HttpExchange exchange) throws IOException {
        Object reply;
        int status = 200;
        try {
            Map<String, String> p = new HashMap<>();
            readForm(exchange.getRequestURI().getRawQuery(), p);
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
            if (contentType != null && contentType.contains("json")) {
                for (Map.Entry<String, JsonElement> e : gson.fromJson(body, JsonObject.class).entrySet()) {
                    p.put(e.getKey(), e.getValue().isJsonNull() ? "" : e.getValue().getAsString());
                }
            } else {
                readForm(body, p);
            }
            String path = exchange.getRequestURI().getPath();
            synchronized (this) {
                // Any method on this path creates an order, GET included; on Razorpay, POST
                // creates an order and GET lists existing ones.
                if (path.endsWith("/v1/orders")) {
                    String auth = exchange.getRequestHeaders().getFirst("Authorization");
                    // Only the Basic scheme is checked, not the key id and secret inside it;
                    // Razorpay also answers 401 for wrong credentials.
                    if (auth == null || !auth.startsWith("Basic ")) {
                        status = 401;
                        reply = Map.of("error", Map.of("code", "BAD_REQUEST_ERROR", "description", "Authentication failed"));
                    } else {
                        reply = razorpayOrder(p);
                    }
                } else if (path.contains("/v1/orders/")) {
                    reply = razorpayOrders.get(path.substring(path.lastIndexOf('/') + 1));
                    if (reply == null) {
                        status = 404;
                        reply = Map.of("error", Map.of("code", "BAD_REQUEST_ERROR", "description", "The id provided does not exist"));
                    }
                } else if (path.endsWith("razorpayResponse.php")) {
                    reply = razorpayResponse(p);
                } else {
                    reply = dispatch(p.getOrDefault("tag", ""), p);
                    if (reply == null) {
                        status = 404;
                        reply = error("Unknown tag: " + p.get("tag"));
                    }
                }
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            status = 500;
            reply = error("Server error: " + e);
        }
        byte[] out = gson.toJson(reply).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(status, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    private static void readForm(String text, Map<String, String> into) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(decode(key), decode(value));
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    private Object dispatch(String tag, Map<String, String> p) {
        switch (tag) {
            // accounts
            case "registrators": return signUp(p);
            case "sendRegistrationOTP": return sendRegistrationOtp(p);
            case "updateUserProfile":
            case "updateUserDetails": return updateUser(p);
            case "registrator": return userDetails(p);
            case "insertSocialId": return insertSocialId(p);
            case "getlogin": return login(p);
            case "forgotPassword": return forgotPassword(p);
            case "updatePassword": return updatePassword(p);
            case "addCorporateUser": return addCorporateUser(p);
            case "updateToken": return updateToken(p);
            // restaurant, pages and catalogue
            case "getOfferMessage": return offerMessage(p);
            case "getPageContent": return pageContent(p);
            case "getParentSubCateogry": return parentSubCategory(p);
            case "getAllCategory": return allCategory(p);
            case "getFavouriteItems": return favouriteItems(p);
            case "setFavourite": return setFavourite(p);
            case "getselectArea": return selectArea(p);
            case "getLocation": return locations(p);
            case "getPaymentList": return paymentList(p);
            // cart
            case "viewCartSumary": return cartSummary(p);
            case "addProductToCart": return addProduct(p);
            case "removeProductFromCart": return removeProduct(p);
            case "insertProductInstruction": return productInstruction(p);
            case "applyCouponCode": return applyCoupon(p);
            case "setFreeProduct": return setFreeProduct(p);
            case "deleteCart": return deleteCart(p);
            // addresses and shipping
            case "getAllAddress": return allAddresses(p);
            case "addAddress": return addAddress(p);
            case "editAddress": return editAddress(p);
            case "deleteAddress": return deleteAddress(p);
            case "updateShipmentMethod": return shipmentMethod(p);
            case "updateShipmentAddress": return shipmentAddress(p);
            case "updateShipmentAddressPost": return shipmentOnTheGo(p);
            // orders
            case "updatePaymentMethod": return placeOrder(p);
            case "changeOrderToCOD": return changeOrderToCod(p);
            case "setOrderStatus": return setOrderStatus(p);
            case "checkOrderStatus": return checkOrderStatus(p);
            case "getOrderHistoryList": return orderHistoryList(p);
            case "getOrderHistoryDetails": return orderHistoryDetails(p);
            case "trackOrder": return trackOrder(p);
            case "getUserLastLocation": return lastLocation(p);
            case "getAllNotificationByUser": return notifications(p);
            case "sendMail": return sendMail(p);
            // the restaurant's switch for online ordering (admin page)
            case "setRestrictPurchase": return setRestrictPurchase(p);
            default: return null;
        }
    }

    // ---------------------------------------------------------------- replies

    private static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            m.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return m;
    }

    private static Map<String, Object> ok(Object data) {
        return map("success", 1, "data", data);
    }

    private static Map<String, Object> message(String text) {
        return ok(map("message", text));
    }

    /** A refusal: success 0 with the reason both as error_msg and as data.message. */
    private static Map<String, Object> error(String text) {
        return map("success", 0, "error_msg", text, "data", map("message", text));
    }

    private static String money(double amount) {
        return String.format(Locale.US, "%.2f", amount);
    }

    private static double round(double amount) {
        return Math.round(amount * 100) / 100.0;
    }

    private static String whole(double amount) {
        return String.valueOf(Math.round(amount));
    }

    /** A number sent as text ("12", or "12.0" after a Gson round trip); 0 when there is none. */
    private static int integer(String text) {
        try {
            return (int) Double.parseDouble(text.trim());
        } catch (NumberFormatException | NullPointerException e) {
            return 0;
        }
    }

    private User user(Map<String, String> p, String key) {
        return users.get(integer(p.get(key)));
    }

    private User userByEmail(String email) {
        for (User u : users.values()) {
            if (!email.isEmpty() && u.email.equalsIgnoreCase(email.trim())) {
                return u;
            }
        }
        return null;
    }

    private JsonObject restaurant(Map<String, String> p) {
        JsonObject r = restaurants.get(p.getOrDefault("restaurant_id", ""));
        return r != null ? r : restaurants.get("1");
    }

    private static String id(JsonObject restaurant) {
        return restaurant.get("id").getAsString();
    }

    private static int restricted(JsonObject restaurant) {
        return restaurant.get("restrict_purchase").getAsInt();
    }

    private static String now() {
        return LocalDateTime.now().format(DATE_TIME);
    }

    private int code(int digits) {
        int low = (int) Math.pow(10, digits - 1);
        return low + random.nextInt(9 * low);
    }

    // ---------------------------------------------------------------- accounts

    private User newUser(String name, String email) {
        User user = new User();
        user.id = nextUserId++;
        user.name = name;
        user.email = email;
        users.put(user.id, user);
        return user;
    }

    private Object signUp(Map<String, String> p) {
        String name = p.getOrDefault("name", "").trim();
        String email = p.getOrDefault("email", "").trim();
        String password = p.getOrDefault("password", "");
        if (name.isEmpty() || email.isEmpty() || password.isEmpty()) {
            return error("Name, e-mail and password are required");
        }
        if (userByEmail(email) != null) {
            return error("This e-mail is already registered. Please log in.");
        }
        User user = newUser(name, email);
        user.password = password;
        return ok(map("UserId", String.valueOf(user.id), "message", "Registered successfully"));
    }

    private Object sendRegistrationOtp(Map<String, String> p) {
        String mobile = p.getOrDefault("mobile", "").trim();
        if (!mobile.matches("\\+?[0-9]{10,13}")) {
            return error("Enter a valid mobile number");
        }
        int otp = code(4);
        log("SMS to " + mobile + ": your FoodInn verification code is " + otp);
        return ok(map("OTP", otp, "message", "OTP sent to " + mobile));
    }

    /** updateUserProfile and updateUserDetails: the fields given non-empty replace the stored ones. */
    private Object updateUser(Map<String, String> p) {
        User user = user(p, "user_id");
        if (user == null) {
            return error("User not found");
        }
        String email = p.getOrDefault("email", "").trim();
        User other = userByEmail(email);
        if (other != null && other != user) {
            return error("This e-mail is already registered");
        }
        if (!p.getOrDefault("name", "").trim().isEmpty()) {
            user.name = p.get("name").trim();
        }
        if (!email.isEmpty()) {
            user.email = email;
        }
        if (!p.getOrDefault("mobile", "").trim().isEmpty()) {
            user.mobile = p.get("mobile").trim();
        }
        return message("Profile updated successfully");
    }

    private Map<String, Object> userJson(User user) {
        return map("user_id", String.valueOf(user.id), "name", user.name, "username", user.email, "email", user.email,
                "mobile", user.mobile, "personal_email", user.personalEmail, "switch_user_id", user.switchUserId,
                "corporate_email_id", user.corporateEmail, "parentid", user.parentId);
    }

    private Object userDetails(Map<String, String> p) {
        User user = user(p, "userid");
        if (user == null) {
            return error("User not found");
        }
        return ok(Collections.singletonList(userJson(user)));
    }

    private Object insertSocialId(Map<String, String> p) {
        String fbId = p.getOrDefault("fb_site_id", "");
        String googleId = p.getOrDefault("google_site_id", "");
        String email = p.getOrDefault("email", "").trim();
        if (fbId.isEmpty() && googleId.isEmpty()) {
            return error("Social id is required");
        }
        User user = null;
        for (User u : users.values()) {
            if ((!fbId.isEmpty() && fbId.equals(u.fbId)) || (!googleId.isEmpty() && googleId.equals(u.googleId))) {
                user = u;
            }
        }
        if (user == null) {
            user = userByEmail(email);
        }
        if (user == null) {
            user = newUser("", email);
        }
        if (!fbId.isEmpty()) {
            user.fbId = fbId;
        }
        if (!googleId.isEmpty()) {
            user.googleId = googleId;
        }
        return ok(userJson(user));
    }

    private Object login(Map<String, String> p) {
        String username = p.getOrDefault("username", p.getOrDefault("email", "")).trim();
        User user = userByEmail(username);
        if (user == null || user.password.isEmpty() || !user.password.equals(p.getOrDefault("password", ""))) {
            return error("Invalid e-mail or password");
        }
        return ok(userJson(user));
    }

    private Object forgotPassword(Map<String, String> p) {
        User user = userByEmail(p.getOrDefault("email", ""));
        if (user == null) {
            return error("This e-mail is not registered");
        }
        user.resetCode = String.valueOf(code(6));
        log("Mail to " + user.email + ": your FoodInn password reset code is " + user.resetCode);
        return message("A code to reset your password has been sent to " + user.email);
    }

    private Object updatePassword(Map<String, String> p) {
        User user = userByEmail(p.getOrDefault("email", ""));
        if (user == null || user.resetCode == null || !user.resetCode.equals(p.getOrDefault("otp", "").trim())) {
            return error("Invalid code");
        }
        if (p.getOrDefault("password", "").isEmpty()) {
            return error("Enter a new password");
        }
        user.password = p.get("password");
        user.resetCode = null;
        return message("Password changed successfully");
    }

    /** Links a corporate login to the personal account; a refusal carries error_msg alone, as the app reads it. */
    private Object addCorporateUser(Map<String, String> p) {
        User personal = user(p, "personal_user_id");
        User corporate = userByEmail(p.getOrDefault("corporate_username", ""));
        if (personal == null) {
            return map("error_msg", "Please log in first");
        }
        if (corporate == null || corporate == personal || !corporate.password.equals(p.getOrDefault("corporate_password", ""))) {
            return map("error_msg", "Invalid corporate username or password");
        }
        personal.switchUserId = String.valueOf(corporate.id);
        personal.corporateEmail = corporate.email;
        corporate.parentId = personal.id;
        corporate.personalEmail = personal.email;
        return message("Corporate account added");
    }

    private Object updateToken(Map<String, String> p) {
        User user = user(p, "user_id");
        if (user == null) {
            return error("User not found");
        }
        user.fcmToken = p.getOrDefault("fcm_token", "");
        return message("Token updated");
    }

    // ---------------------------------------------------------------- restaurant, pages and catalogue

    private Object offerMessage(Map<String, String> p) {
        JsonObject offer = restaurant(p).getAsJsonObject("offer");
        return ok(map("title", str(offer, "title"), "timing", str(offer, "timing"),
                "message", str(offer, "message"), "help", str(offer, "help")));
    }

    private Object pageContent(Map<String, String> p) {
        JsonObject pages = restaurant(p).getAsJsonObject("pages");
        String id = p.getOrDefault("id", "");
        if (!pages.has(id)) {
            return map("success", 0, "error_msg", "Page not found", "data", new ArrayList<>());
        }
        return ok(Collections.singletonList(map("id", id, "introtext", pages.get(id).getAsString())));
    }

    private Object parentSubCategory(Map<String, String> p) {
        List<Object> results = new ArrayList<>();
        for (JsonElement c : restaurant(p).getAsJsonArray("categories")) {
            JsonObject category = c.getAsJsonObject();
            Map<String, Object> result = map("category_id", category.get("id").getAsInt(), "category_name", str(category, "name"),
                    "disable_cart", (int) num(category, "disable_cart"), "msg", str(category, "msg"));
            result.put("sub_cat", subCategories(category));
            results.add(result);
        }
        return ok(map("results", results));
    }

    /** The sub-categories of a category, or null for a leaf. */
    private static List<Object> subCategories(JsonObject category) {
        if (!category.has("sub")) {
            return null;
        }
        List<Object> subs = new ArrayList<>();
        for (JsonElement s : category.getAsJsonArray("sub")) {
            JsonObject sub = s.getAsJsonObject();
            Map<String, Object> subCat = map("child_category_id", sub.get("id").getAsInt(), "child_category_name", str(sub, "name"),
                    "disable_cart", (int) num(sub, "disable_cart"), "msg", str(sub, "msg"));
            subCat.put("sub_cat", subCategories(sub));
            subs.add(subCat);
        }
        return subs;
    }

    private boolean inDowntime(Product product) {
        return product.downtimeUntil != null && LocalDateTime.now().isBefore(product.downtimeUntil);
    }

    private Map<String, Object> productJson(Product product, User user) {
        boolean favourite = user != null && favourites.getOrDefault(user.id, Collections.emptySet()).contains(product.id);
        return map("product_id", product.id, "product_name", product.name, "product_type", product.type,
                "product_price", money(product.price), "product_override_price", money(product.overridePrice),
                "override", product.override ? 1 : 0, "sub_category_id", product.categoryId,
                "is_favourite", favourite ? 1 : 0, "disable_cart", inDowntime(product) ? 1 : 0,
                "downtime_datetime_readable", inDowntime(product) ? product.downtimeUntil.format(READABLE) : "",
                "is_category_disable", product.categoryDisabled ? 1 : 0, "msg", product.categoryMsg);
    }

    private Object allCategory(Map<String, String> p) {
        JsonObject restaurant = restaurant(p);
        User user = user(p, "user_id");
        List<Object> list = new ArrayList<>();
        for (Product product : products.values()) {
            if (product.restaurantId.equals(id(restaurant))) {
                list.add(productJson(product, user));
            }
        }
        Map<String, Object> reply = map("success", 1, "restrict_purchase", restricted(restaurant),
                "offline_message", str(restaurant, "offline_message"));
        reply.put("data", list);
        return reply;
    }

    private Object favouriteItems(Map<String, String> p) {
        JsonObject restaurant = restaurant(p);
        User user = user(p, "user_id");
        List<Object> list = new ArrayList<>();
        if (user != null) {
            for (String productId : favourites.getOrDefault(user.id, Collections.emptySet())) {
                Product product = products.get(productId);
                if (product.restaurantId.equals(id(restaurant))) {
                    list.add(productJson(product, user));
                }
            }
        }
        return ok(map("data", list));
    }

    private Object setFavourite(Map<String, String> p) {
        User user = user(p, "user_id");
        Product product = products.get(p.getOrDefault("product_id", ""));
        if (user == null) {
            return error("Please log in to keep favourites");
        }
        if (product == null) {
            return error("Product not found");
        }
        Set<String> set = favourites.computeIfAbsent(user.id, k -> new LinkedHashSet<>());
        if ("1".equals(p.get("status"))) {
            set.add(product.id);
            return message(product.name + " added to favourites");
        }
        set.remove(product.id);
        return message(product.name + " removed from favourites");
    }

    private Object selectArea(Map<String, String> p) {
        JsonObject restaurant = restaurant(p);
        List<Object> list = new ArrayList<>();
        for (String area : areas.keySet()) {
            list.add(map("area", area));
        }
        Map<String, Object> reply = map("success", 1, "restrict_purchase", restricted(restaurant),
                "offline_message", str(restaurant, "offline_message"));
        reply.put("data", list);
        return reply;
    }

    private Object locations(Map<String, String> p) {
        JsonObject area = areas.get(p.getOrDefault("area", "").trim());
        if (area == null) {
            return error("Address not available.");
        }
        List<Object> list = new ArrayList<>();
        for (JsonElement location : area.getAsJsonArray("locations")) {
            list.add(map("location", location.getAsString()));
        }
        return ok(list);
    }

    private Object paymentList(Map<String, String> p) {
        JsonObject restaurant = restaurant(p);
        List<Object> list = new ArrayList<>();
        for (JsonElement m : restaurant.getAsJsonArray("payment_methods")) {
            list.add(map("virtuemart_paymentmethod_id", m.getAsJsonObject().get("id").getAsInt(), "payment_name", str(m.getAsJsonObject(), "name")));
        }
        Map<String, Object> reply = map("success", 1, "restrict_purchase", restricted(restaurant),
                "offline_message", str(restaurant, "offline_message"));
        reply.put("data", list);
        return reply;
    }

    private Object setRestrictPurchase(Map<String, String> p) {
        JsonObject restaurant = restaurants.get(p.getOrDefault("restaurant_id", ""));
        if (restaurant == null) {
            return error("Restaurant not found");
        }
        restaurant.addProperty("restrict_purchase", "1".equals(p.get("restrict_purchase")) ? 1 : 0);
        if (!p.getOrDefault("offline_message", "").isEmpty()) {
            restaurant.addProperty("offline_message", p.get("offline_message"));
        }
        return message("Online ordering " + (restricted(restaurant) == 1 ? "closed" : "open"));
    }

    // ---------------------------------------------------------------- cart

    /** The user's cart if it belongs to this restaurant (null restaurant: any), else null. */
    private Cart cart(User user, String restaurantId) {
        Cart cart = user == null ? null : carts.get(user.id);
        return cart != null && (restaurantId == null || cart.restaurantId.equals(restaurantId)) ? cart : null;
    }

    /** Prices, free product and promo code of a cart, computed from the catalogue. */
    private class Totals {
        final List<Map<String, Object>> lines = new ArrayList<>();
        double itemsTotal, discount;
        String message = "";
        boolean freeProduct;

        Totals(Cart cart) {
            if (cart == null) {
                return;
            }
            for (Line line : cart.lines.values()) {
                Product product = products.get(line.productId);
                double unit = product.override ? product.overridePrice : product.price;
                itemsTotal += unit * line.qty;
                lines.add(map("product_id", product.id, "product_name", product.name, "type", product.type,
                        "qty", line.qty, "instruction", line.instruction, "override", product.override ? 1 : 0,
                        "price", unit, "product_price", product.price, "product_override_price", product.overridePrice,
                        "sub_total", round(unit * line.qty), "total_amount", round(unit * line.qty), "total_discount", 0.0));
            }
            itemsTotal = round(itemsTotal);
            JsonObject free = restaurants.get(cart.restaurantId).getAsJsonObject("free_product");
            if (free != null) {
                double missing = num(free, "min_amount") - itemsTotal;
                freeProduct = missing <= 0;
                message = freeProduct ? str(free, "message_met") : String.format(str(free, "message_pending"), whole(missing));
                if (freeProduct) {
                    lines.add(map("product_id", str(free, "product_id"), "product_name", str(free, "name"), "type", str(free, "type"),
                            "qty", 1, "instruction", "", "override", 0, "price", 0.0, "product_price", 0.0,
                            "product_override_price", 0.0, "sub_total", 0.0, "total_amount", 0.0, "total_discount", 0.0));
                } else {
                    cart.freeProductName = "";
                }
            }
            JsonObject promo = promo(cart.coupon, cart.restaurantId);
            if (promo != null && itemsTotal > 0 && itemsTotal >= num(promo, "min_amount")) {
                discount = promo.has("percent") ? Math.min(itemsTotal * num(promo, "percent") / 100, num(promo, "max_discount")) : num(promo, "amount");
                discount = round(Math.min(discount, itemsTotal));
                for (Map<String, Object> line : lines) {
                    line.put("total_discount", round(discount * (Double) line.get("total_amount") / itemsTotal));
                }
            } else {
                cart.coupon = "";
            }
        }

        double subTotal() {
            return round(itemsTotal - discount);
        }
    }

    private JsonObject promo(String code, String restaurantId) {
        for (JsonObject promo : promoCodes) {
            String only = str(promo, "restaurant_id");
            if (str(promo, "code").equalsIgnoreCase(code.trim()) && (only.isEmpty() || only.equals(restaurantId))) {
                return promo;
            }
        }
        return null;
    }

    private Object cartSummary(Map<String, String> p) {
        JsonObject restaurant = restaurant(p);
        Cart cart = cart(user(p, "user_id"), id(restaurant));
        Totals totals = new Totals(cart);
        List<String> choices = new ArrayList<>();
        JsonObject free = restaurant.getAsJsonObject("free_product");
        if (free != null) {
            for (JsonElement choice : free.getAsJsonArray("choices")) {
                choices.add(choice.getAsString());
            }
        }
        Map<String, Object> details = new LinkedHashMap<>();
        details.put("cart_id", cart == null ? null : String.valueOf(cart.id));
        details.put("sub_total", cart == null ? "0" : money(totals.subTotal()));
        details.put("total_discount", totals.discount);
        details.put("coupon_code", cart == null ? "" : cart.coupon);
        details.put("free_product_name", cart == null ? "" : cart.freeProductName);
        Map<String, Object> reply = map("success", 1, "restrict_purchase", restricted(restaurant),
                "offline_message", str(restaurant, "offline_message"), "product_list", String.join(",", choices));
        reply.put("data", map("cart_message", totals.message, "cart_details", details, "product_details", totals.lines));
        return reply;
    }

    private Object addProduct(Map<String, String> p) {
        User user = user(p, "user_id");
        Product product = products.get(p.getOrDefault("product_id", ""));
        if (user == null) {
            return error("Please log in to order");
        }
        if (product == null) {
            return error("Product not found");
        }
        JsonObject restaurant = restaurants.get(product.restaurantId);
        if (restricted(restaurant) == 1) {
            return error(str(restaurant, "offline_message"));
        }
        if (product.categoryDisabled || inDowntime(product)) {
            return error(product.name + " is not available now");
        }
        Cart cart = carts.get(user.id);
        if (cart == null || !cart.restaurantId.equals(product.restaurantId)) {
            cart = new Cart();
            cart.id = nextCartId++;
            cart.userId = user.id;
            cart.restaurantId = product.restaurantId;
            carts.put(user.id, cart);
        }
        Line line = cart.lines.get(product.id);
        if (line == null) {
            line = new Line();
            line.productId = product.id;
            cart.lines.put(product.id, line);
        }
        line.qty += qty(p);
        applyCode(cart, p);
        return ok(map("message", product.name + " added to cart", "cart_id", String.valueOf(cart.id), "qty", line.qty));
    }

    private static int qty(Map<String, String> p) {
        return Math.max(1, integer(p.get("qty")));
    }

    /** The promo code that the app re-sends with each change, kept if it applies. */
    private void applyCode(Cart cart, Map<String, String> p) {
        String code = p.getOrDefault("coupon_code", "").trim();
        JsonObject promo = promo(code, cart.restaurantId);
        if (promo != null) {
            cart.coupon = str(promo, "code");
        }
        new Totals(cart);
    }

    private Object removeProduct(Map<String, String> p) {
        User user = user(p, "user_id");
        Cart cart = cart(user, null);
        String productId = p.getOrDefault("product_id", "");
        Line line = cart == null ? null : cart.lines.get(productId);
        if (line == null) {
            return error("Product is not in your cart");
        }
        line.qty -= qty(p);
        if (line.qty <= 0) {
            cart.lines.remove(productId);
        }
        if (cart.lines.isEmpty()) {
            carts.remove(user.id);
            return ok(map("message", "Cart is empty", "qty", 0));
        }
        applyCode(cart, p);
        return ok(map("message", products.get(productId).name + " removed from cart", "cart_id", String.valueOf(cart.id), "qty", Math.max(line.qty, 0)));
    }

    private Object productInstruction(Map<String, String> p) {
        Cart cart = cart(user(p, "user_id"), null);
        Line line = cart == null ? null : cart.lines.get(p.getOrDefault("product_id", ""));
        if (line == null) {
            return error("Product is not in your cart");
        }
        line.instruction = p.getOrDefault("instruction", "");
        return message("Instruction saved");
    }

    private Object applyCoupon(Map<String, String> p) {
        Cart cart = cart(user(p, "user_id"), null);
        if (cart == null) {
            return error("Your cart is empty");
        }
        String code = p.getOrDefault("coupon_code", "").trim();
        JsonObject promo = promo(code, cart.restaurantId);
        if (promo == null) {
            return error("Invalid promo code");
        }
        Totals totals = new Totals(cart);
        if (totals.itemsTotal < num(promo, "min_amount")) {
            return error("Add items worth ₹" + whole(num(promo, "min_amount")) + " or more to use " + code.toUpperCase(Locale.US));
        }
        cart.coupon = str(promo, "code");
        return message("Promo code applied. You save ₹" + money(new Totals(cart).discount));
    }

    private Object setFreeProduct(Map<String, String> p) {
        Cart cart = cart(user(p, "user_id"), null);
        if (cart == null || !String.valueOf(cart.id).equals(p.getOrDefault("cart_id", ""))) {
            return error("Cart not found");
        }
        String name = p.getOrDefault("free_product_name", "").trim();
        JsonObject free = restaurants.get(cart.restaurantId).getAsJsonObject("free_product");
        if (!name.isEmpty()) {
            if (free == null || !new Totals(cart).freeProduct) {
                return error("Your cart has no free product yet");
            }
            boolean listed = false;
            for (JsonElement choice : free.getAsJsonArray("choices")) {
                listed |= choice.getAsString().equals(name);
            }
            if (!listed) {
                return error("Select your free product");
            }
        }
        cart.freeProductName = name;
        return message(name.isEmpty() ? "Free product cleared" : name + " selected");
    }

    /** Empties the user's one cart, whichever restaurant it belongs to. */
    private Object deleteCart(Map<String, String> p) {
        User user = user(p, "user_id");
        if (user != null) {
            carts.remove(user.id);
        }
        return message("Cart deleted");
    }

    // ---------------------------------------------------------------- addresses and shipping

    private Map<String, Object> addressJson(Address a) {
        return map("address_id", String.valueOf(a.id), "name", a.name, "phone_1", a.phone, "address_1", a.address,
                "select_area", a.area, "select_loc", a.location, "restaurant_id", a.restaurantId);
    }

    private Object allAddresses(Map<String, String> p) {
        User user = user(p, "user_id");
        String restaurantId = id(restaurant(p));
        List<Object> list = new ArrayList<>();
        for (Address a : addresses.values()) {
            if (user != null && a.userId == user.id && a.restaurantId.equals(restaurantId)) {
                list.add(addressJson(a));
            }
        }
        return ok(list);
    }

    /** The reason an address can't be kept, or null. */
    private String checkAddress(Map<String, String> p) {
        for (String key : new String[]{"name", "phone_1", "address_1"}) {
            if (p.getOrDefault(key, "").trim().isEmpty()) {
                return "Enter " + (key.equals("phone_1") ? "mobile number" : key.equals("name") ? "name" : "address");
            }
        }
        JsonObject area = areas.get(p.getOrDefault("select_area", ""));
        if (area == null) {
            return "Select area";
        }
        for (JsonElement location : area.getAsJsonArray("locations")) {
            if (location.getAsString().equals(p.getOrDefault("select_loc", ""))) {
                return null;
            }
        }
        return "Select location";
    }

    private void fillAddress(Address a, Map<String, String> p) {
        a.name = p.get("name").trim();
        a.phone = p.get("phone_1").trim();
        a.address = p.get("address_1").trim();
        a.area = p.get("select_area");
        a.location = p.get("select_loc");
    }

    private Object addAddress(Map<String, String> p) {
        User user = user(p, "user_id");
        if (user == null) {
            return error("Please log in first");
        }
        String problem = checkAddress(p);
        if (problem != null) {
            return error(problem);
        }
        Address a = new Address();
        a.id = nextAddressId++;
        a.userId = user.id;
        a.restaurantId = id(restaurant(p));
        fillAddress(a, p);
        addresses.put(a.id, a);
        return message("Address added successfully");
    }

    private Address address(Map<String, String> p) {
        return addresses.get(integer(p.get("address_id")));
    }

    private Object editAddress(Map<String, String> p) {
        Address a = address(p);
        if (a == null) {
            return error("Address not found");
        }
        String problem = checkAddress(p);
        if (problem != null) {
            return error(problem);
        }
        fillAddress(a, p);
        return message("Address updated successfully");
    }

    private Object deleteAddress(Map<String, String> p) {
        Address a = address(p);
        if (a == null) {
            return error("Address not found");
        }
        addresses.remove(a.id);
        return message("Address deleted successfully");
    }

    private Object shipmentMethod(Map<String, String> p) {
        User user = user(p, "user_id");
        Cart cart = cart(user, null);
        int shipmentId = integer(p.get("shipment_id"));
        if (cart == null) {
            return error("Your cart is empty");
        }
        if (shipmentId < 1 || shipmentId > 3) {
            return error("Select shipping method");
        }
        cart.shipmentId = shipmentId;
        Map<String, Object> data = map("shipment_id", String.valueOf(shipmentId), "message", SHIPMENT_NAMES[shipmentId] + " selected");
        if (shipmentId == 1) {
            data.put("shipment_cost", whole(cart.area.isEmpty() ? 0 : cart.shipmentCost));
        } else if (shipmentId == 3) {
            data.put("foodinn_location", str(restaurants.get(cart.restaurantId), "pickup_location"));
            data.put("vehicle_type", user.vehicleType);
            data.put("vehicle_name", user.vehicleName);
            data.put("vehicle_number", user.vehicleNumber);
        }
        return ok(data);
    }

    /** Home delivery address (address, select_area, ...) or take-away time (timehr, ...): one tag for both. */
    private Object shipmentAddress(Map<String, String> p) {
        Cart cart = cart(user(p, "user_id"), null);
        if (cart == null) {
            return error("Your cart is empty");
        }
        if (p.containsKey("timehr")) {
            cart.timeHr = p.get("timehr");
            cart.timeMins = p.getOrDefault("timemins", "");
            cart.timeAmPm = p.getOrDefault("timeAmPm", "");
            cart.instruction = p.getOrDefault("instruction", "");
            return message("Pickup time saved");
        }
        JsonObject area = areas.get(p.getOrDefault("select_area", ""));
        if (area == null || p.getOrDefault("address", "").trim().isEmpty()) {
            return error("Select delivery location");
        }
        cart.name = p.getOrDefault("name", "");
        cart.mobile = p.getOrDefault("mobile", "");
        cart.address = p.get("address").trim();
        cart.area = p.get("select_area");
        cart.location = p.getOrDefault("select_loc", "");
        cart.shipmentCost = num(area, "delivery_charge");
        return ok(map("shipment_cost", whole(cart.shipmentCost), "message", "Delivery address saved"));
    }

    private Object shipmentOnTheGo(Map<String, String> p) {
        User user = user(p, "user_id");
        Cart cart = cart(user, null);
        if (cart == null) {
            return error("Your cart is empty");
        }
        if (p.getOrDefault("vehicle_name", "").trim().isEmpty() || p.getOrDefault("vehicle_number", "").trim().isEmpty()) {
            return error("Enter vehicle details");
        }
        cart.vehicleType = p.getOrDefault("vehicle_type", "");
        cart.vehicleName = p.get("vehicle_name").trim();
        cart.vehicleNumber = p.get("vehicle_number").trim();
        cart.foodinnLocation = p.getOrDefault("foodinn_location", "");
        cart.timeHr = p.getOrDefault("timehr", "");
        cart.timeMins = p.getOrDefault("timemins", "");
        cart.timeAmPm = p.getOrDefault("timeAmPm", "");
        cart.instruction = p.getOrDefault("instruction", "");
        if ("1".equals(p.get("vehicle_updated"))) {
            user.vehicleType = cart.vehicleType;
            user.vehicleName = cart.vehicleName;
            user.vehicleNumber = cart.vehicleNumber;
        }
        return message("Vehicle details saved");
    }

    // ---------------------------------------------------------------- orders

    private Order order(String id) {
        return orders.get(integer(id));
    }

    private void notify(Order order, String title, String description) {
        Notification n = new Notification();
        n.id = nextNotificationId++;
        n.userId = order.userId;
        n.restaurantId = order.restaurantId;
        n.title = title;
        n.description = description;
        n.orderId = String.valueOf(order.id);
        LocalDateTime now = LocalDateTime.now();
        n.date = now.format(DateTimeFormatter.ofPattern("yyyy-MM-dd"));
        n.time = now.format(DateTimeFormatter.ofPattern("hh:mm a", Locale.US));
        notifications.add(n);
        User user = users.get(order.userId);
        if (!user.fcmToken.isEmpty()) {
            log("Push to " + user.fcmToken + ": " + title + " - " + description);
        }
    }

    /** updatePaymentMethod: the order is made from the cart, which is then empty. A refusal has error_msg and no data. */
    private Object placeOrder(Map<String, String> p) {
        User user = user(p, "user_id");
        Cart cart = cart(user, null);
        if (cart == null) {
            return map("success", 0, "error_msg", "Your cart is empty");
        }
        JsonObject restaurant = restaurants.get(cart.restaurantId);
        String paymentName = null;
        int paymentId = integer(p.get("payment_id"));
        for (JsonElement m : restaurant.getAsJsonArray("payment_methods")) {
            if (m.getAsJsonObject().get("id").getAsInt() == paymentId) {
                paymentName = str(m.getAsJsonObject(), "name");
            }
        }
        Totals totals = new Totals(cart);
        String problem = restricted(restaurant) == 1 ? str(restaurant, "offline_message")
                : cart.shipmentId == 0 ? "Select shipping method"
                : cart.shipmentId == 1 && cart.area.isEmpty() ? "Select delivery address"
                : cart.shipmentId == 3 && cart.vehicleName.isEmpty() ? "Enter vehicle details"
                : paymentName == null || paymentId == 5 ? "Please select payment method"
                : totals.freeProduct && cart.freeProductName.isEmpty() ? "Select your free product"
                : null;
        if (problem != null) {
            return map("success", 0, "error_msg", problem);
        }
        Order order = new Order();
        order.id = nextOrderId++;
        order.userId = user.id;
        order.restaurantId = cart.restaurantId;
        order.date = now();
        order.shipmentId = cart.shipmentId;
        order.paymentId = paymentId;
        order.paymentName = paymentName;
        order.status = paymentId == 1 ? "P" : "U";
        order.itemsTotal = totals.itemsTotal;
        order.discount = totals.discount;
        order.shipment = cart.shipmentId == 1 ? cart.shipmentCost : 0;
        order.instruction = p.getOrDefault("special_instruction", "").isEmpty() ? cart.instruction : p.get("special_instruction");
        order.changeAmount = p.getOrDefault("change_amount", "");
        if (cart.shipmentId == 1) {
            order.address = cart.address;
            order.area = cart.area;
            order.location = cart.location;
        } else {
            order.pickupTime = cart.timeHr.isEmpty() ? "" : cart.timeHr + ":" + (cart.timeMins.length() == 1 ? "0" : "") + cart.timeMins + " " + cart.timeAmPm;
            order.vehicleName = cart.vehicleName;
            order.vehicleNumber = cart.vehicleNumber;
            order.location = cart.foodinnLocation;
        }
        for (Map<String, Object> line : totals.lines) {
            boolean override = (Integer) line.get("override") == 1;
            boolean free = !products.containsKey(line.get("product_id"));
            order.products.add(map("virtuemart_product_id", line.get("product_id"), "product_quantity", String.valueOf(line.get("qty")),
                    "order_item_name", line.get("product_name"), "product_type", line.get("type"),
                    "product_item_price", money(override ? (Double) line.get("product_override_price") : 0),
                    "product_item_price_or", money((Double) line.get("product_price")),
                    "product_instruction", free ? cart.freeProductName : line.get("instruction")));
        }
        orders.put(order.id, order);
        carts.remove(user.id);
        if (order.status.equals("P")) {
            notify(order, "Order placed", "Your order " + order.id + " has been placed.");
            return ok(map("order_id", order.id, "message", "Your order has been placed successfully"));
        }
        return ok(map("order_id", order.id, "message", "Order created. Complete the payment to place it."));
    }

    private Object razorpayOrder(Map<String, String> p) {
        String id = "order_";
        String letters = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
        while (id.length() < 20) {
            id += letters.charAt(random.nextInt(letters.length()));
        }
        // Any amount is accepted, including 0 when it is missing or not a number; Razorpay rejects
        // amounts below its minimum (100 paise for INR).
        int amount = integer(p.get("amount"));
        // The stored order stays "created" with amount_paid 0 for good, because razorpayResponse
        // never updates it; Razorpay moves an order to attempted and then paid as payments come
        // in.
        Object order = map("id", id, "entity", "order", "amount", amount, "amount_paid", 0, "amount_due", amount,
                "currency", p.getOrDefault("currency", "INR"), "receipt", p.getOrDefault("receipt", ""), "status", "created",
                "attempts", 0, "created_at", System.currentTimeMillis() / 1000);
        razorpayOrders.put(id, order);
        return order;
    }

    /** The payment that Razorpay's checkout reports: the awaiting order is placed. */
    private Object razorpayResponse(Map<String, String> p) {
        Order order = order(p.get("order_id"));
        User user = user(p, "user_id");
        if (order == null || user == null || order.userId != user.id) {
            return map("success", 0, "error_msg", "Order not found");
        }
        if (!order.status.equals("U") || p.getOrDefault("razorpay_payment_id", "").isEmpty()) {
            return map("success", 0, "error_msg", "Payment not accepted for order " + order.id);
        }
        order.status = "P";
        order.paymentReference = p.get("razorpay_payment_id");
        notify(order, "Order placed", "Your payment was received and order " + order.id + " has been placed.");
        return message("Payment successful");
    }

    private Object changeOrderToCod(Map<String, String> p) {
        Order order = order(p.get("order_id"));
        User user = user(p, "user_id");
        if (order == null || user == null || order.userId != user.id) {
            return error("Order not found");
        }
        if (!order.status.equals("U")) {
            return error("Order " + order.id + " is " + STATUS_TEXT.get(order.status).toLowerCase(Locale.US));
        }
        order.status = "P";
        order.paymentId = 1;
        order.paymentName = "Cash On Delivery";
        notify(order, "Order placed", "Your order " + order.id + " has been placed, to be paid on delivery.");
        return message("Your order has been placed as cash on delivery");
    }

    /** The restaurant (or the app, for a failed payment) moves an order on: A, S, Y, D or F. */
    private Object setOrderStatus(Map<String, String> p) {
        Order order = order(p.get("orderid"));
        String status = p.getOrDefault("order_status", "").trim().toUpperCase(Locale.US);
        if (order == null) {
            return error("Order not found");
        }
        if (status.length() != 1 || !MOVES.getOrDefault(order.status, "").contains(status)) {
            return error("Order " + order.id + " can't move from " + STATUS_TEXT.get(order.status) + " to " + status);
        }
        order.status = status;
        order.comment = p.getOrDefault("comment", "");
        if (status.equals("S") && order.shipmentId != 2) {
            JsonArray persons = restaurants.get(order.restaurantId).getAsJsonArray("delivery_persons");
            order.deliveryPersonId = str(persons.get(order.id % persons.size()).getAsJsonObject(), "id");
        }
        String word = STATUS_TITLE.get(status);
        notify(order, "Order " + word, "Your order " + order.id + " has been " + word + (order.comment.isEmpty() ? "." : ": " + order.comment));
        return message(status.equals("F") ? "Payment Failed" : "Order " + order.id + ": " + STATUS_TEXT.get(status));
    }

    private Object checkOrderStatus(Map<String, String> p) {
        Order order = order(p.get("orderid"));
        if (order == null) {
            return error("Order not found");
        }
        return ok(map("order_id", String.valueOf(order.id), "order_status", order.status));
    }

    private Map<String, Object> orderJson(Order order) {
        int quantity = 0;
        List<String> names = new ArrayList<>();
        for (Map<String, Object> product : order.products) {
            quantity += Integer.parseInt((String) product.get("product_quantity"));
            names.add((String) product.get("order_item_name"));
        }
        Map<String, Object> m = map("virtuemart_order_id", String.valueOf(order.id), "order_date", order.date,
                "order_status", STATUS_TEXT.get(order.status), "order_status_code", order.status,
                "order_item_name", String.join(", ", names), "product_quantity", String.valueOf(quantity),
                "order_discountAmount", money(order.discount), "order_shipment", money(order.shipment),
                "order_subtotal", money(order.itemsTotal - order.discount),
                "order_total", money(order.itemsTotal - order.discount + order.shipment),
                "shipmentmethod", SHIPMENT_NAMES[order.shipmentId], "paymentmethod_method", order.paymentName,
                "vehicle_name", order.vehicleName, "vehicle_number", order.vehicleNumber,
                "address_1", order.address, "select_area", order.area, "select_loc", order.location,
                "pickup_time", order.pickupTime, "change_amount", order.changeAmount,
                "special_instruction", order.instruction, "products", order.products);
        if ((order.status.equals("D") || order.status.equals("F")) && !order.comment.isEmpty()) {
            m.put("decline_status", order.comment);
        }
        return m;
    }

    private Object orderHistoryList(Map<String, String> p) {
        User user = user(p, "user_id");
        String restaurantId = id(restaurant(p));
        List<Object> list = new ArrayList<>();
        for (Order order : orders.values()) {
            if (user != null && order.userId == user.id && order.restaurantId.equals(restaurantId)) {
                list.add(0, orderJson(order));
            }
        }
        return list.isEmpty() ? error("No orders in your account.") : ok(list);
    }

    private Object orderHistoryDetails(Map<String, String> p) {
        Order order = order(p.get("virtuemart_order_id"));
        return order == null ? error("Order not found") : ok(orderJson(order));
    }

    /** The user's orders on their way (accepted, dispatched) and those delivered within a day. */
    private Object trackOrder(Map<String, String> p) {
        User user = user(p, "user_id");
        String restaurantId = id(restaurant(p));
        String dayAgo = LocalDateTime.now().minusDays(1).format(DATE_TIME);
        List<Object> list = new ArrayList<>();
        for (Order order : orders.values()) {
            if (user != null && order.userId == user.id && order.restaurantId.equals(restaurantId)
                    && "ASY".contains(order.status) && order.date.compareTo(dayAgo) > 0) {
                list.add(0, map("virtuemart_order_id", String.valueOf(order.id), "order_type", String.valueOf(order.shipmentId),
                        "order_status", order.status, "dispatched_by", order.deliveryPersonId));
            }
        }
        return ok(map("order_status", list));
    }

    private Object lastLocation(Map<String, String> p) {
        Order order = order(p.get("order_id"));
        if (order == null) {
            return error("Order not found");
        }
        Map<String, Object> results = map("order_id", String.valueOf(order.id), "delivery_person_id", order.deliveryPersonId);
        for (JsonElement e : restaurants.get(order.restaurantId).getAsJsonArray("delivery_persons")) {
            JsonObject person = e.getAsJsonObject();
            if (str(person, "id").equals(order.deliveryPersonId)) {
                results.put("delivery_person_name", str(person, "name"));
                results.put("latitude", str(person, "latitude"));
                results.put("longitude", str(person, "longitude"));
            }
        }
        return ok(map("results", results));
    }

    private Object notifications(Map<String, String> p) {
        User user = user(p, "user_id");
        String restaurantId = id(restaurant(p));
        List<Object> list = new ArrayList<>();
        for (Notification n : notifications) {
            if (user != null && n.userId == user.id && n.restaurantId.equals(restaurantId)) {
                list.add(0, map("id", String.valueOf(n.id), "title", n.title, "description", n.description, "tag", "order",
                        "order_id", n.orderId, "date", n.date, "time", n.time));
            }
        }
        return ok(list);
    }

    private Object sendMail(Map<String, String> p) {
        Order order = order(p.get("order_id"));
        if (order == null) {
            return error("Order not found");
        }
        Map<String, Object> o = orderJson(order);
        log("Mail to " + users.get(order.userId).email + ": order " + order.id + ", " + o.get("order_item_name")
                + ", total ₹" + o.get("order_total") + ", " + o.get("order_status"));
        return message("Order details have been mailed");
    }
}
