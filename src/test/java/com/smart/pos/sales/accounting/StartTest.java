/*
 * Tests of the login screen against real activities: setting the PIN on first use, refusing a
 * wrong PIN later, and the two ways of resetting the admin PIN. Each test starts from
 * Screens.start, types through Screens.unlock and checks the outcome by whether an activity was
 * started, by toasts, or by the dialogs shown.
 */
package com.smart.pos.sales.accounting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.evletix.smart.restaurant.sunmi.ActivityUnlock;
import com.smart.pos.sales.accounting.home.NavigationHomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void firstLoginSetsThePinAndALaterWrongPinIsRefused() throws Exception {
        Activity login = Screens.start();
        assertTrue(login instanceof ActivityUnlock);
        // On a first run the confirmation row is shown, since no PIN has been stored yet.
        assertEquals(View.VISIBLE, login.findViewById(R.id.confirmPINTR).getVisibility());

        // a confirmation that differs is refused
        Screens.unlock(login, 1, "1234", "1243");
        // A refused unlock starts no activity, so the queue of started intents is empty.
        assertNull(shadowOf(login).getNextStartedActivity());

        Screens.unlock(login, 1, "1234", "1234");
        NavigationHomeActivity home = Screens.next(login, NavigationHomeActivity.class);
        assertTrue(home.findViewById(R.id.drawer_layout).isShown());

        // Only the statics are cleared; the PIN stored above stays in the database, so this second
        // start is a returning user and hides the confirmation.
        Activity again = Screens.start();
        assertEquals(View.GONE, again.findViewById(R.id.confirmPINTR).getVisibility());
        Screens.unlock(again, 1, "0000", null);
        assertNull(shadowOf(again).getNextStartedActivity());
        assertEquals(again.getString(R.string.password_not_matched), ShadowToast.getTextOfLatestToast());

        // Accepted after the refusal, as unlock waits past the 5 s guard again.
        Screens.unlock(again, 1, "1234", null);
        Screens.next(again, NavigationHomeActivity.class);
    }

    @Test
    public void fiveTapsOnTheLogoOrForgotPinResetTheAdminPin() throws Exception {
        Screens.loginAsAdmin(NavigationHomeActivity.class);
        // A second start after the first login, so the admin already has a PIN.
        Activity login = Screens.start();
        Dialog before = ShadowDialog.getLatestDialog();
        for (int i = 0; i < 4; i++) {
            login.findViewById(R.id.imgLogo).performClick();
        }
        // Four taps are one too few: the latest dialog is still the one seen before them.
        assertTrue(before == Screens.dialog());
        login.findViewById(R.id.imgLogo).performClick();
        AlertDialog ask = (AlertDialog) Screens.dialog();
        assertEquals(login.getString(R.string.do_you_wanna_reset_password),
                ((TextView) ask.findViewById(android.R.id.message)).getText().toString());
        // Declining the question leaves the PIN as it was.
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();

        login.findViewById(R.id.forgot_pin).performClick();
        ((AlertDialog) Screens.dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // After forgot PIN is accepted, the old PIN 1234 is refused and 0000 opens the home
        // screen.
        Screens.unlock(login, 1, "1234", null);
        assertNull(shadowOf(login).getNextStartedActivity());
        Screens.unlock(login, 1, "0000", null);
        Screens.next(login, NavigationHomeActivity.class);
    }
}
