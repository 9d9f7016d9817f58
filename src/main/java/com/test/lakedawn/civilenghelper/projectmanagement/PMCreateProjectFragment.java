/*
 * Lets the user create a new project or edit an existing one, picked by an index argument where a
 * negative value means new. On start it fills a contact autocomplete field and, when editing,
 * loads the project's users into a working list and its name into the name field. Picking a
 * contact opens a dialog to set its displayed name, and confirming appends it to that working
 * list, which a list view shows. saveProject writes the project to Firebase; on success all
 * projects are read back, stored in the activity, and a fresh project list replaces the back
 * stack. The wait dialog shown before the write is hidden on every failure path and after the
 * reload.
 */
package com.test.lakedawn.civilenghelper.projectmanagement;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.firebase.client.DataSnapshot;
import com.firebase.client.Firebase;
import com.firebase.client.FirebaseError;
import com.firebase.client.ValueEventListener;
import com.test.lakedawn.civilenghelper.AbstractActivity;
import com.test.lakedawn.civilenghelper.AbstractFragment;
import com.test.lakedawn.civilenghelper.R;
import com.test.lakedawn.civilenghelper.Utils.ContactsManager;
import com.test.lakedawn.civilenghelper.Utils.Settings;
import com.test.lakedawn.civilenghelper.projectmanagement.adapters.ContactsAdapter;
import com.test.lakedawn.civilenghelper.projectmanagement.adapters.ProjectUserAdapter;
import com.test.lakedawn.civilenghelper.projectmanagement.data.AreaWorkSchedule;
import com.test.lakedawn.civilenghelper.projectmanagement.data.Project;
import com.test.lakedawn.civilenghelper.projectmanagement.data.ProjectUser;
import com.test.lakedawn.civilenghelper.projectmanagement.data.ProjectUsers;
import com.test.lakedawn.civilenghelper.projectmanagement.data.Projects;
import com.test.lakedawn.civilenghelper.projectmanagement.data.Week;

public class PMCreateProjectFragment extends AbstractFragment
{
    /**
     * Bundle key holding the project index; getInstance writes it and getProjectIndex reads it.
     */
    private static final String PROJECT_INDEX_EXTRA = "PROJECT_INDEX_EXTRA";
    /**
     * Working list of chosen users, shared by the list view adapter and the project that
     * saveProject writes.
     */
    private ProjectUsers _selectedUsers;
    private ContactsAdapter autoCompleteAdapter;
    private Projects _projects;

    /**
     * Index is the project's position in the activity's project list; pass -1 to create a new
     * project.
     */
    public static PMCreateProjectFragment getInstance(int projectIndex)
    {
        PMCreateProjectFragment pmNewProjectFragment = new PMCreateProjectFragment();
        Bundle extras = new Bundle();
        extras.putInt(PROJECT_INDEX_EXTRA, projectIndex);
        pmNewProjectFragment.setArguments(extras);

        return pmNewProjectFragment;
    }

    private int getProjectIndex()
    {
        // Defaults to -1 when the argument is missing, which the callers treat as a new project.
        return getArguments().getInt(PROJECT_INDEX_EXTRA, -1);
    }

    @Override
    public View doOnCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.fragment_pm_new_project, container, false);
    }

    @Override
    public void doOnActivityCreated(final Bundle savedInstanceState)
    {
        // The hosting activity must be a ProjectManagementActivity, or this cast throws.
        final ProjectManagementActivity context = (ProjectManagementActivity) getMyActivity();

        initContactsField(context);

        _projects = context.getProjects();

        _selectedUsers = new ProjectUsers();

        int projectIndex = getProjectIndex();

        // For example getInstance(2) edits the third project, while getInstance(-1) skips this
        // block and leaves an empty user list and a blank name.
        if (projectIndex >= 0)
        {
            Project project = _projects.get(projectIndex);

            ProjectUsers users = project.projectUsers;

            _selectedUsers.addAll(users);

            if (_selectedUsers == null)
                _selectedUsers = new ProjectUsers();

            initProjectUsers();

            ((TextView) findViewInFragment(R.id.pm_new_project_name)).setText(project.projectName);
        }
    }

    private void initContactsField(AbstractActivity context)
    {
        final AutoCompleteTextView textView = (AutoCompleteTextView) findViewInFragment(R.id.pm_new_project_sub_contractor);

        ProjectUsers users = ContactsManager.getInstance(context).getUsers();

        autoCompleteAdapter = new ContactsAdapter(
                getMyActivity(),
                android.R.layout.simple_dropdown_item_1line,
                users,
                this,
                textView);

        // A threshold of 1 shows suggestions after the first typed character.
        textView.setThreshold(1);
        textView.setAdapter(autoCompleteAdapter);
        textView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id)
            {
                // The position is an index into autoCompleteAdapter, which addContact reads the
                // user from.
                PMCreateProjectFragment.this.addContact(position, context);

                // Clears the typed text so the next contact can be searched from scratch.
                textView.setText("");
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView)
            {
            }
        });
    }

    /**
     * Hides the keyboard, asks for a displayed name, then rebinds the list. The dialog does not
     * block, so initProjectUsers runs before the user confirms. This is what makes sure the list
     * view already has the ProjectUserAdapter that the dialog's Insert handler casts and notifies.
     */
    public void addContact(int actualPosition, AbstractActivity context)
    {
        InputMethodManager imm = (InputMethodManager) getMyActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getMyActivity().getCurrentFocus().getWindowToken(), 0);

        ProjectUser projectUser = autoCompleteAdapter.getItem(actualPosition);
        renameProjectUser(projectUser, context);

        initProjectUsers();
    }

    /**
     * Builds a new adapter over _selectedUsers on each call, so the list shows whatever that
     * shared list holds at the moment.
     */
    private void initProjectUsers()
    {
        ProjectUserAdapter adapter = new ProjectUserAdapter(
                getMyActivity(),
                R.layout.list_item,
                _selectedUsers);

        final ListView list = (ListView) findViewInFragment(R.id.pm_new_project_chosen_sub_contractor);
        list.setAdapter(adapter);

        adapter.notifyDataSetChanged();
    }

    /**
     * Builds the project from the screen's current state and writes it. A new project goes under a
     * key generated by push; an edited one overwrites the node at its existing key.
     */
    public void saveProject()
    {
        final ProjectManagementActivity context = (ProjectManagementActivity) getMyActivity();

        // This skeleton with one week holding one area is kept only for new projects; when editing
        // it is replaced by the stored project below.
        Project p = new Project();
        p.weeks.add(new Week());
        p.weeks.get(0).areas.add(new AreaWorkSchedule());

        int projectIndex = getProjectIndex();

        if (projectIndex >= 0)
            p = _projects.get(projectIndex);

        String name = ((TextView) findViewInFragment(R.id.pm_new_project_name)).getText().toString();

        // Falls back to an empty string when no email has been saved at login.
        String email = Settings.getString(getMyActivity(), PMUserLoginFragment.USER_EMAIL, "");

        p.manager = email;
        // Assigns the working list itself, so the saved project holds the same users the list view
        // shows.
        p.projectUsers = _selectedUsers;
        p.projectName = name;
        p.uid = Settings.getString(getMyActivity(), PMUserLoginFragment.USER_ID, "");

        context.showWaitDialog("saving");

        Firebase ref = new Firebase(ProjectManagementActivity.FIRE_BASE_PROJECTS_URL);

        // push() creates a new child with a generated key, while the edit branch writes to
        // child(p.key) and replaces that project's data.
        if(projectIndex < 0)
            ref.push().setValue(p, new Firebase.CompletionListener() {
                @Override
                public void onComplete(FirebaseError firebaseError, Firebase firebase)
                {
                    // On success the wait dialog stays open; projectSaved hides it after the
                    // reload.
                    if(firebaseError == null)
                        projectSaved(context);
                    else
                    {
                        Toast.makeText(context, "Oops, some thing went wrong: " + firebaseError.getMessage(), Toast.LENGTH_LONG).show();
                        context.hideWaitDialog();
                    }
                }
            });
        else
        {
            ref = ref.child(p.key);

            ref.setValue(p, new Firebase.CompletionListener() {
                @Override
                public void onComplete(FirebaseError firebaseError, Firebase firebase)
                {
                    if(firebaseError == null)
                        projectSaved(context);
                    else
                    {
                        Toast.makeText(context, "Oops, some thing went wrong: " + firebaseError.getMessage(), Toast.LENGTH_LONG).show();
                        context.hideWaitDialog();
                    }
                }
            });
        }
    }

    /**
     * Reads the whole projects node once with a single-value listener, so the list reflects the
     * write that just finished.
     */
    private void projectSaved(final ProjectManagementActivity context)
    {
        Firebase ref = new Firebase(ProjectManagementActivity.FIRE_BASE_PROJECTS_URL);
        ref.addListenerForSingleValueEvent(new ValueEventListener()
        {
            @Override
            public void onDataChange(DataSnapshot snapshot)
            {
                // The activity turns the snapshot into a Projects list, and that same list is
                // stored in the activity and handed to the list screen. This keeps the list
                // positions in step with the indexes used to edit.
                Projects p = context.getProjectsFromSnapshot(snapshot);

                context.setProjects(p);

                AbstractFragment pmProjectsList = PMProjectsListFragment.newInstance(p);

                // A new or edited project clears the back stack and shows a fresh list, as the
                // screens below still hold the list from before the save.
                context.popAllThenStartFragment(pmProjectsList);

                context.hideWaitDialog();
            }

            @Override
            public void onCancelled(FirebaseError firebaseError)
            {
                // Reached when the read is cancelled. The write has already succeeded at this
                // point, but the list is not refreshed.
                Toast.makeText(context, "Could not create project, " + firebaseError.getMessage(), Toast.LENGTH_SHORT).show();

                context.hideWaitDialog();
            }
        });
    }

    /**
     * The dialog cannot be cancelled and has only an Insert button, so closing it always renames
     * the user and adds it to the working list.
     */
    private void renameProjectUser(final ProjectUser projectUser, AbstractActivity context)
    {
        final EditText input = new EditText(context);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        builder.setTitle("Displayed Name");
        input.setText(projectUser.name);
        builder.setView(input);

        // Set up the buttons
        builder.setCancelable(false);
        builder.setPositiveButton("Insert", new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                // Renames the object returned by the autocomplete adapter directly, rather than a
                // separate instance.
                projectUser.name = input.getText().toString();

                dialog.dismiss();

                _selectedUsers.add(projectUser);

                ((ProjectUserAdapter) ((ListView) findViewInFragment(R.id.pm_new_project_chosen_sub_contractor)).getAdapter()).notifyDataSetChanged();
            }
        });

        final AlertDialog ad = builder.create();

        // Shows the soft keyboard along with the dialog so the name can be typed right away.
        ad.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

        ad.show();

        // Layout params are applied after show(), once the dialog has placed the input in its
        // layout: full width, wrapped height, with pixel margins of 20 left and right and 40 top
        // and bottom.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(20, 40, 20, 40);
        input.setLayoutParams(params);

        input.setRawInputType(InputType.TYPE_CLASS_TEXT);
        input.setText(projectUser.name);
    }

}
