/*
 * Edits an existing user handed over through the static mUser field: it always changes the
 * password and, for non-admin users, the eight permission flags. onCreate shows the name and wires
 * the save button. It then either hides the permission panel for admins or fills the checkboxes
 * from the user's comma-separated flag string. Saving builds a fresh Users object carrying mUser's
 * id and writes it through Utils.mDBHelper. When the edited user is the one logged in, it also
 * rewrites the session user kept as JSON in the preference manager.
 */
package com.evletix.smart.restaurant.menu.settings.users.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.gson.Gson;
import com.evletix.smart.restaurant.menu.utilities.Utils;
import com.evletix.smart.restaurant.sunmi.accountsub.models.Users;
import com.smart.pos.sales.accounting.R;

import java.sql.SQLException;
import java.util.Arrays;
import java.util.List;

public class ActivityEditUers extends AppCompatActivity {
    /**
     * Must be set before the activity starts; onCreate reads it at once and fails with a null
     * reference if it is missing.
     */
    public static Users mUser;
    TextView tvUserName;
    LinearLayout for_normal_user_only;
    EditText etCurrPwd,etNewPwd,etNewPwdVerify;
    Button btnSavePwd;
    CheckBox select_all,
            view_category_item_settings,
            view_bill_report,
            view_inventory_management,
            edit_category_item_settings,
            edit_bill_report,
            edit_inventory_management,
            edit_discount_settings,
            edit_tax_settings;
    /**
     * Flags parsed from mUser's user data; indexes 0 to 7 follow the same order that
     * manipulateUserData writes.
     */
    List<String> userPrivillage;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bbb_change_passphrase);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getResources().getString(R.string.change_user_setting));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        for_normal_user_only  = findViewById(R.id.for_normal_user_only);
        tvUserName 			  = findViewById(R.id.tvUserName);
        etCurrPwd 			  = findViewById(R.id.etCurrPwd);
        etNewPwd			  = findViewById(R.id.etNewPwd);
        etNewPwdVerify		  = findViewById(R.id.etNewPwdVerify);
        btnSavePwd 			  = findViewById(R.id.btnSavePwd);
        tvUserName.setText(mUser.getUser_name());
        btnSavePwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks run in order and stop at the first failure. The current password must be
                // filled and match the stored hash via Utils.pinMatches. The new password must be
                // filled and at least four characters long. The confirmation must be filled and
                // equal to the new password.
                if(etCurrPwd.getText().toString().length()<=0){
                    etCurrPwd.setError(getResources().getString(R.string.please_fill));
                }else if(!Utils.pinMatches(etCurrPwd.getText().toString(), mUser.getPassword())){
                    etCurrPwd.setError(getResources().getString(R.string.invalid_curr_pwd));
                }else if(etNewPwd.getText().toString().length()<=0){
                    etNewPwd.setError(getResources().getString(R.string.please_fill));
                }else if(etNewPwd.getText().toString().length()<4){
                    etNewPwd.setError(getResources().getString(R.string.min_pwd_length_4));
                }else if(etNewPwdVerify.getText().toString().length()<=0){
                    etNewPwdVerify.setError(getResources().getString(R.string.please_fill));
                }else if(!etNewPwd.getText().toString().equals(etNewPwdVerify.getText().toString())){
                    etNewPwdVerify.setError(getResources().getString(R.string.new_pwd_no_match));
                }else{
                    // A new object is built instead of editing mUser, so only the fields set below
                    // are carried over from mUser.
                    Users users = new Users();
                    users.setUser_name(tvUserName.getText().toString());
                    if(etNewPwd.getText().toString().length()<=0){
                        users.setPassword(Utils.hashPin(etNewPwd.getText().toString()));
                    }else{
                        users.setPassword(Utils.hashPin(etNewPwd.getText().toString()));
                    }

                    users.setIs_admin(mUser.getIs_admin());
                    // Admins get no user data on the new object; calling manipulateUserData for
                    // them would dereference checkbox fields that initAdmin never assigns.
                    if(!mUser.getIs_admin().equalsIgnoreCase("Y")){
                        users.setUser_data(manipulateUserData());
                    }


                    // Copies mUser's id so the saved record keeps the identity of the one being
                    // edited.
                    users.setId(mUser.getId());
                    try {
                        Gson gson = new Gson();
                        // The session user is decoded with Gson from the JSON string in
                        // preferences and matched to the edited user by name, ignoring case.
                        Users sessionUser = gson.fromJson(Utils.getmPreferenceManager(ActivityEditUers.this).getUser(), Users.class);
                        // keep the stored session user in sync when editing the logged-in user
                        if(sessionUser.getUser_name().equalsIgnoreCase(mUser.getUser_name())){
                            String jsonString = gson.toJson(users);
                            Utils.getmPreferenceManager(ActivityEditUers.this).setUser(jsonString);
                        }

                        // Without a set Utils.mDBHelper nothing is saved and the screen stays
                        // open, although the session JSON above may already have been rewritten by
                        // then.
                        if(Utils.mDBHelper!=null){
                            Utils.mDBHelper.createOrUpdate(users);
                            finish();
                        }
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        // An admin flag of "Y", in any case, hides the permission panel. Any other value loads the
        // checkboxes, and an exception from that, such as a flag string with fewer than six
        // entries, is only logged.
        if(mUser.getIs_admin().equalsIgnoreCase("Y")){
            initAdmin();
        }else{
            try {
                initNonAdmin();
            }catch (Exception e){
                e.printStackTrace();
            }
        }

    }
    public void initAdmin(){
        for_normal_user_only.setVisibility(View.GONE);
    }
    /**
     * split drops trailing empty strings, so a stored value like "1,0,1,1,0,0,1,1," yields eight
     * entries with the final comma ignored. Entries 0 to 5 are read without a guard, while 6 and 7
     * below fall back to unchecked when absent, which lets strings holding only six flags load.
     */
    public void initNonAdmin() throws Exception{

            userPrivillage = Arrays.asList(mUser.getUser_data().split(","));
            view_category_item_settings = findViewById(R.id.view_category_item_settings);
        if(userPrivillage.get(0).equalsIgnoreCase("1")) {
            view_category_item_settings.setChecked(true);
        }else{
            view_category_item_settings.setChecked(false);
        }
            view_bill_report = findViewById(R.id.view_bill_report);
        if(userPrivillage.get(1).equalsIgnoreCase("1")){
            view_bill_report.setChecked(true);
        }else{
            view_bill_report.setChecked(false);
        }
            view_inventory_management = findViewById(R.id.view_inventory_management);
        if(userPrivillage.get(2).equalsIgnoreCase("1")){
            view_inventory_management.setChecked(true);
        }else{
            view_inventory_management.setChecked(false);
        }
            edit_category_item_settings = findViewById(R.id.edit_category_item_settings);
        if(userPrivillage.get(3).equalsIgnoreCase("1")){
            edit_category_item_settings.setChecked(true);
        }else{
            edit_category_item_settings.setChecked(false);
        }
            edit_bill_report = findViewById(R.id.edit_bill_report);
        if(userPrivillage.get(4).equalsIgnoreCase("1")){
            edit_bill_report.setChecked(true);
        }else{
            edit_bill_report.setChecked(false);
        }
            edit_inventory_management = findViewById(R.id.edit_inventory_management);
        if(userPrivillage.get(5).equalsIgnoreCase("1")){
            edit_inventory_management.setChecked(true);
        }else{
            edit_inventory_management.setChecked(false);
        }



            select_all = findViewById(R.id.select_all);
            // Registered before edit_discount_settings and edit_tax_settings are assigned. That
            // works because the listener only fires on a later toggle, by which point all eight
            // fields are set.
            select_all.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                view_category_item_settings.setChecked(isChecked);
                view_bill_report.setChecked(isChecked);
                view_inventory_management.setChecked(isChecked);
                edit_category_item_settings.setChecked(isChecked);
                edit_bill_report.setChecked(isChecked);
                edit_inventory_management.setChecked(isChecked);
                edit_tax_settings.setChecked(isChecked);
                edit_discount_settings.setChecked(isChecked);
            }
        });





            edit_discount_settings 	= findViewById(R.id.edit_discount_settings);
        try {
            // An IndexOutOfBoundsException from a shorter flag string lands in the catch and
            // leaves the box unchecked.
            if(userPrivillage.get(6).equalsIgnoreCase("1")){
                edit_discount_settings.setChecked(true);
            }else{
                edit_discount_settings.setChecked(false);
            }
        }catch (Exception e){
            edit_discount_settings.setChecked(false);
        }



            edit_tax_settings 		= findViewById(R.id.edit_tax_settings);
        try{
            if(userPrivillage.get(7).equalsIgnoreCase("1")){
                edit_tax_settings.setChecked(true);
            }else{
                edit_tax_settings.setChecked(false);
            }
        }catch (Exception e){
            edit_tax_settings.setChecked(false);
        }



    }












   /**
    * Uses the same encoding as ActivityAddUers: eight "1" or "0" flags, each followed by a comma,
    * so all boxes ticked gives "1,1,1,1,1,1,1,1,". It relies on initNonAdmin having assigned every
    * checkbox field.
    */
   public String manipulateUserData(){
       StringBuilder stringBuilder = new StringBuilder();
       if(view_category_item_settings.isChecked()){
           stringBuilder.append("1");
       }else{
           stringBuilder.append("0");
       }
       stringBuilder.append(",");


       if(view_bill_report.isChecked()){
           stringBuilder.append("1");
       }else{
           stringBuilder.append("0");
       }
       stringBuilder.append(",");


       if(view_inventory_management.isChecked()){
           stringBuilder.append("1");
       }else{
           stringBuilder.append("0");
       }
       stringBuilder.append(",");


       if(edit_category_item_settings.isChecked()){
           stringBuilder.append("1");
       }else{
           stringBuilder.append("0");
       }
       stringBuilder.append(",");


       if(edit_bill_report.isChecked()){
           stringBuilder.append("1");
       }else{
           stringBuilder.append("0");
       }
       stringBuilder.append(",");

       if(edit_inventory_management.isChecked()){
           stringBuilder.append("1");
       }else{
           stringBuilder.append("0");
       }
       stringBuilder.append(",");

       if(edit_discount_settings.isChecked()){
           stringBuilder.append("1");
       }else{
           stringBuilder.append("0");
       }
       stringBuilder.append(",");

       if(edit_tax_settings.isChecked()){
           stringBuilder.append("1");
       }else{
           stringBuilder.append("0");
       }
       stringBuilder.append(",");



       return stringBuilder.toString();
    }


}
