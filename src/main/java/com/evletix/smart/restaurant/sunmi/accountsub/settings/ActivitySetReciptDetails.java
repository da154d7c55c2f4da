/*
 * Loads the first stored ReceiptDetails row into the form, lets the user pick a receipt image, and
 * writes everything back with createOrUpdate on save. The printed module list comes from
 * preference JSON, or SampleData's defaults, and is shown in a RecyclerView whose rows can be
 * dragged through an ItemTouchHelper. Each finished drag, each finished spinner choice and each
 * save rewrites that JSON at once, separately from the database save. Image picking goes through
 * an ACTION_GET_CONTENT chooser with request code PICK_IMAGE, and onActivityResult shows the
 * result. The bitmap field keeps the last decoded pick so that the next pick can recycle it.
 */
package com.evletix.smart.restaurant.sunmi.accountsub.settings;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evletix.smart.restaurant.menu.utilities.Utils;
import com.evletix.smart.restaurant.sunmi.accountsub.models.ReceiptDetails;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.smart.pos.sales.accounting.R;
import com.smart.pos.sales.accounting.printer.draggable.PrinterRunningAdapter;
import com.smart.pos.sales.accounting.printer.draggable.PrinterRunningModel;
import com.smart.pos.sales.accounting.printer.draggable.listeners.OnCustomerListChangedListener;
import com.smart.pos.sales.accounting.printer.draggable.listeners.OnStartDragListener;
import com.smart.pos.sales.accounting.printer.draggable.utilities.SampleData;
import com.smart.pos.sales.accounting.printer.draggable.utilities.SimpleItemTouchHelperCallback;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Edits the single ReceiptDetails row that printing and the PDF read, and the order, selection
 * and size of the printed modules, kept as JSON through PreferenceManager.setRunningPrintModel.
 */
public class ActivitySetReciptDetails extends AppCompatActivity implements OnStartDragListener, OnCustomerListChangedListener {

    /**
     * Request code used to start the picker. onActivityResult matches it to recognise the picked
     * image.
     */
    private final int PICK_IMAGE = 1;
    /**
     * Payload for rebinding the module rows; with a payload each row keeps its own holder.
     */
    private static final String REBIND = "rebind";
    ImageView receipt_image_iv;
    Button btnChangeReceiptImage;
    /**
     * The last image picked on this screen, null until a pick succeeds; the image loaded from the
     * database is never held here, so it is never recycled.
     */
    private Bitmap bitmap;
    Button btn_save_receipt_details;
    /**
     * The object that is saved: either the first stored row or a new object with id 1.
     */
    ReceiptDetails receiptDetails;
    List<ReceiptDetails> receiptDetailsList;

    EditText etHeaderOne, etHeaderTwo, etFooterOne, etFooterTwo, etFooterThree, etFooterFour, etLogo, etCurrency, etPrefix;
    CheckBox cbPrintLogo, cbPrintPriceOnReceipt;

    RecyclerView rvPrinterModules;
    PrinterRunningAdapter printerRunningAdapter;
    ItemTouchHelper mItemTouchHelper;
    List<PrinterRunningModel> printerRunningModelList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_recipt_details);


        Toolbar toolbar = findViewById(R.id.toolbar);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        receipt_image_iv = findViewById(R.id.receipt_image_iv);

        etHeaderOne = findViewById(R.id.etHeaderOne);
        etHeaderTwo = findViewById(R.id.etHeaderTwo);
        etFooterOne = findViewById(R.id.etFooterOne);
        etFooterTwo = findViewById(R.id.etFooterTwo);
        etFooterThree = findViewById(R.id.etFooterThree);
        etFooterFour = findViewById(R.id.etFooterFour);
        etLogo = findViewById(R.id.etLogo);
        etCurrency = findViewById(R.id.etCurrency);
        etPrefix = findViewById(R.id.etPrefix);
        cbPrintLogo = findViewById(R.id.cbPrintLogo);
        cbPrintPriceOnReceipt = findViewById(R.id.cbPrintPriceOnReceipt);

        try {

            // Every row is read, but only the first is ever used.
            receiptDetailsList = Utils.getmDBHelper(this).getAll(ReceiptDetails.class);

        } catch (Exception e) {
            e.printStackTrace();
            // An empty list gives a blank form that saves as a new row.
            receiptDetailsList = new ArrayList<>();
        }

        receiptDetails = new ReceiptDetails();


        // With no stored row, id 1 is used and the first save creates it. Otherwise the existing
        // row is edited so createOrUpdate overwrites it; fields this screen does not show, such
        // as parking_price, keep their stored values.
        if (receiptDetailsList.size() <= 0) {
            receiptDetails.setId(1);
        } else {

            receiptDetails = receiptDetailsList.get(0);

            etHeaderOne.setText(receiptDetails.getHeader_one());
            etHeaderTwo.setText(receiptDetails.getHeader_two());
            etFooterOne.setText(receiptDetails.getFooter_one());
            etFooterTwo.setText(receiptDetails.getFooter_two());
            etFooterThree.setText(receiptDetails.getFooter_three());
            etFooterFour.setText(receiptDetails.getFooter_four());
            etLogo.setText(receiptDetails.getLogo());
            etCurrency.setText(receiptDetails.getCurrency());
            etPrefix.setText(receiptDetails.getPrefix());
            cbPrintLogo.setChecked(receiptDetails.isPrint_logo());
            cbPrintPriceOnReceipt.setChecked(receiptDetails.isPrint_price_on_receipt());


            // With no stored image the layout's own placeholder stays in place.
            if (receiptDetails.getReceipt_image() != null && receiptDetails.getReceipt_image().length > 0) {
                // byteArrayToBitmap gives null for bytes that are not an image, which leaves the
                // view without a bitmap.
                receipt_image_iv.setImageBitmap(Utils.byteArrayToBitmap(receiptDetails.getReceipt_image()));
            }

        }

        // Builds the adapter that the save button reads from.
        initPrinterModules();


        btn_save_receipt_details = findViewById(R.id.btn_save_receipt_details);
        btn_save_receipt_details.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Every text field is saved as typed; an empty field is stored as "" rather than
                // null.
                receiptDetails.setHeader_one(etHeaderOne.getText().toString());
                receiptDetails.setHeader_two(etHeaderTwo.getText().toString());
                receiptDetails.setFooter_one(etFooterOne.getText().toString());
                receiptDetails.setFooter_two(etFooterTwo.getText().toString());
                receiptDetails.setFooter_three(etFooterThree.getText().toString());
                receiptDetails.setFooter_four(etFooterFour.getText().toString());
                receiptDetails.setLogo(etLogo.getText().toString());
                receiptDetails.setCurrency(etCurrency.getText().toString());
                receiptDetails.setPrefix(etPrefix.getText().toString());
                receiptDetails.setPrint_logo(cbPrintLogo.isChecked());
                receiptDetails.setPrint_price_on_receipt(cbPrintPriceOnReceipt.isChecked());

                // The image is taken from whatever the view shows now: the loaded or the picked
                // one. The layout's placeholder is no bitmap, so without an image none is stored.
                if (receipt_image_iv.getDrawable() instanceof BitmapDrawable) {
                    // The bitmap the view currently holds, either the stored one or the latest
                    // pick.
                    Bitmap receiptImage = ((BitmapDrawable) receipt_image_iv.getDrawable()).getBitmap();

                    // Converted to PNG on every save, even when the image did not change.
                    receiptDetails.setReceipt_image(Utils.bitmapToByteArray(receiptImage));
                }

                // Ticks are not reported by the adapter, so the module list is stored here too.
                onNoteListChanged(printerRunningAdapter.getmPrinterRunningModels());

                // The module JSON is stored before this point, so module changes survive even when
                // the database write fails.
                try {
                    // On a write error the screen stays open with the user's input.
                    Utils.getmDBHelper(ActivitySetReciptDetails.this).createOrUpdate(receiptDetails);
                    // The screen closes only after the row was written.
                    finish();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });



        btnChangeReceiptImage = findViewById(R.id.btnChangeReceiptImage);
        btnChangeReceiptImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Create an Intent with action as ACTION_GET_CONTENT
                Intent intent = new Intent();
                // Sets the type as image/*. This ensures only components of type image are selected
                intent.setType("image/*");
                // Lets any app that offers image content answer the request.
                intent.setAction(Intent.ACTION_GET_CONTENT);
                // Launching the Intent
                startActivityForResult(Intent.createChooser(intent, ""), PICK_IMAGE);

            }
        });
    }

    /**
     * Loads the stored module list, or SampleData's when none is stored, and shows it for
     * dragging, ticking and sizing.
     */
    private void initPrinterModules() {

        // If this returns null, length() below throws inside the try, and the defaults are used.
        String runningPrintModel = Utils.getmPreferenceManager(this).getRunningPrintModel();

        try {
            // An empty string means no list has been stored yet.
            if (runningPrintModel.length() > 0) {
                // The TypeToken keeps the element type, so the elements come back as
                // PrinterRunningModel instead of plain maps.
                printerRunningModelList = new Gson().fromJson(runningPrintModel, new TypeToken<List<PrinterRunningModel>>() {
                }.getType());
            }
        } catch (Exception e) {
            // Unparseable JSON leaves the list null, so the defaults below take over.
            e.printStackTrace();
        }

        // A stored empty list also falls back to the defaults, so the screen never shows zero
        // modules.
        if (printerRunningModelList == null || printerRunningModelList.size() <= 0) {
            printerRunningModelList = SampleData.defaultLayout(this);
        }

        rvPrinterModules = findViewById(R.id.rvPrinterModules);
        rvPrinterModules.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

        // onFinishSelectSP is overridden so that every finished spinner choice stores the whole
        // list at once.
        printerRunningAdapter = new PrinterRunningAdapter(printerRunningModelList, this, this, this) {
            @Override
            public void onFinishSelectSP() {
                onNoteListChanged(getmPrinterRunningModels());
            }
        };
        rvPrinterModules.setAdapter(printerRunningAdapter);

        // onFinishMovement runs once a drag ends, not on every step of the move.
        SimpleItemTouchHelperCallback callback = new SimpleItemTouchHelperCallback(printerRunningAdapter) {
            @Override
            public void onFinishMovement() {
                // The rows' listeners keep the positions they were bound with, so after a drag
                // every row is bound again in place before the next tick or size change. Then the
                // new order is stored.
                printerRunningAdapter.notifyItemRangeChanged(0, printerRunningAdapter.getItemCount(), REBIND);
                onNoteListChanged(printerRunningAdapter.getmPrinterRunningModels());
            }
        };
        mItemTouchHelper = new ItemTouchHelper(callback);
        // Attaching lets the rows be dragged; onStartDrag starts a drag from a row's handle.
        mItemTouchHelper.attachToRecyclerView(rvPrinterModules);
    }

    @Override
    public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
        // Hands the row to the ItemTouchHelper, which then follows the finger.
        mItemTouchHelper.startDrag(viewHolder);
    }

    /**
     * Stores the list as the JSON AidlUtil prints from.
     */
    @Override
    public void onNoteListChanged(List<PrinterRunningModel> itemList) {
        // Rewrites the whole list every time; there is no partial update.
        Utils.getmPreferenceManager(this).setRunningPrintModel(new Gson().toJson(itemList));
    }


    @Override
    protected void onActivityResult(int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // check if the request code is the one passed when picking the image
        if (resultCode == RESULT_OK && requestCode == PICK_IMAGE) {
            // A cancelled pick fails the RESULT_OK test, so nothing changes.
            try {
                // Only a bitmap decoded here earlier is recycled, once the new one is shown.
                bitmap = Utils.showPickedImage(this, data.getData(), receipt_image_iv, bitmap);
            } catch (FileNotFoundException e) {
                // Every failure is only logged; the view and bitmap keep the previous pick, since
                // showPickedImage recycles it only after a new image is shown.
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
