/*
 * Shows the item modifiers screen, with a toolbar whose navigation closes it. It creates the
 * shared database helper if none exists, then shows either the content or an ad area depending on
 * the premium flag. On the premium path, initViewModel gets ItemModifiersViewModel, starts its
 * load and shows a progress dialog while the loading flag is true. The three views and the
 * shouldShow flag are static fields, so they outlive the instance and can be read from other
 * classes.
 */
package com.evletix.smart.restaurant.menu.itemmodifiers.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;

import com.evletix.smart.restaurant.menu.itemmodifiers.viewmodel.ItemModifiersViewModel;
import com.evletix.smart.restaurant.menu.utilities.DBHelper;
import com.evletix.smart.restaurant.menu.utilities.Utils;
import com.smart.pos.sales.accounting.R;
import com.smart.pos.sales.accounting.model.ModifiersDetails;

import java.util.List;

public class ItemsModifiersActivity extends AppCompatActivity {

    public static RecyclerView item_modifiers_rv;
    public static boolean shouldShow = true;
    public static RelativeLayout load_ad_rl;
    public static LinearLayout total_layout;
    /**
     * Loading Dialog
     */
    private ProgressDialog dialog;
    ItemModifiersViewModel itemModifiersViewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aaa_modifiers_activity);
        dialog = new ProgressDialog(this);
        dialog.setMessage(getResources().getString(R.string.please_wait));

        // Utils.mDBHelper is shared state that the repositories read; creating it here, before any
        // load starts, gives the modifiers query a helper to use.
        if (Utils.mDBHelper == null) {
            Utils.mDBHelper = new DBHelper(this);
        }

        /**
         * Getting Recycler View Object
         */
        item_modifiers_rv = findViewById(R.id.item_modifiers_rv);

        /**
         * Getting Top Toolbar And Setting back as a close button
         */
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getResources().getString(R.string.item_modifiers));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        total_layout = findViewById(R.id.total_layout);
        load_ad_rl = findViewById(R.id.load_ad_rl);
        // Only this branch starts the view model. The other branch passes the layouts to
        // commonInisAd, and if that throws, the content is shown and the ad area hidden.
        if (Utils.getmPreferenceManager(this).getisPremium()) {
            total_layout.setVisibility(View.VISIBLE);
            load_ad_rl.setVisibility(View.GONE);
            initViewModel();
        } else {
            try {
                commonInisAd(this, total_layout, load_ad_rl);
            } catch (Exception exception) {
                total_layout.setVisibility(View.VISIBLE);
                load_ad_rl.setVisibility(View.GONE);
                exception.printStackTrace();
            }
        }
    }

    public void initViewModel() {
        itemModifiersViewModel = ViewModelProviders.of(this).get(ItemModifiersViewModel.class);
        // init runs before the observers are attached, and it sets its loading flag with setValue
        // at once. LiveData delivers the latest value to an observer once it becomes active, so
        // the dialog still appears.
        itemModifiersViewModel.init();
        itemModifiersViewModel.getModifiersListMutableLiveData().observe(this, new Observer<List<ModifiersDetails>>() {
            @Override
            public void onChanged(@Nullable List<ModifiersDetails> modifiersDetailsList) {

            }
        });
        itemModifiersViewModel.getIsLoading().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean isLoading) {
                try {
                    // Unboxing a null Boolean here would throw, and the catch below absorbs that.
                    if (isLoading) {
                        dialog.show();
                    } else {
                        dialog.dismiss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        dialog.dismiss();
        // shouldShow is true after the screen resumes and false once it is destroyed.
        shouldShow = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        shouldShow = true;
    }

    public void commonInisAd(Context mContext, LinearLayout mLayout, RelativeLayout loadAdRl) throws Exception {
    }

}
