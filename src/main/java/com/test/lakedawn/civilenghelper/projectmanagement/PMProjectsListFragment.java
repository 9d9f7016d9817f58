/*
 * Shows the projects passed in as a serialized argument. If there are any, they are listed and
 * tapping one opens the show-project screen with its position. Otherwise the list is hidden and an
 * add-project view is shown in its place. The add view is wired to start the create screen with
 * index -1, which means a new project.
 */
package com.test.lakedawn.civilenghelper.projectmanagement;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.test.lakedawn.civilenghelper.AbstractFragment;
import com.test.lakedawn.civilenghelper.R;
import com.test.lakedawn.civilenghelper.projectmanagement.adapters.ProjectAdapter;
import com.test.lakedawn.civilenghelper.projectmanagement.data.Projects;

public class PMProjectsListFragment extends AbstractFragment
{
    /**
     * Bundle key for the project list; Projects must be Serializable to be stored under it.
     */
    private static final String PROJECTS_EXTRA = "PROJECTS_EXTRA";

    public static PMProjectsListFragment newInstance(Projects projects)
    {
        PMProjectsListFragment fragment = new PMProjectsListFragment();
        Bundle extras = new Bundle();
        extras.putSerializable(PROJECTS_EXTRA, projects);
        fragment.setArguments(extras);

        return fragment;
    }
    @Override
    public View doOnCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.fragment_pm_projects_list, container, false);
    }

    @Override
    public void doOnActivityCreated(Bundle savedInstanceState)
    {
        Projects projects = getProjects();
        // A null or empty list both lead to the add-project view.
        if(projects != null && projects.size() != 0)
        {
            hideView(R.id.pm_projects_list_add);
            showView(R.id.pm_projects_list_list);

            ProjectAdapter adapter = new ProjectAdapter(
                    getMyActivity(),
                    R.layout.list_item,
                    projects);


            ListView list = (ListView) findViewInFragment(R.id.pm_projects_list_list);
            list.setAdapter(adapter);
            adapter.notifyDataSetChanged();

            list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The tapped position is used as the project index. It matches the activity's
                    // list when this fragment was built from the same Projects that projectSaved
                    // stored.
                    AbstractFragment showProject = PMShowProjectFragment.getInstance(position);
                    getMyActivity().startFragment(showProject);
                }
            });
        }
        else
        {
            hideView(R.id.pm_projects_list_list);
            showView(R.id.pm_projects_list_add);
        }

        // Wired in both branches; when the list is shown the add view is hidden, so it is only
        // reachable with no projects.
        initAddProjectButton();
    }

    private void initAddProjectButton()
    {
        findViewInFragment(R.id.pm_projects_list_add).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                PMProjectsListFragment.this.addProject();
            }
        });
    }

    private Projects getProjects()
    {
        return (Projects) getArguments().getSerializable(PROJECTS_EXTRA);
    }

    public void addProject()
    {
        // An index of -1 makes the create screen start blank and save through push.
        AbstractFragment pmNewProjectFragment = PMCreateProjectFragment.getInstance(-1);
        getMyActivity().startFragment(pmNewProjectFragment);
    }

}
