/*
 * Lists projects one per row, showing the project name, the manager and a single line of the
 * project's user names separated by commas.
 */
package com.test.lakedawn.civilenghelper.projectmanagement.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.test.lakedawn.civilenghelper.R;
import com.test.lakedawn.civilenghelper.projectmanagement.data.Project;
import com.test.lakedawn.civilenghelper.projectmanagement.data.Projects;

public class ProjectAdapter extends ArrayAdapter<Project> {

	Context context;

	public ProjectAdapter(Context context, int resourceId, Projects items) {
		super(context, resourceId, items);
		this.context = context;
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		Project projectItem = getItem(position);

		// Built from the first name, then ", " plus each later name. Users named a and b give "a,
		// b", and a project with no users shows an empty line.
		String users = "";

		if (projectItem.projectUsers.size() > 0) {
			users = projectItem.projectUsers.get(0).name;
		}

		for (int i = 1; i < projectItem.projectUsers.size(); i++) {
			users += ", " + projectItem.projectUsers.get(i).name;
		}

		View v = convertView;
		LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		ViewHolder holder;
		if (convertView == null) {
			v = mInflater.inflate(R.layout.project_manager_projects_display, null);
			holder = new ViewHolder();
			holder._projectNameView = (TextView) v.findViewById(R.id.bigText);
			holder._projectManagersNameView = (TextView) v.findViewById(R.id.managerText);
			holder._projectUsersNameView = (TextView) v.findViewById(R.id.usersText);
			v.setTag(holder);
		} else {
			holder = (ViewHolder) v.getTag();
		}

		holder._projectNameView.setText(projectItem.projectName);
		holder._projectManagersNameView.setText(projectItem.manager);
		holder._projectUsersNameView.setText(users);
		// Limits the row to one line and cuts long user lists with a trailing ellipsis instead of
		// letting the row grow.
		holder._projectUsersNameView.setEllipsize(TextUtils.TruncateAt.END);
		holder._projectUsersNameView.setMaxLines(1);

		return v;
	}

	private class ViewHolder {
		TextView _projectNameView;
		TextView _projectManagersNameView;
		TextView _projectUsersNameView;
	}

}
