/*
 * Drives the user screens end to end under Robolectric: an admin logs in, opens the user list from
 * the drawer, adds, edits and deletes a user, and a second user logs in with its own PIN. Each
 * test reads the stored Users rows back through Utils.mDBHelper to check that PINs are kept hashed
 * and that the privilege list follows the ticked boxes. The list activity runs under its own
 * controller, so a pause and resume is what makes it reload its rows after another screen has
 * saved.
 */
package com.evletix.smart.restaurant.menu.settings.users;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evletix.smart.restaurant.menu.settings.users.activities.ActivityAddUers;
import com.evletix.smart.restaurant.menu.settings.users.activities.ActivityEditUers;
import com.evletix.smart.restaurant.menu.settings.users.activities.ActivityManageUsers;
import com.evletix.smart.restaurant.menu.utilities.Utils;
import com.evletix.smart.restaurant.sunmi.accountsub.models.Users;
import com.evletix.smart.restaurant.sunmi.accountsub.settings.ActivitySettings;
import com.smart.pos.sales.accounting.R;
import com.smart.pos.sales.accounting.Screens;
import com.smart.pos.sales.accounting.home.NavigationHomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UsersTest {

    @Test
    public void addedUserLogsInWithItsPinButMayNotManageUsers() throws Exception {
        NavigationHomeActivity home = Screens.loginAsAdmin(NavigationHomeActivity.class);
        ActivityController<ActivityManageUsers> manage = openUsers(home);
        RecyclerView list = manage.get().findViewById(R.id.lvUsers);
        // The list pads each name with one space on either side, so the admin row created by the
        // login reads with those spaces around it.
        assertEquals(" admin ", text(Screens.row(list, 0), R.id.tvUserName));

        manage.get().findViewById(R.id.btnAddUser).performClick();
        ActivityAddUers add = Screens.next(manage.get(), ActivityAddUers.class);
        EditText name = add.findViewById(R.id.etNewUser);
        EditText pin = add.findViewById(R.id.etNewPwd);
        // This name differs from the existing admin only in case, yet the add screen still reports
        // it as taken.
        name.setText("Admin");
        pin.setText("5678");
        add.findViewById(R.id.btnAddUser).performClick();
        assertEquals(add.getString(R.string.user_name_already_exist), String.valueOf(name.getError()));
        name.setText("cook");
        // A three-digit PIN is one short of the four the add screen requires.
        pin.setText("567");
        add.findViewById(R.id.btnAddUser).performClick();
        assertEquals(add.getString(R.string.min_pwd_length_4), String.valueOf(pin.getError()));
        // Still one user: neither rejected attempt left a row behind.
        assertEquals(1, users().size());

        // Two boxes are ticked, so the stored privilege list below has a 1 in exactly two of its
        // eight positions and 0 everywhere else.
        pin.setText("5678");
        ((CheckBox) add.findViewById(R.id.view_bill_report)).setChecked(true);
        ((CheckBox) add.findViewById(R.id.edit_tax_settings)).setChecked(true);
        add.findViewById(R.id.btnAddUser).performClick();
        assertTrue(add.isFinishing());
        // The new user is the second row, after the admin.
        Users cook = users().get(1);
        assertEquals("cook", cook.getUser_name());
        // the PIN is kept hashed, never as typed
        assertNotEquals("5678", cook.getPassword());
        assertTrue(Utils.pinMatches("5678", cook.getPassword()));
        assertEquals("N", cook.getIs_admin());
        assertEquals("0,1,0,0,0,0,0,1,", cook.getUser_data());

        // The list screen reloads its rows only when it comes back to the foreground, so the new
        // user appears after a pause and resume.
        manage.pause().resume();
        assertEquals(" cook ", text(Screens.row(list, 1), R.id.tvUserName));

        Activity login = Screens.start();
        // Position 2 on the login screen picks the second user, here cook, with the PIN typed at
        // add time.
        Screens.unlock(login, 2, "5678", null);
        NavigationHomeActivity cookHome = Screens.next(login, NavigationHomeActivity.class);
        Screens.drawer(cookHome, R.id.nav_user_info);
        // For a user who is not an admin, no screen is started; a toast explains instead.
        assertNull(shadowOf(cookHome).getNextStartedActivity());
        assertEquals(home.getString(R.string.you_dont_have_previllage_contact_with_admin),
                ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void adminEditsAndDeletesAUser() throws Exception {
        NavigationHomeActivity home = Screens.loginAsAdmin(NavigationHomeActivity.class);
        Screens.addUser("cook", "5678", "0,1,0,0,0,0,0,1,");
        ActivityController<ActivityManageUsers> manage = openUsers(home);
        RecyclerView list = manage.get().findViewById(R.id.lvUsers);
        // The first row is the admin, whose delete icon is hidden so it cannot be removed from the
        // list.
        assertEquals(View.INVISIBLE, Screens.row(list, 0).findViewById(R.id.ivDelete).getVisibility());

        Screens.row(list, 1).findViewById(R.id.ivEdit).performClick();
        ActivityEditUers edit = Screens.next(manage.get(), ActivityEditUers.class);
        assertEquals("cook", text(edit.getWindow().getDecorView(), R.id.tvUserName));
        // The edit screen ticks its boxes from the stored list; cook was seeded with 1s in two
        // positions.
        assertTrue(((CheckBox) edit.findViewById(R.id.view_bill_report)).isChecked());
        assertFalse(((CheckBox) edit.findViewById(R.id.view_category_item_settings)).isChecked());
        assertTrue(((CheckBox) edit.findViewById(R.id.edit_tax_settings)).isChecked());
        EditText current = edit.findViewById(R.id.etCurrPwd);
        EditText verify = edit.findViewById(R.id.etNewPwdVerify);
        // A wrong current PIN is reported first; the mismatched confirmation is only reported once
        // the current PIN is right.
        current.setText("1111");
        ((EditText) edit.findViewById(R.id.etNewPwd)).setText("9999");
        verify.setText("9998");
        edit.findViewById(R.id.btnSavePwd).performClick();
        assertEquals(edit.getString(R.string.invalid_curr_pwd), String.valueOf(current.getError()));
        current.setText("5678");
        edit.findViewById(R.id.btnSavePwd).performClick();
        assertEquals(edit.getString(R.string.new_pwd_no_match), String.valueOf(verify.getError()));
        verify.setText("9999");
        ((CheckBox) edit.findViewById(R.id.select_all)).setChecked(true);
        edit.findViewById(R.id.btnSavePwd).performClick();
        assertTrue(edit.isFinishing());
        Users cook = users().get(1);
        assertNotEquals("9999", cook.getPassword());
        assertTrue(Utils.pinMatches("9999", cook.getPassword()));
        assertEquals("1,1,1,1,1,1,1,1,", cook.getUser_data());
        // Saving an edit updates the row in place, so the count stays at two.
        assertEquals(2, users().size());

        manage.pause().resume();
        // The delete icon removes the user at once, from the table and from the adapter, with no
        // dialog to confirm.
        Screens.row(list, 1).findViewById(R.id.ivDelete).performClick();
        assertEquals(1, users().size());
        assertEquals(1, list.getAdapter().getItemCount());
    }

    @Test
    public void loggedInAdminChangesItsOwnPinFromSettings() throws Exception {
        NavigationHomeActivity home = Screens.loginAsAdmin(NavigationHomeActivity.class);
        Screens.drawer(home, R.id.nav_settings);
        ActivitySettings settings = Screens.next(home, ActivitySettings.class);
        Screens.idle(10);
        settings.findViewById(R.id.btnChangePwd).performClick();
        ActivityEditUers edit = Screens.next(settings, ActivityEditUers.class);
        // When the admin edits its own PIN from settings, the privilege section is hidden; 1234 is
        // the PIN the admin login uses.
        assertEquals(View.GONE, edit.findViewById(R.id.for_normal_user_only).getVisibility());
        EditText current = edit.findViewById(R.id.etCurrPwd);
        current.setText("1234");
        ((EditText) edit.findViewById(R.id.etNewPwd)).setText("4321");
        ((EditText) edit.findViewById(R.id.etNewPwdVerify)).setText("4321");
        edit.findViewById(R.id.btnSavePwd).performClick();
        assertNull(current.getError());
        assertTrue(edit.isFinishing());
        assertTrue(Utils.pinMatches("4321", users().get(0).getPassword()));
        // The privilege record cached for the logged-in user carries the same new hash as the
        // table, so the two agree after a save.
        assertEquals(users().get(0).getPassword(), Utils.getUserPrivilege(edit).getPassword());
        assertNotEquals("4321", users().get(0).getPassword());

        Activity login = Screens.start();
        // The admin, at position 1, now unlocks with the new PIN.
        Screens.unlock(login, 1, "4321", null);
        Screens.next(login, NavigationHomeActivity.class);
    }

    /**
     * Opens the user list as the drawer would: the drawer click only records the started intent,
     * which is then built into a full activity by its own controller so the caller can pause and
     * resume it.
     */
    private static ActivityController<ActivityManageUsers> openUsers(NavigationHomeActivity home) {
        Screens.drawer(home, R.id.nav_user_info);
        ActivityController<ActivityManageUsers> manage = Robolectric.buildActivity(ActivityManageUsers.class,
                shadowOf(home).getNextStartedActivity()).setup();
        // Lets the list finish loading before checking that it is on screen.
        Screens.idle(10);
        assertTrue(manage.get().findViewById(R.id.lvUsers).isShown());
        return manage;
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /**
     * Reads every Users row straight from the shared helper; the tests rely on the admin coming
     * back at index 0 and the added user at index 1.
     */
    private static List<Users> users() throws Exception {
        return Utils.mDBHelper.getAll(Users.class);
    }
}
