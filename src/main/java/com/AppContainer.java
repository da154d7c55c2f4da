/*
 * Holds the app-wide BillingRepository; every new AppContainer builds its own repository, so
 * sharing depends on making only one container.
 */
package com;

import com.smart.pos.sales.accounting.playbilling.BillingRepository;

/**
 * Objects shared by the whole app, made once by PosApplication.
 */
public class AppContainer {

    /**
     * Answers whether a product (sku) has been bought.
     */
    public final BillingRepository billingRepository;

    public AppContainer() {
        billingRepository = new BillingRepository();
    }
}
