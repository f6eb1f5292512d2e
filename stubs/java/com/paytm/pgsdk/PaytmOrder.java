// Stand-in for the Paytm payment SDK (billing; not served by any registry here): the order's
// request parameters, as the app hands them in.
package com.paytm.pgsdk;

import java.util.HashMap;

public class PaytmOrder {

    final HashMap<String, String> params;

    public PaytmOrder(HashMap<String, String> params) {
        this.params = params;
    }
}
