/*
 * Shows one row per area of a week, with the area name and six day cells. Each cell shows the name
 * of the user whose email is stored for that day and is tinted by that day's status. For an owner,
 * tapping an empty cell assigns the fragment's chosen subcontractor. Tapping a filled cell or
 * long-pressing any cell opens a Finished/Postponed/Delete menu, and long-pressing the area name
 * opens Rename/Delete. Each edit changes the AreaWorkSchedule in place, asks the fragment to save,
 * then refreshes the list, so the fragment must be a PMShowProjectFragment.
 */
package com.test.lakedawn.civilenghelper.projectmanagement.adapters;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.test.lakedawn.civilenghelper.AbstractActivity;
import com.test.lakedawn.civilenghelper.AbstractFragment;
import com.test.lakedawn.civilenghelper.R;
import com.test.lakedawn.civilenghelper.projectmanagement.PMShowProjectFragment;
import com.test.lakedawn.civilenghelper.projectmanagement.data.AreaWorkSchedule;
import com.test.lakedawn.civilenghelper.projectmanagement.data.Project;
import com.test.lakedawn.civilenghelper.projectmanagement.data.ProjectUser;
import com.test.lakedawn.civilenghelper.projectmanagement.data.Week;

import java.util.ArrayList;

public class DaysAdapter extends ArrayAdapter<AreaWorkSchedule> {

	AbstractActivity context;
	AbstractFragment fragment;
	/**
	 * The same list the adapter was built on, so edits made through it show in getItem and the
	 * next redraw.
	 */
	ArrayList<AreaWorkSchedule> items;

	/**
	 * Lookup table for converting between the emails stored per day and the names shown in the
	 * cells.
	 */
	ArrayList<ProjectUser> projectUsers;

	Project project;

	/**
	 * Menu order fixes the codes handled by action(position, day, which): 0 Finished, 1 Postponed,
	 * 2 Delete.
	 */
	CharSequence[] options = { "Finished", "Postponed", "Delete" };
	/**
	 * Menu order fixes the codes handled by action(position, which): 0 Rename, 1 Delete.
	 */
	CharSequence[] areaOptions = { "Rename", "Delete" };

	private final boolean isUserOwner;

	public DaysAdapter(AbstractActivity context, AbstractFragment fragment, Project project, int layoutResourceId, Week week,
			ArrayList<ProjectUser> projectUsers, boolean isUserOwner) {
		super(context, layoutResourceId, week.areas);
		this.context = context;
		this.fragment = fragment;
		this.items = week.areas;
		this.projectUsers = projectUsers;
		this.project = project;
		this.isUserOwner = isUserOwner;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {

		final AreaWorkSchedule areaWorkSchedule = getItem(position);

		View v = convertView;
		LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		ViewHolder holder;
		if (convertView == null) {
			v = mInflater.inflate(R.layout.six_days, null);
			holder = new ViewHolder();
			holder._areaView = (TextView) v.findViewById(R.id.tvArea);
			holder._oneView = (TextView) v.findViewById(R.id.tv1);
			holder._twoView = (TextView) v.findViewById(R.id.tv2);
			holder._threeView = (TextView) v.findViewById(R.id.tv3);
			holder._fourView = (TextView) v.findViewById(R.id.tv4);
			holder._fiveView = (TextView) v.findViewById(R.id.tv5);
			holder._sixView = (TextView) v.findViewById(R.id.tv6);
			v.setTag(holder);
		}
		else {
			holder = (ViewHolder) v.getTag();
		}

		ArrayList<TextView> viewDays = new ArrayList<TextView>();
		viewDays.add(holder._oneView);
		viewDays.add(holder._twoView);
		viewDays.add(holder._threeView);
		viewDays.add(holder._fourView);
		viewDays.add(holder._fiveView);
		viewDays.add(holder._sixView);

		holder._areaView.setText(areaWorkSchedule.getAreaName());

		// Read from the same list that getItem reads, so this is the status array of the area
		// shown in this row.
		String[] stat = items.get(position).getStatus();

		// Assumes both the day and status arrays hold at least six entries, one per cell.
		for (int i = 0; i < 6; i++) {
			viewDays.get(i).setText(transformMailToName(projectUsers, areaWorkSchedule.getDay()[i]));

			// Only the two named statuses get their own fixed tint, applied in SCREEN mode. Any
			// other non-null value, including "", copies the area-name cell's current filter.
			if (stat[i] != null) {
				if (stat[i].equals("Finished")) {
					viewDays.get(i).getBackground().setColorFilter(Color.parseColor("#2600FF00"), PorterDuff.Mode.SCREEN);
				}
				else if (stat[i].equals("Postponed")) {
					viewDays.get(i).getBackground().setColorFilter(Color.parseColor("#26FF0000"), PorterDuff.Mode.SCREEN);
				}
				else {
					viewDays.get(i).getBackground()
							.setColorFilter(v.findViewById(R.id.tvArea).getBackground().getColorFilter());
				}
			}
		}

		// Non-owners get no listeners, so for them the grid is read-only.
		if (isUserOwner) {
			holder._oneView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					shortClick(position, 0);
				}
			});

			holder._twoView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					shortClick(position, 1);
				}
			});

			holder._threeView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					shortClick(position, 2);
				}
			});

			holder._fourView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					shortClick(position, 3);
				}
			});

			holder._fiveView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					shortClick(position, 4);
				}
			});

			holder._sixView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					shortClick(position, 5);
				}
			});

			holder._areaView.setOnLongClickListener(new View.OnLongClickListener() {

				@Override
				public boolean onLongClick(View v) {
					areaOptions(position);
					// Returning true consumes the long press, so no click follows it when the
					// finger lifts.
					return true;
				}

			});

			holder._oneView.setOnLongClickListener(new View.OnLongClickListener() {

				@Override
				public boolean onLongClick(View v) {
					statusOptions(position, 0);
					return true;
				}
			});

			holder._twoView.setOnLongClickListener(new View.OnLongClickListener() {

				@Override
				public boolean onLongClick(View v) {
					statusOptions(position, 1);
					return true;
				}
			});

			holder._threeView.setOnLongClickListener(new View.OnLongClickListener() {

				@Override
				public boolean onLongClick(View v) {
					statusOptions(position, 2);
					return true;
				}
			});

			holder._fourView.setOnLongClickListener(new View.OnLongClickListener() {

				@Override
				public boolean onLongClick(View v) {
					statusOptions(position, 3);
					return true;
				}
			});

			holder._fiveView.setOnLongClickListener(new View.OnLongClickListener() {

				@Override
				public boolean onLongClick(View v) {
					statusOptions(position, 4);
					return true;
				}
			});

			holder._sixView.setOnLongClickListener(new View.OnLongClickListener() {

				@Override
				public boolean onLongClick(View v) {
					statusOptions(position, 5);
					return true;
				}
			});
		}

		return v;
	}

	private class ViewHolder {
		TextView _areaView;
		TextView _oneView;
		TextView _twoView;
		TextView _threeView;
		TextView _fourView;
		TextView _fiveView;
		TextView _sixView;
	}

	/**
	 * Shows the area menu; the tapped index goes straight to action(position, which).
	 */
	private void areaOptions(final int position) {

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("Pick an action");
		builder.setItems(areaOptions, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				action(position, which);
				dialog.dismiss();
			}

		});

		builder.show();
	}

	private void action(final int position, int which) {

		switch (which) {

		// The new name is applied and saved only when Done is pressed, which happens after this
		// method has returned.
		case 0: {
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			final EditText input = new EditText(context);
			builder.setTitle("Rename area");
			builder.setView(input);
			builder.setPositiveButton("Done", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					AreaWorkSchedule item = items.get(position);
					item.setAreaName(input.getText().toString());
					((PMShowProjectFragment) fragment).updateArea(context, project, item);
					dialog.dismiss();
				}
			});

			builder.show();
			break;
		}
		case 1: {
			// Removes the entry at this position from the last week's area list, then saves the
			// whole project instead of a single area.
			project.weeks.get(project.weeks.size() - 1).areas.remove(position);
			((PMShowProjectFragment) fragment).updateProject(context, project);
			notifyDataSetChanged();
			break;
		}
		}
		// Runs for both choices. For Rename it runs while the input dialog is still open.
		notifyDataSetInvalidated();
	}

	private void statusOptions(final int position, final int day) {

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("Pick an action");
		builder.setItems(options, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The menu closes before the action runs, so a dialog opened by the action is not
				// dismissed with it.
				dialog.dismiss();
				action(position, day, which);
			}

		});

		builder.show();
	}

	private void action(int position, int day, int which) {

		AreaWorkSchedule item = items.get(position);
		// Both arrays are changed in place and then passed back through the setters before the
		// area is saved.
		String[] days = item.getDay();
		String[] status = item.getStatus();

		switch (which) {
		case 0:
			status[day] = "Finished";
			item.setStatus(status);
			((PMShowProjectFragment) fragment).updateArea(context, project, item);
			break;
		case 1:
			status[day] = "Postponed";
			// shift the assignments from this day onward one day later
			for (int i = days.length - 1; i > day; i--) {
				days[i] = days[i - 1];
			}
			item.setStatus(status);
			item.setDay(days);
			((PMShowProjectFragment) fragment).updateArea(context, project, item);
			notifyDataSetChanged();
			break;
		case 2:
			// Clearing both the status and the assignment makes the cell empty again, so the next
			// tap on it assigns a subcontractor instead of opening this menu.
			status[day] = "";
			days[day] = "";
			item.setStatus(status);
			item.setDay(days);
			((PMShowProjectFragment) fragment).updateArea(context, project, item);
			break;
		}

		notifyDataSetInvalidated();
	}

	private void shortClick(int position, int day) {

		AreaWorkSchedule item = items.get(position);
		String[] status = item.getStatus();

		// The fragment supplies a name; it is converted to the email form stored per day.
		String user = ((PMShowProjectFragment) fragment).getSubContractor();
		// An empty day takes the new assignee; a filled day opens the status menu, the same one a
		// long press opens.
		if (item.getDay()[day].equals("")) {
			switch (day) {
			case 0:
				item.set_firstDay(transformNameToMail(projectUsers, user));
				break;
			case 1:
				item.set_secondDay(transformNameToMail(projectUsers, user));
				break;
			case 2:
				item.set_thirdDay(transformNameToMail(projectUsers, user));
				break;
			case 3:
				item.set_fourthDay(transformNameToMail(projectUsers, user));
				break;
			case 4:
				item.set_fifthDay(transformNameToMail(projectUsers, user));
				break;
			case 5:
				item.set_sixthDay(transformNameToMail(projectUsers, user));
				break;
			case 7:
				break;
			default:
				// Any day outside 0 to 5 that the listed cases do not cover returns here without
				// saving.
				return;
			}
			// A new assignment starts with no status.
			status[day] = "";
			item.setStatus(status);
			((PMShowProjectFragment) fragment).updateArea(context, project, item);
			notifyDataSetInvalidated();
		}
		else {
			statusOptions(position, day);
		}
	}

	/**
	 * Returns "" for an empty email, the first matching user's name, or "Error" when no project
	 * user has that email.
	 */
	private String transformMailToName(ArrayList<ProjectUser> projectUsers, String mail) {

		if (!mail.equals("")) {
			for (int i = 0; i < projectUsers.size(); i++) {
				ProjectUser item = projectUsers.get(i);
				if (item.email.equals(mail)) {
					return item.name;
				}
			}

			return "Error";
		}

		return "";
	}

	/**
	 * Mirror of transformMailToName. With duplicate names the first one in the list wins, and an
	 * unknown name gives "Error", which is then stored as that day's assignee.
	 */
	private String transformNameToMail(ArrayList<ProjectUser> projectUsers, String name) {

		if (!name.equals("")) {
			for (int i = 0; i < projectUsers.size(); i++) {
				ProjectUser item = projectUsers.get(i);
				if (item.name.equals(name)) {
					return item.email;
				}
			}

			return "Error";
		}

		return "";
	}

}
