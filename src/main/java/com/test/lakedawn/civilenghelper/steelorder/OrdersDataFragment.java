/*
 * Lists the saved orders from the activity, or shows a single add view in their place when there
 * are none. Tapping the add view asks the activity to show a new order and then builds the list.
 * Tapping a row passes its position to `showOrder`. That position indexes `getSavedOrders`,
 * because the adapter is built directly on the list it returns.
 */
package com.test.lakedawn.civilenghelper.steelorder;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.test.lakedawn.civilenghelper.AbstractFragment;
import com.test.lakedawn.civilenghelper.Order;
import com.test.lakedawn.civilenghelper.R;

import java.util.ArrayList;

public class OrdersDataFragment extends AbstractFragment {
	private OrdersDataAdapter _adapter;

	@Override
	public View doOnCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		return inflater.inflate(R.layout.fragment_orders_data, container, false);
	}
	
	@Override
	public void doOnActivityCreated(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final SteelOrderActivity context = (SteelOrderActivity) getActivity();
		ArrayList<Order> orders = context.getSavedOrders();

		// The empty check runs only here, so when `displayOrders` runs from the add click the
		// visibility of the two views is not changed.
		if (orders.size() == 0) {
			hideView(R.id.ExistingOrderListView);
			showView(R.id.addOrderView);

			findViewInFragment(R.id.addOrderView).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					context.showAddOrder();
					displayOrders(context);
				}
			});

		}

		else {
			showView(R.id.ExistingOrderListView);
			hideView(R.id.addOrderView);
			displayOrders(context);
		}
	}

	public void displayOrders(SteelOrderActivity context) {
		ArrayList<Order> orders = context.getSavedOrders();
		final SteelOrderActivity activity = (SteelOrderActivity) getActivity();

		// Each call makes a new adapter over the list just read, so calling again rebinds the list
		// view to current data.
		_adapter = new OrdersDataAdapter(getActivity(),R.layout.list_item,orders);

		ListView listView = (ListView) findViewInFragment(R.id.ExistingOrderListView);
		listView.setAdapter(_adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				activity.showOrder(position);
			}
		});

		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Returning false leaves the long press unconsumed.
				return false;
			}
		});
	}

}
