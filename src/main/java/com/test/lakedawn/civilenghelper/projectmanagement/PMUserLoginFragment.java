/*
 * Shows a login screen with email and password fields and lets the user sign up, log in, or
 * request a password reset through the activity's shared Firebase reference. Email-shaped account
 * names found on the device feed the email field's autocomplete. After a successful signup or
 * login, onLoggedIn saves the uid, the user's data path and the email in Settings, then reads the
 * userData node. A profile with a name leads to showUserProjects, which loads all projects into
 * the activity; otherwise PMUserDataFragment opens. Each network step opens a wait dialog before
 * its call and closes it in its callbacks.
 */
package com.test.lakedawn.civilenghelper.projectmanagement;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.firebase.client.AuthData;
import com.firebase.client.DataSnapshot;
import com.firebase.client.Firebase;
import com.firebase.client.FirebaseError;
import com.firebase.client.ValueEventListener;
import com.test.lakedawn.civilenghelper.AbstractActivity;
import com.test.lakedawn.civilenghelper.AbstractFragment;
import com.test.lakedawn.civilenghelper.R;
import com.test.lakedawn.civilenghelper.Utils.Settings;
import com.test.lakedawn.civilenghelper.projectmanagement.data.Projects;
import com.test.lakedawn.civilenghelper.projectmanagement.data.UserData;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

public class PMUserLoginFragment extends AbstractFragment {
    /**
     * Settings keys under which onLoggedIn stores the uid, the user's data path and the email;
     * ProjectManagementActivity reads USER_DATA_URL back to decide whether login can be skipped
     * and to build the userData path.
     */
    public static final String USER_ID = "USER_ID";
    public static final String USER_DATA_URL = "USER_DATA_URL";
    public static final String USER_EMAIL = "USER_EMAIL";


    private static final Pattern EMAIL_PATTERN = Pattern.compile(
            "^[A-Z0-9._%+-]+@[A-Z0-9.-]+\\.[A-Z]{2,4}$", Pattern.CASE_INSENSITIVE);

    public PMUserLoginFragment() {
        // Required empty public constructor
    }


    /**
     * Only inflates the layout; listeners, the password masking and the autocomplete list are
     * attached later in doOnActivityCreated.
     */
    @Override
    public View doOnCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_pm_user_login_data, container, false);
    }

    @Override
    public void doOnActivityCreated(Bundle savedInstanceState) {
        findViewInFragment(R.id.pm_user_data_signup_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSignup();
            }
        });
        findViewInFragment(R.id.pm_user_data_login_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onLogin();
            }
        });
        // The forgot-password label comes from an HTML string resource so it renders with its
        // markup, and the same view then acts as a button.
        String forgotMyPasswordLink = getActivity().getString(R.string.forgot_my_password_link);
        ((TextView)findViewInFragment(R.id.pm_user_data_forgot_password_button)).
                setText(Html.fromHtml(forgotMyPasswordLink));

        findViewInFragment(R.id.pm_user_data_forgot_password_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                forgotPassword();
            }
        });

        EditText pass = (EditText) findViewInFragment(R.id.pm_user_login_pass);
        // Forces the default typeface and masks input with PasswordTransformationMethod, so the
        // field shows dots in the regular font.
        pass.setTypeface(Typeface.DEFAULT);
        pass.setTransformationMethod(new PasswordTransformationMethod());
        AutoCompleteTextView editTextLogin = (AutoCompleteTextView)findViewInFragment(R.id.
                pm_user_login_name);
        // Collects device account names that match EMAIL_PATTERN into a set, so an address
        // registered under several accounts appears once in the dropdown; the HashSet gives the
        // suggestions no particular order.
        Account[] accounts = AccountManager.get(getActivity()).getAccounts();
        Set<String> emailSet = new HashSet<>();
        for (Account account : accounts) {
            if (EMAIL_PATTERN.matcher(account.name).matches()) {
                emailSet.add(account.name);
            }

        }
        editTextLogin.setAdapter(new ArrayAdapter<String>(getActivity(),
                android.R.layout.simple_dropdown_item_1line,
                new ArrayList<>(emailSet)));
    }

    /**
     * Sends a reset email for whatever is typed in the email field; an empty field only shows a
     * toast and makes no network call.
     */
    private void forgotPassword() {
        final AbstractActivity context = getMyActivity();
        TextView email = (TextView) findViewInFragment(R.id.pm_user_login_name);
        String emailText = email.getText().toString();
        if (TextUtils.isEmpty(emailText)) {
            Toast.makeText(context, "Email is empty", Toast.LENGTH_SHORT).show();
        } else {
            context.showWaitDialog("Resetting password");
            // The cast assumes this fragment is hosted by ProjectManagementActivity, which holds
            // the single Firebase reference.
            Firebase fireBase = ((ProjectManagementActivity) context).getFireBase();
            fireBase.resetPassword(emailText, new Firebase.ResultHandler() {
                @Override
                public void onSuccess() {
                    context.hideWaitDialog();
                    Toast.makeText(context, "Reset email sent", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onError(FirebaseError firebaseError) {
                    context.hideWaitDialog();
                    Toast.makeText(context, "Could not reset password, " + firebaseError.getMessage(),
                            Toast.LENGTH_SHORT).show();

                }
            });
        }
    }

    /**
     * Creates an account from the typed email and password without checking either locally; bad
     * input comes back from Firebase through onError. On success the new uid from the result map
     * and the typed email go to onLoggedIn, whose callbacks close the wait dialog.
     */
    private void onSignup() {
        final AbstractActivity context = getMyActivity();
        TextView emailTextView = (TextView) findViewInFragment(R.id.pm_user_login_name);
        final String email = emailTextView.getText().toString();
        TextView pass = (TextView) findViewInFragment(R.id.pm_user_login_pass);
        String passwordText = pass.getText().toString();

        context.showWaitDialog("Signing up");
        Firebase fireBase = ((ProjectManagementActivity) context).getFireBase();

        fireBase.createUser(email, passwordText, new Firebase.ValueResultHandler<Map<String, Object>>() {
            @Override
            public void onSuccess(Map<String, Object> result) {
                onLoggedIn((String)result.get("uid"), email);
            }

            @Override
            public void onError(FirebaseError firebaseError) {
                context.hideWaitDialog();
                Toast.makeText(context, "Could not signup, " + firebaseError.getMessage(),
                        Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Authenticates with the typed email and password; success passes the uid from AuthData and
     * the typed email to onLoggedIn, and failure closes the dialog and toasts the Firebase
     * message.
     */
    private void onLogin( ) {
        final AbstractActivity context = getMyActivity();
        TextView emailTextView = (TextView) findViewInFragment(R.id.pm_user_login_name);
        final String email = emailTextView.getText().toString();
        TextView pass = (TextView) findViewInFragment(R.id.pm_user_login_pass);
        String passwordText = pass.getText().toString();

        context.showWaitDialog("Logging in");
        Firebase fireBase = ((ProjectManagementActivity) context).getFireBase();
        fireBase.authWithPassword(email, passwordText, new Firebase.AuthResultHandler() {
            @Override
            public void onAuthenticated(AuthData authData) {
                onLoggedIn(authData.getUid(), email);
            }

            @Override
            public void onAuthenticationError(FirebaseError firebaseError) {
                context.hideWaitDialog();
                Toast.makeText(context, "Could not login, " + firebaseError.getMessage(),
                        Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * Persists the session, then routes by profile state. With id abc the saved USER_DATA_URL is
     * FIRE_BASE_URL + /users/abc, and getUserDataUrl turns that into .../users/abc/userData for
     * the read below. This is why the Settings writes must come first.
     */
    private void onLoggedIn(String id, String email) {
        Settings.setString(getMyActivity(), USER_ID, id);
        Settings.setString(getMyActivity(), USER_DATA_URL,
                ProjectManagementActivity.FIRE_BASE_URL + "/users/" + id);
        Settings.setString(getMyActivity(), USER_EMAIL, email);

        final ProjectManagementActivity context = (ProjectManagementActivity)getMyActivity();
        String nameURL = ProjectManagementActivity.getUserDataUrl(context);
        final Firebase ref = new Firebase(nameURL);
        context.showWaitDialog("logging in");
        // addValueEventListener keeps this listener attached until the profile has a name, so a
        // profile saved after sign-up also leads here; then the listener is removed.
        ref.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                UserData userData = dataSnapshot.getValue(UserData.class);
                // A profile counts as complete only when it exists and has a non-empty name; a
                // missing node or a blank name sends the user to PMUserDataFragment.
                if ((userData != null) && (!TextUtils.isEmpty(userData.name))) {
                    ref.removeEventListener(this);
                    showUserProjects(context);
                } else {
                    PMUserDataFragment pmUserDataFragment = new PMUserDataFragment();
                    context.popThenStartFragment(pmUserDataFragment, 1);
                }
                context.hideWaitDialog();
            }

            @Override
            public void onCancelled(FirebaseError firebaseError) {
                Toast.makeText(context, "Could not login, " + firebaseError.getMessage(),
                        Toast.LENGTH_SHORT).show();
                context.hideWaitDialog();
            }
        });

    }

    /**
     * Reads every child of the projects node once and converts it through the activity's
     * getProjectsFromSnapshot. The result is stored on the activity and shown in
     * PMProjectsListFragment; a failed read only shows a toast.
     */
    private void showUserProjects(final ProjectManagementActivity context) {
        Firebase ref = new Firebase(ProjectManagementActivity.FIRE_BASE_PROJECTS_URL);


        ref.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                Projects projects = context.getProjectsFromSnapshot(snapshot);
                context.setProjects(projects);

                AbstractFragment pmProjectsListFragment = PMProjectsListFragment.newInstance(projects);
                context.popThenStartFragment(pmProjectsListFragment, 1);
                context.hideWaitDialog();
            }

            @Override
            public void onCancelled(FirebaseError error) {
                Toast.makeText(context, "Could not update projects, " + error.getMessage(),
                        Toast.LENGTH_SHORT).show();
                context.hideWaitDialog();
            }
        });
    }

}
