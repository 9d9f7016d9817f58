/*
 * Keeps the current steel order project's details and counters in the app's default shared
 * preferences, so every screen that reads them through these static methods sees the same values.
 * Each setter opens its own editor and commits at once. Each getter reads one key and falls back
 * to a default when the key is absent. setAllData writes a whole project form in one call, and
 * isProjectSaved treats a project as existing once its name is non-empty.
 */
package com.test.lakedawn.civilenghelper.steelorder;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

/**
 * Helper class to set and get data from a phone preference
 */

public class SteelOrderData {

    private static final int FILE_SELECT_REQUEST_CODE = 1001;

    /**
     * These key strings name the stored entries, so renaming one leaves values saved under the old
     * key unreadable through these methods.
     */
    public static final String PROJECT_NAME_PREF_KEY = "PROJECT_NAME_PREF_KEY";
    public static final String PROJECT_ADDRESS_PREF_KEY = "PROJECT_ADDRESS_PREF_KEY";
    public static final String PROJECT_CONTACT_INFO_PREF_KEY = "PROJECT_CONTACT_INFO_PREF_KEY";
    public static final String PROJECT_CONTACT_MAIL_PREF_KEY = "PROJECT_CONTACT_MAIL_PREF_KEY";
    public static final String PROJECT_CONTACT_PHONE_PREF_KEY = "PROJECT_CONTACT_PHONE_PREF_KEY";
    public static final String PROJECT_CONTACT_FAX_PREF_KEY = "PROJECT_CONTACT_FAX_PREF_KEY";
    public static final String PROJECT_MANAGER_NAME = "PROJECT_MANAGER_NAME";
    public static final String PROJECT_LOGO_PREF_KEY = "PROJECT_LOGO_PREF_KEY";
    /**
     * Both of these keys hold int values, unlike the String keys above, and reading either with
     * getString would throw a ClassCastException.
     */
    public static final String ORDER_DRAFT = "ORDER_DRAFT";
    public static final String ORDER_NUMBER = "PROJECT_ORDER_NUM";

    /**
     * A missing, empty or null name all count as unsaved. A missing key gets the empty-string
     * default, and putString with null removes the key, so a name set to null also reads back as
     * empty.
     */
    public static boolean isProjectSaved(Activity context){
        return !TextUtils.isEmpty(
                PreferenceManager.getDefaultSharedPreferences(context)
                        .getString(PROJECT_NAME_PREF_KEY, ""));
    }

    /**
     * Stores the given logo location, a file path or a content URI string, under the logo key.
     */
    public static void setProjectLogo(Activity context, String logoPath){
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        // commit writes synchronously, so a read right after this call sees the new value.
        sharedPreferences.edit().putString(PROJECT_LOGO_PREF_KEY,
                logoPath).commit();
    }

    /**
     * Stored as an int, and getDraftIndex returns 0 until this is first called.
     */
    public static  void setDraftIndex(Activity context, int index){
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        sharedPreferences.edit().putInt(ORDER_DRAFT, index).commit();
    }


    /**
     * Writing an empty or null name makes isProjectSaved report false again.
     */
    public static void setProjectName(Activity context,String projectName) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        sharedPreferences.edit().putString(PROJECT_NAME_PREF_KEY,
                projectName).commit();
    }

    public static void setProjectAddress(Activity context,String projectAddress) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        sharedPreferences.edit().putString(PROJECT_ADDRESS_PREF_KEY,
                projectAddress).commit();
    }

    public static void setProjectManagerName(Activity context,String projectManagerName) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        sharedPreferences.edit().putString(PROJECT_MANAGER_NAME,
                projectManagerName).commit();
    }

    public static void setProjectContactInfo(Activity context,String projectEditorName) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        sharedPreferences.edit().putString(PROJECT_CONTACT_INFO_PREF_KEY,
                projectEditorName).commit();
    }

    public static void setProjectContactMail(Activity context,String projectEditorMail) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        sharedPreferences.edit().putString(PROJECT_CONTACT_MAIL_PREF_KEY,
                projectEditorMail).commit();
    }

    public static void setProjectContactFax(Activity context,String projectEditorFax) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        sharedPreferences.edit().putString(PROJECT_CONTACT_FAX_PREF_KEY,
                projectEditorFax).commit();
    }

    public static void setProjectContactPhone(Activity context,String projectEditorPhone) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        sharedPreferences.edit().putString(PROJECT_CONTACT_PHONE_PREF_KEY,
                projectEditorPhone).commit();
    }

    /**
     * dataArr must hold at least seven entries, mapped by position: 0 name, 1 address, 2 manager
     * name, 3 contact info, 4 mail, 5 phone, 6 fax. Each field is committed separately, so a
     * shorter array throws ArrayIndexOutOfBoundsException after the earlier fields are already
     * stored.
     */
    public static void setAllData(final Activity context, final String [] dataArr)
    {
        setProjectName(context, dataArr[0]);
        setProjectAddress(context, dataArr[1]);
        setProjectManagerName(context, dataArr[2]);
        setProjectContactInfo(context, dataArr[3]);
        setProjectContactMail(context, dataArr[4]);
        // Phone comes from index 5 and fax from index 6, so callers must build the array in that
        // order even though the fax setter is declared before the phone setter.
        setProjectContactPhone(context, dataArr[5]);
        setProjectContactFax(context, dataArr[6]);
    }

    /**
     * Returns 0 when no draft index has been stored.
     */
    public static int getDraftIndex(Activity context)
    {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getInt(ORDER_DRAFT , 0);
    }

    /**
     * Returns 1, not 0, when no order number is stored.
     */
    public static int getOrderNum(Activity context)
    {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getInt(ORDER_NUMBER, 1);
    }

    /**
     * Returns whatever string setProjectLogo stored, or an empty string if none was set, so
     * callers must handle both the file-path and content-URI forms.
     */
    public static String getProjectLogo(Activity context)
    {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getString(PROJECT_LOGO_PREF_KEY , "");
    }

    /**
     * Like the other String getters, this returns an empty string for a missing key, so callers
     * cannot tell a blank value from one that was never set.
     */
    public static String getProjectManagerName(Activity context)
    {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getString(PROJECT_MANAGER_NAME, "");
    }

    public static String getProjectName(Activity context)
    {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getString(PROJECT_NAME_PREF_KEY, "");
    }

    public static String getProjectContactMail(Activity context)
    {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getString(PROJECT_CONTACT_MAIL_PREF_KEY, "");
    }

    public static String getProjectContactFax(Activity context)
    {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getString(PROJECT_CONTACT_FAX_PREF_KEY, "");
    }

    public static String getProjectAddress(Activity context)
    {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getString(PROJECT_ADDRESS_PREF_KEY, "");
    }

    public static String getProjectContactInfo(Activity context)
    {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getString(PROJECT_CONTACT_INFO_PREF_KEY, "");
    }

    public static String getProjectContactPhone(Activity context)
    {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getString(PROJECT_CONTACT_PHONE_PREF_KEY, "");
    }
}
