/*
 * Builds a settings screen for bills, categories and items. It hides the admin block and the
 * per-privilege buttons according to the stored user, opens the detail screens, and asks for
 * confirmation before clearing the bill tables or the category and item tables. Export reads five
 * database tables, joins their Gson JSON with SEPARATOR and writes one text file. Import reads a
 * picked text file, splits it on SEPARATOR and replaces each table in the same order. Users who
 * are not premium get a rewarded interstitial ad on opening, and every ad outcome switches the
 * load_ad_rl and total_layout pair back.
 */
package com.evletix.smart.restaurant.sunmi.accountsub.settings;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.documentfile.provider.DocumentFile;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAdLoadCallback;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.permission.PermissionHandler;
import com.permission.Permissions;
import com.evletix.smart.restaurant.menu.categoryitemsettings.CategoryItemSettingsActivity;
import com.evletix.smart.restaurant.menu.settings.discount.activity.ActivityDiscount;
import com.evletix.smart.restaurant.menu.settings.item.activity.ItemDetailsActivity;
import com.evletix.smart.restaurant.menu.settings.tax.ActivityTax;
import com.evletix.smart.restaurant.menu.settings.users.activities.ActivityEditUers;
import com.evletix.smart.restaurant.menu.settings.users.activities.ActivityManageUsers;
import com.evletix.smart.restaurant.menu.utilities.Utils;
import com.evletix.smart.restaurant.sunmi.accountsub.models.Users;
import com.smart.pos.sales.accounting.R;
import com.smart.pos.sales.accounting.model.CategoryDetails;
import com.smart.pos.sales.accounting.model.ItemDetails;
import com.smart.pos.sales.accounting.model.bill.BillDetails;
import com.smart.pos.sales.accounting.model.bill.BillItems;
import com.smart.pos.sales.accounting.model.bill.BillName;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ActivitySettings extends AppCompatActivity {
    /**
     * Splits the five exported JSON arrays in a backup text. Export and import both depend on this
     * exact value, so changing it makes import unable to split files written with the old value.
     */
    public static final String SEPARATOR = ";;;";
    /**
     * Request code that onActivityResult matches to export under the chosen directory tree's name.
     */
    private static final int DIRECTORY_CHOOSER_REQ_CODE = 101;
    Button btnItem;
    Button btnCategory;
    Button btnBillConfig, btnChangePwd, btnDeleteAllBill, btnDeleteCategoryNItem, btnDiscountSettings;
    Button btnManageUsers, btnSetStoreDetails, btnSubscriptionInfo, btnTaxSettings;
    /**
     * Kept as fields because the button listeners are built before create() returns the dialog
     * they must dismiss.
     */
    public AlertDialog deleteDialogCategoryItem, deleteDialogBills;
    /**
     * Request code shared by pickText and the import branch of onActivityResult.
     */
    public static int PICK_TEXT = 223;
    LinearLayout llAdminSettings;
    /**
     * Set true in onResume and false in onDestroy. It is static, so it reflects the last instance
     * that resumed or was destroyed.
     */
    public static boolean shouldShow = true;
    /**
     * User parsed from preferences in onCreate. It stays null if parsing throws, and the
     * change-password button hands it on as it is.
     */
    Users mCurrentUsers;
    /**
     * Content of the last export, kept after saveExportAll returns.
     */
    String totalString;
    LinearLayout total_layout;
    /**
     * Shown while an ad is pending. Each ad outcome hides it and shows total_layout instead.
     */
    RelativeLayout load_ad_rl;
    private RewardedAd rewardedAd;
    /**
     * Set in onAdLoaded, and set to null after a failed load, a failed show or a dismissal.
     */
    private RewardedInterstitialAd mRewardedAd;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bbb_activity_settings);

        Toolbar mToolBar = findViewById(R.id.toolbar);
        mToolBar.setTitle(getResources().getString(R.string.setting_title));
        mToolBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        llAdminSettings = findViewById(R.id.llAdminSettings);
        // With no stored user, or a user without an admin flag, an exception is thrown and caught
        // here. llAdminSettings then keeps the visibility it has in the layout.
        try {
            String mUsersCurrent = Utils.getmPreferenceManager(ActivitySettings.this).getUser();
            Gson mGson = new Gson();
            mCurrentUsers = mGson.fromJson(mUsersCurrent, Users.class);
            // Only an is_admin value of Y, in any case, shows the admin block.
            if (mCurrentUsers.getIs_admin().equalsIgnoreCase("Y"))
                llAdminSettings.setVisibility(View.VISIBLE);
            else
                llAdminSettings.setVisibility(View.GONE);

        } catch (Exception e) {
            e.printStackTrace();
        }


        btnDeleteCategoryNItem = findViewById(R.id.btnDeleteCategoryNItem);
        btnDeleteCategoryNItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deleteAllCategoryItem();
            }
        });

        btnDeleteAllBill = findViewById(R.id.btnDeleteAllBill);
        btnDeleteAllBill.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deleteAllBills();
            }
        });

        btnBillConfig = findViewById(R.id.btnBillConfig);
        btnBillConfig.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent mIntent = new Intent(ActivitySettings.this, ActivitySetReciptDetails.class);
                startActivity(mIntent);
                // Runs right after startActivity so the scale animation applies to this
                // transition.
                overridePendingTransition(R.anim.promo_scale_up, R.anim.promo_scale_down);
            }
        });
        btnSetStoreDetails = findViewById(R.id.btnSetStoreDetails);
        btnSetStoreDetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent mIntent = new Intent(ActivitySettings.this, ActivitySetStoreDetails.class);
                startActivity(mIntent);
                overridePendingTransition(R.anim.promo_scale_up, R.anim.promo_scale_down);
            }
        });
        btnManageUsers = findViewById(R.id.btnManageUsers);
        btnManageUsers.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent mIntent = new Intent(ActivitySettings.this, ActivityManageUsers.class);
                startActivity(mIntent);
                overridePendingTransition(R.anim.promo_scale_up, R.anim.promo_scale_down);
            }
        });


        btnChangePwd = findViewById(R.id.btnChangePwd);
        btnChangePwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The user is handed over through a static field rather than the intent, so it is
                // set before startActivity.
                ActivityEditUers.mUser = mCurrentUsers;
                Intent mIntent = new Intent(ActivitySettings.this, ActivityEditUers.class);
                startActivity(mIntent);
                overridePendingTransition(R.anim.promo_scale_up, R.anim.promo_scale_down);
            }
        });
        btnSubscriptionInfo = findViewById(R.id.btnSubscriptionInfo);
        btnSubscriptionInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        btnCategory = findViewById(R.id.btnCategory);
        btnCategory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent mIntent = new Intent(ActivitySettings.this, CategoryItemSettingsActivity.class);
                startActivity(mIntent);
                overridePendingTransition(R.anim.promo_scale_up, R.anim.promo_scale_down);
            }
        });
        btnItem = findViewById(R.id.btnItem);
        btnItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no category names the item screen is not opened, and a message asks for a
                // category first. The animation below still runs in both cases.
                if (Utils.getAllCategoriesName().size() > 0) {
                    Intent mIntent = new Intent(ActivitySettings.this, ItemDetailsActivity.class);
                    startActivity(mIntent);
                } else {
                    Utils.showGenaralMessage(ActivitySettings.this, "", getResources().getString(R.string.please_add_category_first));
                }

                overridePendingTransition(R.anim.promo_scale_up, R.anim.promo_scale_down);
            }
        });
        btnExportAll = findViewById(R.id.btnExportAll);
        btnExportAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Export needs both read and write storage permissions. Without them,
                // onRequestPermissionsResult resumes the export once the request is answered.
                if (isStoragePermissionGranted()) {
                    try {
                        // The Documents URI is only passed along; openDirectory writes under its
                        // own fixed name.
                        Uri saveLocationDocumentStorage = Uri.fromFile(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS));
                        openDirectory(saveLocationDocumentStorage);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Utils.showGenaralMessage(ActivitySettings.this, getResources().getString(R.string.bill_details), getResources().getString(R.string.could_not_save_the_file));

                    }
                } else {
                    // request permission (see result in onRequestPermissionsResult() method)
                    requestStoragePermission();
                }

            }
        });
        btnImportAll = findViewById(R.id.btnImportAll);
        btnImportAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pickText();
            }
        });

        btnTaxSettings = findViewById(R.id.btnTaxSettings);
        // Privileges arrive as a comma-separated user_data string. Admins keep every button; other
        // users lose the tax button when the entry at index 7 is 0. For example, user_data
        // "1,1,1,1,1,1,1,0" from a non-admin hides it.
        Users userPrivilege = Utils.getUserPrivilege(ActivitySettings.this);
        try {
            // A missing user, user_data or is_admin, or a list shorter than eight entries, throws
            // and is caught here, so the button stays visible.
            List<String> userPrivs = Arrays.asList(userPrivilege.getUser_data().split(","));
            if (!userPrivilege.getIs_admin().equalsIgnoreCase("y") && userPrivs != null && userPrivs.get(7).equalsIgnoreCase("0")) {
                btnTaxSettings.setVisibility(View.GONE);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        btnTaxSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent mIntent = new Intent(ActivitySettings.this, ActivityTax.class);
                startActivity(mIntent);
            }
        });


        btnDiscountSettings = findViewById(R.id.btnDiscountSettings);
        try {
            List<String> userPrivs = Arrays.asList(userPrivilege.getUser_data().split(","));

            // Same rule with index 6 for the discount button: "1,1,1,1,1,1,0" from a non-admin
            // hides it. A list of six or fewer entries throws and leaves the button visible.
            if (!userPrivilege.getIs_admin().equalsIgnoreCase("y") && userPrivs != null && userPrivs.get(6).equalsIgnoreCase("0")) {
                btnDiscountSettings.setVisibility(View.GONE);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        btnDiscountSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent mIntent = new Intent(ActivitySettings.this, ActivityDiscount.class);
                startActivity(mIntent);
            }
        });

        total_layout = findViewById(R.id.total_layout);
        load_ad_rl = findViewById(R.id.load_ad_rl);

        // Premium users skip the ad and see total_layout at once. For other users the ad is
        // loaded, and if the load call itself throws, the screen falls back to the same layout.
        if (Utils.getmPreferenceManager(this).getisPremium()) {
            total_layout.setVisibility(View.VISIBLE);
            load_ad_rl.setVisibility(View.GONE);
        } else {
            try{
                commonRewardedAds();
            }catch (Exception e)
            {
                total_layout.setVisibility(View.VISIBLE);
                load_ad_rl.setVisibility(View.GONE);
                e.printStackTrace();
            }
        }
    }

    /**
     * Starts an asynchronous load of a rewarded interstitial. On success the ad is stored and
     * handed to initAd; on failure total_layout is shown instead.
     */
    public void commonRewardedAds() {
        AdRequest adRequest = new AdRequest.Builder().build();
        RewardedInterstitialAd.load(this, getString(R.string.reward_ad_unit_id),
                adRequest, new RewardedInterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull RewardedInterstitialAd rewardedInterstitialAd) {
                        // Store the rewarded ad instance.
                        mRewardedAd = rewardedInterstitialAd;
                        Log.d("TAG", "Ad was loaded.");
                        // The ad is shown as soon as it loads, so opening the screen plays it
                        // without a tap.
                        initAd();

                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // On failure the ad is dropped and the layout shown, so the loader does
                        // not stay up.
                        Log.d("TAG", loadAdError.toString());
                        load_ad_rl.setVisibility(View.GONE);
                        total_layout.setVisibility(View.VISIBLE);
                        mRewardedAd = null;
                    }
                });

    }

    /**
     * Called only from onAdLoaded, after mRewardedAd has been set. The callback is attached before
     * show so that every full-screen outcome restores the layout.
     */
    public void initAd() {
        mRewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                Log.e("TAG", "Ad failed to show fullscreen content.");
                mRewardedAd = null;
                load_ad_rl.setVisibility(View.GONE);
                total_layout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdShowedFullScreenContent() {
                Log.d("TAG", "Ad showed fullscreen content.");
                // The layout switches as soon as the ad covers the screen, so it is already in
                // place when the ad closes.
                load_ad_rl.setVisibility(View.GONE);
                total_layout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdDismissedFullScreenContent() {
                Log.d("TAG", "Ad dismissed fullscreen content.");
                mRewardedAd = null;
                load_ad_rl.setVisibility(View.GONE);
                total_layout.setVisibility(View.VISIBLE);
            }
        });

        if (mRewardedAd != null) {
            mRewardedAd.show(this, new OnUserEarnedRewardListener() {
                @Override
                public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                    // Handle the reward.
                    Log.d("TAG", "The user earned the reward.");
                    int rewardAmount = rewardItem.getAmount();
                    String rewardType = rewardItem.getType();
                    // Earning the reward ends in the same layout switch as the other outcomes.
                    load_ad_rl.setVisibility(View.GONE);
                    total_layout.setVisibility(View.VISIBLE);

                }
            });
        } else {
            load_ad_rl.setVisibility(View.GONE);
            total_layout.setVisibility(View.VISIBLE);
            Log.d("TAG", "The rewarded ad wasn't ready yet.");
        }
    }

    Button btnExportAll, btnImportAll;
    /**
     * Request code that requestStoragePermission sends and onRequestPermissionsResult matches.
     */
    final private int READ_SD_CARD = 122;

    /**
     * Reads all five tables and writes them as one string in the SEPARATOR order. Throws to the
     * caller if any read fails; a write that fails shows a message. True when the file was written.
     */
    public boolean saveExportAll(String fileName) throws Exception {
        List<BillDetails> lstBillDetails = Utils.mDBHelper.getAll(BillDetails.class);
        List<BillItems> lstBillItems = Utils.mDBHelper.getAll(BillItems.class);
        List<BillName> lstBillName = Utils.mDBHelper.getAll(BillName.class);
        List<CategoryDetails> lstCategoryDetails = Utils.mDBHelper.getAll(CategoryDetails.class);
        List<ItemDetails> lstItemDetails = Utils.mDBHelper.getAll(ItemDetails.class);

        Gson gson = new Gson();
        // With all tables empty the file content is "[];;;[];;;[];;;[];;;[]". A ";" in a text is
        // written as its JSON escape, so that no text holds the SEPARATOR.
        totalString = gson.toJson(lstBillDetails).replace(";", "\\u003b") + SEPARATOR + gson.toJson(lstBillItems).replace(";", "\\u003b") + SEPARATOR + gson.toJson(lstBillName).replace(";", "\\u003b") + SEPARATOR + gson.toJson(lstCategoryDetails).replace(";", "\\u003b") + SEPARATOR + gson.toJson(lstItemDetails).replace(";", "\\u003b");
        // Success or failure is shown to the user here, and the returned boolean lets callers add
        // their own notice.
        boolean isSave = Utils.writeToFile(this, null, fileName, totalString);
        if (isSave) {
            Utils.showGenaralMessage(this, getResources().getString(R.string.export_all), getResources().getString(R.string.your_pdf_has_been_saved_to_pos_offline_directory) + " " + "allBackUp" + ".txt");
        } else {
            Utils.showGenaralMessage(this, "", getResources().getString(R.string.could_not_save_the_file));
        }
        return isSave;
    }

    /**
     * Asks for confirmation, then clears the three bill tables and sets the cached category and
     * bill-name lists in Utils to null.
     */
    public void deleteAllBills() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Set the alert dialog title
        builder.setTitle("AlertDialog");

        // Display a message on alert dialog
        builder.setMessage("Are you sure you wanna delete all data?");

        // Set a positive button and its click listener on alert dialog
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {
                    // The deletes run in order. If one throws, the later deletes and the toast are
                    // skipped, but the dialog is still dismissed.
                    Utils.mDBHelper.deleteAll(BillDetails.class);
                    Utils.mDBHelper.deleteAll(BillItems.class);
                    Utils.mDBHelper.deleteAll(BillName.class);
                    Toast.makeText(ActivitySettings.this, "Data has been deleted", Toast.LENGTH_LONG).show();
                    Utils.allCategories = null;
                    Utils.allBillName = null;
                } catch (Exception exception) {
                    exception.printStackTrace();
                }

                // Placed outside the try so the dialog closes even when a delete fails.
                deleteDialogBills.dismiss();
            }
        });

        // Display a negative button on alert dialog
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                deleteDialogBills.dismiss();
            }
        });

        deleteDialogBills = builder.create();
        deleteDialogBills.show();
    }

    /**
     * Same confirmation flow for the item and category tables, with items deleted before
     * categories.
     */
    public void deleteAllCategoryItem() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Set the alert dialog title
        builder.setTitle("AlertDialog");

        // Display a message on alert dialog
        builder.setMessage("Are you sure you wanna delete all data?");

        // Set a positive button and its click listener on alert dialog
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {
                    Utils.mDBHelper.deleteAll(ItemDetails.class);
                    Utils.mDBHelper.deleteAll(CategoryDetails.class);
                    Toast.makeText(ActivitySettings.this, "Data has been deleted", Toast.LENGTH_LONG).show();
                    Utils.allCategories = null;
                    Utils.allBillName = null;
                } catch (Exception exception) {
                    exception.printStackTrace();
                }

                // Placed outside the try so the dialog closes even when a delete fails.
                deleteDialogCategoryItem.dismiss();
            }
        });

        // Display a negative button on alert dialog
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                deleteDialogCategoryItem.dismiss();
            }
        });

        deleteDialogCategoryItem = builder.create();
        deleteDialogCategoryItem.show();
    }

    /**
     * True only when both read and write storage are granted. If either is missing, export goes to
     * the permission request instead.
     */
    public boolean isStoragePermissionGranted() {
        int writePermission = ContextCompat.checkSelfPermission(ActivitySettings.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int readPermission = ContextCompat.checkSelfPermission(ActivitySettings.this, Manifest.permission.READ_EXTERNAL_STORAGE);
        return writePermission == PackageManager.PERMISSION_GRANTED &&
                readPermission == PackageManager.PERMISSION_GRANTED;
    }

    private void requestStoragePermission() {
        // Asks for all four entries of PERMISSION. onRequestPermissionsResult checks only the
        // first result, which is the write permission.
        ActivityCompat.requestPermissions(ActivitySettings.this, PERMISSION, READ_SD_CARD);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Log.d("AA", "External storage2");
        switch (requestCode) {
            case READ_SD_CARD:
                Log.d("AA", "External storage2");

                try {
                    // grantResults[0] belongs to WRITE_EXTERNAL_STORAGE, the first entry of
                    // PERMISSION. An empty array from an interrupted request throws here and is
                    // reported as a failed save.
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        Uri saveLocationDocumentStorage = Uri.fromFile(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS));
                        // On grant the export runs at once, and this toast follows the message
                        // that saveExportAll has already shown.
                        if (openDirectory(saveLocationDocumentStorage)) {
                            Toast.makeText(ActivitySettings.this, getResources().getString(R.string.data_has_been_saved), Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Toast.makeText(ActivitySettings.this, getResources().getString(R.string.you_dont_have_sd_card_read_permission), Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(ActivitySettings.this, getResources().getString(R.string.could_not_save_the_file), Toast.LENGTH_LONG).show();

                }
                break;

        }
    }

    @Override
    public void onActivityResult(int reqCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(reqCode, resultCode, data);

        Log.d("", "");
        // Import path. Each of the five parts is parsed in its own try, so a bad part is skipped
        // while the others are still restored.
        if (reqCode == PICK_TEXT) {
            Log.d("", "");
            if (resultCode == Activity.RESULT_OK) {
                // data.getData() is the Uri of the picked backup file
                String backupText = Utils.readTextFile(this, data.getData());
                List<String> items = new ArrayList<String>();
                // Splitting "[];;;[];;;[];;;[];;;[]" gives five parts "[]", in export order. A
                // file with fewer parts throws at the missing index inside that part's try.
                items = Arrays.asList(backupText.split(SEPARATOR));
                Gson gson = new Gson();

                try {
                    JsonParser mJsonParser = new JsonParser();
                    // The part is parsed before deleteAll, so a part that fails to parse leaves
                    // its table untouched. A failure during the inserts leaves the table partly
                    // restored.
                    JsonElement mJson = mJsonParser.parse(items.get(0));
                    List<BillDetails> mBillDetails = gson.fromJson(mJson, new TypeToken<List<BillDetails>>() {
                    }.getType());
                    Log.d("", "");

                    Utils.mDBHelper.deleteAll(BillDetails.class);
                    // Example: a counter of 7 and imported ids 2 and 12 give max(7,3)=7, then
                    // max(7,13)=13.
                    for (int i = 0; i < mBillDetails.size(); i++) {
                        Utils.mDBHelper.createOrUpdate(mBillDetails.get(i));
                        // New bills take their id from this counter, so it moves past the imported ids.
                        Utils.getmPreferenceManager(this).setCurrentMaxCategoryID(Math.max(Utils.getmPreferenceManager(this).getCurrentMaxCategoryID(), mBillDetails.get(i).getId() + 1));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    JsonParser mJsonParser = new JsonParser();
                    JsonElement mJson = mJsonParser.parse(items.get(1));
                    List<BillItems> mBillItems = gson.fromJson(mJson, new TypeToken<List<BillItems>>() {
                    }.getType());
                    Log.d("", "");
                    Utils.mDBHelper.deleteAll(BillItems.class);
                    for (int i = 0; i < mBillItems.size(); i++) {
                        Utils.mDBHelper.createOrUpdate(mBillItems.get(i));
                        // Same step for bill items: the item counter becomes at least the highest
                        // imported id plus one. Ids 3 and 9 with a counter of 5 give max(5,4)=5,
                        // then max(5,10)=10.
                        Utils.getmPreferenceManager(this).setCurrentMaxItemID(Math.max(Utils.getmPreferenceManager(this).getCurrentMaxItemID(), mBillItems.get(i).getId() + 1));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    JsonParser mJsonParser = new JsonParser();
                    JsonElement mJson = mJsonParser.parse(items.get(2));
                    List<BillName> mBillName = gson.fromJson(mJson, new TypeToken<List<BillName>>() {
                    }.getType());
                    Log.d("", "");
                    // Bill names carry no id counter, so they are only replaced.
                    Utils.mDBHelper.deleteAll(BillName.class);
                    for (int i = 0; i < mBillName.size(); i++) {
                        Utils.mDBHelper.createOrUpdate(mBillName.get(i));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    JsonParser mJsonParser = new JsonParser();
                    JsonElement mJson = mJsonParser.parse(items.get(3));
                    List<CategoryDetails> mCategoryDetails = gson.fromJson(mJson, new TypeToken<List<CategoryDetails>>() {
                    }.getType());
                    Log.d("", "");
                    Utils.mDBHelper.deleteAll(CategoryDetails.class);
                    for (int i = 0; i < mCategoryDetails.size(); i++) {
                        Utils.mDBHelper.createOrUpdate(mCategoryDetails.get(i));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    JsonParser mJsonParser = new JsonParser();
                    JsonElement mJson = mJsonParser.parse(items.get(4));
                    List<ItemDetails> mItemDetails = gson.fromJson(mJson, new TypeToken<List<ItemDetails>>() {
                    }.getType());
                    Log.d("", "");
                    Utils.mDBHelper.deleteAll(ItemDetails.class);
                    for (int i = 0; i < mItemDetails.size(); i++) {
                        Utils.mDBHelper.createOrUpdate(mItemDetails.get(i));
                    }
                    // The restored toast appears only when the last part, items, succeeds,
                    // whatever happened to the earlier parts.
                    Toast.makeText(ActivitySettings.this, getResources().getString(R.string.data_has_been_restored), Toast.LENGTH_LONG).show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The cached names are read again from the restored tables.
                Utils.allCategories = null;
                Utils.allBillName = null;
            }
        }
        // Export path for a chosen directory tree, whose name becomes the file name.
        if (reqCode == DIRECTORY_CHOOSER_REQ_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    DocumentFile documentFile = DocumentFile.fromTreeUri(this, data.getData());
                    try {
                        // A tree named 0 is skipped with no message. A null tree or a null name
                        // throws here and ends in the could-not-save message.
                        if (!documentFile.getName().equalsIgnoreCase("0")) {
                            saveExportAll(documentFile.getName());
                        }
                    } catch (Exception e) {
                        Utils.showGenaralMessage(this, "", getResources().getString(R.string.could_not_save_the_file));
                    }
                }
            }
        }

    }

    /**
     * Opens a chooser for any text/plain content. The result comes back to onActivityResult under
     * PICK_TEXT.
     */
    public void pickText() {
        Intent intent = new Intent();
        intent.setType("text/plain");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, "Select"), PICK_TEXT);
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
    }

    /**
     * Always exports under the fixed name pos_system_offline. A failed table read is caught here
     * and shown as a message. True when the file was written.
     */
    public boolean openDirectory(Uri uriToLoad) {
        {
            // Catches read failures that saveExportAll passes on, so callers only see true or
            // false.
            try {
                return saveExportAll("pos_system_offline");
            } catch (Exception e) {
                e.printStackTrace();
                Utils.showGenaralMessage(this, "", getResources().getString(R.string.could_not_save_the_file));
                return false;
            }

        }
    }

    /**
     * Checks the two storage permissions through the Permissions library and exports once they are
     * granted. Only onGranted is handled here.
     */
    public void requestStorage() {
        Permissions.check(this/*context*/, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}/*permissions*/, null/*rationale*/, null/*options*/, new PermissionHandler() {
            @Override
            public void onGranted() {
                Toast.makeText(ActivitySettings.this, "Storage permission granted.", Toast.LENGTH_SHORT).show();
                Uri saveLocationDocumentStorage = Uri.fromFile(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS));
                openDirectory(saveLocationDocumentStorage);
            }

        });
    }
    /**
     * Requested together by requestStoragePermission. The order matters because
     * onRequestPermissionsResult reads only index 0.
     */
    static final String[] PERMISSION = {
            "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.VIBRATE", "android.permission.INTERNET"
    };
}
