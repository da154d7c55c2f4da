/*
 * Lists the app's users in a RecyclerView and lets the operator add, edit or delete them. In
 * onCreate, non-premium users first see a loading overlay while an interstitial ad loads. The list
 * container stays hidden until that ad fails to load, fails to show or is dismissed. onResume
 * rebuilds the list each time the screen comes back, so changes made in the add and edit screens
 * appear. The user to edit is handed to ActivityEditUers through its static field before that
 * screen starts.
 */
package com.evletix.smart.restaurant.menu.settings.users.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.evletix.smart.restaurant.menu.settings.users.adapters.ManageUsersAdapter;
import com.evletix.smart.restaurant.menu.utilities.Utils;
import com.evletix.smart.restaurant.sunmi.accountsub.models.Users;
import com.smart.pos.sales.accounting.R;

import java.sql.SQLException;
import java.util.ArrayList;

public class ActivityManageUsers extends AppCompatActivity {
    RecyclerView lvUsers;
    /**
     * The adapter receives this same list instance, so clearing and refilling it in refreshList
     * changes what the adapter reads.
     */
    protected ArrayList<Users> listItems = new ArrayList<>();
    ManageUsersAdapter mManageUsersAdapter;
    LinearLayout total_layout;
    RelativeLayout load_ad_rl;
    /**
     * Set true on each resume and false on destroy; it is static, so other classes can read it
     * without an instance.
     */
    public static boolean shouldShow = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aaa_manage_users);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(this.getResources().getString(R.string.manage_users));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        lvUsers = findViewById(R.id.lvUsers);

        ImageButton btnAddUser = findViewById(R.id.btnAddUser);
        btnAddUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ActivityManageUsers.this, ActivityAddUers.class));
                overridePendingTransition(R.anim.promo_scale_up, R.anim.promo_scale_down);
            }
        });



        total_layout=findViewById(R.id.total_layout);
        load_ad_rl=findViewById(R.id.load_ad_rl);


        // Premium users skip the ad entirely and see the list at once.
        boolean isPremium = Utils.getmPreferenceManager(this).getisPremium();
        if(isPremium){
            total_layout.setVisibility(View.VISIBLE);
            load_ad_rl.setVisibility(View.GONE);
        }else{
            try {
                commonInisAd(this,total_layout,load_ad_rl);
            } catch (Exception e) {
                total_layout.setVisibility(View.VISIBLE);
                load_ad_rl.setVisibility(View.GONE);

                e.printStackTrace();
            }
        }

    }


    InterstitialAd mInterstitialAd;
    /**
     * Swaps the list for the loading overlay, then starts an asynchronous interstitial load. The
     * result comes back through the callback. On success, initAd shows the ad at once. On failure,
     * the overlay is swapped back for the list.
     */
    public void commonInisAd(Context context,LinearLayout total_layout, RelativeLayout load_ad_rl) throws Exception {
        AdRequest adRequest = new AdRequest.Builder().build();
        load_ad_rl.setVisibility(View.VISIBLE);
        total_layout.setVisibility(View.GONE);




        String adUnitId = getString(R.string.inis_ad_unit_id);
        InterstitialAd.load(this, adUnitId, adRequest, new InterstitialAdLoadCallback() {

            @Override
            public void onAdLoaded(InterstitialAd interstitialAd) {
                // The mInterstitialAd reference will be null until
                // an ad is loaded.
                mInterstitialAd = interstitialAd;

                // initAd dereferences mInterstitialAd, so it has to be assigned on the line above
                // first.
                initAd(total_layout,load_ad_rl);

            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                load_ad_rl.setVisibility(View.GONE);
                total_layout.setVisibility(View.VISIBLE);

                mInterstitialAd = null;


            }
        });

    }
    /**
     * Requires mInterstitialAd to be non-null. Registers the full-screen callbacks before calling
     * show, so every outcome is handled. Dismissal or a failure to show restores the list. A
     * successful show only clears the reference, so the overlay stays behind the ad until it is
     * dismissed.
     */
    public void initAd(LinearLayout total_layout, RelativeLayout load_ad_rl) {
        mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {

                Log.d("TAG", "Ad dismissed fullscreen content.");
                // Called when fullscreen content is dismissed.
                mInterstitialAd = null;

                load_ad_rl.setVisibility(View.GONE);
                total_layout.setVisibility(View.VISIBLE);



            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                // Called when fullscreen content failed to show.
                Log.e("TAG", "Ad failed to show fullscreen content.");
                mInterstitialAd = null;

                load_ad_rl.setVisibility(View.GONE);
                total_layout.setVisibility(View.VISIBLE);


            }

            @Override
            public void onAdShowedFullScreenContent() {
                // Called when fullscreen content is shown.
                // Make sure to set your reference to null so you don't
                // show it a second time.
                Log.d("TAG", "Ad showed fullscreen content.");
                // The layouts are left unchanged here; the dismiss callback is what brings the
                // list back.
                mInterstitialAd = null;

            }
        });
        mInterstitialAd.show(ActivityManageUsers.this);


    }




    /**
     * Reloads every user from Utils into the shared list and builds a new adapter whose delete and
     * edit hooks act on that list. It then reinstalls the adapter with a vertical layout manager.
     * It runs on each resume and after each delete.
     */
    public void refreshList() {
        listItems.clear();
        listItems.addAll(Utils.getAllUsers());
        mManageUsersAdapter = new ManageUsersAdapter(this, listItems) {
            @Override
            public void onDeleteItem(int position) {
                try {
                    // Deletes the Users object at that position through the DAO. A SQLException is
                    // only printed, and the list is reloaded either way, so a failed delete simply
                    // leaves the row in place.
                    Utils.mDBHelper.getUsersDao().delete(listItems.get(position));
                } catch (SQLException e) {
                    e.printStackTrace();
                }
                refreshList();
            }

            @Override
            public void onEditItem(int position) {
                // The edit screen takes its user from this static field, so the field must be set
                // before startActivity.
                ActivityEditUers.mUser = listItems.get(position);
                startActivity(new Intent(ActivityManageUsers.this, ActivityEditUers.class));
                overridePendingTransition(R.anim.promo_scale_up, R.anim.promo_scale_down);
            }
        };
        lvUsers.setItemAnimator(new DefaultItemAnimator());
        // Vertical orientation, not reversed: row 0 sits at the top.
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        lvUsers.setLayoutManager(mLayoutManager);
        lvUsers.setAdapter(mManageUsersAdapter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        shouldShow = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        shouldShow = true;
        // This also performs the first fill, since onCreate never calls refreshList.
        refreshList();
    }
}
