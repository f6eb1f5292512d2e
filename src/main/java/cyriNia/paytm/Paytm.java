/*
 * Holds one payment's parameters and never changes them: every value is set once in the
 * constructor and has only a getter. OrderId is an int, while the amount is text, so a value such
 * as "180.00" keeps its form.
 */
package cyriNia.paytm;

/**
 * The values of one Paytm payment, sent to generateChecksum.php and to the Paytm order.
 */
public class Paytm {

    private String mId;
    private int orderId;
    private String custId;
    private String channelId;
    private String txnAmount;
    private String website;
    private String callBackUrl;
    private String industryTypeId;

    /**
     * Argument order matches the field list. Several Strings sit side by side, so swapped
     * arguments still compile and go unnoticed.
     */
    public Paytm(String mId, int orderId, String custId, String channelId, String txnAmount, String website, String callBackUrl, String industryTypeId) {
        this.mId = mId;
        this.orderId = orderId;
        this.custId = custId;
        this.channelId = channelId;
        this.txnAmount = txnAmount;
        this.website = website;
        this.callBackUrl = callBackUrl;
        this.industryTypeId = industryTypeId;
    }

    public String getmId() {
        return mId;
    }

    public int getOrderId() {
        return orderId;
    }

    public String getCustId() {
        return custId;
    }

    public String getChannelId() {
        return channelId;
    }

    public String getTxnAmount() {
        return txnAmount;
    }

    public String getWebsite() {
        return website;
    }

    public String getCallBackUrl() {
        return callBackUrl;
    }

    public String getIndustryTypeId() {
        return industryTypeId;
    }
}
