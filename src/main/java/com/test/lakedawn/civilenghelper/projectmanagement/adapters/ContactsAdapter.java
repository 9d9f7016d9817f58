/*
 * Backs an autocomplete dropdown of contacts, each shown as "name (email)" and matched when its
 * name or its email starts with the typed text, ignoring case. The filter always searches a cloned
 * list taken at construction, then publishes matches by clearing and refilling the adapter's own
 * rows. Tapping a row passes that row's position to the create-project fragment and empties the
 * text box.
 */
package com.test.lakedawn.civilenghelper.projectmanagement.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import com.test.lakedawn.civilenghelper.projectmanagement.PMCreateProjectFragment;
import com.test.lakedawn.civilenghelper.projectmanagement.ProjectManagementActivity;
import com.test.lakedawn.civilenghelper.projectmanagement.data.ProjectUser;
import com.test.lakedawn.civilenghelper.projectmanagement.data.ProjectUsers;

public class ContactsAdapter extends ArrayAdapter<ProjectUser> {

	private final PMCreateProjectFragment fragment;
	private final TextView autocompleteView;
	private ProjectUsers items;
	/**
	 * Source list for every filter pass; publishResults clears and refills only the adapter's own
	 * rows, so this list keeps every contact.
	 */
	private ProjectUsers itemsAll;
	/**
	 * Replaced with a new list on each filter pass and handed out as the results, so the published
	 * list is never reused by the next pass.
	 */
	private ProjectUsers suggestions;
	Context context;

	public ContactsAdapter(Context context, int viewResourceId, ProjectUsers items, PMCreateProjectFragment fragment, TextView autocompleteView) {
		// A copy, so clearing and refilling the rows leaves the shared contacts list whole.
		super(context, viewResourceId, (ProjectUsers) items.clone());
		this.context = context;
		this.fragment = fragment;
		this.items = items;
		this.itemsAll = (ProjectUsers) items.clone();
		this.suggestions = new ProjectUsers();
		this.autocompleteView = autocompleteView;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		final ProjectUser contact = getItem(position);
		View v = convertView;
		LayoutInflater mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		ViewHolder holder;
		if (convertView == null) {
			// Rows inflate the platform's one-line dropdown layout, whose single text view has the
			// id text1.
			v = mInflater.inflate(android.R.layout.simple_dropdown_item_1line, null);
			holder = new ViewHolder();
			holder._titleView = (TextView) v.findViewById(android.R.id.text1);
			v.setTag(holder);
		} else {
			holder = (ViewHolder) v.getTag();
		}
		TextView listItem = holder._titleView;
		listItem.setPadding(15, 15, 15, 15);
		listItem.setText(contact.name + " (" + contact.email + ")");
		// The listener is set again on each bind, so a recycled row always reports its current
		// position.
		listItem.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				fragment.addContact(position, (ProjectManagementActivity) getContext());
				autocompleteView.setText("");
			}
		});

		return v;
	}

	@Override
	public Filter getFilter() {
		return nameFilter;
	}

	Filter nameFilter = new Filter() {
		@Override
		public String convertResultToString(Object resultValue) {
			ProjectUser contact = (ProjectUser) resultValue;
			// The text placed in the autocomplete box for a chosen contact, in the same format as
			// the row label.
			return contact.name + " (" + contact.email + ")";
		}

		@Override
		protected FilterResults performFiltering(CharSequence constraint) {
			FilterResults filterResults;
			if (constraint != null) {
				suggestions = new ProjectUsers();
				for (ProjectUser customer : itemsAll) {
					// Name is checked first and email only if the name fails, so a contact
					// matching both is added once. Typing "jo" matches a name "John" or an email
					// "jo@...".
					if (customer.name.toLowerCase().startsWith(constraint.toString().toLowerCase())) {
						suggestions.add(customer);
					} else if (customer.email.toLowerCase().startsWith(constraint.toString().toLowerCase())) {
						suggestions.add(customer);
					}
				}
				filterResults = new FilterResults();
				filterResults.values = suggestions;
				filterResults.count = suggestions.size();
			} else {
				// A null constraint yields zero results, which publishResults treats as nothing to
				// show.
				filterResults = new FilterResults();
			}
			return filterResults;
		}

		@Override
		protected void publishResults(CharSequence constraint, FilterResults results) {

			try {
				ProjectUsers filteredList = (ProjectUsers) results.values;
				// With zero matches the adapter keeps its previous rows instead of emptying the
				// list.
				if (results != null && results.count > 0) {
					clear();
					for (ProjectUser c : filteredList) {
						add(c);
					}
					notifyDataSetChanged();
				}
			} catch (Throwable throwable) {

			}
		}
	};

	private class ViewHolder {
		TextView _titleView;
	}

}
