/*
 * Declares the HTTP endpoints as a Retrofit interface; Retrofit generates the implementation, and
 * each method returns a Call that runs only when the caller executes or enqueues it. Fixed paths
 * start with a slash, so they resolve from the host root and carry their own tag query; methods
 * taking @Url instead get their path or full URL from the caller, with any @Query pairs appended.
 * Responses are parsed by the client's Gson converter, into the named model class or, for
 * Call<Object>, into Gson's generic maps, lists, strings and doubles.
 */
package cyriNia.retrofit;

import com.google.gson.JsonObject;

import cyriNia.model.add_delete_product.AddDeleteProduct;
import cyriNia.model.address.GetAllAddress;
import cyriNia.model.forgot_password.ForgotPasswordModelClass;
import cyriNia.model.get_all_category.GetAllCategory;
import cyriNia.model.get_location.GetLocation;
import cyriNia.model.get_parent_sub_category.GetParentSubCateogory;
import cyriNia.model.get_payment_methods.GetPaymentList;
import cyriNia.model.notification_model_class.AllNotificationByUser;
import cyriNia.model.pop_up.PopupAd;
import cyriNia.model.user_address.UserAddressModelClass;
import cyriNia.model.view_cart_summary.ViewCartSummary;
import cyriNia.paytm.Checksum;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Url;

public interface RetroFitService {


    @GET
    Call<AddDeleteProduct> addProduct(@Url String url, @Query("user_id") String user_id,
                                      @Query("product_id") String product_id,
                                      @Query("qty") String qty,
                                      @Query("coupon_code") String coupon_code);

    /**
     * The path already holds tag=insertProductInstruction; Retrofit appends user_id, product_id
     * and instruction after it, URL-encoding the instruction text, so spaces and ampersands in it
     * stay inside that one parameter.
     */
    @GET("/royalfoodin/foodinapp/index.php?tag=insertProductInstruction")
    Call<AddDeleteProduct> submitSpecialInstruction(
            @Query("user_id") String user_id,
            @Query("product_id") String product_id,
            @Query("instruction") String instruct);


    @FormUrlEncoded
    @POST("/royalfoodin/foodinapp/index.php?tag=forgotPassword")
    Call<ForgotPasswordModelClass> forgotPasswordAPI(@Field("email") String email);


    /**
     * All four values go as form fields; a null one is dropped from the body rather than sent
     * empty.
     */
    @FormUrlEncoded
    @POST("/royalfoodin/foodinapp/index.php?tag=setFreeProduct")
    Call<AddDeleteProduct> setFreeProduct(@Field("cart_id") String cartId, @Field("user_id") String userId, @Field("free_product_name") String productName, @Field("restaurant_id") String restaurant_id);


    @GET("/royalfoodin/foodinapp/index.php?tag=getAllAddress")
    Call<GetAllAddress> getAllAddress(@Query("user_id") String userId, @Query("restaurant_id") String restaurant_id);

    @GET("/royalfoodin/foodinapp/index.php?tag=getAllNotificationByUser")
    Call<AllNotificationByUser> getAllNotificationByUser(@Query("user_id") String userId, @Query("restaurant_id") String restaurant_id);

    /**
     * Unlike the other fixed paths this one starts with /api, so it leaves the /royalfoodin tree
     * and reaches the host's /api/index.php.
     */
    @GET("/api/index.php?tag=getPopupAd")
    Call<PopupAd> getPopUpHomePage();


    /**
     * Sends the checksum inputs as upper-case form fields; ORDER_ID is an int written as its
     * decimal text, so order 1042 goes as ORDER_ID=1042, and the reply is parsed into Checksum.
     */
    @FormUrlEncoded
    @POST("/royalfoodin/foodinapp/paytm/generateChecksum.php")
    Call<Checksum> getChecksum(@Field("MID") String MID, @Field("ORDER_ID") int ORDER_ID,
                               @Field("CUST_ID") String CUST_ID, @Field("CHANNEL_ID") String CHANNEL_ID,
                               @Field("TXN_AMOUNT") String TXN_AMOUNT, @Field("WEBSITE") String WEBSITE,
                               @Field("CALLBACK_URL") String CALLBACK_URL, @Field("INDUSTRY_TYPE_ID") String INDUSTRY_TYPE_ID);

    /**
     * order_id is a primitive int, so it is always sent; the two String fields are omitted when
     * null.
     */
    @FormUrlEncoded
    @POST("/royalfoodin/foodinapp/index.php?tag=changeOrderToCOD")
    Call<Object> changeOrderToCOD(@Field("order_id") int order_id, @Field("user_id") String userId, @Field("restaurant_id") String restaurant_id);

    /**
     * Dynamic-URL getters like this one take their whole path from the caller, so the tag or
     * script must already be in url; if url already holds a query string, user_id is added after
     * it with &.
     */
    @GET
    Call<UserAddressModelClass> getUserAddress(@Url String url, @Query("user_id") String userId);

    @GET
    Call<GetLocation> getLocation(@Url String url, @Query("area") String selectArea);

    /**
     * Takes nothing besides url, so the caller's string is the entire request target.
     */
    @GET
    Call<Object> getArea(@Url String url);


    /**
     * The eight query parameters are appended in declaration order; since this is a GET, address,
     * name and mobile all travel in the URL itself.
     */
    @GET
    Call<Object> updateShipmentAddressHome(@Url String url, @Query("user_id") String userId, @Query("address") String address,
                                           @Query("select_area") String select_area, @Query("select_loc") String select_loc, @Query("mobile") String mobile, @Query("restaurant_id") String restaurant_id,@Query("name") String name);

    /**
     * The reply is parsed into AddDeleteProduct, unlike the Home variant whose reply stays
     * untyped; hour, minutes and AM/PM go as three separate strings.
     */
    @GET
    Call<AddDeleteProduct> updateShipmentAddressForTakeAway(@Url String url, @Query("user_id") String userId,
                                                 @Query("timehr") String timehr, @Query("timemins") String timemins, @Query("timeAmPm") String timeAmPm, @Query("instruction") String instruction);

    @GET
    Call<Object> updateChangeAmount(@Url String url, @Query("user_id") String userId, @Query("change_amount") String change_amount);


    @FormUrlEncoded
    @POST("/royalfoodin/foodinapp/index.php?tag=trackOrder")
    Call<Object> trackOrder(@Field("user_id") String userId, @Field("restaurant_id") String restaurant_id);


    @GET("/royalfoodin/foodinapp/index.php?tag=getOfferMessage")
    Call<Object> getOfferMessage(@Query("restaurant_id") String restaurant_id);

    @GET("/royalfoodin/foodinapp/index.php?tag=deleteCart")
    Call<Object> deleteCart(@Query("user_id") String userId, @Query("restaurant_id") String restaurant_id);


    @GET
    Call<Object> updateShipmentMethod(@Url String url, @Query("user_id") String userId, @Query("shipment_id") String shipmentId);


    @GET("/royalfoodin/foodinapp/index.php?tag=getPageContent")
    Call<Object> getPageContent(@Query("id") String id, @Query("restaurant_id") String restaurant_id);

    @FormUrlEncoded
    @POST("/royalfoodin/foodinapp/index.php?tag=getFavouriteItems")
    Call<Object> getFavouriteItems(@Field("user_id") String userId, @Field("restaurant_id") String restaurant_id);


    /**
     * Two overloads share this name; Java picks by argument count, so a two-argument call uses
     * this path and a nine-argument call the one below, whose path is spelled index.php/ with a
     * slash before the query.
     */
    @GET("/royalfoodin/foodinapp/index.php?tag=updatePaymentMethod")
    Call<Object> updatePaymentMethod(@Query("user_id") String userId, @Query("payment_id") int paymentID);

    /**
     * payment_id and total_qty are ints and so always present; the seven String values drop out of
     * the URL when null.
     */
    @GET("/royalfoodin/foodinapp/index.php/?tag=updatePaymentMethod")
    Call<Object> updatePaymentMethod(@Query("user_id") String userId, @Query("payment_id") int paymentID,
                                     @Query("change_amount") String change_amount, @Query("special_instruction") String special_instruction,
                                     @Query("hidden_field") String hidden_field, @Query("cart_id") String cart_id, @Query("total_qty") int total_qty,
                                     @Query("restaurant_id") String restaurant_id, @Query("total_price") String total_price);

    @GET
    Call<Object> updatePaymentRequest(@Url String url, @Query("user_id") String userId,
                                      @Query("payment_id") int payment_id, @Query("change_amount") String change_amount);

    /**
     * status is an int sent as its decimal text, so status 1 goes as status=1.
     */
    @FormUrlEncoded
    @POST("/royalfoodin/foodinapp/index.php?tag=setFavourite")
    Call<AddDeleteProduct> updateFavourites(@Field("user_id") String userId, @Field("product_id") String productId, @Field("status") int status);

    /**
     * This and the checkOrderStatus and setOrderStatus calls post to the admin/index.php script
     * rather than the customer one.
     */
    @FormUrlEncoded
    @POST("/royalfoodin/foodinapp/admin/index.php?tag=getUserLastLocation")
    Call<Object> getLastLocation(@Field("order_id") String orderId);

    @GET
    Call<Object> sendNotification(@Url String url, @Query("user_id") String userId,
                                  @Query("message") String message,
                                  @Query("order_id") String order_id);


    /**
     * Posts email, otp and password together in one form body to tag=updatePassword.
     */
    @FormUrlEncoded
    @POST("/royalfoodin/foodinapp/index.php?tag=updatePassword")
    Call<Object> validateOTP(@Field("email") String email, @Field("otp") String otp, @Field("password") String password);


    @GET
    Call<Object> orderConfirmation(@Url String url, @Query("user_id") String userId, @Query("special_instruction") String special_instruction,
                                   @Query("hidden_field") String hidden_field);


    @FormUrlEncoded
    @POST("/royalfoodin/foodinapp/admin/index.php?tag=checkOrderStatus")
    Call<Object> checkOrderStatus(@Field("orderid") int orderid, @Field("restaurant_id") String restaurant_id);

    /**
     * Edits are keyed by address_id alone; addAddress below instead carries user_id and
     * restaurant_id and no address_id.
     */
    @FormUrlEncoded
    @POST("/royalfoodin/foodinapp/index.php?tag=editAddress")
    Call<Object> editAddress(@Field("address_id") String address_id,
                             @Field("name") String name,
                             @Field("phone_1") String phone_1,
                             @Field("address_1") String address_1,
                             @Field("select_area") String select_area,
                             @Field("select_loc") String select_loc);

    @FormUrlEncoded
    @POST("/royalfoodin/foodinapp/index.php?tag=deleteAddress")
    Call<Object> deleteAddress(@Field("address_id") String address_id);

    @FormUrlEncoded
    @POST("/royalfoodin/foodinapp/index.php?tag=addAddress")
    Call<Object> addAddress(
            @Field("user_id") String user_id,
            @Field("name") String name,
            @Field("phone_1") String phone_1,
            @Field("address_1") String address_1,
            @Field("select_area") String select_area,
            @Field("select_loc") String select_loc,
            @Field("restaurant_id") String restaurant_id);


    @FormUrlEncoded
    @POST("/royalfoodin/foodinapp/admin/index.php?tag=setOrderStatus")
    Call<Object> setOrderStatus(@Field("orderid") String orderid,
                                @Field("order_status") String orderStatus,
                                @Field("comment") String comment,
                                @Field("restaurant_id") String restaurant_id);

    /**
     * vehicle_updated is an int and always sent; the vehicle image travels as a String field in
     * the same form body, not as a multipart file.
     */
    @FormUrlEncoded
    @POST("/royalfoodin/foodinapp/index.php?tag=updateShipmentAddressPost")
    Call<Object> updateShipmentAddressForOOG(
            @Field("user_id") String user_id,
            @Field("vehicle_updated") int vehicle_updated,
            @Field("foodinn_location") String foodinn_location,
            @Field("vehicle_type") String vehicle_type,
            @Field("vehicle_name") String vehicle_name,
            @Field("vehicle_number") String vehicle_number,
            @Field("vehicle_image") String vehicle_image,
            @Field("vehicle_image_title") String vehicle_image_title,
            @Field("timehr") String timehr,
            @Field("timemins") String timemins,
            @Field("timeAmPm") String timeAmPm,
            @Field("instruction") String instruction);


    @GET("/royalfoodin/foodinapp/index.php?tag=viewCartSumary")
    Call<ViewCartSummary> viewCartSumary(@Query("user_id") String user_id, @Query("restaurant_id") String restaurant_id);


    @FormUrlEncoded
    @POST("/royalfoodin/foodinapp/index.php?tag=getParentSubCateogry")
    Call<GetParentSubCateogory> getParentSubCateogry(@Field("restaurant_id") String restaurant_id);


    @GET("/royalfoodin/foodinapp/index.php?tag=getAllCategory")
    Call<GetAllCategory> getAllCategory(@Query("user_id") String user_id, @Query("restaurant_id") String restaurant_id);


    @GET
    Call<GetPaymentList> getPaymentList(@Url String url);


    @FormUrlEncoded
    @POST
    Call<AddDeleteProduct> submitPromoCodeAPICall(@Url String url, @Field("coupon_code") String coupon_code, @Field("user_id") String user_id);


    /**
     * Mirrors updateShipmentAddressHome but without restaurant_id, and its reply is typed as
     * AddDeleteProduct instead of Object.
     */
    @GET
    Call<AddDeleteProduct> updateShipmentAddress(@Url String url, @Query("user_id") String user_id,
                                                 @Query("address") String address,
                                                 @Query("select_area") String selectArea,
                                                 @Query("select_loc") String selectLoc,
                                                 @Query("mobile") String mobile,
                                                 @Query("name") String name);


    @FormUrlEncoded
    @POST("/royalfoodin/foodinapp/index.php?tag=sendRegistrationOTP")
    Call<Object> sendRegistrationOTP(
            @Field("mobile") String mobile);


    @FormUrlEncoded
    @POST("/royalfoodin/foodinapp/index.php?tag=sendMail")
    Call<Object> sendMail(@Field("order_id") int order_id);

    /**
     * Sends the device OS and current version string as query parameters; the untyped reply is
     * interpreted by the caller.
     */
    @GET("/royalfoodin/foodinapp/index.php?tag=appVersionCheck")
    Call<Object> getVersion(@Query("device_os") String deviceOs, @Query("current_version") String currentVersion);

    /**
     * Every parameter becomes a field of one form body, in declaration order; ORDERID and ORDER_ID
     * are ints and always sent, while null String values are left out.
     */
    @FormUrlEncoded
    @POST("/royalfoodin/foodinapp/paytm/paytmResponse.php")
    Call<Object> orderConfirmationForPayTM(
            @Field("ORDERID") int ORDERID, @Field("user_id") String user_id,
            @Field("TNXID") String TNXID,
            @Field("TXNAMOUNT") String TXNAMOUNT,
            @Field("STATUS") String STATUS,
            @Field("RESPCODE") String RESPCODE,
            @Field("STATUS") String STATUS2,
            @Field("mode") String mode,
            @Field("payment_id") String payment_id,
            @Field("description") String description,
            @Field("RESPMSG") String RESPMSG,
            @Field("BANKNAME") String BANKNAME,
            @Field("PAYMENTMODE") String PAYMENTMODE,
            @Field("CHECKSUMHASH") String CHECKSUMHASH,
            @Field("MID") String MID, @Field("ORDER_ID") int ORDER_ID, @Field("CUST_ID") String CUST_ID, @Field("INDUSTRY_TYPE_ID") String INDUSTRY_TYPE_ID, @Field("CHANNEL_ID") String CHANNEL_ID,
            @Field("TXN_AMOUNT") String TXN_AMOUNT, @Field("WEBSITE") String WEBSITE, @Field("special_instruction") String special_instruction,
            @Field("hidden_field") String hidden_field, @Field("restaurant_id") String restaurant_id
    );

    @POST("/royalfoodin/foodinapp/razorpay/razorpayResponse.php")
    Call<Object> razorpayresponse(@Body JsonObject jsonObject);

}
