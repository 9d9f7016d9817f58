/*
 * Runs the project management screens under Robolectric: sign-up and log-in, the profile form, and
 * projects whose members are picked from the device's contacts. It also covers the weekly area
 * schedule. Later activities in a test see the accounts, profiles and projects stored through
 * Firebase by earlier ones, so a fresh open() checks what was saved. Helpers type into fields of
 * the current fragment, click, use menus and long-press cells, idling the main looper after each
 * step so callbacks have run before asserts. DeviceApp installs a fake contacts provider before
 * the app starts.
 */
package com.test.lakedawn.civilenghelper.projectmanagement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.firebase.client.Firebase;
import com.test.lakedawn.civilenghelper.CivilEngApp;
import com.test.lakedawn.civilenghelper.R;
import com.test.lakedawn.civilenghelper.Utils.ContactsManager;
import com.test.lakedawn.civilenghelper.projectmanagement.data.AreaWorkSchedule;
import com.test.lakedawn.civilenghelper.projectmanagement.data.ProjectUser;
import com.test.lakedawn.civilenghelper.projectmanagement.data.UserData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(application = ProjectManagementTest.DeviceApp.class)
public class ProjectManagementTest {
    /**
     * Every account the tests create uses this password, so logIn with it succeeds for any account
     * made by signUp.
     */
    private static final String PASSWORD = "secret1";

    /** The device's contacts provider, answering the e-mail rows ContactsManager asks for. */
    public static class Contacts extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) {
            // Every query gets the same three rows whatever its selection, with values placed by
            // position into the requested columns; a query naming other than five columns makes
            // addRow throw.
            MatrixCursor cursor = new MatrixCursor(columns);
            cursor.addRow(new Object[] {1, "Alice Cohen", null, "alice@site.example", 1});
            cursor.addRow(new Object[] {2, "Bob Levi", null, "bob@site.example", 2});
            cursor.addRow(new Object[] {3, "Carol Dan", null, "carol@site.example", 3});
            return cursor;
        }

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String where, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String where, String[] args) { return 0; }
    }

    /** Starts like a new process on a device whose contacts provider is already there. */
    public static class DeviceApp extends CivilEngApp {
        @Override
        public void onCreate() {
            // The provider is registered before super.onCreate, so anything the app reads from
            // contacts while starting already finds it.
            Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
            try {
                // Resets ContactsManager's static ourInstance field to null by reflection before
                // the app starts; if the field is missing, the test fails with an AssertionError.
                Field instance = ContactsManager.class.getDeclaredField("ourInstance");
                instance.setAccessible(true);
                instance.set(null, null);
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
            super.onCreate();
        }
    }

    /** Job 1: sign up, the profile form, log in again later (wrong password first). */
    @Test
    public void signUpFillProfileThenLogInAgain() {
        ProjectManagementActivity a = signUp("dan@site.example");
        assertTrue(a.getCurrentFragment() instanceof PMUserDataFragment);
        assertTrue("the form has room beside the ad", a.findViewById(R.id.container).getHeight() > 0);
        saveProfile(a);
        assertTrue(a.getCurrentFragment() instanceof PMProjectsListFragment);

        ProjectManagementActivity b = open();
        assertTrue(b.getCurrentFragment() instanceof PMUserLoginFragment);
        click(b, R.id.pm_user_data_forgot_password_button);
        assertEquals("Email is empty", ShadowToast.getTextOfLatestToast());
        logIn(b, "dan@site.example", "wrong");
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Could not login"));
        assertTrue(b.getCurrentFragment() instanceof PMUserLoginFragment);
        logIn(b, "dan@site.example", PASSWORD);
        assertTrue(b.getCurrentFragment() instanceof PMProjectsListFragment);
        // A profile saved from another device leaves the user on the screen they went on to.
        click(b, R.id.pm_projects_list_add);
        // The profile is written straight to the user's data URL, as another device would. Once
        // the looper runs, the screen must still be the create-project form opened just before.
        UserData profile = new UserData();
        profile.name = "Dan C";
        new Firebase(ProjectManagementActivity.getUserDataUrl(b)).setValue(profile, null);
        idle();
        assertTrue(b.getCurrentFragment() instanceof PMCreateProjectFragment);
    }

    /** A taken e-mail is refused; a reset mail goes only to a known e-mail. */
    @Test
    public void accountErrorsAndPasswordReset() {
        // The account is created on one activity, and a second activity then tries to sign up
        // again with the same e-mail.
        signUp("dan@site.example");
        ProjectManagementActivity a = open();
        type(a, R.id.pm_user_login_name, "dan@site.example");
        type(a, R.id.pm_user_login_pass, PASSWORD);
        click(a, R.id.pm_user_data_signup_button);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Could not signup"));
        assertTrue(a.getCurrentFragment() instanceof PMUserLoginFragment);
        // Forgot-password uses the e-mail in the login field, here the registered one, so the
        // reset succeeds; an unknown e-mail fails below.
        click(a, R.id.pm_user_data_forgot_password_button);
        assertEquals("Reset email sent", ShadowToast.getTextOfLatestToast());
        type(a, R.id.pm_user_login_name, "eve@site.example");
        click(a, R.id.pm_user_data_forgot_password_button);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Could not reset password"));
    }

    /** Job 2: each empty profile field shows its error; saving opens the projects list. */
    @Test
    public void profileNeedsAllThreeFields() {
        ProjectManagementActivity a = signUp("dan@site.example");
        // Saving an untouched form must flag all three fields at once, not only the first empty
        // one.
        menu(a, R.id.action_save);
        for (int id : new int[] {R.id.pm_user_data_name, R.id.pm_user_data_company, R.id.pm_user_data_job_title}) {
            assertNotNull(((EditText) view(a, id)).getError());
        }
        assertTrue(a.getCurrentFragment() instanceof PMUserDataFragment);
        saveProfile(a);
        assertTrue(a.getCurrentFragment() instanceof PMProjectsListFragment);
    }

    /** Job 3: a project with users from the contacts shows in the list; its owner edits it. */
    @Test
    public void addAProjectWithContactsThenEditIt() {
        ProjectManagementActivity a = newProject("Tower");
        // The row shows the owner's e-mail as manager, and lists the members under the names given
        // when each contact was picked, joined with ", ".
        assertProjectRow(a, "Tower", "dan@site.example", "Alice, Bob");

        openProject(a);
        assertNotNull(menuOf(a).findItem(R.id.action_edit));
        menu(a, R.id.action_edit);
        type(a, R.id.pm_new_project_name, "Tower B");
        pickContact(a, "c", "Carol");
        // The edit form keeps the two existing members, so one more pick makes three rows in the
        // chosen list.
        assertEquals(3, ((ListView) view(a, R.id.pm_new_project_chosen_sub_contractor)).getChildCount());
        menu(a, R.id.action_save);
        assertProjectRow(a, "Tower B", "dan@site.example", "Alice, Bob, Carol");
    }

    /** Another user sees the project but gets no edit menu. */
    @Test
    public void onlyTheOwnerMayEditAProject() {
        newProject("Tower");
        // The second account is not among the project's members, yet it still finds the project as
        // the first row of its list.
        ProjectManagementActivity b = signUp("eve@site.example");
        saveProfile(b);
        assertProjectRow(b, "Tower", "dan@site.example", "Alice, Bob");
        openProject(b);
        assertNull(menuOf(b).findItem(R.id.action_add));
        assertNull(menuOf(b).findItem(R.id.action_edit));
    }

    /** A project stored without weeks opens with a new first week. */
    @Test
    public void aProjectWithNoWeeksOpens() {
        ProjectManagementActivity a = newProject("Tower");
        // Clearing the weeks child directly in Firebase stands for a project saved without weeks;
        // a fresh activity then loads it.
        a.getFireBase().child("projects/" + a.getProjects().get(0).key + "/weeks").setValue(null, null);
        ProjectManagementActivity b = open();
        logIn(b, "dan@site.example", PASSWORD);
        openProject(b);
        assertTrue(b.getCurrentFragment() instanceof PMShowProjectFragment);
        assertEquals(1, b.getProjects().get(0).weeks.size());
    }

    /** Screens are added over each other, so each one must hide the one below. */
    @Test
    public void eachScreenHidesTheOneBelow() {
        // Opacity is checked at three depths: the projects list, the open project and its edit
        // form.
        ProjectManagementActivity a = newProject("Tower");
        assertOpaque(a);
        openProject(a);
        assertOpaque(a);
        menu(a, R.id.action_edit);
        assertOpaque(a);
    }

    /** Job 4: the schedule planner; every change is read back when the screen is opened again. */
    @Test
    public void planAWeekAndReadItBack() {
        ProjectManagementActivity a = newProject("Tower");
        openProject(a);
        // Opening the new project shows a date picker, and the day confirmed there sets the week's
        // day headers.
        DatePickerDialog picker = (DatePickerDialog) ShadowAlertDialog.getLatestAlertDialog();
        picker.updateDate(2024, 0, 30);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // Headers read month-day with the month counted from one, and the sixth header falls in
        // the following month, which checks the rollover.
        assertEquals("1-30", text(view(a, R.id.LLDays), R.id.tv1));
        assertEquals("2-4", text(view(a, R.id.LLDays), R.id.tv6));
        addArea(a, "North");
        addArea(a, "South");
        // The subcontractor header starts on the first member and the arrows step through members;
        // tapping a day cell assigns the member shown, as the next asserts prove.
        assertEquals("Alice", text(a.getCurrentFragment().getView(), R.id.TVSubcontractor));
        click(a, R.id.rightArrow);
        assertEquals("Bob", text(a.getCurrentFragment().getView(), R.id.TVSubcontractor));
        tap(a, 0, R.id.tv1);
        click(a, R.id.leftArrow);
        tap(a, 0, R.id.tv2);
        assertEquals("Bob", text(row(a, R.id.listView, 0), R.id.tv1));
        assertEquals("Alice", text(row(a, R.id.listView, 0), R.id.tv2));
        choose(a, 0, R.id.tv1, 0); // Finished
        choose(a, 0, R.id.tvArea, 0); // Rename
        EditText rename = (EditText) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
        rename.setText("North wing");
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // Deleting the second area leaves only the renamed one.
        choose(a, 1, R.id.tvArea, 1); // Delete
        assertEquals(1, ((ListView) view(a, R.id.listView)).getAdapter().getCount());

        // A fresh activity, after logging in again, must rebuild the same week from stored data:
        // the day headers, one area, both assigned members and Finished on the first day.
        ProjectManagementActivity b = open();
        logIn(b, "dan@site.example", PASSWORD);
        openProject(b);
        assertEquals("1-30", text(view(b, R.id.LLDays), R.id.tv1));
        assertEquals(1, ((ListView) view(b, R.id.listView)).getAdapter().getCount());
        assertRow(b, "North wing", "Bob", "Alice", "");
        assertEquals("Finished", area(b).getStatus()[0]);
        // Postponing a day copies its member into the next day's cell, while deleting clears only
        // the chosen day.
        choose(b, 0, R.id.tv2, 1); // Postponed
        assertRow(b, "North wing", "Bob", "Alice", "Alice");
        choose(b, 0, R.id.tv2, 2); // Delete
        assertRow(b, "North wing", "Bob", "", "Alice");

        // A third activity opens the project without logging in, and still reads back the changed
        // cells and statuses from storage.
        ProjectManagementActivity c = open();
        openProject(c);
        assertRow(c, "North wing", "Bob", "", "Alice");
        assertEquals("Finished", area(c).getStatus()[0]);
        // Deleting the second day's entry also clears the Postponed status set on it.
        assertEquals("", area(c).getStatus()[1]);
    }

    // ---- helpers: a user at the screens ----

    private static void idle() {
        // Runs every task queued now on the main looper. Helpers call it after each action, so
        // posted callbacks and fragment changes are done before the next assert.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static ProjectManagementActivity open() {
        ProjectManagementActivity a = Robolectric.setupActivity(ProjectManagementActivity.class);
        idle();
        return a;
    }

    private static View view(ProjectManagementActivity a, int id) {
        // Ids are looked up only within the current fragment's view, so a view on a screen below
        // the top one is not found.
        return a.getCurrentFragment().getView().findViewById(id);
    }

    private static void type(ProjectManagementActivity a, int id, String text) {
        ((TextView) view(a, id)).setText(text);
    }

    private static void click(ProjectManagementActivity a, int id) {
        view(a, id).performClick();
        idle();
    }

    private static void menu(ProjectManagementActivity a, int id) {
        shadowOf(a).clickMenuItem(id);
        idle();
    }

    private static Menu menuOf(ProjectManagementActivity a) {
        return shadowOf(a).getOptionsMenu();
    }

    private static void logIn(ProjectManagementActivity a, String email, String password) {
        type(a, R.id.pm_user_login_name, email);
        type(a, R.id.pm_user_login_pass, password);
        click(a, R.id.pm_user_data_login_button);
    }

    private static ProjectManagementActivity signUp(String email) {
        ProjectManagementActivity a = open();
        type(a, R.id.pm_user_login_name, email);
        type(a, R.id.pm_user_login_pass, PASSWORD);
        click(a, R.id.pm_user_data_signup_button);
        return a;
    }

    private static void saveProfile(ProjectManagementActivity a) {
        type(a, R.id.pm_user_data_name, "Dan");
        type(a, R.id.pm_user_data_company, "Builders");
        type(a, R.id.pm_user_data_job_title, "Engineer");
        menu(a, R.id.action_save);
    }

    /** Dan signs up and adds a project with Alice and Bob from the contacts; the list shows. */
    private static ProjectManagementActivity newProject(String name) {
        ProjectManagementActivity a = signUp("dan@site.example");
        saveProfile(a);
        // Waits up to 500 pauses of about 10 ms each, so roughly five seconds, for the contact
        // users to load. It goes on either way, and a pick then fails later if the users never
        // arrived.
        for (int i = 0; i < 500 && ContactsManager.getInstance(a).getUsers() == null; i++) {
            pause();
        }
        click(a, R.id.pm_projects_list_add);
        type(a, R.id.pm_new_project_name, name);
        pickContact(a, "a", "Alice");
        pickContact(a, "bob", "Bob");
        menu(a, R.id.action_save);
        return a;
    }

    /** Types the start of a contact, taps the one suggestion and inserts it under shownName. */
    private static void pickContact(ProjectManagementActivity a, String typed, String shownName) {
        AutoCompleteTextView field = (AutoCompleteTextView) view(a, R.id.pm_new_project_sub_contractor);
        // Focus is set on the field before typing, as a finger tap would leave it.
        shadowOf(a).setCurrentFocus(field);
        field.setText(typed);
        ListAdapter suggestions = field.getAdapter();
        // Android's Filter runs off the main thread, so this polls for up to about five seconds.
        // It stops once exactly one suggestion is left whose e-mail starts with the typed text;
        // for "bob", only one contact e-mail matches.
        for (int i = 0; i < 500 && !(suggestions.getCount() == 1
                && ((ProjectUser) suggestions.getItem(0)).email.startsWith(typed)); i++) {
            pause();
        }
        assertEquals(1, suggestions.getCount());
        TextView suggestion = (TextView) suggestions.getView(0, null, null);
        assertTrue(suggestion.getText().toString().toLowerCase().startsWith(typed));
        suggestion.performClick();
        idle();
        // Tapping the suggestion opens a dialog whose EditText sets the name the member is shown
        // under. Confirming it clears the field for the next pick.
        AlertDialog rename = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(rename).getView()).setText(shownName);
        rename.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("", field.getText().toString());
    }

    private static void pause() {
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        idle();
    }

    /**
     * ListView children exist only after layout; populateItems has the shadow build them, so
     * getChildAt returns a row.
     */
    private static View row(ProjectManagementActivity a, int listId, int position) {
        ListView list = (ListView) view(a, listId);
        shadowOf(list).populateItems();
        return list.getChildAt(position);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /**
     * Only row 0 is checked, so callers rely on the project they expect being first in the list.
     */
    private static void assertProjectRow(ProjectManagementActivity a, String name, String manager, String users) {
        View row = row(a, R.id.pm_projects_list_list, 0);
        assertEquals(name, text(row, R.id.bigText));
        assertEquals(manager, text(row, R.id.managerText));
        assertEquals(users, text(row, R.id.usersText));
    }

    private static void addArea(ProjectManagementActivity a, String name) {
        click(a, R.id.LLAddArea);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(name);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** Taps a day cell of an area row. */
    private static void tap(ProjectManagementActivity a, int area, int cellId) {
        row(a, R.id.listView, area).findViewById(cellId).performClick();
        idle();
    }

    /** Long-presses a cell of an area row as a finger does and picks an action from its menu. */
    private static void choose(ProjectManagementActivity a, int area, int cellId, int action) {
        View cell = row(a, R.id.listView, area).findViewById(cellId);
        long down = SystemClock.uptimeMillis();
        // The pointer goes down and the looper clock moves 100 ms past the long-press timeout,
        // which fires the long click. The dialog open at that moment is the action menu.
        cell.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        // Lifting the finger after a long press must not also count as a tap; the assert below
        // checks that no other dialog replaced the menu.
        cell.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 1, 1, 0));
        idle();
        assertEquals("lifting the finger opens nothing more", menu, ShadowAlertDialog.getLatestAlertDialog());
        shadowOf(menu).clickOnItem(action);
        idle();
    }

    private static void assertRow(ProjectManagementActivity a, String area, String... days) {
        View row = row(a, R.id.listView, 0);
        assertEquals(area, text(row, R.id.tvArea));
        int[] cells = {R.id.tv1, R.id.tv2, R.id.tv3};
        // Only as many day cells as given are checked, at most three.
        for (int i = 0; i < days.length; i++) {
            assertEquals(days[i], text(row, cells[i]));
        }
    }

    private static void assertOpaque(ProjectManagementActivity a) {
        View screen = a.getCurrentFragment().getView();
        // Each fragment is added over the previous one, so a background that is not opaque would
        // let the screen below show through.
        assertEquals(PixelFormat.OPAQUE, screen.getBackground().getOpacity());
    }

    private static AreaWorkSchedule area(ProjectManagementActivity a) {
        // Reads the first area of the first week of the first project from the activity's loaded
        // model, not from the views.
        return a.getProjects().get(0).weeks.get(0).areas.get(0);
    }

    private static void openProject(ProjectManagementActivity a) {
        ListView list = (ListView) view(a, R.id.pm_projects_list_list);
        // Item 0 is the project these tests create, the only one each test makes.
        shadowOf(list).performItemClick(0);
        idle();
    }
}
