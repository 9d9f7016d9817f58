/*
 * Shows one project's weekly work schedule and writes every change back to Firebase. The project
 * is picked by an index into the host activity's project list. On start the fragment makes sure
 * the project has at least one Week. It asks for a start date with a date picker if week 0 has
 * none, labels six day columns from that date, fills a ListView through DaysAdapter, wires the
 * "New Area" row, and sets up an arrow selector over the project's users. No project object is
 * kept: each access goes back through getProjectData, and each change ends in updateProject, which
 * saves the whole project and refreshes the list.
 */
package com.test.lakedawn.civilenghelper.projectmanagement;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.firebase.client.Firebase;
import com.firebase.client.FirebaseError;
import com.test.lakedawn.civilenghelper.AbstractActivity;
import com.test.lakedawn.civilenghelper.AbstractFragment;
import com.test.lakedawn.civilenghelper.R;
import com.test.lakedawn.civilenghelper.Utils.Settings;
import com.test.lakedawn.civilenghelper.projectmanagement.adapters.DaysAdapter;
import com.test.lakedawn.civilenghelper.projectmanagement.data.AreaWorkSchedule;
import com.test.lakedawn.civilenghelper.projectmanagement.data.Project;
import com.test.lakedawn.civilenghelper.projectmanagement.data.ProjectUsers;
import com.test.lakedawn.civilenghelper.projectmanagement.data.Projects;
import com.test.lakedawn.civilenghelper.projectmanagement.data.Week;

import java.util.Calendar;

public class PMShowProjectFragment extends AbstractFragment {


    /**
     * Bundle key under which getInstance stores the project index and getArguments later reads it
     * back.
     */
    private static final String PROJECT_INDEX_EXTRA = "PROJECT_INDEX_EXTRA";
    /**
     * Marker for insertToLine: an argument that is this same String object leaves its cell
     * untouched.
     */
    String DNC = "Do Not Change";
    private DaysAdapter _adapter;
    ProjectUsers _projectUsers;
    /**
     * Index into _projectUsers of the name shown in the selector; it starts at 0, and the arrow
     * handlers keep it between 0 and size - 1.
     */
    int _projectUsersPlace;
    /**
     * Set from the stored user id in doOnActivityCreated and passed to DaysAdapter, which receives
     * the owner flag.
     */
    private boolean _isUserOwner = false;

    /**
     * The int is autoboxed and stored as a Serializable, and getInt reads it back as an int in
     * getProjectData and editProject.
     */
    public static PMShowProjectFragment getInstance(int projectIndex) {
        PMShowProjectFragment pmShowProjectFragment = new PMShowProjectFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(PROJECT_INDEX_EXTRA, projectIndex);
        pmShowProjectFragment.setArguments(bundle);
        return pmShowProjectFragment;

    }

    @Override
    public View doOnCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_schedule_planner, container, false);
    }

    @Override
    public void doOnActivityCreated(Bundle savedInstanceState) {
        // The cast requires the host activity to be a ProjectManagementActivity, which also
        // supplies the project list.
        final ProjectManagementActivity context = (ProjectManagementActivity) getMyActivity();

        final Project projectData = getProjectData();

        _isUserOwner = isUserProjectOwner(context);

        Week week = new Week();

        // A project with no weeks gets a default Week that is saved at once, so every later
        // weeks.get(0) or last-week lookup finds an element.
        if (projectData.weeks.size() == 0) {
            projectData.weeks.add(week);
            updateProject(context, projectData);
        } else {
            // Otherwise week 0, the start week, drives the date header and the adapter.
            week = projectData.weeks.get(0);
        }
        //Init week date
        initWeek(week, findViewInFragment(R.id.LLDays), context);

        //Init list view
        _projectUsers = projectData.projectUsers;

        // The adapter gets this fragment as well, so rows can reach back to its methods.
        _adapter = new DaysAdapter(getMyActivity(), this, projectData, R.layout.six_days, week, _projectUsers, _isUserOwner);
        ListView listView = (ListView) findViewInFragment(R.id.listView);
        listView.setAdapter(_adapter);


        //Init add area button
        initAddBtn(context);

        // Init subcontractor selector
        initSC();
    }

    /**
     * True only when the project's uid equals the user id held in Settings under USER_ID.
     */
    public boolean isUserProjectOwner(ProjectManagementActivity context) {
        String userId = Settings.getString(context, PMUserLoginFragment.USER_ID, "");
        Project projectData = getProjectData();
        return (projectData.uid.equals(userId));
    }

    /**
     * Reuses the day-row layout as a button. The area cell reads "New Area", the day cells are
     * blank, tv5 is hidden, and the area cell gets layout weight 2 so it spans more of the row.
     */
    private void initAddBtn(final AbstractActivity context) {
        View addBtn = findViewInFragment(R.id.LLAddArea);
        insertToLine(addBtn, "New Area", "", "", "", "", "", "");
        addBtn.findViewById(R.id.tv5).setVisibility(View.GONE);
        addBtn.findViewById(R.id.tvArea).setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, 2));

        addBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Plain text input for the new area's name; the dialog cannot be dismissed by back
                // or outside touch, only through Insert.
                final EditText input = new EditText(context);
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle("Area name");
                builder.setView(input);
                builder.setCancelable(false);
                builder.setPositiveButton("Insert", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String area = input.getText().toString();
                        dialog.dismiss();
                        AreaWorkSchedule areaWorkSchedule = new AreaWorkSchedule();
                        areaWorkSchedule.setNewArea(area);
                        // The project is looked up again when Insert is pressed, and the new area
                        // goes to the last week, the active one.
                        createArea(context, getProjectData(), getProjectData().weeks.get(getProjectData().weeks.size() - 1), areaWorkSchedule);

                    }
                });

                AlertDialog dialog = builder.create();
                // Asks for the soft keyboard to open with the dialog so the name can be typed at
                // once.
                dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

                dialog.show();
                // Margins of 20, 40, 20, 40 pixels are put on the input after the dialog is shown.
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.setMargins(20, 40, 20, 40);
                input.setLayoutParams(layoutParams);
                input.setRawInputType(InputType.TYPE_CLASS_TEXT);
            }

        });
    }

    /**
     * Starts on the first user when any exist. Gray arrows mean no move in that direction, so both
     * start gray and the right arrow turns black only when there is a second user.
     */
    private void initSC() {
        if (_projectUsers != null && _projectUsers.size() > 0) {
            ((TextView) findViewInFragment(R.id.TVSubcontractor)).setText(_projectUsers.get(0).name);
            _projectUsersPlace = 0;
        }
        findViewInFragment(R.id.leftArrow).setBackgroundResource(R.drawable.left_arrow_gray_hi);
        findViewInFragment(R.id.rightArrow).setBackgroundResource(R.drawable.right_arrow_gray_hi);

        if (_projectUsers != null && _projectUsers.size() > 1) {
            findViewInFragment(R.id.rightArrow).setBackgroundResource(R.drawable.right_arrow_black_hi);
        }

        findViewInFragment(R.id.rightArrow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Moves right only while a further user exists. For example, with 3 users at index
                // 1, a click shows index 2 and grays the right arrow, since 3 == 2 + 1.
                if (_projectUsers != null && _projectUsers.size() > _projectUsersPlace + 1) {
                    _projectUsersPlace++;
                    ((TextView) findViewInFragment(R.id.TVSubcontractor)).setText(_projectUsers.get(_projectUsersPlace).name);
                    findViewInFragment(R.id.leftArrow).setBackgroundResource(R.drawable.left_arrow_black_hi);
                    if (_projectUsers.size() == _projectUsersPlace + 1)
                        findViewInFragment(R.id.rightArrow).setBackgroundResource(R.drawable.right_arrow_gray_hi);
                }
            }
        });
        findViewInFragment(R.id.leftArrow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Moves left only from an index above 0, turns the right arrow black again, and
                // grays the left arrow on reaching index 0.
                if (_projectUsersPlace != 0) {
                    _projectUsersPlace--;
                    ((TextView) findViewInFragment(R.id.TVSubcontractor)).setText(_projectUsers.get(_projectUsersPlace).name);
                    findViewInFragment(R.id.rightArrow).setBackgroundResource(R.drawable.right_arrow_black_hi);
                    if (_projectUsersPlace == 0)
                        findViewInFragment(R.id.leftArrow).setBackgroundResource(R.drawable.left_arrow_gray_hi);
                }

            }
        });
    }

    /**
     * Looks the project up by index on every call, so callers always get the object currently held
     * in the activity's list.
     */
    private Project getProjectData() {
        ProjectManagementActivity context = (ProjectManagementActivity) getMyActivity();

        Projects projects = context.getProjects();
        int projectIndex = getArguments().getInt(PROJECT_INDEX_EXTRA);
        return projects.get(projectIndex);
    }

    /**
     * Fills the area cell and the six day cells tv1 to tv6 of a row. Any argument other than the
     * DNC object, including an empty string, is written.
     */
    private void insertToLine(View view, String Area, String Sunday, String Monday, String Tuesday, String Wednesday, String Thursday, String Friday) {
        if (Area != DNC)
            ((TextView) view.findViewById(R.id.tvArea)).setText(Area);
        if (Sunday != DNC)
            ((TextView) view.findViewById(R.id.tv1)).setText(Sunday);
        if (Monday != DNC)
            ((TextView) view.findViewById(R.id.tv2)).setText(Monday);
        if (Tuesday != DNC)
            ((TextView) view.findViewById(R.id.tv3)).setText(Tuesday);
        if (Wednesday != DNC)
            ((TextView) view.findViewById(R.id.tv4)).setText(Wednesday);
        if (Thursday != DNC)
            ((TextView) view.findViewById(R.id.tv5)).setText(Thursday);
        if (Friday != DNC)
            ((TextView) view.findViewById(R.id.tv6)).setText(Friday);


    }

    /**
     * Returns the text of the selector, which is the name of the user currently chosen with the
     * arrows.
     */
    public String getSubContractor() {
        return ((TextView) findViewInFragment(R.id.TVSubcontractor)).getText().toString();
    }


    /**
     * Saves the whole project through updateLineInWeek; the project must already hold the edited
     * area.
     */
    public void updateArea(AbstractActivity context, Project project, AreaWorkSchedule area) {
        updateLineInWeek(context, project, area);
    }

    /**
     * Appends the area and then saves the whole project.
     */
    public void createArea(AbstractActivity context, Project project, Week week, AreaWorkSchedule areaWorkSchedule) {
        //the last week is the active week
        project.weeks.get(project.weeks.size() - 1).areas.add(areaWorkSchedule);

        updateProject(context, project);
    }

    /**
     * The chosen date always replaces week 0, the start week, with a fresh Week that keeps week 0's
     * areas, the list the schedule shows.
     */
    public void setDate(AbstractActivity context, Project project, int year, int month, int day) {
        Week week = new Week();
        week._day = day;
        week._month = month;
        week._year = year;
        week._isDateSet = Boolean.TRUE;
        // The new Week gets the same areas list object, so existing areas stay attached after week
        // 0 is replaced.
        week.areas = project.weeks.get(0).areas;
        project.weeks.set(0, week);
        updateProject(context, project);
    }

    /**
     * Opens the create-project screen with the same index so the current project can be edited
     * there.
     */
    public void editProject() {
        int projectIndex = getArguments().getInt(PROJECT_INDEX_EXTRA);

        PMCreateProjectFragment pmCreateProjectFragment = PMCreateProjectFragment.getInstance(projectIndex);
        getMyActivity().startFragment(pmCreateProjectFragment);
    }

    /**
     * With no date set, a picker opens preset to the week's stored year, month and day; otherwise
     * the header is labelled at once.
     */
    private void initWeek(final Week week, final View view, final AbstractActivity context) {
        // Any value other than Boolean.TRUE, including null, counts as no date chosen yet.
        if (week._isDateSet != Boolean.TRUE) {
            final DatePickerDialog datePickerDialog = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int month, int day) {
                    setDate(context, getProjectData(), year, month, day);
                }
            }, week._year, week._month, week._day);

            // The OK button reads the picker's current values, saves them as week 0's date, and
            // labels the header from the project's last week.
            datePickerDialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    int day = datePickerDialog.getDatePicker().getDayOfMonth();
                    int month = datePickerDialog.getDatePicker().getMonth();
                    int year = datePickerDialog.getDatePicker().getYear();
                    setDate(context, getProjectData(), year, month, day);
                    displayDate(view, getProjectData().weeks.get(getProjectData().weeks.size() - 1));

                }
            });
            datePickerDialog.show();
        } else {
            displayDate(view, week);
        }

    }

    /**
     * Labels six consecutive days starting at the week's date. Calendar.add rolls over month and
     * year ends, so Jan 30 gives 1-30, 1-31, 2-1, and so on.
     */
    private void displayDate(View view, Week week) {
        // Six calendars all start on the week's date and are then moved forward 0 to 5 days, one
        // per column.
        Calendar cal = Calendar.getInstance();
        Calendar cal1 = Calendar.getInstance();
        Calendar cal2 = Calendar.getInstance();
        Calendar cal3 = Calendar.getInstance();
        Calendar cal4 = Calendar.getInstance();
        Calendar cal5 = Calendar.getInstance();

        // Calendar.set changes only year, month and day and keeps the current time, and only month
        // and day are read back.
        cal.set(week._year, week._month, week._day);
        cal1.set(week._year, week._month, week._day);
        cal2.set(week._year, week._month, week._day);
        cal3.set(week._year, week._month, week._day);
        cal4.set(week._year, week._month, week._day);
        cal5.set(week._year, week._month, week._day);


        cal1.add(Calendar.DATE, 1);
        cal2.add(Calendar.DATE, 2);
        cal3.add(Calendar.DATE, 3);
        cal4.add(Calendar.DATE, 4);
        cal5.add(Calendar.DATE, 5);

        // Calendar.MONTH is zero-based, so 1 is added to show January as 1.
        insertToLine(view, "Area",
                (cal.get(Calendar.MONTH) + 1) + "-" + cal.get(Calendar.DATE),
                (cal1.get(Calendar.MONTH) + 1) + "-" + cal1.get(Calendar.DATE),
                (cal2.get(Calendar.MONTH) + 1) + "-" + cal2.get(Calendar.DATE),
                (cal3.get(Calendar.MONTH) + 1) + "-" + cal3.get(Calendar.DATE),
                (cal4.get(Calendar.MONTH) + 1) + "-" + cal4.get(Calendar.DATE),
                (cal5.get(Calendar.MONTH) + 1) + "-" + cal5.get(Calendar.DATE)
        );

    }


    /**
     * Saves the whole project; no single line is written on its own.
     */
    private void updateLineInWeek(AbstractActivity context, Project project, AreaWorkSchedule area) {
        updateProject(context, project);
    }

    /**
     * Overwrites the project's node, FIRE_BASE_PROJECTS_URL plus the project key, with the full
     * object, and shows a wait dialog until the write completes.
     */
    public void updateProject(final AbstractActivity context, Project project) {
        Firebase ref = new Firebase(ProjectManagementActivity.FIRE_BASE_PROJECTS_URL);
        ref = ref.child(project.key);
        context.showWaitDialog("Updating project");
        ref.setValue(project, new Firebase.CompletionListener() {
            @Override
            public void onComplete(FirebaseError firebaseError, Firebase firebase) {
                context.hideWaitDialog();
                // On success nothing more is needed, because the local object already holds the
                // change; on failure the Firebase error message is shown in a long toast.
                if (firebaseError == null) {
                    return;
                } else {
                    Toast.makeText(context, "Oops, some thing went wrong: " + firebaseError.getMessage(), Toast.LENGTH_LONG).show();
                    return;
                }

            }
        });
        // The list is invalidated right after the write starts, not when it finishes, so it
        // redraws from the local project object.
        if (_adapter != null)
            _adapter.notifyDataSetInvalidated();
    }

    private void onProjectUpdated(AbstractActivity context, Firebase ref) {
    }


}
