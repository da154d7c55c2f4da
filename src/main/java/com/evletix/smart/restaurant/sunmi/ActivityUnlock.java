/*
 * Lets a user pick a name from the stored users and enter a PIN before opening
 * NavigationHomeActivity. It reads the shared Utils.mDBHelper set by the splash screen and creates
 * a default admin when no user is stored. On the first login it shows a confirmation field, so the
 * entered PIN becomes that user's new PIN. A successful unlock hashes the typed PIN onto the
 * chosen user, saves the user as JSON in preferences and in the database, then finishes. Tapping
 * the forgot-PIN text, or the logo five times, offers to write the admin user back with the
 * default PIN.
 */
package com.evletix.smart.restaurant.sunmi;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.evletix.smart.restaurant.menu.utilities.Utils;
import com.evletix.smart.restaurant.sunmi.accountsub.models.AgencyDetails;
import com.evletix.smart.restaurant.sunmi.accountsub.models.Users;
import com.smart.pos.sales.accounting.R;
import com.smart.pos.sales.accounting.home.NavigationHomeActivity;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class ActivityUnlock extends AppCompatActivity {

    Spinner spUsers;
    Button btnUnlock;
    EditText etUnLockPin;
    EditText etConfirmUnLockPin;
    /**
     * Stored users in spinner order, shifted by one: spinner position p shows usersArrayList index
     * p - 1, because position 0 holds the prompt.
     */
    ArrayList<Users> usersArrayList;
    TextView pin_text, forgot_pin;
    ImageView imgLogo;
    /**
     * True when the first-login counter in preferences is 0; the confirm-PIN row is then shown and
     * both entries must agree.
     */
    boolean isFofTheFIrstTime = false;
    TableRow confirmPINTR;
    /**
     * Index into usersArrayList of the selected user, or -1 while the prompt is selected.
     */
    int mCurrentItem;
    /**
     * Start of the five-second window in which unlock taps are ignored; it is set at creation, so
     * the button does nothing for the first five seconds.
     */
    private long mLastClickTime;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.bbb_unlock);

        mLastClickTime = SystemClock.elapsedRealtime();
        pin_text = findViewById(R.id.pin_text);
        etConfirmUnLockPin = findViewById(R.id.etConfirmUnLockPin);
        confirmPINTR = findViewById(R.id.confirmPINTR);
        imgLogo = findViewById(R.id.imgLogo);

        forgot_pin = findViewById(R.id.forgot_pin);
        forgot_pin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDialogForResetPasswordForDefault();
            }
        });

        try {
            // The logo comes from the first AgencyDetails row; an empty table or a null
            // Utils.mDBHelper throws, the exception is caught, and the layout's image stays.
            List<AgencyDetails> listAgencyDetailses = Utils.mDBHelper.getAll(AgencyDetails.class);
            imgLogo.setImageBitmap(Utils.StringToBitmap(listAgencyDetailses.get(0).getLogo()));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // five taps on the logo offer the PIN reset
        imgLogo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                imgLogoCount++;
                if (imgLogoCount == 5) {
                    imgLogoCount = 0;
                    showDialogForResetPasswordForDefault();
                }
            }
        });

        try {
            List<AgencyDetails> listAgencyDetailses = Utils.mDBHelper.getAll(AgencyDetails.class);
            imgLogo.setImageBitmap(Utils.StringToBitmap(listAgencyDetailses.get(0).getLogo()));
        } catch (Exception e) {
            e.printStackTrace();
        }

        mCurrentItem = -1;
        usersArrayList = new ArrayList<>();
        usersArrayList.addAll(Utils.getAllUsers());
        // With no stored users, an admin with the default hashed PIN and admin flag Y is written,
        // and the list is reread so it holds the stored row. If the write fails or the helper is
        // null, the list stays empty.
        if (usersArrayList.size() <= 0) {
            //add the admin as default
            Users users = new Users();
            users.setUser_name("admin");
            users.setPassword(Utils.hashPin("0000"));
            users.setIs_admin("Y");
            try {
                if (Utils.mDBHelper != null) {
                    Utils.mDBHelper.createOrUpdate(users);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            usersArrayList.addAll(Utils.getAllUsers());
        }


        spUsers = findViewById(R.id.spUsers);

        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(this,
                android.R.layout.simple_spinner_item, android.R.id.text1);
        arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spUsers.setAdapter(arrayAdapter);
        // The prompt goes in first so user names start at position 1, matching the shift in
        // onItemSelected.
        arrayAdapter.add(getResources().getString(R.string.please_select));
        for (int i = 0; i < usersArrayList.size(); i++) {
            arrayAdapter.add(usersArrayList.get(i).getUser_name());
        }

        arrayAdapter.notifyDataSetChanged();

        spUsers.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Position 0, the prompt, becomes -1; position 3 becomes index 2, the third stored
                // user.
                mCurrentItem = i - 1;
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // A counter of 0 means no unlock has completed yet, so the confirm row is shown and
        // forgot-PIN is hidden.
        if (Utils.getmPreferenceManager(this).getFirstLogin() == 0) {
            confirmPINTR.setVisibility(View.VISIBLE);
            forgot_pin.setVisibility(View.GONE);
            isFofTheFIrstTime = true;
        } else {
            isFofTheFIrstTime = false;
            confirmPINTR.setVisibility(View.GONE);
        }


        etUnLockPin = findViewById(R.id.etUnLockPin);


        btnUnlock = findViewById(R.id.btnUnlock);
        btnUnlock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps within 5000 ms of the last accepted tap, or of screen creation, are
                // dropped. For example, a tap 3 s after the previous one returns here, while one
                // at 6 s goes on and restarts the window, even if it then fails validation.
                if (SystemClock.elapsedRealtime() - mLastClickTime < 5000) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                if (mCurrentItem == -1) {
                    Toast.makeText(ActivityUnlock.this, getResources().getString(R.string.please_select_users), Toast.LENGTH_LONG).show();
                } else {

                    // The stored hash is checked only after the first login; while the counter is
                    // 0 any PIN passes this test and is checked against the confirmation field
                    // instead.
                    if (!Utils.pinMatches(etUnLockPin.getText().toString(), usersArrayList.get(mCurrentItem).getPassword())
                            && Utils.getmPreferenceManager(ActivityUnlock.this).getFirstLogin() != 0) {
                        Toast.makeText(ActivityUnlock.this, getResources().getString(R.string.password_not_matched), Toast.LENGTH_LONG).show();
                    } else {
                        if (isFofTheFIrstTime) {
                            // The comparison ignores case; a mismatch marks the confirm field and
                            // returns without counting the login.
                            if (!etUnLockPin.getText().toString().equalsIgnoreCase(etConfirmUnLockPin.getText().toString())) {
                                etConfirmUnLockPin.setError(getResources().getString(R.string.pin_not_matched));
                                return;
                            }
                        }

                        // Moves the counter from 0 to 1, so later visits require the stored PIN
                        // and hide the confirm row.
                        if (Utils.getmPreferenceManager(ActivityUnlock.this).getFirstLogin() == 0) {
                            Utils.getmPreferenceManager(ActivityUnlock.this).setFirstLogin(Utils.getmPreferenceManager(ActivityUnlock.this).getFirstLogin() + 1);
                        }

                        // The typed PIN is hashed and stored, so on the first login it becomes the
                        // user's PIN; on later logins it replaces the hash with one of the
                        // matching PIN.
                        usersArrayList.get(mCurrentItem).setPassword(Utils.hashPin(etUnLockPin.getText().toString()));
                        Gson gson = new Gson();
                        String user = gson.toJson(usersArrayList.get(mCurrentItem));
                        // The selected user, carrying the new hash, is kept as JSON in
                        // preferences.
                        Utils.getmPreferenceManager(ActivityUnlock.this).setUser(user);

                        try {
                            // A database failure is only logged; navigation still goes ahead with
                            // the preference copy already saved.
                            Utils.mDBHelper.createOrUpdate(usersArrayList.get(mCurrentItem));
                        } catch (SQLException e) {
                            e.printStackTrace();
                        }
                        startActivity(new Intent(ActivityUnlock.this, NavigationHomeActivity.class));
                        overridePendingTransition(R.anim.promo_scale_up, R.anim.promo_scale_down);
                        finish();
                    }
                }
            }
        });


        animZoomIn = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.zoom_in);
        animZoomIn.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        animZoomOut = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.zoom_out);
        animZoomOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    Animation animZoomOut;
    Animation animZoomIn;

    /**
     * Logo tap counter; it is reset to 0 each time it reaches 5 and opens the reset dialog.
     */
    int imgLogoCount;

    /**
     * Asks for confirmation, then writes an admin user with id 1, the default hashed PIN and admin
     * flag Y, so the write targets the row with id 1. The in-memory list is reloaded before the
     * done dialog appears.
     */
    public void showDialogForResetPasswordForDefault() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.confirm));
        builder.setMessage(getResources().getString(R.string.do_you_wanna_reset_password));
        builder.setPositiveButton(getResources().getString(R.string.reset_password_to_default), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                Users users = new Users();
                users.setUser_name("admin");
                users.setPassword(Utils.hashPin("0000"));
                users.setIs_admin("Y");
                users.setId(1);
                try {
                    // With no database helper the write is skipped without notice, yet the done
                    // dialog still appears.
                    if (Utils.mDBHelper != null) {
                        Utils.mDBHelper.createOrUpdate(users);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                dialogInterface.cancel();
                usersArrayList.clear();
                usersArrayList.addAll(Utils.getAllUsers());
                showResetDoneDialog();
            }
        });
        builder.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.cancel();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Only informs the user; its OK button just closes the dialog.
     */
    public void showResetDoneDialog() {
        new AlertDialog.Builder(this)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle(getResources().getString(R.string.exit_app))
                .setMessage(getResources().getString(R.string.your_admin_user_pin_has_been_bla_bla_bla))
                .setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }

                }).show();
    }
}
