/*
 * Holds string constants for login state, user identity, cart selection, promo code, offer popups
 * and a few preference names; where one serves as a stored key, changing its text leaves values
 * saved under the old text unreadable.
 */
package cyriNia.utils;

public class Constants {

    public static final String IS_USER_LOGGED_IN = "isLoggedIn";

    public static final String IS_FROM_LOGIN = "isFromLogin";

    public static final String LOGGED_IN_EMAIL = "email";

    public static final String FULL_NAME = "fullname";

    public static final String MOBILE = "mobile";

    /**
     * The key text is exactly this spelling; matching data must use the constant, not a retyped
     * string.
     */
    public static final String CART_SUMMARY = "CartSumary";

    public static final String CURRENT_USER_ID = "CurrentUserId";

    public static final String PERSONAL_EMAIL = "personal_email";

    public static final String CORPORATE_EMAIL = "CorporateEmail";

    public static final String IS_CORPORATE = "isCorporate";



    public static final String SWITCH_USER_ID = "switch_user_id";

    public static final String SELECT_ITEMS_IN_CART = "SelectedItemInCart";

    public static final String SELECT_ITEMS_IN_CART_PREFERENCE = "SelectedItemPreference";




    /**
     * The constant's name and its value differ in wording; other code must reference the constant,
     * not the value text.
     */
    public static final String PREFERENCE_USER_LOGIN_CONSANTS = "USER_LOGIN_SAVE_CHECK";

    public static final String SP_KEY_IS_USER_LOGIN_SAVE_CHECK = "saveUserLoginDetail";


    /**
     * Kept as a String, so callers needing a count must parse it, and a page size of 20 is passed
     * as text.
     */
    public static final String REVIEW_LIST_SIZE = "20";

    public static final String SPLASH_SCREEN = "SPLASH_SCREEN_FIRST_TIME";

    public static final String IS_FIRST_TIME = "isFirstTime";


    public static final String PERSONAL_CORPORATE_ACCOUNT = "PERSONAL_CORPORATE_ACCOUNT";

    public static final String PREFERENCE_POPUP = "PREFERENCE_POPUP";

    /**
     * Unlike the rest, this and the next field are not final, so any code can reassign them at run
     * time and all later readers see the new key.
     */
    public static String FCM_TOKEN_SAVED="fcm_token";

    public static String iS_FCM_TOKEN_SAVED="isFCMSaved";

    public static final String SP_KEY_LAST_POPUP_ID = "lastIdSaved";

    public static final String SP_KEY_OFFER_MESSAGE = "offerMessage";

    public static final String SUBMIT_PROMO_CODE_SP = "submitPromoCodeSP";

    public static final String SUBMIT_PROMO_CODE_KEY = "submitPromoCodeCall";

    public static final String PARENT_ID = "parentid";

    public static final String PREFERENCE_OFFER = "PREFERENCE_OFFERS";

    public static final String CHECK_FROM_LOGIN_PAGE = "CHECK_FROM_LOGIN_PAGE";



}
