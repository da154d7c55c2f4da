/*
 * Sets up a toolbar whose arrow closes the screen. It then links the screen to the app-wide
 * BillingRepository held in PosApplication's appContainer. It observes isPurchased for one SKU to
 * set the status text and the button, and the button calls launchPurchase for that same SKU.
 * Because both calls use SKU_ONE_MONTH_AD_FREE, the status always describes the product the button
 * buys.
 */
package com.smart.pos.sales.accounting.playbilling;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.Observer;

import com.PosApplication;
import com.smart.pos.sales.accounting.R;

/**
 * Offers the ad-free subscription and shows whether it is held. The status follows the
 * repository's isPurchased, so it updates when a purchase completes.
 */
public class PurchaseScreen extends AppCompatActivity {

    private static final String SKU_ONE_MONTH_AD_FREE = "one_month_ad_free";

    TextView purchase_status;
    Button btnSubscribe;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_purchase_screen);

        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mToolbar.setTitle(getResources().getString(R.string.purchase_screen_title));
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        purchase_status = findViewById(R.id.purchase_status);
        btnSubscribe = findViewById(R.id.btnSubscribe);

        final BillingRepository billingRepository = ((PosApplication) getApplication()).appContainer.billingRepository;
        // Observed with this activity as lifecycle owner, so updates arrive only while the screen
        // is started and stop once it is destroyed.
        billingRepository.isPurchased(SKU_ONE_MONTH_AD_FREE).observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean purchased) {
                // A null value counts as not held.
                boolean isHeld = purchased != null && purchased;
                purchase_status.setText(getResources().getString(isHeld
                        ? R.string.purchase_screen_status_active
                        : R.string.purchase_screen_status_inactive));
                // The button is off while the subscription is held, so it cannot be bought again
                // from this screen.
                btnSubscribe.setEnabled(!isHeld);
            }
        });

        btnSubscribe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                billingRepository.launchPurchase(PurchaseScreen.this, SKU_ONE_MONTH_AD_FREE);
            }
        });
    }
}
