/*
 * Shows and edits one saved order, chosen by its index in the activity's saved-order list, which
 * is passed through the fragment arguments. When the activity is created, the order is fetched
 * first and then the date field, order-number field, item list and add buttons are wired. Date and
 * number edits write into `_order`, and `updateOrder` writes it back to the activity's list. The
 * item list shows bars first, then grids, as `CombinedBarGrid` rows; tapping a row opens an action
 * menu whose choice goes to `action` or `gridAction`, which pass the work to the activity or to an
 * `InsertValuesManager`. `printDocument` checks the date, the number and the item count before
 * asking the activity to print.
 */
package com.test.lakedawn.civilenghelper.steelorder;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.test.lakedawn.civilenghelper.AbstractFragment;
import com.test.lakedawn.civilenghelper.Bar;
import com.test.lakedawn.civilenghelper.CombinedBarGrid;
import com.test.lakedawn.civilenghelper.Grid;
import com.test.lakedawn.civilenghelper.InsertValuesManager;
import com.test.lakedawn.civilenghelper.Order;
import com.test.lakedawn.civilenghelper.R;

import java.util.ArrayList;

public class OrderDataFragment extends AbstractFragment{
	/**
	 * Default position that `getOrderPosition` returns when the arguments carry none.
	 */
	public final static int NEW_ORDER_POSITION = -1;
	private static final String ORDER_POSITION = "ORDER_POSITION";
	private Order _order;

	/**
	 * Menu labels for a bar row. The index the user picks is passed as `actionToDo` to `action`,
	 * so this order must match its switch cases.
	 */
	CharSequence[] actions = {"Delete", "Change quantity", "Duplicate and change one value", "Multi duplication with one value changed"};
	/**
	 * Menu labels for a grid row. Index 0 maps to delete in `gridAction`.
	 */
	CharSequence[] gridActions = {"Delete"};

	/**
	 * The position is stored in the arguments bundle, so it survives fragment recreation and is
	 * read back by `getOrderPosition`.
	 */
	public static OrderDataFragment newInstance(int orderPosition) {
		Bundle args = new Bundle();
		args.putInt(ORDER_POSITION, orderPosition);

		OrderDataFragment fragment = new OrderDataFragment();
		fragment.setArguments(args);

		return fragment;
	}

	private int getOrderPosition() {
		return getArguments().getInt(ORDER_POSITION, NEW_ORDER_POSITION);
	}

	@Override
	public View doOnCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		return inflater.inflate(R.layout.fragment_order_data, container, false);
	}
	
	@Override
	public void doOnActivityCreated(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SteelOrderActivity activity = (SteelOrderActivity) getActivity();

		// `_order` must be set before the init calls below, because each of them reads it.
		initOrder(activity);

		initEnterDate(activity);
		initEnterOrderNum(activity);
		initBarsList(activity);
		initAddBarButton(activity);
		initAddMeshButton(activity);
	}

	/**
	 * The argument position must index an existing entry of `getSavedOrders`, otherwise `get`
	 * throws.
	 */
	public void initOrder(SteelOrderActivity activity) {
		_order = activity.getSavedOrders().get(getOrderPosition());
	}

	/**
	 * Replaces the entry at this order's position with `_order` and hands the whole list back
	 * through `setSavedOrders`. Removing and then adding at the same index leaves every other
	 * order where it was; for example, with three orders and position 1, indices 0 and 2 are
	 * untouched.
	 */
	private void updateOrder(SteelOrderActivity activity) {
		ArrayList<Order> savedOrders = activity.getSavedOrders();
		int orderPosition = getOrderPosition();

		savedOrders.remove(orderPosition);
		savedOrders.add(orderPosition, _order);

		activity.setSavedOrders(savedOrders);
	}

	/**
	 * Removes this fragment's order, closes the fragment, then stores the shortened list. Orders
	 * after it shift down by one index.
	 */
	public void deleteOrder(SteelOrderActivity activity) {
		ArrayList<Order> savedOrders = activity.getSavedOrders();
		int orderPosition = getOrderPosition();

		savedOrders.remove(orderPosition);
		activity.popFragment();
		activity.setSavedOrders(savedOrders);
	}

	/**
	 * The watcher is registered before the saved number is filled in, so that initial `setText`
	 * also fires `afterTextChanged` and calls `updateOrder`.
	 */
	private void initEnterOrderNum(final SteelOrderActivity context) {
		((EditText) findViewInFragment(R.id.fragment_order_data_number_enter))
				.addTextChangedListener(new TextWatcher() {
					@Override
					public void beforeTextChanged(CharSequence s, int start,
												  int count, int after) {
					}

					@Override
					public void onTextChanged(CharSequence s, int start,
											  int before, int count) {
					}

					@Override
					public void afterTextChanged(Editable s) {
						// Runs after every edit, so each keystroke rewrites the order number and
						// stores the whole order again.
						_order._orderNo = s.toString();
						updateOrder(context);
					}
				});
		((EditText) findViewInFragment(R.id.fragment_order_data_number_enter)).setText(_order.getOrderNo());
	}

	private void initAddBarButton(final SteelOrderActivity activity) {
		findViewInFragment(R.id.fragment_order_data_bar_add).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.addNewBar();
			}
		});
	}

	private void initAddMeshButton(final SteelOrderActivity activity) {
		findViewInFragment(R.id.fragment_order_data_mesh_add).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.addNewMesh();
			}
		});
	}

	/**
	 * The field shows the order's date and opens a picker on tap, seeded with the order's stored
	 * year, month and day.
	 */
	private void initEnterDate(final SteelOrderActivity context) {
		((EditText) findViewInFragment(R.id.fragment_order_data_date_enter)).setText(_order.getDate());
		findViewInFragment(R.id.fragment_order_data_date_enter).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				final DatePickerDialog datePickerDialog = new DatePickerDialog(context,
						new DatePickerDialog.OnDateSetListener()
						{
							@Override
							public void onDateSet(DatePicker view, int year, int month, int day) {
								// Sets the date on the order only; unlike the OK handler below, it
								// neither refreshes the field nor calls `updateOrder`.
								_order.setDate(year,month,day);
							}
						},_order._year, _order._month, _order._day);

				// OK reads the values straight from the picker, stores them, refreshes the date
				// field, moves focus to the order-number field and writes the order back.
				datePickerDialog.setButton(DialogInterface.BUTTON_POSITIVE,"OK",new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
						int day = datePickerDialog.getDatePicker().getDayOfMonth();
						// `DatePicker` months are zero-based (March gives 2), and `setDate`
						// receives the value unchanged.
						int month = datePickerDialog.getDatePicker().getMonth();
						int year = datePickerDialog.getDatePicker().getYear();
						_order.setDate(year,month,day);
						((EditText) findViewInFragment(R.id.fragment_order_data_date_enter)).setText(_order.getDate());
						findViewInFragment(R.id.fragment_order_data_number_enter).requestFocus();
						updateOrder(context);
					}
				});

				datePickerDialog.show();
			}
			});
	}

	
	/**
	 * Row positions `0` to `bars.size()-1` are bars and the rest are grids, so a tapped position
	 * is mapped back to its source list using that offset.
	 */
	public void initBarsList(final SteelOrderActivity activity) {
		final ArrayList<Bar> bars = _order.getBars();
		final ArrayList<Grid> grids = _order.getGrids();
		final SteelOrderActivity context = (SteelOrderActivity) getActivity();
		// `combined` is a new list built once here, so later changes to `bars` or `grids` do not
		// appear in it unless `initBarsList` runs again.
		final ArrayList<CombinedBarGrid> combined = combinedBarGrid(bars, grids);
		
		final SteelOrderDraftAdapter adapter = new SteelOrderDraftAdapter(getActivity(),R.layout.list_item,combined);

		final ListView listView = (ListView) findViewInFragment(R.id.fragment_order_data_bars);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
				AlertDialog.Builder builder = new AlertDialog.Builder(context);	
				
				// A row counts as a grid when its letters image is the mesh drawable, and the bar
				// count is subtracted to get the grid index. For example, with 3 bars, position 4
				// is grid 1.
				if (combined.get(position).getImgWithLetters() == R.drawable.mesh_abc){
					builder.setTitle("Pick an action");
					builder.setItems(gridActions, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							// grids come after all bars in the combined list
							gridAction(grids, position-bars.size(), which);
							
						}
						
					});
							
							builder.show();
			}
				
				else {
					
				builder.setTitle("Pick an action");
				builder.setItems(actions, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Here the position equals the bar index, because bars fill the front of
						// the combined list.
						action(bars, position, which);
						
					}
					
				});
						
						builder.show();
			}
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
	
	/**
	 * actionToDo is the index picked from actions: 0 deletes, 1 changes quantity, 2 and 3 open the
	 * duplicate dialog with mode 1 or 2. Any other value does nothing.
	 */
	public void action(ArrayList<Bar> bars, int whichBar, int actionToDo) {
		SteelOrderActivity activity = (SteelOrderActivity) getActivity();
		// `whichBar` must be a valid bar index, otherwise `get` throws before any action runs.
		Bar chosenBar = bars.get(whichBar);	
		// The type argument 1 (bar) and the bar's own image are passed for every action.
		InsertValuesManager insertValuesManager = new InsertValuesManager(activity, 1, chosenBar, chosenBar.getImg());

		switch (actionToDo) {
		case 0:
			// The activity removes the bar by its index; neither the list nor the adapter here is
			// touched.
			activity.onFinishRemove(whichBar);
	      break;
		case 1:
			insertValuesManager.showDialogNewBarQuantity(whichBar);
	      break;
		case 2:
			insertValuesManager.showDialogNewBarWithChangedValue(chosenBar, whichBar, 1);
		  break;
		case 3:
			insertValuesManager.showDialogNewBarWithChangedValue(chosenBar, whichBar, 2);
		  break;
	}

	}

	/**
	 * whichGrid is the grid index, not the combined row position. Only action 0 (delete) exists.
	 */
	public void gridAction(ArrayList<Grid> grids, int whichGrid, int actionToDo) {
		SteelOrderActivity activity = (SteelOrderActivity) getActivity();
		Grid chosenGrid = grids.get(whichGrid);

		switch (actionToDo) {
			case 0:
				// Removal is done by the activity, using the grid index rather than the row
				// position.
				activity.onFinishRemoveGrid(whichGrid);
				break;
		}

	}

	/**
	 * All three checks run before the decision, so every failing field shows its error at once.
	 * Printing happens only when none of them failed.
	 */
	public void printDocument(SteelOrderActivity context) {
		boolean readyToPrint = true;
		EditText date = (EditText)findViewInFragment(R.id.fragment_order_data_date_enter);
		EditText orderNum = (EditText)findViewInFragment(R.id.fragment_order_data_number_enter);
			
		ArrayList<Bar> bars = _order.getBars();
		ArrayList<Grid> grids = _order.getGrids();

		if (TextUtils.isEmpty(date.getText())){
			readyToPrint = false;
			date.setError("please enter order date");
		}

		if (TextUtils.isEmpty(orderNum.getText())) {
			readyToPrint = false;
			orderNum.setError("please enter order Number");
		}
		
		// Fails only when both lists are null or empty; a single bar or a single grid is enough.
		if ((bars == null || bars.size() == 0) && (grids == null || grids.size() == 0)) {
			readyToPrint = false;
			Toast.makeText(context,"you have not entered any item", Toast.LENGTH_SHORT).show();
		}

		if (readyToPrint)
			context.printDocument(_order);

	}
	
	
	/**
	 * Copies the image, quantity, total weight and drawn image of each bar, then of each grid,
	 * into new rows. For example, 2 bars and 1 grid give rows 0 and 1 for the bars and row 2 for
	 * the grid. Neither list may be null, since `size()` is called on both.
	 */
	public ArrayList<CombinedBarGrid> combinedBarGrid(ArrayList<Bar> bars, ArrayList<Grid> grids){
	ArrayList<CombinedBarGrid> newList = new ArrayList<CombinedBarGrid>();

	for (int i = 0; i < bars.size(); i++) {
		CombinedBarGrid item = new CombinedBarGrid();
		Bar bar = bars.get(i);
		item.setImgWithLetters(bar.getImgWithLetters());
		item.setQuantity(bar.getBarQuantity());
		item.setWeightTotal(bar.getBarWeightTotal());
		item.set_drawnImg(bar.get_drawnImg());
		newList.add(item);
	}

	for (int i = 0; i < grids.size(); i++) {
		CombinedBarGrid item = new CombinedBarGrid();
		Grid grid = grids.get(i);
		item.setImgWithLetters(grid.getImgWithLetters());
		item.setQuantity(grid.getQuantity());
		item.setWeightTotal(grid.getWeight());
		item.set_drawnImg(grid.get_drawnImg());
		newList.add(item);
	}

		return newList;
	}
}
