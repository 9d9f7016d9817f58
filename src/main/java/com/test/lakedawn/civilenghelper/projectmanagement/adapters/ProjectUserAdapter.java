/*
 * Shows project users as "name (email)" dropdown rows and marks every row added after construction
 * with " (new user)".
 */
package com.test.lakedawn.civilenghelper.projectmanagement.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.test.lakedawn.civilenghelper.projectmanagement.data.ProjectUser;

import java.util.List;

public class ProjectUserAdapter extends ArrayAdapter<ProjectUser> {

	/**
	 * Count of users present at construction. Rows at this index or later are labelled new.
	 */
	private final int _firstListSize;
	Context context;

	public ProjectUserAdapter(Context context, int viewResourceId, List<ProjectUser> items) {
		super(context, viewResourceId, items);
		_firstListSize = items.size();
		this.context = context;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ProjectUser projectUser = getItem(position);
		View v = convertView;
		LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		ViewHolder holder;
		if (convertView == null) {
			v = mInflater.inflate(android.R.layout.simple_dropdown_item_1line, null);
			holder = new ViewHolder();
			holder._titleView = (TextView) v.findViewById(android.R.id.text1);
			v.setTag(holder);
		} else {
			holder = (ViewHolder) v.getTag();
		}
		String additionalDetail = " (new user)";
		// The label depends on position only. A list of three at construction shows a fourth
		// appended user, at position 3, as new. This holds only while new users are added after
		// the original ones.
		if (position < _firstListSize) {
			additionalDetail = "";
		}
		TextView listItem = holder._titleView;
		listItem.setPadding(15, 15, 15, 15);
		listItem.setText(projectUser.name + " (" + projectUser.email + ")" + additionalDetail);
		return v;
	}

	private class ViewHolder {
		TextView _titleView;
	}

}
