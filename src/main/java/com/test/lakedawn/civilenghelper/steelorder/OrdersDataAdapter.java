/*
 * Shows each saved order as one text row with its number, desired arrival date and item count, and
 * hides the row's image. Rows are inflated from `list_item`, and their views are cached in a
 * `ViewHolder` set as the row tag, so recycled rows skip the view lookups.
 */
package com.test.lakedawn.civilenghelper.steelorder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.test.lakedawn.civilenghelper.Order;
import com.test.lakedawn.civilenghelper.R;

import java.util.List;

	public class OrdersDataAdapter extends ArrayAdapter<Order> {

		Context context;

		public OrdersDataAdapter(Context context, int resourceId,
				List<Order> items) {
			super(context, resourceId, items);
			this.context = context;
		}

		/* private view holder class */
		private class ViewHolder {
			ImageView _imageView;
			TextView _titleView;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			Order order = getItem(position);
			LayoutInflater mInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.list_item, null);
				holder = new ViewHolder();
				holder._titleView = (TextView) convertView.findViewById(R.id.reBarTitle);
				holder._imageView = (ImageView) convertView.findViewById(R.id.ColorImg);
				convertView.setTag(holder);
			} else
				holder = (ViewHolder) convertView.getTag();

			// A null bar or grid list counts as zero; for example, 3 bars and a null grid list
			// give 3 items.
			int numOfBars = (order.getBars() != null)?order.getBars().size():0;
			int numOfItems = numOfBars + ((order.getGrids() != null)?order.getGrids().size():0);
			holder._titleView.setText("Order number: " + order.getOrderNo() + "\nDesired arrival date: " + order.getDate() + " \nNumber of Items " + numOfItems);
			// Hidden on every bind, recycled rows included.
			holder._imageView.setVisibility(View.GONE);
			

			return convertView;
		}
	}
