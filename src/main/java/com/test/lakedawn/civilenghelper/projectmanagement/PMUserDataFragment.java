/*
 * Collects the user's name, company and job title from a form and checks that none is empty. It
 * then writes them, with the email stored in Settings, as a UserData record to the user's Firebase
 * location. After a successful write it moves on to the projects list. okClicked is the entry
 * point; the fragment itself does nothing when its activity is created.
 */
package com.test.lakedawn.civilenghelper.projectmanagement;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.firebase.client.Firebase;
import com.firebase.client.FirebaseError;
import com.test.lakedawn.civilenghelper.AbstractFragment;
import com.test.lakedawn.civilenghelper.R;
import com.test.lakedawn.civilenghelper.Utils.Settings;
import com.test.lakedawn.civilenghelper.projectmanagement.data.UserData;

public class PMUserDataFragment extends AbstractFragment {
    @Override
    public View doOnCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_pm_user_data, container, false);
    }

    @Override
    public void doOnActivityCreated(Bundle savedInstanceState) {
    }

    /**
     * All three fields are checked, so each empty one shows its own error rather than only the
     * first.
     */
    public void okClicked() {
        boolean isValid = true;

        if (isEditTextEmpty(R.id.pm_user_data_name)) {
            isValid = false;
            showError(R.id.pm_user_data_name, "Please enter your name");
        }
        if (isEditTextEmpty(R.id.pm_user_data_company)) {
            isValid = false;
            showError(R.id.pm_user_data_company, "Please enter your company");
        }
        if (isEditTextEmpty(R.id.pm_user_data_job_title)) {
            isValid = false;
            showError(R.id.pm_user_data_job_title, "Please enter your job title");
        }

        // Nothing is saved unless all three fields have text.
        if (isValid) {
            String name = getEditTextText(R.id.pm_user_data_name);
            String company = getEditTextText(R.id.pm_user_data_company);
            String jobTitle = getEditTextText(R.id.pm_user_data_job_title);

            saveUserData(name, company, jobTitle);

        }
    }

    private void saveUserData(String name, String company, String jobTitle) {
        final ProjectManagementActivity context = (ProjectManagementActivity) getMyActivity();

        // The wait dialog is hidden in the completion callback, on success and on failure.
        context.showWaitDialog("Saving");

        final String url = ProjectManagementActivity.getUserDataUrl(getActivity());

        final UserData userData = new UserData();
        userData.name = name;
        userData.company = company;
        userData.jobTitle = jobTitle;
        // The email comes from Settings, with "bug" stored when no email has been saved.
        userData.email = Settings.getString(getMyActivity(), PMUserLoginFragment.USER_EMAIL, "bug");

        Firebase ref = new Firebase(url);
        // setValue replaces whatever is already stored at the user's data location with this
        // record.
        ref.setValue(userData, new Firebase.CompletionListener() {
            @Override
            public void onComplete(FirebaseError firebaseError, Firebase firebase) {
                context.hideWaitDialog();
                if (firebaseError == null) {
                    userDataSaved(context, userData);
                } else {
                    Toast.makeText(context, "Oops, some thing went wrong: " + firebaseError.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Builds the projects list from the activity's current projects and shows it in place of this
     * form.
     */
    private void userDataSaved(ProjectManagementActivity context, UserData userData) {
        PMProjectsListFragment pmProjectsListFragment = PMProjectsListFragment.newInstance(context.getProjects());
        context.popThenStartFragment(pmProjectsListFragment, 1);
    }
}
