/*
 * Lets the user browse, search, add, edit and delete ItemDetails records stored through
 * Utils.mDBHelper. onCreate wires up the views and calls updateUI, which reloads all items into a
 * new ItemDetailsAdapter, and typing in the filter field runs that adapter's filter. The add
 * button or a row tap opens pupUpItemDetails, a dialog whose save or delete writes to the database
 * and then calls updateUI again. The dialog shares fields with onActivityResult: a picked image
 * goes into imageBitmap and item_image_iv, and a scanned code goes into item_barcode and
 * barcode_input, so these results land in whichever dialog was opened last.
 */
package com.evletix.smart.restaurant.menu.settings.item.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.evletix.smart.restaurant.menu.CaptureActivityPortrait;
import com.evletix.smart.restaurant.menu.settings.item.adapters.ItemDetailsAdapter;
import com.evletix.smart.restaurant.menu.utilities.DBHelper;
import com.evletix.smart.restaurant.menu.utilities.DividerItemDecoration;
import com.evletix.smart.restaurant.menu.utilities.Utils;
import com.smart.pos.sales.accounting.R;
import com.smart.pos.sales.accounting.model.ItemDetails;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class ItemDetailsActivity extends AppCompatActivity {


    /**
     * onActivityResult compares the request code only with PICK_IMAGE. Every other request code is
     * passed to the barcode result parser.
     */
    public static int PICK_BC = 224;
    public static int PICK_IMAGE = 223;

    /**
     * Holds the image picked in the current dialog. Opening a dialog sets it back to null, so a
     * save writes new image bytes only when an image was picked during that dialog.
     */
    public Bitmap imageBitmap;

    TextView empty;
    EditText filter_by_et;
    List<ItemDetails> itemDetailsList;
    ItemDetailsAdapter mItemDetailsAdapter;

    Button btnAddCategory;

    RecyclerView lvCategoryList;

    ImageView item_image_iv, item_image_bc_iv;

    AlertDialog alertDialog;

    /**
     * Starts out true. The barcode timer sets it to false after the first one-second pause in
     * typing, and this class never sets it back to true.
     */
    boolean isTyping = true;

    /**
     * The barcode that gets saved with the item. It is filled when editing starts, when the typing
     * timer finishes, on each edit once isTyping is false, and when a scan returns.
     */
    String item_barcode = "";
    EditText barcode_input;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aaa_activity_items);

        // The shared database helper is created only if no earlier code has set it, and it is
        // reused after that.
        if (Utils.mDBHelper == null)
            Utils.mDBHelper = new DBHelper(this);

        btnAddCategory = findViewById(R.id.btnAddCategory);
        btnAddCategory.setVisibility(View.VISIBLE);

        btnAddCategory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pupUpItemDetails(null, false);
            }
        });

        empty = findViewById(R.id.empty);
        filter_by_et = findViewById(R.id.filter_by_et);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getResources().getString(R.string.item));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });


        lvCategoryList = findViewById(R.id.lvCategoryList);
        lvCategoryList.addItemDecoration(new DividerItemDecoration(ItemDetailsActivity.this));

        updateUI();


        filter_by_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

                // This always filters whatever adapter updateUI assigned last. A freshly built
                // adapter shows its whole list until the text in this field changes again.
                mItemDetailsAdapter.getFilter().filter(editable.toString());

            }
        });

    }

    /**
     * Reloads every item from the database and makes a fresh adapter, which the filter field
     * filters. An empty result shows the empty view. On a load error, an empty adapter is kept in
     * mItemDetailsAdapter while the list stays hidden.
     */
    private void updateUI() {

        try {

            itemDetailsList = Utils.mDBHelper.getAll(ItemDetails.class);

            mItemDetailsAdapter = new ItemDetailsAdapter(itemDetailsList) {
                @Override
                public void onClickItem(ItemDetails itemDetails) {
                    pupUpItemDetails(itemDetails, true);
                }
            };

            // The layout manager and the adapter are attached only when there is at least one
            // item. With zero items the adapter is built but never set on the list.
            if (itemDetailsList.size() > 0) {

                lvCategoryList.setItemAnimator(new DefaultItemAnimator());

                LinearLayoutManager mLayoutManager = new LinearLayoutManager(ItemDetailsActivity.this, RecyclerView.VERTICAL, false);
                lvCategoryList.setLayoutManager(mLayoutManager);

                lvCategoryList.setAdapter(mItemDetailsAdapter);

                lvCategoryList.setVisibility(View.VISIBLE);
                empty.setVisibility(View.GONE);

            } else {
                lvCategoryList.setVisibility(View.GONE);
                empty.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            // A non-null adapter is assigned even when loading fails, so the filter field's
            // listener can still call getFilter on it.
            mItemDetailsAdapter = new ItemDetailsAdapter(new ArrayList<>()) {
                @Override
                public void onClickItem(ItemDetails itemDetails) {
                    pupUpItemDetails(itemDetails, true);
                }
            };

            e.printStackTrace();
            lvCategoryList.setVisibility(View.GONE);
            empty.setVisibility(View.VISIBLE);
        }
    }

    public void pupUpItemDetails(ItemDetails itemDetails, boolean isEdit) {
        // These are cleared first so that an image or barcode from the previous dialog does not
        // carry over into this one.
        imageBitmap = null;
        item_barcode = "";

        AlertDialog.Builder dialogBuilder = null;

        List<String> categoryNames = new ArrayList<>();

        // The "select" entry takes index 0, so real category names start at index 1, and the save
        // check treats position 0 as no category chosen.
        categoryNames.add(getResources().getString(R.string.select));
        categoryNames.addAll(Utils.getAllCategoriesName());

        View dialogView = LayoutInflater.from(ItemDetailsActivity.this).inflate(R.layout.aaa_item_edit, null);

        dialogBuilder = new AlertDialog.Builder(ItemDetailsActivity.this);

        dialogBuilder.setView(dialogView);

        final ArrayAdapter<String> categoryAdapter = new ArrayAdapter<String>(this, android.R.layout.select_dialog_item, categoryNames);

        item_image_iv = dialogView.findViewById(R.id.item_image_iv);
        item_image_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pickImage();
            }
        });

        item_image_bc_iv = dialogView.findViewById(R.id.item_image_bc_iv);
        item_image_bc_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pickBC();
            }
        });

        final Spinner category_name_et = dialogView.findViewById(R.id.category_name_et);
        category_name_et.setAdapter(categoryAdapter);

        barcode_input = dialogView.findViewById(R.id.barcode_input);

        // Each text change restarts this one-second countdown, so it finishes only after a full
        // second with no typing. It then copies the whole field into item_barcode. For example,
        // typing "123" quickly restarts it three times, and item_barcode becomes "123" one second
        // after the last key.
        final CountDownTimer isTypingTimmer = new CountDownTimer(1000, 1000) {
            public void onTick(long millisUntilFinished) {
            }

            public void onFinish() {
                item_barcode = barcode_input.getText().toString();
                isTyping = false;
            }
        };

        barcode_input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

                //cancel and start again the timer
                isTypingTimmer.cancel();
                isTypingTimmer.start();

                // Once the first pause has turned typing mode off, each later change is copied
                // into item_barcode at once, without waiting for the timer.
                if (!isTyping) {
                    item_barcode = charSequence.toString();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });


        final EditText item_name_et = dialogView.findViewById(R.id.item_name_et);

        final EditText item_amount_et = dialogView.findViewById(R.id.item_amount_et);

        final EditText item_price_et = dialogView.findViewById(R.id.item_price_et);

        final Button delete_btn = dialogView.findViewById(R.id.delete_btn);
        // Delete acts on the itemDetails passed to this call. The button is visible only in edit
        // mode, where that argument is the tapped item. A failed delete is only logged, and in
        // both cases the dialog closes and the list reloads.
        delete_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                try {
                    List<ItemDetails> list = new ArrayList<>();
                    list.add(itemDetails);
                    Utils.mDBHelper.deleteObjects(ItemDetails.class, list);
                } catch (Exception e) {
                    e.printStackTrace();
                    // something went wrong
                }


                alertDialog.cancel();
                updateUI();
            }
        });

        if (isEdit) {
            delete_btn.setVisibility(View.VISIBLE);

            if (itemDetails.getItem_image() != null)
                item_image_iv.setImageBitmap(Utils.byteArrayToBitmap(itemDetails.getItem_image()));

            // The category names are shifted up by one because of the select entry, so an item in
            // the second category selects index 2.
            category_name_et.setSelection(categoryNames.indexOf(itemDetails.getCategory_name()));

            item_name_et.setText(itemDetails.getItem_name());

            // Joining with "" turns the numeric price and amount into text that the fields can
            // show.
            item_price_et.setText("" + itemDetails.getItem_price());

            item_amount_et.setText("" + itemDetails.getItem_amount());

            // Loading the stored code into item_barcode means a save keeps it unless the barcode
            // field changes.
            item_barcode = itemDetails.getItem_barcode();

            barcode_input.setText(item_barcode);

        } else {
            delete_btn.setVisibility(View.GONE);
            category_name_et.setSelection(0);
            item_name_et.setText("");

            item_price_et.setText("");
        }

        Button cancel_btn = dialogView.findViewById(R.id.cancel_btn);
        cancel_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.cancel();
            }
        });
        Button save_btn = dialogView.findViewById(R.id.save_btn);
        save_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                try {

                    // Checks run in the order category, price, name, amount, and the first failure
                    // stops the save. A non-numeric amount or price, or a failed write, ends in the
                    // catch below, which says so and leaves the dialog open with nothing saved.
                    if (category_name_et.getSelectedItemPosition() == 0) {
                        Utils.showGenaralMessage(ItemDetailsActivity.this, "", getResources().getString(R.string.please_add_category_first));
                        return;
                    }

                    if (item_price_et.getText().toString().length() <= 0) {
                        item_price_et.setError(getResources().getString(R.string.please_fill));
                        return;
                    }

                    if (item_name_et.getText().toString().length() <= 0) {
                        item_name_et.setError(getResources().getString(R.string.please_fill));
                        return;
                    }

                    if (item_amount_et.getText().toString().length() <= 0) {
                        item_amount_et.setError(getResources().getString(R.string.please_fill));
                        return;
                    }

                    // In edit mode the object from the list is changed in place and keeps its id,
                    // so createOrUpdate writes over that record. The other branch writes a new
                    // ItemDetails.
                    if (isEdit) {
                        itemDetails.setCategory_name(categoryNames.get(category_name_et.getSelectedItemPosition()));
                        itemDetails.setItem_amount(Integer.parseInt(item_amount_et.getText().toString()));
                        itemDetails.setItem_name(item_name_et.getText().toString());
                        itemDetails.setItem_price(Double.parseDouble(item_price_et.getText().toString()));
                        itemDetails.setId(itemDetails.getId());
                        itemDetails.setItem_barcode(item_barcode);

                        // The stored image is replaced only if a new one was picked in this
                        // dialog. Otherwise the edited item keeps its old bytes.
                        if (imageBitmap != null)
                            itemDetails.setItem_image(Utils.bitmapToByteArray(imageBitmap));

                        Utils.mDBHelper.createOrUpdate(itemDetails);
                    } else {
                        ItemDetails newItemDetails = new ItemDetails();

                        newItemDetails.setItem_amount(Integer.parseInt(item_amount_et.getText().toString()));
                        newItemDetails.setCategory_name(categoryNames.get(category_name_et.getSelectedItemPosition()));
                        newItemDetails.setItem_name(item_name_et.getText().toString());
                        newItemDetails.setItem_price(Double.parseDouble(item_price_et.getText().toString()));
                        newItemDetails.setItem_barcode(item_barcode);

                        if (imageBitmap != null)
                            newItemDetails.setItem_image(Utils.bitmapToByteArray(imageBitmap));

                        Utils.mDBHelper.createOrUpdate(newItemDetails);
                    }

                    // The dialog closes and the list reloads only after a successful write. Any
                    // exception skips both steps.
                    alertDialog.cancel();
                    updateUI();


                } catch (Exception e) {
                    e.printStackTrace();
                    Utils.showGenaralMessage(ItemDetailsActivity.this, "", getResources().getString(R.string.something_went_wrong));
                }
            }
        });


        // The dialog is kept in a field so the button handlers, which are created before the
        // dialog exists, can close it. They can only run after show, and by then the field is set.
        alertDialog = dialogBuilder.create();
        alertDialog.setCancelable(true);
        alertDialog.show();


    }

    /**
     * Opens the system chooser for any image type. The result comes back to onActivityResult with
     * the PICK_IMAGE request code.
     */
    public void pickImage() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, getResources().getString(R.string.please_select)),
                PICK_IMAGE);
    }

    /**
     * Starts a ZXing scan for every code type, using camera id 0 and a locked portrait capture
     * screen. The result comes back through the non-image branch of onActivityResult.
     */
    public void pickBC() {
        final IntentIntegrator integrator = new IntentIntegrator(this);
        integrator.setDesiredBarcodeFormats(IntentIntegrator.ALL_CODE_TYPES);
        integrator.setPrompt("Scan Code");
        integrator.setCameraId(0);
        integrator.setBeepEnabled(true);
        integrator.setBarcodeImageEnabled(false);
        integrator.setOrientationLocked(true);
        integrator.setCaptureActivity(CaptureActivityPortrait.class);
        integrator.initiateScan();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (requestCode == PICK_IMAGE) {
            try {
                // picker cancelled: keep the image that is currently shown
                if (data == null || data.getData() == null) {
                    return;
                }

                Bitmap previous = imageBitmap;

                InputStream stream = getContentResolver().openInputStream(
                        data.getData());
                // BitmapFactory.decodeStream returns null for data it cannot decode. In that case
                // the view is cleared and imageBitmap stays null, so a save stores no new image.
                imageBitmap = BitmapFactory.decodeStream(stream);
                stream.close();
                item_image_iv.setImageBitmap(imageBitmap);

                // Frees the previously picked bitmap's pixels once the view no longer shows it.
                if (previous != null) {
                    previous.recycle();
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // parseActivityResult returns null for request codes that are not the scanner's, and
            // those are handed to the superclass. A result whose contents are null means the scan
            // was cancelled.
            IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);

            if (result != null) {
                if (result.getContents() == null) {
                    Toast.makeText(this, "Cancelled", Toast.LENGTH_LONG).show();
                } else {
                    item_barcode = result.getContents();
                    // Setting this text also fires the field's watcher, which restarts the typing
                    // timer, and the timer copies the same text into item_barcode a second later.
                    barcode_input.setText(item_barcode);
                    Toast.makeText(this, "Scanned: " + result.getContents(), Toast.LENGTH_LONG).show();
                }
            } else {
                super.onActivityResult(requestCode, resultCode, data);
            }

        }

    }
}
