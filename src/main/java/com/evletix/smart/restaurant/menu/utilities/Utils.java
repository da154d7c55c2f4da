/*
 * Collects static helpers used across screens: the database and preference singletons, the
 * logged-in user, PIN hashing, cached name lists, rounding, bitmap conversions between views, PNG
 * bytes and Base64, and backup file reading and writing. Most helpers catch failures and return
 * null, an empty list or false instead of throwing. pbkdf2, round and readTextFile throw unchecked
 * exceptions instead. Every static field lives as long as the process and is shared by all callers
 * without copying.
 */
package com.evletix.smart.restaurant.menu.utilities;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.widget.NestedScrollView;

import com.evletix.smart.restaurant.sunmi.accountsub.models.Users;
import com.google.gson.Gson;
import com.smart.pos.sales.accounting.AidlUtil;
import com.smart.pos.sales.accounting.R;
import com.smart.pos.sales.accounting.model.CategoryDetails;
import com.smart.pos.sales.accounting.model.bill.BillDetails;
import com.smart.pos.sales.accounting.model.bill.BillName;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

/**
 * Shared state and helpers. mDBHelper and mPreferenceManager are app-wide singletons: the splash
 * screen sets them, and the two getters create them on first use when it has not. The lists
 * allCategories and allBillName cache names read from the database; setting one to null makes the
 * next getter call read the table again.
 */
public class Utils {
    /**
     * File written by writeToFile inside the chosen folder.
     */
    private static final String BACKUP_FILE_NAME = "allBackUp.txt";

    /**
     * Public and assignable directly, so code that reads the field rather than calling
     * getmDBHelper sees null until something has created the helper.
     */
    public static DBHelper mDBHelper;
    public static PreferenceManager mPreferenceManager;

    /**
     * Cached category names in table order, or null when not read yet.
     */
    public static List<String> allCategories;
    /**
     * Cached bill names in table order, or null when not read yet. Callers append a name they have
     * just saved.
     */
    public static List<String> allBillName;

    /**
     * Running bills last read by a screen, and the index of the one shown.
     */
    public static List<BillDetails> billDetailsList;
    /**
     * Index into billDetailsList; no bounds are checked here.
     */
    public static int currentIndex;

    /**
     * synchronized so two first callers on different threads still create only one DBHelper.
     */
    public static synchronized DBHelper getmDBHelper(Context context) {
        if (mDBHelper == null) {
            mDBHelper = new DBHelper(appContext(context));
        }
        return mDBHelper;
    }

    public static synchronized PreferenceManager getmPreferenceManager(Context context) {
        if (mPreferenceManager == null) {
            mPreferenceManager = new PreferenceManager(appContext(context));
        }
        return mPreferenceManager;
    }

    /**
     * The application context, so the kept helpers do not hold on to an activity.
     */
    private static Context appContext(Context context) {
        Context app = context.getApplicationContext();
        // Falls back to the given context only when it has no application context.
        return app != null ? app : context;
    }

    /**
     * The logged-in user, parsed from the JSON that the unlock screen stores under the "user"
     * preference. Null when no user is stored or the text does not parse.
     */
    public static Users getUserPrivilege(Context context) {
        try {
            String json = getmPreferenceManager(context).getUser();
            if (json == null) {
                return null;
            }
            // Malformed JSON makes Gson throw, which the catch below turns into null.
            return new Gson().fromJson(json, Users.class);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * A PIN as it is stored: "pbkdf2:", a random salt, ":" and the PBKDF2 hash of the PIN with that
     * salt, both in Base64.
     */
    public static String hashPin(String pin) {
        // A fresh 16-byte salt per call, so hashing the same PIN twice gives different strings;
        // compare only through pinMatches.
        byte[] salt = new byte[16];
        new SecureRandom().nextBytes(salt);
        // NO_WRAP keeps both parts on one line, and Base64 uses no ':', so split(":") in
        // pinMatches finds exactly three parts.
        return "pbkdf2:" + Base64.encodeToString(salt, Base64.NO_WRAP) + ":" + Base64.encodeToString(pbkdf2(pin, salt), Base64.NO_WRAP);
    }

    /**
     * Whether the typed PIN is the stored one. A PIN stored before PINs were hashed is plain text
     * and is compared as it is.
     */
    public static boolean pinMatches(String pin, String stored) {
        // A null stored value gives false, as long as pin itself is not null, since equals is
        // called on pin.
        if (stored == null || !stored.startsWith("pbkdf2:")) {
            return pin.equals(stored);
        }
        // parts[0] is "pbkdf2", parts[1] the salt, parts[2] the hash.
        String[] parts = stored.split(":");
        // Recomputes the hash with the stored salt; the result is true only when length and every
        // byte match.
        return MessageDigest.isEqual(pbkdf2(pin, Base64.decode(parts[1], Base64.NO_WRAP)), Base64.decode(parts[2], Base64.NO_WRAP));
    }

    private static byte[] pbkdf2(String pin, byte[] salt) {
        try {
            // 10000 iterations and 256 bits give a 32-byte hash, which is 44 Base64 characters.
            // With the 24-character salt and the prefix, a stored PIN is 7 + 24 + 1 + 44 = 76
            // characters.
            return SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1")
                    .generateSecret(new PBEKeySpec(pin.toCharArray(), salt, 10000, 256)).getEncoded();
        } catch (GeneralSecurityException e) {
            // Rethrown unchecked, so a device without this algorithm fails loudly instead of
            // matching every PIN.
            throw new IllegalStateException(e);
        }
    }

    /**
     * Every stored user, read fresh each time. Empty when the database is not open yet or the read
     * fails.
     */
    public static List<Users> getAllUsers() {
        List<Users> users = new ArrayList<>();
        // No context is available here to create the helper, so an unopened database yields an
        // empty list.
        if (mDBHelper == null) {
            return users;
        }
        try {
            // Copied into a new list, so each caller gets its own list and a failed read still
            // returns an empty one.
            users.addAll(mDBHelper.getAll(Users.class));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return users;
    }

    /**
     * The category names, from the cache when set. Returns the cached list itself. A failed read
     * (or no open database) returns an empty list and leaves the cache unset, so the next call
     * tries again.
     */
    public static List<String> getAllCategoriesName() {
        if (allCategories == null) {
            if (mDBHelper == null) {
                return new ArrayList<>();
            }
            try {
                List<String> names = new ArrayList<>();
                for (CategoryDetails categoryDetails : mDBHelper.getAll(CategoryDetails.class)) {
                    names.add(categoryDetails.getCategory_name());
                }
                // The cache is set only after the whole table is read, so a failure partway leaves
                // it null.
                allCategories = names;
            } catch (Exception e) {
                e.printStackTrace();
                return new ArrayList<>();
            }
        }
        // Callers that add to or remove from this list change the shared cache too.
        return allCategories;
    }

    /**
     * The stored bill names, cached the same way as getAllCategoriesName.
     */
    public static List<String> getAllBillName() {
        if (allBillName == null) {
            if (mDBHelper == null) {
                return new ArrayList<>();
            }
            try {
                List<String> names = new ArrayList<>();
                for (BillName billName : mDBHelper.getAll(BillName.class)) {
                    // BillName gives its name through getCategory_name.
                    names.add(billName.getCategory_name());
                }
                allBillName = names;
            } catch (Exception e) {
                e.printStackTrace();
                return new ArrayList<>();
            }
        }
        return allBillName;
    }

    /**
     * Rounds half up to two decimals: 2.345 gives 2.35, 10 gives 10.0. Throws
     * NumberFormatException for NaN and infinities.
     */
    public static double doubleNumberProperFormat(double value) {
        return round(value, 2);
    }

    /**
     * Rounds half up to the given number of decimals, judged on the value's shortest decimal text,
     * so 1.005 gives 1.01. Throws NumberFormatException for NaN and infinities.
     */
    public static double round(double value, int places) {
        // HALF_UP rounds ties away from zero, so -2.345 gives -2.35.
        return BigDecimal.valueOf(value).setScale(places, RoundingMode.HALF_UP).doubleValue();
    }

    /**
     * A dialog with the title (none when empty), the message and an OK button that closes it.
     */
    public static void showGenaralMessage(Context context, String title, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton(context.getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Closing is the only action of the button.
                dialogInterface.dismiss();
            }
        });
        builder.show();
    }

    /**
     * Reads a picked image, scales it to the image view's on-screen size keeping its aspect ratio,
     * so that a phone photo fits a stored row, shows it in the view and returns it. The previous
     * pick, if any, is recycled only once the new one is shown, so a pick that fails keeps it.
     */
    public static Bitmap showPickedImage(Context context, Uri uri, ImageView view, Bitmap previous) throws IOException {
        // The stream is decoded at the image's full size before the resize below.
        InputStream stream = context.getContentResolver().openInputStream(uri);
        // Uses the view's current width and height, so the view must already be laid out.
        Bitmap bitmap = AidlUtil.resizeBitmapKeepingAspectRatio(BitmapFactory.decodeStream(stream), view.getWidth(), view.getHeight());
        stream.close();
        view.setImageBitmap(bitmap);
        // The previous bitmap is recycled only after the view stops showing it, so it is never
        // drawn once recycled.
        if (previous != null) {
            previous.recycle();
        }
        return bitmap;
    }

    /**
     * Null for null or empty bytes, or bytes that are not an image.
     */
    public static Bitmap byteArrayToBitmap(byte[] bytes) {
        if (bytes == null || bytes.length == 0) {
            return null;
        }
        // decodeByteArray returns null for bytes it cannot decode.
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    /**
     * The bitmap as PNG bytes, or null for a null bitmap.
     */
    public static byte[] bitmapToByteArray(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value 100 has no effect.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        return stream.toByteArray();
    }

    /**
     * Decodes Base64 text made by BitmapToString. Null for null or empty text, or text that is not
     * Base64 of an image.
     */
    public static Bitmap StringToBitmap(String encoded) {
        if (encoded == null || encoded.length() == 0) {
            return null;
        }
        try {
            // DEFAULT decoding accepts the line breaks that BitmapToString's DEFAULT encoding
            // inserts; malformed Base64 throws IllegalArgumentException.
            return byteArrayToBitmap(Base64.decode(encoded, Base64.DEFAULT));
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The bitmap as Base64 text of its PNG bytes; "" for a null bitmap.
     */
    public static String BitmapToString(Bitmap bitmap) {
        byte[] bytes = bitmapToByteArray(bitmap);
        if (bytes == null) {
            return "";
        }
        // DEFAULT breaks the text into lines of at most 76 characters with a trailing newline.
        return Base64.encodeToString(bytes, Base64.DEFAULT);
    }

    /**
     * Draws a laid-out view into a new bitmap on a white ground. For a ScrollView or
     * NestedScrollView the scrolled content (its first child) is drawn whole, not just the visible
     * part. Null when the view has no size yet.
     */
    public static Bitmap loadBitmapFromView(View view) {
        View content = view;
        if ((view instanceof ScrollView || view instanceof NestedScrollView)
                && ((ViewGroup) view).getChildCount() > 0) {
            content = ((ViewGroup) view).getChildAt(0);
        }
        int width = content.getWidth();
        int height = content.getHeight();
        // Before layout the size is 0, and creating a 0-sized bitmap would throw.
        if (width <= 0 || height <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Painted white first so that transparent areas come out white instead of transparent.
        canvas.drawColor(Color.WHITE);
        if (content != view) {
            // The child's draw does not include the scroll view's own background, so that
            // background is stretched to the full content size and drawn first.
            Drawable background = view.getBackground();
            if (background != null) {
                background.setBounds(0, 0, width, height);
                background.draw(canvas);
            }
        }
        // Draws from the content's own origin, so the current scroll offset does not shift the
        // picture.
        content.draw(canvas);
        return bitmap;
    }

    public static int getDeviceWidth(Context context) {
        // In pixels, for the current orientation.
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getDeviceHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * The time in milliseconds formatted with the SimpleDateFormat pattern, in the device's
     * locale and time zone.
     */
    public static String getDate(long milliSeconds, String dateFormat) {
        // A new formatter per call, because a SimpleDateFormat must not be shared across threads.
        SimpleDateFormat formatter = new SimpleDateFormat(dateFormat, Locale.getDefault());
        return formatter.format(new Date(milliSeconds));
    }

    public static String[] GetStringArray(List<String> list) {
        // A null list throws here.
        return list.toArray(new String[0]);
    }

    /**
     * Writes data as UTF-8 to allBackUp.txt in the folder folderName under directory, creating
     * the folder when missing and replacing an older file. A null directory means the public
     * Documents directory. Returns false when anything fails.
     */
    public static boolean writeToFile(Context context, File directory, String folderName, String data) {
        // Only a null directory selects the public Documents folder.
        File base = directory != null ? directory
                : Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS);
        File folder = new File(base, folderName);
        // mkdirs fails, and false is returned, for example when a plain file already has the
        // folder's name.
        if (!folder.isDirectory() && !folder.mkdirs()) {
            return false;
        }
        File file = new File(folder, BACKUP_FILE_NAME);
        // false opens the file for overwriting, so an older backup is replaced, not appended to.
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(file, false), StandardCharsets.UTF_8)) {
            writer.write(data);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * The whole text behind the uri, read as UTF-8 through the content resolver. A file that
     * cannot be opened or read throws an unchecked exception, never a partial or empty text.
     */
    public static String readTextFile(Context context, Uri uri) {
        try (InputStream stream = context.getContentResolver().openInputStream(uri)) {
            // The resolver can return null instead of throwing, so null is turned into the same
            // failure as an unreadable file.
            if (stream == null) {
                throw new IOException("No content for " + uri);
            }
            StringBuilder text = new StringBuilder();
            Reader reader = new InputStreamReader(stream, StandardCharsets.UTF_8);
            char[] buffer = new char[8192];
            int read;
            while ((read = reader.read(buffer)) != -1) {
                text.append(buffer, 0, read);
            }
            return text.toString();
        } catch (IOException e) {
            // Wrapped unchecked, so callers never receive part of the text.
            throw new RuntimeException("Could not read " + uri, e);
        }
    }
}
