/*
 * Hosts the project management screens and owns the state its fragments share: the Firebase
 * reference, the loaded projects and the signed-in user's profile. On creation it checks for an
 * existing Firebase session and a saved user data path. With both, it reads the user's profile and
 * opens either the project list or the profile form; otherwise it shows PMUserLoginFragment. The
 * options menu is chosen by the type of the current fragment, and each selected item is forwarded
 * to that fragment's save, add or edit method. Fragments call back into getFireBase,
 * getUserDataUrl, setProjects and getProjectsFromSnapshot.
 */
package com.test.lakedawn.civilenghelper.projectmanagement;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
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
import com.test.lakedawn.civilenghelper.projectmanagement.data.Project;
import com.test.lakedawn.civilenghelper.projectmanagement.data.Projects;
import com.test.lakedawn.civilenghelper.projectmanagement.data.UserData;

/**
 * Manages...well...project :)
 */
public class ProjectManagementActivity extends AbstractActivity {
    /**
     * Projects live under /projects of FIRE_BASE_URL and project weeks under
     * /projects/projectWeek; user records are built in PMUserLoginFragment as FIRE_BASE_URL +
     * /users/ + uid.
     */
    public static final String FIRE_BASE_URL = "https://projects-db.example";
    public static final String FIRE_BASE_PROJECTS_URL = FIRE_BASE_URL + "/projects";
    public static final String FIRE_BASE_PROJECTS_WEEKS_URL = FIRE_BASE_PROJECTS_URL + "/projectWeek";

    /**
     * Static, so the Firebase reference is created once per process and reused by every later
     * instance of this activity; the flag guards that creation.
     */
    private static boolean _isFirebaseInitialized = false;
    private final String LOG_TAG = "ProjectManagementActiv";
    private static Firebase myFirebaseRef;
    private Projects projects;
    private UserData userData;

    @Override
    protected String getCurrentTitle() {
        return "Project Management";
    }

    /**
     * Returns an Intent for this activity, built from the given context.
     */
    public static Intent  getCreationIntent(Context context) {
        return new Intent (context, ProjectManagementActivity.class);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Firebase.setAndroidContext runs before any Firebase reference is created, so it precedes
        // the guarded creation below.
        Firebase.setAndroidContext(this);


        setContentView(R.layout.project_managment_screen);
        // An IllegalStateException while creating the reference is only logged; the flag then
        // stays false, so a later onCreate tries again.
        try {
            if (!_isFirebaseInitialized) {
                myFirebaseRef = new Firebase(FIRE_BASE_URL);
                _isFirebaseInitialized = true;
            }
            
        } catch (IllegalStateException ex) {
            Log.e(LOG_TAG, "Parse.initialize exception", ex);
        }

        //check if user is logged in
        AuthData auth = myFirebaseRef.getAuth();
        // A session alone is not enough: without a saved USER_DATA_URL, getUserDataUrl has no path
        // to read, so the login screen is shown in that case too.
        if (auth == null || !userURLExists()) {
            showUserLoginFragment();
        } else {
            //load userData, and projects
            onLoggedIn();
        }
    }

    public  Firebase getFireBase() {
        return myFirebaseRef;
    }


    /**
     * The create-project and profile forms get the save menu and the project list gets the add
     * menu. A project view gets the edit menu only when isUserProjectOwner allows it, and other
     * fragments get no extra items.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        AbstractFragment currentFragment = getCurrentFragment();
        if (currentFragment instanceof PMCreateProjectFragment) {
            inflater.inflate(R.menu.menu_save, menu);
        }  else if (currentFragment instanceof PMUserDataFragment) {
            inflater.inflate(R.menu.menu_save, menu);
        }  else if (currentFragment instanceof PMProjectsListFragment) {
            inflater.inflate(R.menu.menu_add, menu);
        }  else if (currentFragment instanceof PMShowProjectFragment) {
            PMShowProjectFragment showProject = (PMShowProjectFragment)currentFragment;
            if (showProject.isUserProjectOwner(this)) {
                inflater.inflate(R.menu.menu_edit, menu);
            }
        }
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Routes the chosen item to the current fragment only when its id matches the menu that
     * onCreateOptionsMenu inflated for that fragment type; the super call runs in every case.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        AbstractFragment currentFragment = getCurrentFragment();
        if (currentFragment instanceof PMCreateProjectFragment) {
            if(R.id.action_save == item.getItemId()) {
                PMCreateProjectFragment pmFragment = (PMCreateProjectFragment)currentFragment;
                pmFragment.saveProject();
            }
        } else if (currentFragment instanceof  PMUserDataFragment) {
            if(R.id.action_save == item.getItemId()) {
                PMUserDataFragment pmFragment = (PMUserDataFragment)currentFragment;
                pmFragment.okClicked();
            }
        } else if (currentFragment instanceof PMProjectsListFragment) {
            if(R.id.action_add == item.getItemId()) {
                PMProjectsListFragment pmFragment = (PMProjectsListFragment)currentFragment;
                pmFragment.addProject();
            }
        } else if (currentFragment instanceof PMShowProjectFragment) {
            if(R.id.action_edit == item.getItemId()) {
                PMShowProjectFragment pmFragment = (PMShowProjectFragment)currentFragment;
                pmFragment.editProject();
            }
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Reads the user's profile once; a non-empty name opens the project list and anything else
     * opens PMUserDataFragment. The loaded profile is kept in userData for getUserData.
     */
    private void onLoggedIn( ) {
        String nameURL = getUserDataUrl(this);
        Firebase ref = new Firebase(nameURL);
        showWaitDialog("logging in");
        ref.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                try {
                    userData = dataSnapshot.getValue(UserData.class);
                    if ((userData != null) && (!TextUtils.isEmpty(userData.name))) {
                        showProjects(ProjectManagementActivity.this);
                    } else {
                        showUserDataFragment();
                        hideWaitDialog();
                    }
                } catch (Exception ex) {
                    onCancelled(new FirebaseError(-1, "internal error"));
                }
            }
            @Override
            public void onCancelled(FirebaseError firebaseError) {
                Toast.makeText(ProjectManagementActivity.this, "Could not login, " + firebaseError.getMessage(),
                        Toast.LENGTH_SHORT).show();
                hideWaitDialog();
                myFirebaseRef.unauth();
                showUserLoginFragment();
            }
        });
    }

    public UserData getUserData() {
        return userData;
    }

    public void setUserData(UserData userData) {
        this.userData = userData;
    }

    /**
     * Takes the saved USER_DATA_URL and appends a userData path segment, so .../users/abc becomes
     * .../users/abc/userData. Callers depend on that setting being present; onCreate checks it
     * with userURLExists first.
     */
    public static String getUserDataUrl(Context context) {
        String userDataUrl = Settings.getString(context, PMUserLoginFragment.USER_DATA_URL, null);
        return Uri.parse(userDataUrl).buildUpon().appendPath("userData").toString();
    }

    /**
     * Loads all projects once into the projects field and opens a PMProjectsListFragment with them
     * through startFragment; a failed read only toasts and prints the message.
     */
    private void showProjects( final ProjectManagementActivity context) {
        Firebase ref = new Firebase(FIRE_BASE_PROJECTS_URL);


        ref.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                Projects projects = getProjectsFromSnapshot(snapshot);
                setProjects(projects);

                AbstractFragment pmProjectsListFragment = PMProjectsListFragment.newInstance(projects);

                context.startFragment(pmProjectsListFragment);
                context.hideWaitDialog();
            }
            @Override
            public void onCancelled(FirebaseError firebaseError) {
                Toast.makeText(context, "Could not login, " + firebaseError.getMessage(),
                        Toast.LENGTH_SHORT).show();

                context.hideWaitDialog();

                System.out.println("The read failed: " + firebaseError.getMessage());
            }
        });
    }

    private void showUserLoginFragment() {
        PMUserLoginFragment fragment = new PMUserLoginFragment();
        startFragment(fragment);
    }
    private void showUserDataFragment() {
        AbstractFragment userDataFragment = new PMUserDataFragment();
        startFragment(userDataFragment);
    }

    /**
     * True when a non-empty USER_DATA_URL was saved by an earlier login.
     */
    private boolean userURLExists() {
        String userDataUrl = Settings.getString(this, PMUserLoginFragment.USER_DATA_URL, null);
        return !TextUtils.isEmpty(userDataUrl);
    }

    public void setProjects(Projects projects) {
        this.projects = projects;
    }

    public Projects getProjects() {
        return projects;
    }

    /**
     * Builds a Projects collection from the direct children of snapshot, copying each child's key
     * into Project.key so every project keeps the database key it was stored under. An empty
     * snapshot yields an empty collection, never null.
     */
    @NonNull
    public Projects  getProjectsFromSnapshot(DataSnapshot snapshot) {
        Projects projects = new Projects();
        Iterable<DataSnapshot> children = snapshot.getChildren();
        for (DataSnapshot sn : children) {
            Project value = sn.getValue(Project.class);
            value.key = sn.getKey();
            projects.add(value);
        }
        return projects;
    }

}
