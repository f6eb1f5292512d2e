/*
 * Holds the server endpoint addresses for the mobile app, each built by appending a path and a tag
 * query value to one shared base address, so changing the base moves every endpoint at once.
 */
package cyriNia.utils;

public class APICalls {

    /**
     * The constants below are compile-time constants and are inlined into calling classes, so
     * callers must be recompiled after a change here.
     */
    public static final String BASE_URL = "https://www.dining-service.example/shop/";

    /**
     * The tag value picks the server operation; note sign-up uses registrators while user details
     * uses registrator, one letter apart.
     */
    public static final String URL_LOG_IN = BASE_URL + "mobileapp/index.php?tag=getlogin";

    public static final String URL_SIGN_UP = BASE_URL + "/mobileapp/index.php?tag=registrators";

    public static final String URL_GetUserDetails = BASE_URL + "/mobileapp/index.php?tag=registrator";

    public static final String URL_GetOrderHistoryDetails = BASE_URL + "/mobileapp/index.php?tag=getOrderHistoryDetails";

    public static final String URL_GetOrderHistoryList = BASE_URL + "/mobileapp/index.php?tag=getOrderHistoryList";

    public static final String URL_UpdateUserProfile = BASE_URL + "/mobileapp/index.php?tag=updateUserProfile";

    public static final String URL_GetLocation = BASE_URL + "/mobileapp/index.php?tag=getLocation";

    public static final String URL_ChangePassword = BASE_URL + "/mobileapp/index.php?tag=changePassword";

    public static final String URL_CORPORATE_ACCOUNT = BASE_URL + "/mobileapp/index.php?tag=addCorporateUser";

    public static final String URL_UpdateUserDetails = BASE_URL+"/mobileapp/index.php?tag=updateUserDetails";

    public static final String URL_ReserveTable = BASE_URL+"/mobileapp/index.php?tag=reserveTable";

    public static final String URL_InsertSocialId = BASE_URL+"/mobileapp/index.php?tag=insertSocialId";

}
