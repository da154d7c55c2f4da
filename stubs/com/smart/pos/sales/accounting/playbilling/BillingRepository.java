// Stand-in for the Play Billing connection (Google Play Billing is not served to this build):
// there is no store to ask, so nothing is ever bought.
package com.smart.pos.sales.accounting.playbilling;

import android.app.Activity;
import android.os.Looper;
import android.util.Log;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in: every sku answers false (not bought). A purchase cannot be made here, and no key,
 * setting or preference changes that; only setPurchased, which exists for a test's own call,
 * changes an answer.
 */
public class BillingRepository {

    private static final String TAG = "BillingRepository";

    private final Map<String, MutableLiveData<Boolean>> purchases = new HashMap<>();

    public BillingRepository() {
    }

    /**
     * One LiveData per sku, the same object on every call. It holds false from the start.
     */
    public synchronized LiveData<Boolean> isPurchased(String sku) {
        return purchaseData(sku);
    }

    /**
     * There is no store to reach, so the sku stays unpaid.
     */
    public void launchPurchase(Activity activity, String sku) {
        Log.w(TAG, "No billing service in this build; " + sku + " stays unpaid.");
    }

    /**
     * For a test's own call only: sets the answer observers of isPurchased(sku) receive. The app
     * never calls it.
     */
    public synchronized void setPurchased(String sku, boolean purchased) {
        MutableLiveData<Boolean> data = purchaseData(sku);
        if (Looper.myLooper() == Looper.getMainLooper()) {
            data.setValue(purchased);
        } else {
            data.postValue(purchased);
        }
    }

    private MutableLiveData<Boolean> purchaseData(String sku) {
        MutableLiveData<Boolean> data = purchases.get(sku);
        if (data == null) {
            data = new MutableLiveData<>(false);
            purchases.put(sku, data);
        }
        return data;
    }
}
