/* Stand-in for the Play Store's in-app billing service interface: the one call the billing client makes. */
package com.android.vending.billing;

import android.os.Bundle;

public interface IInAppBillingService {
    /** Starts buying sku; developerPayload goes with the purchase. The answer holds RESPONSE_CODE and, when paid, the purchase. */
    Bundle getBuyIntentExtraParams(int apiVersion, String packageName, String sku, String type, String developerPayload, Bundle extraParams);
}
