/*
 * Gson target for the forgotPassword reply. The nested object maps to the static Data class, and
 * its message is the only text read back.
 */
package cyriNia.model.forgot_password;

import com.google.gson.annotations.SerializedName;

/**
 * Reply of forgotPassword: {"success":1,"data":{"message":"..."}}
 */
public class ForgotPasswordModelClass {

    @SerializedName("success")
    private int success;
    @SerializedName("data")
    private Data data;

    public int getSuccess() {
        return success;
    }

    public Data getData() {
        return data;
    }

    /**
     * Static, so Gson can build it without an outer instance. A missing message key leaves null.
     */
    public static class Data {

        @SerializedName("message")
        private String message;

        public String getMessage() {
            return message;
        }
    }
}
