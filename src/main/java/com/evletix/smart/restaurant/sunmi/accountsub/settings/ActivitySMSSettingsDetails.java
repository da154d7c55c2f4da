/*
 * Shows the stored SMS message text in an editable field and saves the edited text back through
 * the shared database helper. On open it reads the first SmsMessageDetails record. On save it
 * writes a new record with id 1 and closes the screen if the write succeeds.
 */
package com.evletix.smart.restaurant.sunmi.accountsub.settings;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.evletix.smart.restaurant.menu.utilities.Utils;
import com.evletix.smart.restaurant.sunmi.accountsub.models.SmsMessageDetails;
import com.smart.pos.sales.accounting.R;

public class ActivitySMSSettingsDetails extends AppCompatActivity {

    Button btn_save_sms_details;
    EditText etsms;
    SmsMessageDetails smsMessageDetails;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aaa_sms_settings_details);

        etsms =findViewById(R.id.etsms);
        btn_save_sms_details=findViewById(R.id.btn_save_sms_details);

        try {
            // Any failure here lands in the catch and leaves the field blank, whether the table is
            // empty (so get(0) throws) or the query itself fails.
            smsMessageDetails=Utils.mDBHelper.getAll(SmsMessageDetails.class).get(0);
            etsms.setText(smsMessageDetails.getSms_message_details());
        }
        catch (Exception ex)
        {
            etsms.setText("");
        }
        btn_save_sms_details.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    SmsMessageDetails newDetails = new SmsMessageDetails();
                    // Every save uses the fixed id 1, so createOrUpdate keeps writing the same
                    // record instead of adding new ones.
                    newDetails.setId(1);
                    newDetails.setSms_message_details(""+ etsms.getText().toString());
                    Utils.mDBHelper.createOrUpdate(newDetails);
                    // The screen closes only after a successful save. On failure it stays open
                    // and says so.
                    finish();

                }
                catch (Exception e)
                {
                    Utils.showGenaralMessage(ActivitySMSSettingsDetails.this, "", getResources().getString(R.string.something_went_wrong));
                }
            }
        });
    }
}
