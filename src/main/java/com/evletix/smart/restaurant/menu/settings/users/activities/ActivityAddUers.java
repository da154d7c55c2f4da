/*
 * Lets an administrator create a new non-admin user with a name, a password and eight permission
 * checkboxes. Pressing the add button runs the checks in order: name filled, password filled,
 * password of at least four characters, then a case-insensitive name clash against every stored
 * user. The first failure puts an error on its field and stops. On success the password is hashed
 * with Utils.hashPin, manipulateUserData turns the checkboxes into a comma-separated flag string,
 * and the record is saved through Utils.mDBHelper before the screen closes.
 */
package com.evletix.smart.restaurant.menu.settings.users.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.evletix.smart.restaurant.menu.utilities.Utils;
import com.evletix.smart.restaurant.sunmi.accountsub.models.Users;
import com.smart.pos.sales.accounting.R;

import java.sql.SQLException;
import java.util.List;

public class ActivityAddUers extends AppCompatActivity {
    /**
     * Permission boxes; manipulateUserData writes their flags in this same declaration order.
     */
    CheckBox select_all,
            view_category_item_settings,
            view_bill_report,
            view_inventory_management,
            edit_category_item_settings,
            edit_bill_report,
            edit_inventory_management,
            edit_discount_settings,
            edit_tax_settings;
    EditText etNewUser,etNewPwd;
    Button btnAddUser;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bbb_add_user);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getResources().getString(R.string.add_new_user));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        select_all = findViewById(R.id.select_all);
        // The listener only runs when the box is toggled later, after onCreate has assigned the
        // fields below, so registering it first works. Toggling sets all eight boxes to the same
        // state, so unchecking it also clears boxes the user ticked by hand.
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
        view_category_item_settings   = findViewById(R.id.view_category_item_settings  );
        view_bill_report      		  =	findViewById(R.id.view_bill_report		  );
        view_inventory_management     =	findViewById(R.id.view_inventory_management);
        edit_category_item_settings   =	findViewById(R.id.edit_category_item_settings);
        edit_bill_report      		  =	findViewById(R.id.edit_bill_report		  );
        edit_inventory_management     =	findViewById(R.id.edit_inventory_management);
        edit_discount_settings 	      =	findViewById(R.id.edit_discount_settings);
        edit_tax_settings 			  = findViewById(R.id.edit_tax_settings);
        etNewUser					  = findViewById(R.id.etNewUser);
        etNewPwd					  = findViewById(R.id.etNewPwd);
        btnAddUser					  = findViewById(R.id.btnAddUser);

        btnAddUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(etNewUser.getText().toString().length()<=0){
                    etNewUser.setError(getResources().getString(R.string.please_fill));
                }else if(etNewPwd.getText().toString().length()<=0){
                    etNewPwd.setError(getResources().getString(R.string.please_fill));
                }else if(etNewPwd.getText().toString().length()<4){
                    etNewPwd.setError(getResources().getString(R.string.min_pwd_length_4));
                }else if(isUserExist(etNewUser.getText().toString())){
                    etNewUser.setError(getResources().getString(R.string.user_name_already_exist));
                }else{
                    Users users = new Users();
                    users.setUser_name(etNewUser.getText().toString());
                    users.setPassword(Utils.hashPin(etNewPwd.getText().toString()));
                    // "N" marks a non-admin, the kind whose permission flags ActivityEditUers
                    // later loads back into checkboxes.
                    users.setIs_admin("N");
                    users.setUser_data(manipulateUserData());
                    try {
                        // Nothing is written, and the screen stays open, when the static
                        // Utils.mDBHelper has not been set. A SQLException is only logged and also
                        // leaves the screen open.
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
    }


    /**
     * Builds one "1" or "0" per box, each followed by a comma, in a fixed order: view category,
     * view bill report, view inventory, edit category, edit bill report, edit inventory, edit
     * discount, edit tax. With only view bill report and edit tax ticked the result is
     * "0,1,0,0,0,0,0,1,", and the trailing comma is always present.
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
    /**
     * Loads every user and compares names ignoring case, so "Admin" clashes with "admin". Any
     * exception while reading is logged and treated as no clash, which lets the save go ahead.
     */
    public boolean isUserExist(String username){


        try {
            List<Users> users = Utils.getmDBHelper(ActivityAddUers.this).getAll(Users.class);

            for(int i=0;i<users.size();i++){
                if(username.equalsIgnoreCase(users.get(i).getUser_name())){

                    return true;
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }


        return false;
    }
}
