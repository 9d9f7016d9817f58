package com.test.lakedawn.civilenghelper;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

@RunWith(RobolectricTestRunner.class)
public class ReBarOrderSettingScreenTest {
    private ReBarOrderSettingScreen screen;

    /** The device's media store: every image it is asked about lies at {@code path} (no row when null). */
    public static class MediaStoreProvider extends ContentProvider {
        public static String path;

        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            if (path != null) cursor.addRow(new Object[]{path});
            return cursor;
        }
        @Override public String getType(Uri uri) { return "image/png"; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Before
    public void open() {
        screen = Robolectric.setupActivity(ReBarOrderSettingScreen.class);
    }

    static String row(Activity screen, int rowId) {
        return ((TextView) screen.findViewById(rowId).findViewById(R.id.smallText)).getText().toString();
    }

    /** Opens the row's dialog, types the values into its fields and presses the given button. */
    static AlertDialog enter(Activity screen, int rowId, int button, String... values) {
        screen.findViewById(rowId).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        View view = shadowOf(dialog).getView();
        for (int i = 0; i < values.length; i++) {
            ((EditText) (view instanceof EditText ? view : ((ViewGroup) view).getChildAt(i))).setText(values[i]);
        }
        dialog.getButton(button).performClick();
        // Runs work posted by the button, such as the toast, before the caller checks it.
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    /** Taps the logo row and answers its chooser with a PNG from the media store (or a cancel). */
    static File pickLogo(Activity screen, int result) throws Exception {
        // Copies drawable "one" into the app's external Pictures folder, so the path the provider
        // reports points to a real PNG.
        File image = new File(screen.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "logo.png");
        Files.copy(screen.getResources().openRawResource(R.drawable.one), image.toPath(),
                StandardCopyOption.REPLACE_EXISTING);
        MediaStoreProvider.path = image.getPath();
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        screen.findViewById(R.id.EnterLogo).performClick();
        IntentForResult chooser = shadowOf(screen).getNextStartedActivityForResult();
        // The screen starts a chooser for a result; the actual ACTION_GET_CONTENT request is
        // wrapped in its EXTRA_INTENT.
        Intent pick = chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("image/*", pick.getType());
        // Answers the chooser with the given result code and a media store address. With
        // RESULT_CANCELED, the logo row keeps its placeholder.
        shadowOf(screen).receiveResult(chooser.intent, result,
                new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        return image;
    }

    @Test
    public void eachRowTakesNewValuesAndKeepsThem() throws Exception {
        int ok = DialogInterface.BUTTON_POSITIVE;
        // Two rounds check that the second values replace the first.
        for (int n = 1; n <= 2; n++) {
            enter(screen, R.id.ProjectName, ok, "Tower " + n);
            assertEquals("Tower " + n, row(screen, R.id.ProjectName));
            assertEquals("The project name is Tower " + n, ShadowToast.getTextOfLatestToast());
            enter(screen, R.id.ProjectAddress, ok, "Haifa" + n, "Main st " + n);
            // The row shows the dialog's second field before its first.
            assertEquals("Project address is Main st " + n + " , Haifa" + n, row(screen, R.id.ProjectAddress));
            enter(screen, R.id.ProjectContact, ok, "Dana" + n, "050" + n);
            assertEquals("Project contact details are 050" + n + " , Dana" + n, row(screen, R.id.ProjectContact));
            enter(screen, R.id.factoryContact, ok, "Steel " + n, "fax" + n);
            assertEquals("Factory contact details are fax" + n + " , Steel " + n, row(screen, R.id.factoryContact));
        }
        File logo = pickLogo(screen, Activity.RESULT_OK);

        // A new screen reads only the saved values. Its rows show them differently from right
        // after entry: the address as first field then second, the contact and factory as the
        // first field only, and the logo as the file path the provider gave.
        Activity again = Robolectric.setupActivity(ReBarOrderSettingScreen.class);
        assertEquals("Tower 2", row(again, R.id.ProjectName));
        assertEquals("Haifa2 Main st 2", row(again, R.id.ProjectAddress));
        assertEquals("Dana2", row(again, R.id.ProjectContact));
        assertEquals("Steel 2", row(again, R.id.factoryContact));
        assertEquals(logo.getPath(), row(again, R.id.EnterLogo));
    }

    @Test
    public void freshRowsShowPlaceholdersAndDialogsStartFromSavedValues() throws Exception {
        assertEquals("Change project name", row(screen, R.id.ProjectName));
        assertEquals("Enter project address", row(screen, R.id.ProjectAddress));
        assertEquals("Change company logo", row(screen, R.id.EnterLogo));
        // Opened and cancelled with no input, just to look at its fields: both start empty, and
        // the second has the hint "Phone No.".
        AlertDialog dialog = enter(screen, R.id.ProjectContact, DialogInterface.BUTTON_NEGATIVE);
        ViewGroup fields = (ViewGroup) shadowOf(dialog).getView();
        assertEquals("", ((EditText) fields.getChildAt(0)).getText().toString());
        assertEquals("Phone No.", ((EditText) fields.getChildAt(1)).getHint().toString());
        enter(screen, R.id.ProjectContact, DialogInterface.BUTTON_POSITIVE, "Dana", "0501");
        // The name typed before Cancel is not saved.
        enter(screen, R.id.ProjectName, DialogInterface.BUTTON_NEGATIVE, "Dropped");
        pickLogo(screen, Activity.RESULT_CANCELED);

        Activity again = Robolectric.setupActivity(ReBarOrderSettingScreen.class);
        assertEquals("Change project name", row(again, R.id.ProjectName));
        assertEquals("Change company logo", row(again, R.id.EnterLogo));
        // The reopened dialog starts from the saved contact; cancelling it keeps them.
        fields = (ViewGroup) shadowOf(enter(again, R.id.ProjectContact, DialogInterface.BUTTON_NEGATIVE)).getView();
        assertEquals("Dana", ((EditText) fields.getChildAt(0)).getText().toString());
        assertEquals("0501", ((EditText) fields.getChildAt(1)).getText().toString());
        assertEquals("Dana", row(again, R.id.ProjectContact));
    }

    @Test
    public void aLogoWithoutAFilePathIsStoredByItsContentAddress() {
        // With path null the media store query returns no row, and no provider answers for the
        // "docs" authority. In both cases the stored logo is the content address itself.
        MediaStoreProvider.path = null;
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        // the media store has no row for it; no provider at all answers for the documents address
        for (String uri : new String[]{"content://media/external/images/media/7", "content://docs/image/8"}) {
            screen.findViewById(R.id.EnterLogo).performClick();
            IntentForResult chooser = shadowOf(screen).getNextStartedActivityForResult();
            shadowOf(screen).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse(uri)));
            assertEquals(uri, ReBarOrderSettingScreen.getProjectLogo(screen));
        }
    }
}
