/*
 * Collects the server and payment constants and hands out RetroFitService proxies, each getter
 * pairing one of RetrofitClient's cached Retrofit instances with BASE_URL. Because those instances
 * are cached, BASE_URL only counts on the first call to each client factory; the interface's
 * leading-slash paths then resolve from the host root, not under BASE_URL's /royalfoodin/ path.
 */
package cyriNia.retrofit;

public class ApiUtils {


    public static final String BASE_URL_FOR_IMAGE = "https://www.dining-service.example/";
    public static final String BASE_URL = "https://www.dining-service.example/royalfoodin/";
    public static final String BASE_URL_RAZORPAY = "https://api.razorpay.com/v1/orders";
    public static final String BASE_URL_RAZORPAY_SUCCESS = "https://www.dining-service.example/royalfoodin/foodinapp/razorpay/razorpayResponse.php";



    public static final String M_ID = "YOUR_PAYTM_MERCHANT_ID";
    public static final String WEBSITE = "YOUR_PAYTM_WEBSITE";
    public static final String CHANNEL_ID = "WAP";
    public static final String INDUSTRY_TYPE_ID = "Retail109";
    public static final String CALLBACK_URL = "https://securegw.paytm.in/theia/paytmCallback";

    /**
     * Backed by the 40-second client.
     */
    public static RetroFitService getRetrofitService() {
        return RetrofitClient.getClient(BASE_URL).create(RetroFitService.class);
    }

    /**
     * Each getter has its own Retrofit, so each keeps its own timeout.
     */
    public static RetroFitService getRetrofitServiceWithSmallTimeOut() {
        return RetrofitClient.getClientWithSmallTimeOut(BASE_URL).create(RetroFitService.class);
    }

    /**
     * Backed by the client with 180-second connect, write and read timeouts.
     */
    public static RetroFitService getRetrofitServiceWithLargeTimeOut() {
        return RetrofitClient.getClientWithLarge(BASE_URL).create(RetroFitService.class);
    }

}
