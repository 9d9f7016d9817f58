/*
 * Lets the user set a company logo and the project name, address, project contact and factory
 * contact, keeping each value in the app's default SharedPreferences. onCreate loads the stored
 * values into fields, then fills each row view's two text lines and attaches a click handler. The
 * logo row opens a system image picker, whose result arrives in onActivityResult. Every other row
 * opens a dialog whose O.K. button saves through savePreferences and rewrites the row text. Public
 * static getters and key constants expose the same preferences, and each getter's default string
 * also serves as the prompt shown until a value is saved.
 */
package com.test.lakedawn.civilenghelper;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

public class ReBarOrderSettingScreen extends ActionBarActivity {
    /**
     * Row views from the layout; each contains a bigText title and a smallText value line that
     * initRow and the dialogs fill.
     */
    View logo, proj, projAddress, projContact, factoryContact;
    /**
     * Read once by loadSavedPreferences in onCreate; only _logoText is reassigned later, in
     * onActivityResult, and the dialogs save to preferences without writing back here.
     */
    String _logoText, _name, _projectCity, _projectContact, _projectContactPhone, _factoryContact, _factoryFax,
            _projectStreet;
    String addressText;
    /**
     * Fields rather than locals so the anonymous O.K. listeners can read the typed text after the
     * dialog is built.
     */
    EditText input, inputCity, inputStreet;
    Uri currImageURI;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rebar_settings);
        logo = this.findViewById(R.id.EnterLogo);
        proj = this.findViewById(R.id.ProjectName);
        projAddress = this.findViewById(R.id.ProjectAddress);
        projContact = this.findViewById(R.id.ProjectContact);
        factoryContact = this.findViewById(R.id.factoryContact);
        // Each dialog below takes a new field, or two new paired fields, when it opens. The paired
        // fields serve as city and street in the address dialog, and as name and phone or mail in
        // the two contact dialogs.

        loadSavedPreferences();
        ((TextView) logo.findViewById(R.id.bigText)).setText("Company Logo");
        ((TextView) logo.findViewById(R.id.smallText)).setText(_logoText);
        // Tapping the logo row only starts the picker; the chosen image is stored when the result
        // comes back.
        logo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFileChooser();
            }
        });
        // The row shows the stored name, or the default prompt when nothing is saved yet.
        initRow(proj, "Project Name", _name, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                input = new EditText(ReBarOrderSettingScreen.this);
                // When no name is stored, getProjectName returns this same default literal, so the
                // field stays empty and shows a hint; otherwise the current name is prefilled for
                // editing.
                if (_name != "Change project name" && _name != "Change project name")
                    input.setText(_name);
                else
                    input.setHint("Project name");
                AlertDialog.Builder builder = new AlertDialog.Builder(ReBarOrderSettingScreen.this);
                builder.setTitle("Enter Project Name");
                builder.setView(input);
                // O.K. saves first, then shows the same text in the row and in a toast; empty
                // input is saved as an empty string, not as the default.
                builder.setPositiveButton("O.K.", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        savePreferences(PROJECT_NAME_PREF_KEY, input.getText().toString());
                        ((TextView) proj.findViewById(R.id.smallText)).setText(input.getText().toString());
                        Toast.makeText(ReBarOrderSettingScreen.this,
                                "The project name is " + input.getText().toString(), Toast.LENGTH_LONG).show();
                        dialog.dismiss();
                    }
                });
                // Cancel only closes the dialog, so the stored value stays as it was.
                builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.show();
            }
        });
        // When neither part is saved, both getters return the same default literal, so this
        // reference check shows "Enter project address" once instead of twice; otherwise the parts
        // are joined with a space, city first.
        if (_projectCity == _projectStreet)
            addressText = _projectCity;
        else
            addressText = _projectCity + " " + _projectStreet;
        initRow(projAddress, "Project Address", addressText, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                inputCity = new EditText(ReBarOrderSettingScreen.this);
                inputStreet = new EditText(ReBarOrderSettingScreen.this);
                inputCity.setHint("City");
                inputStreet.setHint("Street");
                // Skip the default prompt and an empty saved value so the fields show their hints
                // instead of prompt text.
                if (_projectCity != "Enter project address" && _projectCity != "")
                    inputCity.setText(_projectCity);
                if (_projectStreet != "Enter project address" && _projectStreet != "")
                    inputStreet.setText(_projectStreet);
                AlertDialog.Builder builder = new AlertDialog.Builder(ReBarOrderSettingScreen.this);
                builder.setTitle("Enter Project Address");
                LinearLayout ll = new LinearLayout(ReBarOrderSettingScreen.this);
                ll.setOrientation(LinearLayout.VERTICAL);
                ll.addView(inputCity);
                ll.addView(inputStreet);
                builder.setView(ll);
                builder.setPositiveButton("O.K.", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // City and street are committed one after the other; the row text then
                        // reads street before city, as "Project address is street , city", the
                        // reverse of the order used in onCreate.
                        savePreferences(PROJECT_CITY_PREF_KEY, inputCity.getText().toString());
                        savePreferences(PROJECT_STREET_PREF_KEY, inputStreet.getText().toString());
                        ((TextView) projAddress.findViewById(R.id.smallText)).setText(
                                "Project address is " + inputStreet.getText().toString() + " , " +
                                        inputCity.getText().toString());
                        Toast.makeText(ReBarOrderSettingScreen.this, "The projects address is " +
                                        inputStreet.getText().toString() + " , " + inputCity.getText().toString(),
                                Toast.LENGTH_LONG).show();
                        dialog.dismiss();
                    }
                });
                builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.show();

            }
        });
        // The row starts with the saved name or its prompt only; the phone appears in the row text
        // after the dialog is confirmed.
        initRow(projContact, "Contact information details", _projectContact, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                inputCity = new EditText(ReBarOrderSettingScreen.this);
                inputStreet = new EditText(ReBarOrderSettingScreen.this);
                inputCity.setHint("Name");
                inputStreet.setHint("Phone No.");
                if (_projectContact != "Enter project contact information" && _projectContact != "")
                    inputCity.setText(_projectContact);
                if (_projectContactPhone != "Enter project contact phone no." && _projectContactPhone != "")
                    inputStreet.setText(_projectContactPhone);
                AlertDialog.Builder builder = new AlertDialog.Builder(ReBarOrderSettingScreen.this);
                builder.setTitle("Enter Project contact details");
                LinearLayout ll = new LinearLayout(ReBarOrderSettingScreen.this);
                ll.setOrientation(LinearLayout.VERTICAL);
                ll.addView(inputCity);
                ll.addView(inputStreet);
                builder.setView(ll);
                builder.setPositiveButton("O.K.", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Name and phone go under separate keys; the row text puts the phone
                        // before the name.
                        savePreferences(PROJECT_CONTACT_INFO_PREF_KEY, inputCity.getText().toString());
                        savePreferences(PROJECT_CONTACT_PHONE_PREF_KEY, inputStreet.getText().toString());
                        ((TextView) projContact.findViewById(R.id.smallText)).setText(
                                "Project contact details are " + inputStreet.getText().toString() + " , " +
                                        inputCity.getText().toString());
                        Toast.makeText(ReBarOrderSettingScreen.this, "The projects contact details are set",
                                Toast.LENGTH_LONG).show();
                        dialog.dismiss();
                    }
                });
                builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.show();

            }
        });
        // Same two-field pattern as the project contact, backed by the factory keys.
        initRow(factoryContact, "Factory information details", _factoryContact, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                inputCity = new EditText(ReBarOrderSettingScreen.this);
                inputStreet = new EditText(ReBarOrderSettingScreen.this);
                inputCity.setHint("Name");
                inputStreet.setHint("Mail of Phone No.");
                if (_factoryContact != "Enter factory contact information" && _factoryContact != "")
                    inputCity.setText(_factoryContact);
                if (_factoryFax != "Enter factory mail or phone no." && _factoryFax != "")
                    inputStreet.setText(_factoryFax);
                AlertDialog.Builder builder = new AlertDialog.Builder(ReBarOrderSettingScreen.this);
                builder.setTitle("Enter Factory contact details");
                LinearLayout ll = new LinearLayout(ReBarOrderSettingScreen.this);
                ll.setOrientation(LinearLayout.VERTICAL);
                ll.addView(inputCity);
                ll.addView(inputStreet);
                builder.setView(ll);
                builder.setPositiveButton("O.K.", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The second field, mail or phone, is stored under the fax key and read
                        // back by getFactoryFax.
                        savePreferences(FACTORY_NAME_PREF_KEY, inputCity.getText().toString());
                        savePreferences(FACTORY_FAX_PREF_KEY, inputStreet.getText().toString());
                        ((TextView) factoryContact.findViewById(R.id.smallText)).setText(
                                "Factory contact details are " + inputStreet.getText().toString() + " , " +
                                        inputCity.getText().toString());
                        Toast.makeText(ReBarOrderSettingScreen.this, "The factory contact details are set",
                                Toast.LENGTH_LONG).show();
                        dialog.dismiss();
                    }
                });
                builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.show();

            }
        });

    }

    /**
     * Sets a row's title and value lines and its click handler; btn must contain views with ids
     * bigText and smallText, or the cast and setText calls fail.
     */
    private void initRow(View btn, String bigText, String smallText,
                         View.OnClickListener onClickListener) {
        ((TextView) btn.findViewById(R.id.bigText)).setText(bigText);
        ((TextView) btn.findViewById(R.id.smallText)).setText(smallText);
        btn.setOnClickListener(onClickListener);
    }

    /**
     * Must run before the initRow calls in onCreate, since those pass these fields as the row
     * text.
     */
    private void loadSavedPreferences() {
        _name = getProjectName(this);
        _logoText = getProjectLogo(this);
        _projectCity = getProjectAddressCity(this);
        _projectStreet = getProjectAddressStreet(this);
        _projectContact = getProjectContactInfo(this);
        _projectContactPhone = getProjectContactPhone(this);
        _factoryContact = getFactoryContact(this);
        _factoryFax = getFactoryFax(this);
    }

    /**
     * getOrderNum returns 1 until a value is stored under this key.
     */
    public static final String ORDER_NUMBER = "PROJECT_ORDER_NUM";
    public static final String PROJECT_LOGO_PREF_KEY = "PROJECT_LOGO_PREF_KEY";
    public static int getOrderNum(Activity context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt(ORDER_NUMBER, 1);
    }
    public static String getProjectLogo(Activity context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(PROJECT_LOGO_PREF_KEY, "Change company logo");
    }
    public static final String PROJECT_NAME_PREF_KEY = "PROJECT_NAME_PREF_KEY";
    public static String getProjectName(Activity context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(PROJECT_NAME_PREF_KEY, "Change project name");
    }
    public static final String PROJECT_CITY_PREF_KEY = "PROJECT_CITY_PREF_KEY";
    /**
     * Each getter reads the default SharedPreferences and falls back to a prompt string. The
     * dialogs in onCreate compare against these exact prompts to tell an unset value from a saved
     * one, so changing a default here also needs the matching check changed there.
     */
    public static String getProjectAddressCity(Activity context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(PROJECT_CITY_PREF_KEY, "Enter project address");
    }

    public static final String PROJECT_STREET_PREF_KEY = "PROJECT_STREET_PREF_KEY";
    public static String getProjectAddressStreet(Activity context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(PROJECT_STREET_PREF_KEY, "Enter project address");
    }

    public static final String PROJECT_CONTACT_INFO_PREF_KEY = "PROJECT_CONTACT_INFO_PREF_KEY";
    public static String getProjectContactInfo(Activity context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(PROJECT_CONTACT_INFO_PREF_KEY, "Enter project contact information");
    }

    public static final String PROJECT_CONTACT_PHONE_PREF_KEY = "PROJECT_CONTACT_PHONE_PREF_KEY";
    public static String getProjectContactPhone(Activity context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(PROJECT_CONTACT_PHONE_PREF_KEY, "Enter project contact phone no.");
    }

    public static final String FACTORY_NAME_PREF_KEY = "FACTORY_NAME_PREF_KEY";
    public static String getFactoryContact(Activity context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(FACTORY_NAME_PREF_KEY, "Enter factory contact information");
    }

    public static final String FACTORY_FAX_PREF_KEY = "FACTORY_FAX_PREF_KEY";
    public static String getFactoryFax(Activity context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(FACTORY_FAX_PREF_KEY, "Enter factory mail or phone no.");
    }

    /**
     * commit writes synchronously before returning, so the getters see the new value as soon as
     * this call ends; its boolean result is not checked.
     */
    private void savePreferences(String key, String value)
    {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(key, value);
        editor.commit();
    }

    private void showFileChooser() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);

        try {
            startActivityForResult(
                    Intent.createChooser(intent, "Select a File to Upload"),
                    FILE_SELECT_REQUEST_CODE);
        } catch (ActivityNotFoundException ex) {
            // Thrown when no installed app can handle the chooser intent; the logo stays
            // unchanged.
            Toast.makeText(this, "Please install a File Manager.",
                    Toast.LENGTH_SHORT).show();
        }
    }

    private static final int REQUEST_PATH = 1;
    private static final int FILE_SELECT_REQUEST_CODE = 1001;
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the picker's request code is handled, and only RESULT_OK stores anything, so a
        // cancelled pick keeps the previous logo.
        if (requestCode == FILE_SELECT_REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                // Resolve the selected file's path and store it as the logo; without a path the
                // content URI string is stored instead
                _logoText = getRealPathFromURI(data.getData());
                if (_logoText == null)
                    _logoText = data.getData().toString();
                savePreferences(PROJECT_LOGO_PREF_KEY, _logoText);
            }
        }
    }
    /**
     * Maps a content Uri to the value of the MediaStore DATA column from the first row of the
     * query, or null when the provider gives no cursor, no row or no such column.
     */
    public String getRealPathFromURI(Uri contentUri) {
        String[] projection = { MediaStore.Images.Media.DATA };
        // The projection asks for the DATA column only; with no selection, every matching row
        // could come back, but only the first is read.
        Cursor cursor = getContentResolver().query(contentUri, projection, null, null, null);
        if (cursor == null)
            return null;
        int column_index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
        // getColumnIndex returns -1 when the provider lacks the column, so the index is checked
        // before moving to the first row.
        String path = column_index >= 0 && cursor.moveToFirst() ? cursor.getString(column_index) : null;
        cursor.close();
        return path;
    }
}
