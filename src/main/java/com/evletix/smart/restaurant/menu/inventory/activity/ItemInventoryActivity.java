/*
 * Lists every stored item with its stock, lets the user add or remove stock through a dialog, and
 * exports the list either to a connected Bluetooth printer or to a one-page PDF under the public
 * Documents folder. onCreate wires the views and, for non-premium users, hides the totals layout
 * behind a Google Mobile Ads interstitial until that ad closes or fails. In the dialog the new
 * stock is previewed as the user types. On save, both the updated ItemDetails and a new
 * InventoryLogModel are written through the shared DBHelper. PDF export runs in a fixed order:
 * requestStorage, writeToPDF, a one-shot layout listener, generatePdf, then saveBillInMemory. The
 * pdfDocument field carries the document from the render step to the write step.
 */
package com.evletix.smart.restaurant.menu.inventory.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.pdf.PdfDocument;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.material.textfield.TextInputLayout;
import com.permission.PermissionHandler;
import com.permission.Permissions;
import com.evletix.smart.restaurant.menu.inventory.adapters.ItemInventoryDetailsAdapter;
import com.evletix.smart.restaurant.menu.inventory.pdf.BillItemInventoryAdapter;
import com.evletix.smart.restaurant.menu.utilities.DBHelper;
import com.evletix.smart.restaurant.menu.utilities.DividerItemDecoration;
import com.evletix.smart.restaurant.menu.utilities.Utils;
import com.evletix.smart.restaurant.sunmi.accountsub.models.ReceiptDetails;
import com.evletix.smart.restaurant.sunmi.accountsub.models.Users;
import com.smart.pos.sales.accounting.AidlUtil;
import com.smart.pos.sales.accounting.R;
import com.smart.pos.sales.accounting.model.ItemDetails;
import com.smart.pos.sales.accounting.model.inventorylog.InventoryLogModel;
import com.smart.pos.sales.accounting.model.inventorylog.InventoryType;
import com.smart.pos.sales.accounting.printer.ActivityMain;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import org.apache.commons.lang3.StringUtils;

public class ItemInventoryActivity extends AppCompatActivity {
    /**
     * Created by generatePdf, then written and closed by saveBillInMemory; each export replaces it
     * with a new document.
     */
    PdfDocument pdfDocument = null;
    /**
     * Snapshot of the rendered receipt layout that generatePdf draws onto the PDF page; null when
     * the capture returned nothing.
     */
    Bitmap pdfBitmap = null;
    boolean isPdf = true;
    Context mContext;
    /**
     * Every ItemDetails row loaded in initUI; the print and save buttons both pass this list on.
     */
    List<ItemDetails> itemDetailsList;
    /**
     * Set only while a loaded ad waits to be shown; the failed-load callback and every callback in
     * initAd clear it again.
     */
    InterstitialAd mInterstitialAd;
    RecyclerView lvCategoryList;
    EditText filter_by_et;
    TextView empty;
    Button inventory_log;
    ItemInventoryDetailsAdapter mItemInventoryDetailsAdapter;
    LinearLayout total_layout;
    RelativeLayout load_ad_rl;
    /**
     * True from each onResume and false after onDestroy; being public and static it can be read
     * without an instance.
     */
    public static boolean shouldShow = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aaa_activity_items_inventory);
        // The shared helper in Utils is created lazily, and it must exist before initUI reads
        // Utils.mDBHelper directly.
        if (Utils.mDBHelper == null) Utils.mDBHelper = new DBHelper(this);
        mContext = this;
        empty = findViewById(R.id.empty);
        filter_by_et = findViewById(R.id.filter_by_et);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getResources().getString(R.string.inventory_management));
        toolbar.setNavigationOnClickListener(v -> finish());

        lvCategoryList = findViewById(R.id.lvCategoryList);
        filter_by_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                try {

                    // When the item list is empty no adapter is built, so this call throws and the
                    // catch swallows it, leaving the empty view in place.
                    mItemInventoryDetailsAdapter.getFilter().filter(s.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        inventory_log = findViewById(R.id.inventory_log);
        inventory_log.setOnClickListener(view -> startActivity(new Intent(this, ItemInventoryLogActivity.class)));
        total_layout = findViewById(R.id.total_layout);
        load_ad_rl = findViewById(R.id.load_ad_rl);
        // Premium users see the totals at once and never load an ad.
        if (Utils.getmPreferenceManager(this).getisPremium()) {
            total_layout.setVisibility(View.VISIBLE);
            load_ad_rl.setVisibility(View.GONE);
        } else {
            try {
                commonInisAd(total_layout, load_ad_rl);
            } catch (Exception e) {
                // If starting the ad load throws, the totals are restored so the screen is not
                // left on the loading view.
                total_layout.setVisibility(View.VISIBLE);
                load_ad_rl.setVisibility(View.GONE);
                e.printStackTrace();
            }

        }
        initUI();
        // The activity's own save button exports the loaded list as a PDF once storage permissions
        // are granted.
        findViewById(R.id.save_btn).setOnClickListener(view -> requestStorage(itemDetailsList));
        Button print_btn = findViewById(R.id.print_btn);
        print_btn.setOnClickListener(view -> {
            // Printing needs the socket held statically by AidlUtil to be open; otherwise
            // ActivityMain is started instead and nothing prints.
            if (AidlUtil.mBluetoothSocket != null && AidlUtil.mBluetoothSocket.isConnected()) {
                String footer = "", header = "";
                try {
                    // Header and footer come from the first ReceiptDetails row; with no rows,
                    // get(0) throws and both fall back to empty strings.
                    List<ReceiptDetails> mReceiptDetails = Utils.getmDBHelper(this).getAll(ReceiptDetails.class);
                    header = mReceiptDetails.get(0).getHeader_one();
                    footer = mReceiptDetails.get(0).getFooter_one();
                } catch (Exception e) {
                    e.printStackTrace();
                    header = "";
                    footer = "";
                }


                Bitmap bitmap = null;
                try {
                    List<ReceiptDetails> mReceiptDetails = Utils.getmDBHelper(this).getAll(ReceiptDetails.class);
                    // The logo is decoded only when the receipt settings ask for it; any failure
                    // leaves bitmap null so printing goes on without it.
                    if (mReceiptDetails.get(0).isPrint_logo()) {
                        bitmap = Utils.byteArrayToBitmap(mReceiptDetails.get(0).getReceipt_image());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The added newline separates the header from the printed item lines.
                header = header + "\n";
                AidlUtil.getInstance().printInventory(this, bitmap, header, footer, itemDetailsList);
            } else {
                startActivity(new Intent(this, ActivityMain.class));
            }
        });

    }

    /**
     * Shows the loading view and hides the totals while the interstitial loads; a loaded ad is
     * handed to initAd to be shown at once, and a failed load brings the totals back.
     */
    public void commonInisAd(LinearLayout total_layout, RelativeLayout load_ad_rl) {
        AdRequest adRequest = new AdRequest.Builder().build();
        load_ad_rl.setVisibility(View.VISIBLE);
        total_layout.setVisibility(View.GONE);
        InterstitialAd.load(this, getString(R.string.inis_ad_unit_id), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        // The mInterstitialAd reference will be null until
                        // an ad is loaded.
                        mInterstitialAd = interstitialAd;
                        initAd(total_layout, load_ad_rl);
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
     * Registers callbacks on the loaded ad and shows it; the totals return only when the ad is
     * dismissed or fails to show, while the shown callback only drops the reference.
     */
    public void initAd(LinearLayout total_layout, RelativeLayout load_ad_rl) {
        mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                // Called when fullscreen content is dismissed.
                Log.d("TAG", "Ad dismissed fullscreen content.");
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
                Log.d("TAG", "Ad showed fullscreen content.");
                mInterstitialAd = null;
            }
        });
        mInterstitialAd.show(this);
    }

    /**
     * Loads all items; a non-empty list gets an adapter whose row clicks open
     * pupUpInventoryDetails, while an empty list leaves the adapter unset and shows the empty
     * view.
     */
    private void initUI() {
        try {
            itemDetailsList = Utils.mDBHelper.getAll(ItemDetails.class);
            if (itemDetailsList.size() > 0) {
                mItemInventoryDetailsAdapter = new ItemInventoryDetailsAdapter(itemDetailsList, this) {
                    @Override
                    public void onClickItem(int position, ItemDetails item, boolean isAdd) {
                        pupUpInventoryDetails(position, item, isAdd);
                    }
                };
                lvCategoryList.setItemAnimator(new DefaultItemAnimator());
                lvCategoryList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
                lvCategoryList.addItemDecoration(new DividerItemDecoration(this));
                lvCategoryList.setAdapter(mItemInventoryDetailsAdapter);
                lvCategoryList.setVisibility(View.VISIBLE);
                empty.setVisibility(View.GONE);
            } else {
                lvCategoryList.setVisibility(View.GONE);
                empty.setVisibility(View.VISIBLE);
            }

        } catch (Exception e) {
            // On a database error an empty adapter is built so the field holds an object, but it
            // is not attached to the list, which stays hidden.
            mItemInventoryDetailsAdapter = new ItemInventoryDetailsAdapter(new ArrayList<>(), this) {
                @Override
                public void onClickItem(int position, ItemDetails item, boolean isAdd) {
                    pupUpInventoryDetails(position, item, isAdd);
                }
            };
            e.printStackTrace();
            lvCategoryList.setVisibility(View.GONE);
            empty.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Holds the dialog that is showing. The cancel and save lambdas read it only after it is
     * assigned and shown at the end of pupUpInventoryDetails.
     */
    AlertDialog alertDialog;

    /**
     * Builds and shows a dialog for one item, where isAdd picks between stock input and stock
     * output. Two watchers keep the new stock and total price fields in step with the typed
     * quantity and unit price. The save button checks the user's privilege, records an
     * InventoryLogModel and stores the previewed stock on the item.
     */
    public void pupUpInventoryDetails(int position, ItemDetails itemDetails, boolean isAdd) {
        List<String> inventoryList = new ArrayList<>();
        // One log entry per dialog, filled only when save passes the privilege check.
        InventoryLogModel inventoryLogModel = new InventoryLogModel();
        View mView = LayoutInflater.from(this).inflate(R.layout.dialog_inventory_item, null);
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(this);
        mBuilder.setView(mView);
        // The adapter keeps this same list, so the entries added further down, before setAdapter
        // is called, appear in the spinner.
        ArrayAdapter<String> inventoryAdapter = new ArrayAdapter<String>(this, android.R.layout.select_dialog_item, inventoryList);
        TextView inventory_tittle = mView.findViewById(R.id.inventory_tittle);
        TextView item_name_et = mView.findViewById(R.id.item_name_et);
        item_name_et.setText(itemDetails.getItem_name());
        EditText item_quantity_et = mView.findViewById(R.id.item_quantity_et);
        EditText total_price = mView.findViewById(R.id.total_price);
        EditText purchase_quantity = mView.findViewById(R.id.purchase_quantity);
        EditText purchase_unit_price = mView.findViewById(R.id.purchase_unit_price);
        purchase_unit_price.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Fields that are blank or not whole numbers count as 0.
                int quantity = 0, price_unit = 0;
                try {
                    quantity = Integer.parseInt(purchase_quantity.getText().toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    price_unit = Integer.parseInt(purchase_unit_price.getText().toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Total is unit price times quantity; 3 units at 12 show "36".
                total_price.setText(StringUtils.join((price_unit * quantity), ""));
            }
        });

        purchase_quantity.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    // On removal the preview floors at 0 and returns early: with stock 5 and 8
                    // typed, the new stock shows 0 and the total price is not recomputed.
                    if ((itemDetails.getItem_amount() - Integer.parseInt(s.toString())) < 0 && !isAdd) {
                        item_quantity_et.setText("0");
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                int quantity = 0, price_unit = 0;
                try {
                    quantity = Integer.parseInt(purchase_quantity.getText().toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    price_unit = Integer.parseInt(purchase_unit_price.getText().toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    // With stock 5 and 3 typed, the preview shows 8 when adding and 2 when
                    // removing; a blank quantity counts as 0 and shows the stock unchanged.
                    if (isAdd) {
                        item_quantity_et.setText(StringUtils.join((itemDetails.getItem_amount() + quantity), ""));
                    } else {
                        item_quantity_et.setText(StringUtils.join((itemDetails.getItem_amount() - quantity), ""));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                total_price.setText(StringUtils.join((price_unit * quantity), ""));
            }
        });
        TextView item_unit_et = mView.findViewById(R.id.item_unit_et);
        item_unit_et.setText(itemDetails.getUnit_name());
        TextInputLayout purchase_price_til = mView.findViewById(R.id.purchase_price_til);
        TextInputLayout total_price_til = mView.findViewById(R.id.total_price_til);
        // Adding offers the purchase and manual types; removing offers only the manual-removal
        // type, retitles the dialog and hides both price fields.
        if (isAdd) {
            inventoryList.add(InventoryType.PURCHASE_ADDED.getType());
            inventoryList.add(InventoryType.MANUAL_ADDED.getType());
        } else {
            inventory_tittle.setText(getResources().getString(R.string.inventory_output));
            purchase_price_til.setVisibility(View.GONE);
            total_price_til.setVisibility(View.GONE);

            inventoryList.add(InventoryType.MANUAL_REMOVED.getType());
        }
        EditText description = mView.findViewById(R.id.description);
        TextView item_category_et = mView.findViewById(R.id.item_category_et);
        item_category_et.setText(itemDetails.getCategory_name());
        Spinner inventory_type_et = mView.findViewById(R.id.inventory_type_et);
        inventory_type_et.setAdapter(inventoryAdapter);
        Button cancel_btn = mView.findViewById(R.id.cancel_btn);
        cancel_btn.setOnClickListener(view -> alertDialog.cancel());
        Button save_btn = mView.findViewById(R.id.save_btn);
        // Saving checks the privilege first, then fills the log entry from the dialog fields and
        // writes both records; the dialog closes only when every step up to the row refresh
        // succeeds.
        save_btn.setOnClickListener(view -> {
            Users mUsers = null;
            try {
                try {
                    mUsers = Utils.getUserPrivilege(mContext);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                List<String> userPrivilege = null;
                try {
                    userPrivilege = Arrays.asList(mUsers.getUser_data().split(","));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // A non-admin user is blocked when the sixth comma-separated entry of user_data is
                // "0". If user_data could not be split, userPrivilege is null and the check passes.
                // If mUsers is null, this line throws into the outer catch and nothing is saved.
                if (!mUsers.getIs_admin().equalsIgnoreCase("y") && userPrivilege != null && userPrivilege.get(5).equalsIgnoreCase("0")) {
                    Toast.makeText(mContext, mContext.getResources().getString(R.string.you_dont_have_previllage_contact_with_admin), Toast.LENGTH_LONG).show();
                    return;
                }

                try {
                    inventoryLogModel.setDescription(description.getText().toString());
                    inventoryLogModel.setItem_id(itemDetails.getId());
                    inventoryLogModel.setCategory_name(item_category_et.getText().toString());
                    inventoryLogModel.setItem_name(item_name_et.getText().toString());
                    try {
                        // The unit price is parsed as a whole number, so a blank or decimal entry
                        // is stored as 0.0.
                        inventoryLogModel.setItem_unit_price(Integer.parseInt(purchase_unit_price.getText().toString()));
                    } catch (Exception e) {
                        inventoryLogModel.setItem_unit_price(0.0);
                    }
                    try {
                        int quantity = Integer.parseInt(purchase_quantity.getText().toString());
                        // A removal beyond the stock takes only the stock, as the preview set it to 0.
                        inventoryLogModel.setItem_amount(isAdd ? quantity : Math.min(quantity, itemDetails.getItem_amount()));
                    } catch (Exception e) {
                        // A blank or non-numeric quantity logs an amount of 0.
                        inventoryLogModel.setItem_amount(0);
                    }
                    inventoryLogModel.setUnit_name(item_unit_et.getText().toString());
                    inventoryLogModel.setVendor_id(1);
                    // mUsers is non-null here, since a null user already threw at the privilege
                    // check above.
                    inventoryLogModel.setUser_id(mUsers.getId());
                    // Log time is the current wall-clock time in milliseconds.
                    inventoryLogModel.setInventory_time(System.currentTimeMillis());
                    // The spinner's chosen type labels the log entry, telling purchases, manual
                    // additions and manual removals apart.
                    inventoryLogModel.setInventory_type(inventory_type_et.getSelectedItem().toString());
                    // The stored stock is the previewed text, not recomputed: stock 5 with 8
                    // removed logs an amount of 5 and stores 0. If the field is blank, parseInt
                    // throws, neither record is written and the dialog stays open.
                    itemDetails.setItem_amount(Integer.parseInt(item_quantity_et.getText().toString()));
                    Utils.mDBHelper.createOrUpdate(itemDetails);
                    Utils.mDBHelper.createOrUpdate(inventoryLogModel);
                    // Redraws only the clicked row so it shows the new stock.
                    mItemInventoryDetailsAdapter.notifyItemChanged(position);
                    alertDialog.cancel();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }


        });
        alertDialog = mBuilder.create();
        alertDialog.setCancelable(true);
        alertDialog.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleared when this activity is destroyed and set again on the next resume.
        shouldShow = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        shouldShow = true;
    }

    /**
     * Asks for both storage permissions and builds the PDF only when they are granted; a denial
     * just shows a toast.
     */
    public void requestStorage(List<ItemDetails> itemDetails) {
        Permissions.check(this/*context*/, new String[]{"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"}, null, null, new PermissionHandler() {
            @Override
            public void onGranted() {
                writeToPDF(itemDetails);
                Toast.makeText(ItemInventoryActivity.this, "Storage permission granted.", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onDenied(Context context, ArrayList<String> deniedPermissions) {
                Toast.makeText(ItemInventoryActivity.this, "Storage permission not granted.", Toast.LENGTH_SHORT).show();
            }

        });
    }

    /**
     * Writes pdfDocument as Inventory_<millis>.pdf into a folder named file_name under the public
     * Documents directory, closes the document and reports the outcome in a message dialog. Any
     * exception along the way ends in the could-not-save message.
     */
    public void saveBillInMemory(String file_name) {
        try {
            File filePath = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) + "/" + file_name);
            if (!filePath.exists()) {
                // mkdir creates only the last folder level, so the Documents directory itself must
                // already exist.
                filePath.mkdir();
            }
            long timeStamp = System.currentTimeMillis();
            // The millisecond timestamp gives each export its own file name.
            File pdfFileClient = new File(filePath + "/" + "Inventory_" + timeStamp + ".pdf");
            if (!pdfFileClient.exists()) {
                try {
                    pdfFileClient.createNewFile();
                    try (FileOutputStream out = new FileOutputStream(pdfFileClient)) {
                        pdfDocument.writeTo(out);
                    }
                    pdfDocument.close();
                    Utils.showGenaralMessage(ItemInventoryActivity.this, "", this.getResources().getString(R.string.your_pdf_has_been_saved_to_pos_offline_directory) + " Inventory_" + timeStamp + ".pdf");
                } catch (IOException e) {
                    e.printStackTrace();
                    Utils.showGenaralMessage(ItemInventoryActivity.this, "", this.getResources().getString(R.string.could_not_save_the_file));
                }
            } else {
                // A file with the same name is deleted first and then written afresh from the same
                // document.
                pdfFileClient.delete();
                try (FileOutputStream out = new FileOutputStream(pdfFileClient)) {
                    pdfDocument.writeTo(out);
                }
                pdfDocument.close();
                Utils.showGenaralMessage(ItemInventoryActivity.this, "", this.getResources().getString(R.string.your_pdf_has_been_saved_to_pos_offline_directory) + " Inventory_" + timeStamp + ".pdf");
            }
        } catch (Exception e) {
            e.printStackTrace();
            Utils.showGenaralMessage(ItemInventoryActivity.this, "", this.getResources().getString(R.string.could_not_save_the_file));
        }
    }

    /**
     * Renders the inventory layout off screen so it can be captured. It fills the header, item
     * rows and footer, then attaches the view invisibly to pdfHolder. It waits for the first
     * layout pass before generating and saving the PDF.
     */
    private void writeToPDF(List<ItemDetails> itemDetails) {
        View view = getLayoutInflater().inflate(R.layout.layout_item_inventory_pdf, null);
        String footer = "", header = "";
        try {
            // Same fallback as printing: a missing first ReceiptDetails row leaves header and
            // footer empty.
            List<ReceiptDetails> mReceiptDetails = Utils.getmDBHelper(this).getAll(ReceiptDetails.class);
            header = mReceiptDetails.get(0).getHeader_one();
            footer = mReceiptDetails.get(0).getFooter_one();
        } catch (Exception e) {
            e.printStackTrace();
            header = "";
            footer = "";
        }


        Bitmap bitmap = null;
        try {
            List<ReceiptDetails> mReceiptDetails = Utils.getmDBHelper(this).getAll(ReceiptDetails.class);
            if (mReceiptDetails.get(0).isPrint_logo()) {
                bitmap = Utils.byteArrayToBitmap(mReceiptDetails.get(0).getReceipt_image());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The header gets a trailing and the footer a leading newline to space them from the item
        // rows.
        header = header + "\n";
        footer = "\n" + footer;
        NestedScrollView recieptHolder = view.findViewById(R.id.reciept_holder);

        ImageView iv_logo = view.findViewById(R.id.iv_logo);
        iv_logo.setVisibility(View.GONE);
        TextView tv_header = view.findViewById(R.id.tv_header);
        tv_header.setText(header);

        if (header.length() == 0) {
            tv_header.setVisibility(View.GONE);
        }

        RecyclerView rv_item_holder = view.findViewById(R.id.rv_item_holder);
        rv_item_holder.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // Rows come from the list passed in, the same list that printing uses.
        BillItemInventoryAdapter mBillItemAdapter = new BillItemInventoryAdapter(itemDetails);
        rv_item_holder.setAdapter(mBillItemAdapter);

        TextView tv_footer = view.findViewById(R.id.tv_footer);
        tv_footer.setText(footer);

        if (footer.length() == 0) {
            tv_footer.setVisibility(View.GONE);
        }

        // The view is sized to the device screen so it has bounds to lay out against; INVISIBLE,
        // unlike GONE, still lets it be measured and laid out while nothing is drawn on screen.
        view.setLayoutParams(new ViewGroup.LayoutParams(Utils.getDeviceWidth(this), Utils.getDeviceHeight(this)));
        view.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        view.setVisibility(View.INVISIBLE);
        RelativeLayout pdfHolder = findViewById(R.id.pdfHolder);
        // Attaching the view to the activity's holder is what triggers its layout pass.
        pdfHolder.addView(view);

        // Capture waits for a global layout so the receipt has real sizes; the listener removes
        // itself after the first call, so the PDF is built and saved once per export.
        recieptHolder.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Log.d("bill_test", "writeToPDF: " + recieptHolder.getHeight());
                generatePdf(recieptHolder, pdfHolder);
                recieptHolder.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                // The holder is hidden again before the file is written.
                pdfHolder.setVisibility(View.INVISIBLE);
                openDirectory(Uri.fromFile(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS)));

            }
        });

    }

    /**
     * Builds a one-page document whose page matches the full size of the scroll view's content,
     * then draws a bitmap of the receipt at the top-left corner. The document stays open in
     * pdfDocument for saveBillInMemory to write.
     */
    public void generatePdf(NestedScrollView recieptHolder, RelativeLayout pdfHolder) {
        pdfDocument = new PdfDocument();
        Random random = new Random();

        int rand = (random.nextInt(1000));

        // The drawing cache is switched on for the capture and switched off again after a
        // successful draw.
        recieptHolder.setDrawingCacheEnabled(true);
        recieptHolder.buildDrawingCache(true);
        recieptHolder.requestLayout();

        // A NestedScrollView has a single child holding all rows, so its height covers the whole
        // list rather than just the visible part.
        int width = recieptHolder.getChildAt(0).getWidth();
        int height = recieptHolder.getChildAt(0).getHeight();

        pdfBitmap = Utils.loadBitmapFromView(recieptHolder);

        // The child's pixel width and height are used directly as the page size of page 1.
        PdfDocument.PageInfo pageInfo = new PdfDocument.PageInfo.Builder(width, height, 1).create();
        PdfDocument.Page pdfPage = pdfDocument.startPage(pageInfo);
        Canvas canvas = pdfPage.getCanvas();
        if (pdfBitmap == null) {
            Log.d("bill_test", "generatePdf:  bitmap is null");
            // The document is closed with its empty page, so the save reports that it could not
            // write the file.
            pdfDocument.finishPage(pdfPage);
            pdfDocument.close();
            return;
        }
        canvas.drawBitmap(pdfBitmap, 0, 0, null);
        pdfDocument.finishPage(pdfPage);
        recieptHolder.setDrawingCacheEnabled(false);
    }

    /**
     * Hands off to saveBillInMemory, which writes into the pos_system_offline folder under
     * Documents.
     */
    public void openDirectory(Uri uri) {
        saveBillInMemory("pos_system_offline");
    }
}
