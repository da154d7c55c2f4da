/*
 * Edits the store's name, address, contact details and logo, loading them from the first stored
 * AgencyDetails record and writing them back through the shared database helper. The loaded
 * record's id is copied into a fresh AgencyDetails object, or 1 is used when none exists, so the
 * save targets that id. The logo travels as a string: it is decoded for display on load, and the
 * image view's current bitmap is encoded on save. Picking a new logo opens a chooser whose result
 * comes back in onActivityResult, while reset shows a bundled image; neither is stored until Save
 * is pressed.
 */
package com.evletix.smart.restaurant.sunmi.accountsub.settings;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.evletix.smart.restaurant.menu.utilities.Utils;
import com.evletix.smart.restaurant.sunmi.accountsub.models.AgencyDetails;
import com.smart.pos.sales.accounting.R;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ActivitySetStoreDetails extends AppCompatActivity {

    /**
     * Request code passed with the image chooser and checked in onActivityResult to recognise its
     * result.
     */
    private final int PICK_IMAGE = 1;
    ImageView store_dp;
    Button btnChangeLogo, btnResetLogo;
    /**
     * Last bitmap returned by Utils.showPickedImage, handed back to it on the next pick; it stays
     * null until an image has been picked.
     */
    private Bitmap bitmap;
    Button btn_save_store_details;
    /**
     * Built fresh in onCreate, so only its id comes from the stored record; every other field is
     * filled from the form when Save is pressed.
     */
    AgencyDetails agencyDetails;
    List<AgencyDetails> agencyDetailsList;


    EditText etShopName, edt_address1, edt_address2, edt_state, edt_pin, etPhone, etEmail;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aaa_set_store_details);


        Toolbar toolbar = findViewById(R.id.toolbar);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        store_dp = findViewById(R.id.store_dp);

        etShopName = findViewById(R.id.etShopName);
        edt_address1 = findViewById(R.id.edt_address1);
        edt_address2 = findViewById(R.id.edt_address2);
        edt_state = findViewById(R.id.edt_state);
        edt_pin = findViewById(R.id.edt_pin);
        etPhone = findViewById(R.id.etPhone);
        etEmail = findViewById(R.id.etEmail);

        try {

            agencyDetailsList = Utils.mDBHelper.getAll(AgencyDetails.class);

        } catch (Exception e) {
            // A failed query is treated like an empty table: the form starts blank and the record
            // id becomes 1.
            e.printStackTrace();
            agencyDetailsList = new ArrayList<>();
        }

        agencyDetails = new AgencyDetails();


        if (agencyDetailsList.size() <= 0) {
            agencyDetails.setId(1);
        } else {

            agencyDetails.setId(agencyDetailsList.get(0).getId());

            etShopName.setText(agencyDetailsList.get(0).getAgency_name());


            edt_address1.setText(agencyDetailsList.get(0).getAddress());
            edt_address2.setText(agencyDetailsList.get(0).getAddress2());
            edt_state.setText(agencyDetailsList.get(0).getState());
            edt_pin.setText(agencyDetailsList.get(0).getPin());
            etPhone.setText(agencyDetailsList.get(0).getPhone());
            etEmail.setText(agencyDetailsList.get(0).getEmail());


            // Only a non-empty stored logo replaces the image the layout shows by default.
            if(agencyDetailsList.get(0).getLogo().length()>0)
            {
                store_dp.setImageBitmap(Utils.StringToBitmap(agencyDetailsList.get(0).getLogo()));
            }




        }




        btn_save_store_details = findViewById(R.id.btn_save_store_details);
        btn_save_store_details.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                agencyDetails.setAddress(edt_address1.getText().toString());
                agencyDetails.setAddress2(edt_address2.getText().toString());
                agencyDetails.setAgency_name(etShopName.getText().toString());
                agencyDetails.setState(edt_state.getText().toString());
                agencyDetails.setPin(edt_pin.getText().toString());
                agencyDetails.setPhone(etPhone.getText().toString());
                agencyDetails.setEmail(etEmail.getText().toString());

                // Whatever the view shows now is what gets saved: the stored logo, a picked image,
                // the reset image or the layout's default. The cast expects a bitmap-backed
                // drawable.
                Bitmap logoBitmap = ((BitmapDrawable)store_dp.getDrawable()).getBitmap();

                String logoString = Utils.BitmapToString(logoBitmap);

                agencyDetails.setLogo(logoString);


                try {
                    // With no helper nothing is written, and a write that throws is only logged;
                    // in both cases the screen stays open.
                    if(Utils.mDBHelper != null) {
                        Utils.mDBHelper.createOrUpdate(agencyDetails);
                        finish();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });



        btnResetLogo = findViewById(R.id.btnResetLogo);
        btnResetLogo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Shows the bundled default image, which becomes the stored logo only when Save is
                // pressed.
                Bitmap icon = BitmapFactory.decodeResource(getResources(),
                        R.drawable.parkingx256);


                store_dp.setImageBitmap(icon);

            }
        });



        btnChangeLogo = findViewById(R.id.btnChangeLogo);
        btnChangeLogo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Create an Intent with action as ACTION_GET_CONTENT
                Intent intent = new Intent();
                // Sets the type as image/*. This ensures only components of type image are selected
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                // Launching the Intent
                startActivityForResult(Intent.createChooser(intent,""),PICK_IMAGE);

            }
        });
    }





    @Override
    protected void onActivityResult(int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // check if the request code is the one passed when picking the image
        if (resultCode == RESULT_OK && requestCode == PICK_IMAGE) {
            // data.getData() is the URI of the chosen image; any failure is only logged and bitmap
            // keeps its previous value.
            try {
                // Only a bitmap decoded here earlier is recycled, once the new one is shown.
                bitmap = Utils.showPickedImage(this, data.getData(), store_dp, bitmap);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
