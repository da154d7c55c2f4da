/*
 * Shows the splash screen. It waits for the ad-free purchase state from the application's billing
 * repository and saves it as the premium flag. It then sets up the shared database helper and
 * preference manager in Utils, shows the first stored agency logo in a looping zoom animation, and
 * after two seconds opens ActivityUnlock. initSpalash must run before the unlock screen opens,
 * because that screen reads Utils.mDBHelper.
 */
package com.evletix.smart.restaurant.sunmi;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Observer;

import com.PosApplication;
import com.evletix.smart.restaurant.menu.utilities.DBHelper;
import com.evletix.smart.restaurant.menu.utilities.PreferenceManager;
import com.evletix.smart.restaurant.menu.utilities.Utils;
import com.evletix.smart.restaurant.sunmi.accountsub.models.AgencyDetails;
import com.smart.pos.sales.accounting.AidlUtil;
import com.smart.pos.sales.accounting.R;

import java.util.List;

public class ActivitySplash extends AppCompatActivity {

    /**
     * Delay in milliseconds before the unlock screen opens; 2000 gives two seconds.
     */
    private final int SPLASH_DISPLAY_LENGTH = 2000;
    ImageView imageViewb;
    TextView splash_msg;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        // Setup waits for the purchase LiveData to emit. If reaching the billing repository
        // throws, for example when the application is not a PosApplication, setup starts at once
        // and the stored premium flag is left unchanged.
        try {
            ((PosApplication) getApplication()).appContainer.billingRepository.isPurchased("one_month_ad_free").observe(this, new Observer<Boolean>() {
                @Override
                public void onChanged(Boolean purchased) {
                    if (!purchased) {
                        Utils.getmPreferenceManager(ActivitySplash.this).setIsPremium(false);
                    } else {
                        Utils.getmPreferenceManager(ActivitySplash.this).setIsPremium(true);
                    }
                    initSpalash();
                }
            });
        }catch (Exception e){
            initSpalash();
        }
    }


    public void initSpalash() {

        // Kept in a static field so later screens share this helper; ActivityUnlock reads it
        // without creating its own.
        Utils.mDBHelper = new DBHelper(ActivitySplash.this);
        imageViewb = findViewById(R.id.imageViewb);
        try {
            List<AgencyDetails> listAgencyDetailses = Utils.mDBHelper.getAll(AgencyDetails.class);
            // Only the first AgencyDetails row supplies the logo; with no rows get(0) throws, the
            // exception is caught and the layout's own image stays.
            imageViewb.setImageBitmap(Utils.StringToBitmap(listAgencyDetailses.get(0).getLogo()));
        } catch (Exception e) {
            e.printStackTrace();
        }

        Utils.mPreferenceManager = new PreferenceManager(this);

        splash_msg = findViewById(R.id.splash_msg);
        splash_msg.setText(getResources().getString(R.string.init_db));

        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {

                Intent mainIntent = new Intent(ActivitySplash.this, ActivityUnlock.class);
                startActivity(mainIntent);
                overridePendingTransition(R.anim.promo_scale_up, R.anim.promo_scale_down);
                // Finishing removes the splash from the back stack, so Back on the unlock screen
                // does not return here.
                finish();
            }
        }, SPLASH_DISPLAY_LENGTH);

        animZoomIn = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.zoom_in);
        animZoomIn.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // Zoom-out replaces zoom-in as soon as zoom-in starts, and zoom-in restarts when
                // zoom-out ends, so the logo keeps pulsing until the activity finishes.
                // animZoomOut is loaded below but before the first startAnimation call, so it is
                // set by the time this runs.
                imageViewb.startAnimation(animZoomOut);
            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        animZoomOut = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.zoom_out);
        animZoomOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                imageViewb.startAnimation(animZoomIn);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        imageViewb.startAnimation(animZoomIn);

        try {
            AidlUtil.mBluetoothSocket = null;
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    Animation animZoomOut;
    Animation animZoomIn;

}
