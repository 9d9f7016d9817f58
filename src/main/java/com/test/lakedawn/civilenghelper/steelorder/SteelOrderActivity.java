/*
 * Runs a rebar ordering screen. It swaps three fragments (project details, the order list and a
 * single order) in one holder, and builds the options menu from whichever fragment is showing.
 * Dialog callbacks add, duplicate, requantify or remove bars and meshes in the current draft
 * order. All orders are stored as one serialized ArrayList in a private app file. Every edit reads
 * the whole list, changes the order at the draft index kept by SteelOrderData, writes the list
 * back and then asks a visible OrderDataFragment to reload. Bars and meshes are drawn to labelled
 * bitmaps, and printDocument turns an order into a PDF and asks another app to open it.
 */
package com.test.lakedawn.civilenghelper.steelorder;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.android.gms.appindexing.Action;
import com.lowagie.text.Chunk;
import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Element;
import com.lowagie.text.Font;
import com.lowagie.text.Image;
import com.lowagie.text.Paragraph;
import com.lowagie.text.Phrase;
import com.lowagie.text.pdf.BaseFont;
import com.lowagie.text.pdf.PdfContentByte;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPTable;
import com.lowagie.text.pdf.PdfWriter;
import com.test.lakedawn.civilenghelper.AbstractActivity;
import com.test.lakedawn.civilenghelper.AbstractFragment;
import com.test.lakedawn.civilenghelper.Bar;
import com.test.lakedawn.civilenghelper.Grid;
import com.test.lakedawn.civilenghelper.InsertValuesDrawManager;
import com.test.lakedawn.civilenghelper.InsertValuesGridManager;
import com.test.lakedawn.civilenghelper.InsertValuesManager;
import com.test.lakedawn.civilenghelper.Order;
import com.test.lakedawn.civilenghelper.R;
import com.test.lakedawn.civilenghelper.Utils.Reporter;
import com.test.lakedawn.civilenghelper.Utils.Settings;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;

public class SteelOrderActivity extends AbstractActivity {

    /**
     * Used as a file name in the app's private storage by setSavedBars and getSavedBars, not as a
     * preferences key; the file holds one serialized ArrayList of Bar.
     */
    private static final String SAVED_BARS_PREF_KEY = "SAVED_BARS_PREF_KEY";
    /**
     * File name in private storage for the serialized ArrayList of every Order; getSavedOrders and
     * setSavedOrders always read or replace the whole list.
     */
    private static final String SAVED_ORDERS_PREF_KEY = "SAVED_ORDERS_PREF_KEY";
    /**
     * Bold base font for createHeadings; it stays null until initializeFonts runs, so generatePDF
     * calls initializeFonts before writing the footnote.
     */
    private BaseFont bfBold;
    /**
     * Target file of the PDF being built; printDocument sets it and generatePDF reads it, so
     * generatePDF depends on printDocument having run first.
     */
    private File pdfFile;
    /**
     * Type argument for getExternalFilesDir, giving the app-specific external sub-directory where
     * the PDFs are written.
     */
    private String filepath = "MyOrders";
    public static File fontFile = new File("fonts/arialuni.ttf");

    @Override
    protected String getCurrentTitle() {
        return "Rebar Ordering Form";
    }

    @Override
    protected void onStart() {
        // mViewAction is assigned before super.onStart, so it is already set when
        // AbstractActivity's onStart runs.
        Uri app_url = Uri.parse(APP_URI_BEGIN + "calcs/rebar-ordering-form");
        mViewAction = Action.newAction(Action.TYPE_VIEW, getCurrentTitle(), null, app_url);
        super.onStart();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_steel_order);

        // Done before any fragment is added, so the faded image sits behind whichever fragment the
        // holder shows.
        initBackGround();

        // Adds a fragment only when none is attached, so a fragment restored after recreation is
        // kept rather than replaced.
        showFirstFragment();

        // Ads are hidden when Settings says so, with GONE so the layout does not keep the space.
        if (Settings.shouldHideAdView(this)) {
            findViewById(R.id.adView).setVisibility(View.GONE);
        }

    }

    private void showFirstFragment() {

        // The tag lookup finds a fragment that the FragmentManager restored, and in that case
        // nothing new is shown.
        if (getCurrentFragment() == null) {
            // With a saved project the user goes straight to the order list; otherwise project
            // details open in create mode (isEdit false).
            if (isProjectSaved()) {
                showOrdersFragment();
            }
            else {
                showProjectDetails(false);
            }
        }
    }

    private void initBackGround() {

        // set faded background image

        View v = findViewById(R.id.SOMain);
        // An alpha of 30 out of 255 leaves the image at about 12% opacity.
        Drawable welcome = getResources().getDrawable(R.drawable.welcome_bg);
        welcome.setAlpha(30);

        v.setBackground(welcome);
    }

    public void showOrdersFragment () {
        Reporter.report(this, "show orders");
        OrdersDataFragment ordersDataFragment = new OrdersDataFragment();

        // Like every fragment shown here, it replaces the holder's content and adds a back-stack
        // entry.
        showFragment(ordersDataFragment, "Orders");
    }

    /**
     * Pops the top back-stack entry and rebuilds the menu, because onCreateOptionsMenu chooses the
     * menu by the current fragment's type.
     */
    public void popFragment () {
        FragmentManager fm = getSupportFragmentManager();
        fm.popBackStack();
        invalidateOptionsMenu();
    }

    public void showProjectDetails(boolean isEdit) {

        Reporter.report(this, "show project", "is edit", isEdit);

        // isEdit tells the fragment whether it is editing an existing project or creating the
        // first one.
        ProjectDataFragment projectDataFragment = ProjectDataFragment.newInstance(isEdit);

        showFragment(projectDataFragment, "Project Details");
    }

    private boolean isProjectSaved() {

        return SteelOrderData.isProjectSaved(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Only the menu resource that matches the current fragment's class is inflated; with no
        // fragment or another type, only the base class's items remain.
        MenuInflater inflater = getMenuInflater();

        AbstractFragment currentFragment = getCurrentFragment();

        if (currentFragment instanceof ProjectDataFragment) {
            inflater.inflate(R.menu.project_details_menu, menu);
        }
        else if (currentFragment instanceof OrdersDataFragment) {
            inflater.inflate(R.menu.orders_menu, menu);
        }
        else if (currentFragment instanceof OrderDataFragment) {
            inflater.inflate(R.menu.order_menu, menu);
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        AbstractFragment currentFragment = getCurrentFragment();

        if (currentFragment instanceof ProjectDataFragment) {
            // Done hands saving to the fragment and returns true, so the base class never sees the
            // click.
            if (R.id.action_done == item.getItemId()) {

                ((ProjectDataFragment)currentFragment).onSaveData();

                return true;
            }
        }
        else if (currentFragment instanceof OrdersDataFragment) {
            // Unlike action_edit_project, the add action does not return here, so the click still
            // reaches super.onOptionsItemSelected.
            if (R.id.action_add == item.getItemId()) {
                showAddOrder();
            }
            else if (R.id.action_edit_project == item.getItemId()) {
                showProjectDetails(true);
                return true;
            }
        }
        else if (currentFragment instanceof OrderDataFragment) {
            // Print and delete are passed to the fragment together with this activity; both ids
            // are tested separately, but one click can match only one.
            if (R.id.action_print == item.getItemId()) {

                Reporter.report(this, "print order");

                ((OrderDataFragment)currentFragment).printDocument(this);
            }

            if (R.id.action_delete == item.getItemId()) {

                Reporter.report(this, "delete order");

                ((OrderDataFragment)currentFragment).deleteOrder(this);
            }
        }

        return super.onOptionsItemSelected(item);
    }

    public void showAddOrder() {

        Reporter.report(this, "add order");

        // Appends a new empty Order, saves it and opens it at the last index. For example, with
        // three saved orders the new one is stored at index 3 and showOrder(3) runs.
        Order order = new Order();

        ArrayList<Order> savedOrders = getSavedOrders();

        savedOrders.add(order);

        setSavedOrders(savedOrders);

        // The save must come before showOrder, because showOrder reloads the list from storage and
        // checks the index against it.
        showOrder(savedOrders.size() - 1);
    }

    public void showOrder(int orderPosition) {

        Reporter.report(this, "show order", "position", orderPosition);

        ArrayList<Order> orders = getSavedOrders();

        // getSavedOrders returns an empty list when no file exists, so any position is out of
        // range until an order has been saved; the null test covers a stored null list.
        if (orders == null || orders.size() <=  orderPosition) {
            Toast.makeText(this, "Oops, some thing went wrong", Toast.LENGTH_SHORT).show();
        }
        else {
            // The index is persisted so that later dialog callbacks such as onFinishRemove or
            // onFinishEnterSizes know which order to change.
            SteelOrderData.setDraftIndex(this, orderPosition);

            OrderDataFragment orderDataFragment = OrderDataFragment.newInstance(orderPosition);

            showFragment(orderDataFragment, "order");
        }
    }

    private void showFragment(AbstractFragment fragment, String title) {

        // The fixed tag CurrFragment lets getCurrentFragment find whatever is showing;
        // addToBackStack lets back return to the previous screen.
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.activity_holder, fragment, "CurrFragment");
        ft.addToBackStack(null);
        ft.commit();

        // The title is set at once, even though the transaction commits asynchronously.
        setTitle(title);

        invalidateOptionsMenu();
    }

    @Override
    public AbstractFragment getCurrentFragment () {
        // The cast requires every fragment placed under this tag to extend AbstractFragment.
        return (AbstractFragment)getSupportFragmentManager().findFragmentByTag("CurrFragment");
    }

    @Override
    public void onBackPressed() {

        FragmentManager fm = getSupportFragmentManager();
        // Each fragment shown through showFragment added a back-stack entry, the first one too, so
        // back unwinds the entries above it and leaves from the first fragment.
        if (fm.getBackStackEntryCount() > 1) {
            popFragment();
        }
        else {
            finish();
        }
    }

    /**
     * Removes a bar by its index in the draft order's bar list, then saves. An index outside the
     * list throws IndexOutOfBoundsException, and the draft index must point at an existing order.
     */
    public void onFinishRemove (int whichBar) {

        ArrayList<Order> allOrders = getSavedOrders();

        // The draft index is the one showOrder stored, so this edits the order that is open on
        // screen.
        Order order = allOrders.get(SteelOrderData.getDraftIndex(this));

        ArrayList<Bar> bars = order.getBars();

        // remove shifts later bars down; removing index 1 from [a, b, c] leaves [a, c], so the
        // displayed numbers move as well.
        bars.remove(whichBar);

        order.setBars(bars);

        // allOrders holds the changed order object, so writing the whole list persists the
        // removal; the fragment reload below reads it back from storage.
        this.setSavedOrders(allOrders);

        // data to fragment after delete

        AbstractFragment currentFragment = getCurrentFragment();

        if (currentFragment instanceof OrderDataFragment) {

            OrderDataFragment frag = (OrderDataFragment)currentFragment;

            // The order is reloaded before its list, so the list is rebuilt from the just-saved
            // data.
            frag.initOrder(this);

            frag.initBarsList(this);

        }

        Toast.makeText(this, "Bar deleted", Toast.LENGTH_LONG).show();
    }


    /**
     * Same read, change, save and reload cycle as onFinishRemove, except that whichGrid indexes the
     * order's grid (mesh) list.
     */
    public void onFinishRemoveGrid (int whichGrid) {

        ArrayList<Order> allOrders = getSavedOrders();

        Order order = allOrders.get(SteelOrderData.getDraftIndex(this));

        ArrayList<Grid> grids = order.getGrids();

        grids.remove(whichGrid);

        order.setGrids(grids);

        this.setSavedOrders(allOrders);

        // data to fragment after delete

        AbstractFragment currentFragment = getCurrentFragment();

        if (currentFragment instanceof OrderDataFragment) {

            OrderDataFragment frag = (OrderDataFragment)currentFragment;

            frag.initOrder(this);

            frag.initBarsList(this);

        }

        Toast.makeText(this, "Mesh deleted", Toast.LENGTH_LONG).show();
    }

    /**
     * Sets the quantity of the bar at whichBar in place, then saves the whole order list so the
     * change survives.
     */
    public void onFinishChangeQuantity (int whichBar, int barQuantity) {

        ArrayList<Order> allOrders = getSavedOrders();

        Order order = allOrders.get(SteelOrderData.getDraftIndex(this));

        ArrayList<Bar> bars = order.getBars();

        Bar bar = bars.get(whichBar);

        // Recomputing anything derived from the quantity is left to Bar.setNewQuantity.
        bar.setNewQuantity(barQuantity);

        order.setBars(bars);

        this.setSavedOrders(allOrders);

        // data to fragment after change

        AbstractFragment currentFragment = getCurrentFragment();

        if (currentFragment instanceof OrderDataFragment) {

            OrderDataFragment frag = (OrderDataFragment)currentFragment;

            frag.initOrder(this);

            frag.initBarsList(this);

        }

        Toast.makeText(this, "Bar quantity changed", Toast.LENGTH_LONG).show();
    }

    /**
     * A hand-drawn bar keeps the caller's bitmap as its image instead of calling drawBar, and is
     * appended to the end of the draft order's bars.
     */
    public void onFinishEnterDrawnBar(Bitmap bitmap, int length, double diam, int barQuantity) {

        Bar bar = new Bar();

        bar.setDrawnParameters(length, diam, barQuantity);

        bar.set_drawnImg(bitmap);

        ArrayList<Order> allOrders = getSavedOrders();

        Order order = allOrders.get(SteelOrderData.getDraftIndex(this));

        ArrayList<Bar> bars = order.getBars();

        bars.add(bar);

        order.setBars(bars);

        this.setSavedOrders(allOrders);

        AbstractFragment currentFragment = getCurrentFragment();

        if (currentFragment instanceof OrderDataFragment) {

            OrderDataFragment frag = (OrderDataFragment)currentFragment;

            frag.initOrder(this);

            frag.initBarsList(this);

        }

        Toast.makeText(this, "Bar added to order", Toast.LENGTH_LONG).show();
    }

    public void onFinishEnterSizes(int[] param, double diam, int barQuantity, int id, int imgWithLetters, int imgID) {

        Bar bar = new Bar();

        // setBasicParameters and then setFullParameters fill in the shape and dimensions that
        // drawBar reads, so they must come before it.
        bar.setBasicParameters(id, imgID);

        bar.setFullParameters(imgWithLetters, param, diam, barQuantity);

        // drawBar picks the label layout from bar.getImg() and reads getRibValues(), so it needs
        // the values set on the lines above.
        bar.set_drawnImg(drawBar(bar));

        ArrayList<Order> allOrders = getSavedOrders();

        Order order = allOrders.get(SteelOrderData.getDraftIndex(this));

        ArrayList<Bar> bars = order.getBars();

        bars.add(bar);

        order.setBars(bars);

        this.setSavedOrders(allOrders);

        AbstractFragment currentFragment = getCurrentFragment();

        if (currentFragment instanceof OrderDataFragment) {

            OrderDataFragment frag = (OrderDataFragment)currentFragment;

            frag.initOrder(this);

            frag.initBarsList(this);

        }

        Toast.makeText(this, "Bar added to order", Toast.LENGTH_LONG).show();
    }

    public void onFinishEnterDuplicate(int[] param, Bar bar) {

        // The caller's Bar is changed, not a copy, and that same instance is appended to the
        // order.
        int img = bar.getImgWithLetters();

        // The new rib values are applied first; then the length is recomputed from the shape
        // image, then the weight, then the total weight, in that order.
        bar.setRibValues(param);

        bar.setBarLength(img);

        bar.setBarWeight();

        bar.setBarWeightTotal();

        // The image is redrawn so that the labels show the new rib values rather than those of the
        // bar it was based on.
        bar.set_drawnImg(drawBar(bar));

        ArrayList<Order> allOrders = getSavedOrders();

        Order order = allOrders.get(SteelOrderData.getDraftIndex(this));

        ArrayList<Bar> bars = order.getBars();

        bars.add(bar);

        order.setBars(bars);

        this.setSavedOrders(allOrders);

        AbstractFragment currentFragment = getCurrentFragment();

        if (currentFragment instanceof OrderDataFragment) {

            OrderDataFragment frag = (OrderDataFragment)currentFragment;

            frag.initOrder(this);

            frag.initBarsList(this);

        }

        Toast.makeText(this, "Bar added to order", Toast.LENGTH_LONG).show();
    }

    /**
     * Builds a mesh from the two bar sets entered in the dialog, with their spacings and start
     * offsets, and adds it to the draft order's grid list.
     */
    public void onFinishEnterGrid(double _verticalDiameter, double _verticalIntervals, int _verticalLength,
                                  int _verticalQuantity, int _verticalStart, double _horizontalDiameter,
                                  double _horizontalIntervals, int _horizontalLength, int _horizontalQuantity,
                                  int _horizontalStart, int _quantity) {

        Grid grid = new Grid();

        grid.setBasicGridParameters();

        grid.setFullParameters(_horizontalLength, _horizontalDiameter, _horizontalQuantity,
                _verticalLength, _verticalDiameter, _verticalQuantity);

        grid.setHorizontalStartSpacing(_horizontalStart);

        grid.setHorizontalSpacing(_horizontalIntervals);

        grid.setVerticalStartSpacing(_verticalStart);

        grid.setVerticalSpacing(_verticalIntervals);

        grid.setQuantity(_quantity);

        // setWeight is called after both bar sets and the quantity are set.
        grid.setWeight();

        // drawGrid reads the start spacings and both bar lengths, so it must follow the setters
        // above.
        grid.set_drawnImg(drawGrid(grid));

        ArrayList<Order> allOrders = getSavedOrders();

        Order order = allOrders.get(SteelOrderData.getDraftIndex(this));

        ArrayList<Grid> grids = order.getGrids();

        grids.add(grid);

        order.setGrids(grids);

        this.setSavedOrders(allOrders);

        AbstractFragment currentFragment = getCurrentFragment();

        if (currentFragment instanceof OrderDataFragment) {

            OrderDataFragment frag = (OrderDataFragment)currentFragment;

            frag.initOrder(this);

            frag.initBarsList(this);

        }

        Toast.makeText(this, "Mesh added to order", Toast.LENGTH_LONG).show();
    }

    // check which item in the scroller view clicked
    public void chosenShape(View v) {

        // A fresh Bar is created on every click; nothing is saved until a dialog callback such as
        // onFinishEnterSizes runs.
        Bar bar = new Bar();

        switch (v.getId()) { // getting the ID of the image; Img13 is the hand drawn bar

            case R.id.Img13:

                // The hand-drawn choice gets its own manager, which is given the empty bar and no
                // preset shape.
                InsertValuesDrawManager insertValuesDrawManager =
                        new InsertValuesDrawManager(this, 1, bar, 0);
                insertValuesDrawManager.showCurrentDialog();
                break;


            default:

                // Every other shape uses the clicked view's id as its second basic parameter and
                // passes the same id to the manager.
                bar.setBasicParameters(1, v.getId());

                InsertValuesManager insertValuesManager =
                        new InsertValuesManager(this, 1, bar, v.getId());

                insertValuesManager.showCurrentDialog();
        }
    }

    /**
     * Returns a freshly deserialized list on each call, so changes to the result stay in memory
     * until setSavedOrders writes them. A missing file, an IO error or an unknown class all lead
     * to an empty list; a file that cannot be read is first moved apart, so the next save does
     * not overwrite it.
     */
    public ArrayList<Order> getSavedOrders() {

        ArrayList<Order> orders = new ArrayList<>();

        ObjectInputStream objectIn = null;
        FileInputStream fileIn = null;

        try {
            // The application context opens the same private files directory that openFileOutput
            // on this activity writes to.
            fileIn = getApplicationContext().openFileInput(SAVED_ORDERS_PREF_KEY);

            objectIn = new ObjectInputStream(fileIn);

            // The cast is unchecked; the file is expected to hold exactly what setSavedOrders
            // wrote.
            orders = (ArrayList<Order>)objectIn.readObject();

        } catch (FileNotFoundException e) {
            // missing file means empty order list
        } catch (IOException | ClassNotFoundException e) {
            e.printStackTrace();
            getFileStreamPath(SAVED_ORDERS_PREF_KEY).renameTo(getFileStreamPath(SAVED_ORDERS_PREF_KEY + ".unreadable"));
            Toast.makeText(this, "Saved orders could not be read, they are kept apart", Toast.LENGTH_LONG).show();
        } finally {
            // Closing the object stream also closes the FileInputStream it wraps.
            if (objectIn != null) {
                try {
                    objectIn.close();
                } catch (IOException e) {
                }
            }
            else if (fileIn != null) {
                try {
                    fileIn.close();
                } catch (IOException e) {
                }
            }
        }

        return orders;
    }

    /**
     * Replaces the stored order list with the given one. Order and everything it holds must be
     * serializable, or writeObject throws and the error is only printed.
     */
    public void setSavedOrders(ArrayList<Order> orders) {

        ObjectOutputStream objectOut = null;

        try {
            // MODE_PRIVATE truncates any existing file, so each call rewrites the full list rather
            // than appending to it.
            FileOutputStream fileOut = openFileOutput(SAVED_ORDERS_PREF_KEY, MODE_PRIVATE);

            objectOut = new ObjectOutputStream(fileOut);

            objectOut.writeObject(orders);

            fileOut.getFD().sync();

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (objectOut != null) {
                try {
                    objectOut.close();
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * Same pattern as setSavedOrders, but for the separate bar-list file.
     */
    public void setSavedBars(ArrayList<Bar> bars) {

        ObjectOutputStream objectOut = null;

        try {
            FileOutputStream fileOut = openFileOutput(SAVED_BARS_PREF_KEY, MODE_PRIVATE);

            objectOut = new ObjectOutputStream(fileOut);

            objectOut.writeObject(bars);

            fileOut.getFD().sync();

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (objectOut != null) {
                try {
                    objectOut.close();
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * Same pattern as getSavedOrders: an empty list on a missing file or any read failure.
     */
    public ArrayList<Bar> getSavedBars() {

        ArrayList<Bar> bars = new ArrayList<>();

        ObjectInputStream objectIn = null;

        try {
            FileInputStream fileIn = getApplicationContext().openFileInput(SAVED_BARS_PREF_KEY);

            objectIn = new ObjectInputStream(fileIn);

            bars = (ArrayList<Bar>)objectIn.readObject();

        } catch (FileNotFoundException e) {
            // missing file means empty bar list
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } finally {
            if (objectIn != null) {
                try {
                    objectIn.close();
                } catch (IOException e) {
                }
            }
        }

        return bars;
    }

    /**
     * Shows a cancellable dialog with the bar-choice layout; its only button just dismisses it,
     * and adding a bar happens through the layout's own views.
     */
    public void addNewBar() {
        LayoutInflater inflater = LayoutInflater.from(this);

        View layout = inflater.inflate(R.layout.alert_dialog_bar, null);

        final AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle("Choose Bar");
        builder.setView(layout);
        builder.setCancelable(true);

        builder.setNegativeButton("Done for now with bars",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        dialog.dismiss();

                    }
                });

        builder.show();
    }

    /**
     * Opens the mesh-entry dialog; the values it collects come back through onFinishEnterGrid.
     */
    public void addNewMesh() {

        InsertValuesGridManager insertValuesGridManager =
                new InsertValuesGridManager(this, 2);

        insertValuesGridManager.showCurrentDialog();
    }

    /**
     * Draws a schematic mesh with its dimensions. The mesh drawable is used only for its size and
     * pixel config and is not itself drawn. Text is 8% of the height, so a 400 px image gets 32 px
     * labels; offset is the 30 px margin around the mesh.
     */
    public Bitmap drawGrid(Grid grid) {

        Bitmap bm = BitmapFactory.decodeResource(getResources(), R.drawable.mesh);
        Bitmap.Config config = bm.getConfig();
        int width = bm.getWidth();
        int height = bm.getHeight();

        int offset = 30;

        Bitmap newImage = Bitmap.createBitmap(width, height, config);

        Canvas c = new Canvas(newImage);

        Paint paint = new Paint();
        paint.setColor(Color.BLUE);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(height * 8 / 100);

        Paint paintDraw = new Paint();
        paintDraw.setColor(Color.BLACK);
        paintDraw.setStyle(Paint.Style.STROKE);
        paintDraw.setTextSize(height * 6 / 100);
        paintDraw.setStrokeWidth(12);

        Paint paintDrawThin = new Paint();
        paintDrawThin.setColor(Color.CYAN);
        paintDrawThin.setStyle(Paint.Style.STROKE);
        paintDrawThin.setTextSize(height * 6 / 100);
        paintDrawThin.setStrokeWidth(3);

        Paint paintWhite = new Paint();
        paintWhite.setColor(Color.WHITE);
        paintWhite.setStyle(Paint.Style.FILL_AND_STROKE);

        // createBitmap returns a transparent bitmap, so it is painted white first.
        c.drawRect(0, 0, width, height, paintWhite);

        /* rectangle line */
        c.drawLine(offset, 3 * height / 4 - 15, width - offset, 3 * height / 4 - 15, paintDraw);
        // The inner bars sit at the quarter, half and three-quarter points, each shifted 15 px,
        // giving the picture a visible gap near one edge.
        c.drawLine(3 * width / 4 - 15, offset, 3 * width / 4 - 15, height - offset, paintDraw);

        c.drawLine(offset, height / 4 + 15, width - offset, height / 4 + 15, paintDraw);
        c.drawLine(offset, height / 2, width - offset, height / 2, paintDraw);
        c.drawLine(width / 4 + 15, offset, width / 4 + 15, height - offset, paintDraw);
        c.drawLine(width / 2, offset, width / 2, height - offset, paintDraw);

        /* measure lines */
        c.drawLine(offset, height - 15, width - offset, height - 15, paintDrawThin);
        // Tick marks 15 px tall (y 7 to 22) close both ends of the bottom dimension line.
        c.drawLine(offset, height - 22, offset, height - 7, paintDrawThin);
        c.drawLine(width - offset, height - 22, width - offset, height - 7, paintDrawThin);

        // The left dimension line runs at x = 15, with tick marks from x 7 to 22 at its ends.
        c.drawLine(15, offset, 15, height - offset, paintDrawThin);
        c.drawLine(7, offset, 22, offset, paintDrawThin);
        c.drawLine(7, height - offset, 22, height - offset, paintDrawThin);

        // The left and bottom edges are always solid; the right and top edges are drawn only when
        // the matching start spacing is zero.
        c.drawLine(offset, offset, offset, height - offset, paintDraw);
        c.drawLine(offset, height - offset, width - offset, height - offset, paintDraw);

        /* measure grid */

        // vertical
        if (grid.getVerticalStartSpacing() != 0) {

            // With a start spacing, the bottom dimension is split into two labels. For example, a
            // horizontal bar length of 500 and a start spacing of 50 give "450" at 3/8 of the
            // width and "50" at 3/4. The tick lines up with the inner vertical line at 3w/4 − 15.
            c.drawText("" + (grid.get_horizontalBars().getBarLength() - grid.getVerticalStartSpacing()), 3 * width / 8, height - 3, paint);
            c.drawText("" + grid.getVerticalStartSpacing(), 6 * width / 8, height - 3, paint);
            c.drawLine(3 * width / 4 - 15, height - 22, 3 * width / 4 - 15, height - 7, paintDrawThin);
        }
        else {
            // the line should be solid

            c.drawLine(width - offset, offset, width - offset, height - offset, paintDraw);

            // Without a start spacing, the full length is written once near the centre; the −25
            // shifts the text left so it sits roughly centred.
            c.drawText("" + grid.get_horizontalBars().getBarLength(), width / 2 - 25, height - 3, paint);
        }

        // horizontal
        if (grid.getHorizontalStartSpacing() != 0) {

            // This tick marks where the left dimension splits, level with the inner line at h/4 +
            // 15.
            c.drawLine(7, height / 4 + 15, 22, height / 4 + 15, paintDrawThin);

            // Rotating −90° about the text's anchor makes the label read upward along the left
            // edge; save and restore keep the rotation off later drawing.
            c.save();
            c.rotate(-90, 22, 3 * height / 4);
            // Vertical bar length minus the horizontal start spacing. For example, 300 and 30 give
            // "270" beside the lower part of the side.
            c.drawText("" + (grid.get_verticalBars().getBarLength() - grid.getHorizontalStartSpacing()), 22, 3 * height / 4, paint);
            c.restore();

            c.save();
            c.rotate(-90, 22, 1 * height / 4);
            c.drawText("" + grid.getHorizontalStartSpacing(), 22, 1 * height / 4, paint);
            c.restore();
        }
        else {
            // the line should be solid

            c.drawLine(offset, offset, width - offset, offset, paintDraw);

            c.save();
            c.rotate(-90, 22, height / 2);
            // With no horizontal start spacing, only the full vertical bar length is written,
            // centred on the left side.
            c.drawText("" + (grid.get_verticalBars().getBarLength()), 22, height / 2, paint);
            c.restore();
        }

        return newImage;
    }

    /**
     * Copies the shape's drawable into a new bitmap and writes the bar's rib values on it, at
     * positions given as percentages of the width and height for each shape. Text is 12% of the
     * height, so a 200 px image gets 24 px labels.
     */
    public Bitmap drawBar(Bar bar) {

        // bar.getImg() must be the id of a bitmap drawable, because its config and size set up the
        // copy.
        Bitmap bm = BitmapFactory.decodeResource(getResources(), bar.getImg());

        Bitmap.Config config = bm.getConfig();

        int width = bm.getWidth();
        int height = bm.getHeight();

        Bitmap newImage = Bitmap.createBitmap(width, height, config);

        Canvas c = new Canvas(newImage);

        // The drawable is copied onto a new bitmap from createBitmap, so all drawing happens on
        // that copy.
        c.drawBitmap(bm, 0, 0, null);

        Paint paint = new Paint();

        paint.setColor(Color.BLUE);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(height * 12 / 100);

        Paint paintBig = new Paint();
        paintBig.setColor(Color.BLUE);
        paintBig.setStyle(Paint.Style.FILL);
        paintBig.setTextSize(height * 25 / 100);

        // bending coordinates

        switch (bar.getImg()) {
            case R.drawable.one: { // with height

                // Each case reads a fixed number of rib values, so the array must have at least
                // that many entries; shape five, for example, needs five.
                c.drawText("" + bar.getRibValues()[0], width * 10 / 100, height * 40 / 100, paint);
                c.drawText("" + bar.getRibValues()[1], width * 40 / 100, height * 20 / 100, paint);
                c.drawText("" + bar.getRibValues()[2], width * 80 / 100, height * 40 / 100, paint);

                c.drawText("h= " + bar.getRibValues()[3], width * 40 / 100, height * 80 / 100, paint);

                break;
            }
            case R.drawable.two: { // USUAL

                c.drawText("" + bar.getRibValues()[0], width * 20 / 100, height * 50 / 100, paint);
                c.drawText("" + bar.getRibValues()[1], width * 50 / 100, height * 80 / 100, paint);

                break;
            }
            case R.drawable.three: { // single value

                c.drawText("" + bar.getRibValues()[0], width * 35 / 100, height * 40 / 100, paint);

                break;
            }
            case R.drawable.four: { // inverted sine

                c.drawText("" + bar.getRibValues()[0], width * 20 / 100, height * 50 / 100, paint);
                c.drawText("" + bar.getRibValues()[1], width * 45 / 100, height * 70 / 100, paint);

                c.drawText("" + bar.getRibValues()[2], width * 60 / 100, height * 50 / 100, paint);

                break;
            }
            case R.drawable.five: { // inverted sine with both heads

                c.drawText("" + bar.getRibValues()[0], width * 20 / 100, height * 50 / 100, paint);
                c.drawText("" + bar.getRibValues()[1], width * 45 / 100, height * 70 / 100, paint);

                c.drawText("" + bar.getRibValues()[2], width * 70 / 100, height * 50 / 100, paint);

                c.drawText("" + bar.getRibValues()[3], width * 80 / 100, height * 12 / 100, paint);
                c.drawText("" + bar.getRibValues()[4], width * 10 / 100, height * 12 / 100, paint);

                break;
            }
            case R.drawable.six: { // half sine

                c.drawText("" + bar.getRibValues()[0], width * 22 / 100, height * 50 / 100, paint);
                c.drawText("" + bar.getRibValues()[1], width * 45 / 100, height * 70 / 100, paint);

                break;
            }
            case R.drawable.seven: { // full sine

                c.drawText("" + bar.getRibValues()[0], width * 22 / 100, height * 40 / 100, paint);
                c.drawText("" + bar.getRibValues()[1], width * 45 / 100, height * 70 / 100, paint);

                c.drawText("" + bar.getRibValues()[2], width * 70 / 100, height * 40 / 100, paint);

                break;
            }
            case R.drawable.eight: { // red angle

                c.drawText("" + bar.getRibValues()[0], width * 30 / 100, height * 40 / 100, paint);
                c.drawText("" + bar.getRibValues()[1], width * 53 / 100, height * 58 / 100, paint);

                // The angle is written in smaller red text (8% of the height); paint is local, so
                // the change affects only the rest of this case.
                paint.setColor(Color.RED);
                paint.setTextSize(height * 8 / 100);

                c.drawText("" + bar.getRibValues()[2] + "º", width * 40 / 100, height * 50 / 100, paint);

                break;
            }
            case R.drawable.nine: { // set of 5

                c.drawText("" + bar.getRibValues()[0], width * 30 / 100, height * 20 / 100, paint);
                c.drawText("" + bar.getRibValues()[1], width * 30 / 100, height * 92 / 100, paint);

                c.drawText("" + bar.getRibValues()[2], width * 2 / 100, height * 60 / 100, paint);
                c.drawText("" + bar.getRibValues()[3], width * 70 / 100, height * 40 / 100, paint);
                c.drawText("" + bar.getRibValues()[4], width * 88 / 100, height * 60 / 100, paint);

                break;
            }
            case R.drawable.ten: { // set of 5

                c.drawText("" + bar.getRibValues()[0], width * 40 / 100, height * 50 / 100, paint);
                c.drawText("" + bar.getRibValues()[1], width * 63 / 100, height * 40 / 100, paint);

                c.drawText("" + bar.getRibValues()[2], width * 40 / 100, height * 28 / 100, paint);

                c.drawText("" + bar.getRibValues()[3], width * 15 / 100, height * 50 / 100, paint);
                c.drawText("" + bar.getRibValues()[4], width * 20 / 100, height * 95 / 100, paint);

                break;
            }
            case R.drawable.eleven: {

                c.drawText("" + bar.getRibValues()[0], width * 20 / 100, height * 30 / 100, paint);
                c.drawText("" + bar.getRibValues()[1], width * 65 / 100, height * 75 / 100, paint);

                // red l, h

                paint.setColor(Color.RED);
                paint.setTextSize(height * 8 / 100);

                // Red labels mark h and l with their prefixes, while the two plain values keep the
                // larger blue text.
                c.drawText("h= " + bar.getRibValues()[2], width * 20 / 100, height * 55 / 100, paint);
                c.drawText("l=" + bar.getRibValues()[3], width * 32 / 100, height * 68 / 100, paint);

                break;
            }
            case R.drawable.twelve: { // set of 3

                c.drawText("" + bar.getRibValues()[0], width * 20 / 100, height * 25 / 100, paint);
                c.drawText("" + bar.getRibValues()[1], width * 55 / 100, height * 45 / 100, paint);

                c.drawText("" + bar.getRibValues()[2], width * 60 / 100, height * 68 / 100, paint);

                break;
            }
            // A shape with no layout here is returned as an unlabelled copy of its drawable.
            default:
                break;
        }

        return newImage;
    }

    public void barListActions (View view) {

        // Uses a new view as the dialog content, then sets 20 px side and 40 px top and bottom
        // margins after the dialog is shown.
        LinearLayout input = new LinearLayout(this);

        final AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle("Choose action to bar");

        builder.setView(input);

        builder.setCancelable(true);

        builder.show();

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(20,40,20,40);
        input.setLayoutParams(layoutParams);
    }

    /**
     * Joins each rib letter with its value, keeping a trailing comma. For example, a size of 2
     * with letters a, b and values 100, 50 gives "a= 100 ,b= 50 ,". getSize must not exceed either
     * array's length.
     */
    private String createDescription(Bar bar) {

        String description = "";
        int size = bar.getSize();

        for (int i = 0; i < size; i++) {
            description += bar.getRibLetters()[i] + "= ";
            description += bar.getRibValues()[i] + " ,";
        }

        return description;
    }

    /**
     * Adds five cells per loop: image id, diameter, rib description, quantity and weight.
     */
    private void displayBars(int[] chosenBars, PdfPTable table) {

        ArrayList<Bar> savedBars = this.getSavedBars();

        for (int j = 0; j < chosenBars.length; j++) {

            Bar bar = savedBars.get(j);

            table.addCell("" + bar.getImg());
            table.addCell("" + bar.getBarDiameter());

            String des = createDescription(bar);

            table.addCell(des);
            table.addCell("" + bar.getBarQuantity());

            double weight = bar.getBarWeight();
            table.addCell("" + weight);
        }
    }

    /**
     * Writes one line of text at absolute PDF coordinates, in points from the lower-left corner of
     * the current page, using bfBold; initializeFonts must have set bfBold first.
     */
    private void createHeadings(PdfContentByte cb, int fontSize, float x, float y, String text) {

        cb.beginText();
        cb.setFontAndSize(bfBold, fontSize);
        cb.setTextMatrix(x, y);
        cb.showText(text.trim());
        cb.endText();
    }

    /**
     * Needs mounted, writable external storage; otherwise it shows a message and writes nothing.
     * The file is named from the order number, so order 7 becomes Order7.pdf, and an earlier file
     * with that name is overwritten.
     */
    public void printDocument(Order order){

        if (!isExternalStorageAvailable() || isExternalStorageReadOnly()) {
            Toast.makeText(this, "External Storage not available or you don't have permission to write", Toast.LENGTH_SHORT).show();
            return;
        }
        else {
            String fileName = "Order" + order.getOrderNo() + ".pdf";
            pdfFile = new File(getExternalFilesDir(filepath), fileName);
        }

        // This text becomes both the document title metadata and the small footnote.
        String footnote = "This steel order was generated by Sample Studio via CivilEngineerHelper©";
        generatePDF(footnote, order);
    }

    /**
     * Builds the PDF with its parts in fixed top-to-bottom order: logo, order number, project
     * table, items table and weight totals. Any exception stops the build, closes the file and
     * tells the user, and the PDF is not opened.
     */
    private void generatePDF(String footnote, Order order){

        // create the pdf
        Document document = new Document();
        FileOutputStream pdfOut = null;
        try {
            pdfOut = new FileOutputStream(pdfFile);
            PdfWriter docWriter = PdfWriter.getInstance(document, pdfOut);

            // The document must be open before getDirectContent and any add call.
            document.open();

            PdfContentByte cb = docWriter.getDirectContent();
            // Fonts are loaded here because createHeadings below needs bfBold.
            initializeFonts();

            document.add(PDFLogo(docWriter)); // image
            document.add(PDFOrderNo(order)); // order number
            document.add(PDFProjectDetails(order)); // project details table, 4 columns
            document.add(PDFTable(order)); // bars and meshes table
            document.add(PDFWeight(order)); // weight of all steel ordered

            document.addAuthor("ExampleApps");
            document.addCreationDate();
            document.addTitle(footnote);

            // A 6 pt footnote is placed 30 points from the left and bottom of the page that is
            // current when it runs, which is the last page.
            createHeadings(cb, 6, 30f, 30f, footnote); // footnote

            // close writes out the finished PDF and closes the file stream given to PdfWriter.
            document.close();
        } catch (Exception e) {
            e.printStackTrace();
            if (pdfOut != null) {
                try {
                    pdfOut.close();
                } catch (IOException c) {
                }
            }
            Toast.makeText(this, "Oops, the order could not be printed", Toast.LENGTH_LONG).show();
            return;
        }

        // open the stored pdf
        Uri path = Uri.fromFile(pdfFile);

        // Asks any installed app to view the file as application/pdf.
        Intent pdfOpenintent = new Intent(Intent.ACTION_VIEW);
        pdfOpenintent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        pdfOpenintent.setDataAndType(path, "application/pdf");

        // If no app can handle the intent, the user is asked to install one.
        try {
            startActivity(pdfOpenintent);
        }
        catch (Exception e){
            Toast.makeText(this, "Please install a PDF viewer.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Loads the logo from the location stored by SteelOrderData and scales it to half the page
     * width. With a default A4 page of 595 points and a 1000 px wide logo, prec is 595 / 2 / 1000
     * × 100 = 29.75%.
     */
    private Paragraph PDFLogo(PdfWriter docWriter){

        Paragraph p = new Paragraph();

        try {
            String uri = SteelOrderData.getProjectLogo(this);
            Image img = Image.getInstance(uri);
            float prec;
            float logoWidth = img.getWidth();
            float pdfWidth = docWriter.getPageSize().getWidth();
            // scale the logo to half the page width
            prec = (pdfWidth / 2 / logoWidth) * 100;
            img.scalePercent(prec);
            // When getHeight() is more than an eighth of the page width, the height alone is
            // forced to a tenth of it (59.5 points on A4), so the width stays and the aspect ratio
            // changes.
            if (img.getHeight() > pdfWidth/8)
                img.scaleAbsoluteHeight(pdfWidth/10);
            p.setAlignment(Paragraph.ALIGN_RIGHT);
            // The true flag lets the chunk change the line leading so the image's height fits.
            p.add(new Chunk(img, 0, 0, true));
        }
        catch (Throwable e) {
            Toast.makeText(this, "Error with logo", Toast.LENGTH_SHORT).show();
        }

        return p;
    }

    private Paragraph PDFOrderNo(Order order) {

        // Bold and underlined Times at 18 pt; the trailing newline adds space under the heading.
        Font font = new Font(Font.TIMES_ROMAN, 18, Font.BOLD | Font.UNDERLINE);
        Paragraph orderNo = new Paragraph("Order No.: " + order.getOrderNo() + "\n", font);
        orderNo.setAlignment(Paragraph.ALIGN_CENTER);

        return orderNo;
    }

    /**
     * Fills a borderless table of four columns, left to right, with label and value pairs: project
     * facts on the left and editor contact details on the right. The 16 cells make exactly four
     * full rows.
     */
    private PdfPTable PDFProjectDetails (Order order) {

        Font fontUnderlined = new Font(Font.TIMES_ROMAN, 12, Font.UNDERLINE);
        Font fontNormal = new Font(Font.TIMES_ROMAN, 12);

        PdfPTable projectDetails = new PdfPTable(4);
        projectDetails.setSpacingBefore(20);
        projectDetails.setWidthPercentage(100); // percentage
        PdfPCell cell;

        cell = new PdfPCell(new Phrase("Project Name: ", fontUnderlined));
        cell.setBorder(PdfPCell.NO_BORDER);
        projectDetails.addCell(cell);

        cell = new PdfPCell(new Paragraph(SteelOrderData.getProjectName(this), fontNormal));
        cell.setBorder(PdfPCell.NO_BORDER);
        projectDetails.addCell(cell);

        cell = new PdfPCell(new Paragraph("Order Editors Name: ", fontUnderlined));
        cell.setBorder(PdfPCell.NO_BORDER);
        projectDetails.addCell(cell);

        cell = new PdfPCell(new Paragraph(SteelOrderData.getProjectContactInfo(this), fontNormal));
        cell.setBorder(PdfPCell.NO_BORDER);
        projectDetails.addCell(cell);

        cell = new PdfPCell(new Paragraph("Project Address: ", fontUnderlined));
        cell.setBorder(PdfPCell.NO_BORDER);
        projectDetails.addCell(cell);

        cell = new PdfPCell(new Paragraph(SteelOrderData.getProjectAddress(this), fontNormal));
        cell.setBorder(PdfPCell.NO_BORDER);
        projectDetails.addCell(cell);

        cell = new PdfPCell(new Paragraph("Order Editors Mail: ", fontUnderlined));
        cell.setBorder(PdfPCell.NO_BORDER);
        projectDetails.addCell(cell);

        cell = new PdfPCell(new Paragraph(SteelOrderData.getProjectContactMail(this), fontNormal));
        cell.setBorder(PdfPCell.NO_BORDER);
        projectDetails.addCell(cell);

        cell = new PdfPCell(new Paragraph("Desired Arrival Date: ", fontUnderlined));
        cell.setBorder(PdfPCell.NO_BORDER);
        projectDetails.addCell(cell);

        cell = new PdfPCell(new Paragraph(order.getDate(), fontNormal));
        cell.setBorder(PdfPCell.NO_BORDER);
        projectDetails.addCell(cell);

        cell = new PdfPCell(new Paragraph("Order Editors Phone No.: ", fontUnderlined));
        cell.setBorder(PdfPCell.NO_BORDER);
        projectDetails.addCell(cell);

        cell = new PdfPCell(new Paragraph(SteelOrderData.getProjectContactPhone(this), fontNormal));
        cell.setBorder(PdfPCell.NO_BORDER);
        projectDetails.addCell(cell);

        cell = new PdfPCell(new Paragraph("Project Managers Name: ", fontUnderlined));
        cell.setBorder(PdfPCell.NO_BORDER);
        projectDetails.addCell(cell);

        cell = new PdfPCell(new Paragraph(SteelOrderData.getProjectManagerName(this), fontNormal));
        cell.setBorder(PdfPCell.NO_BORDER);
        projectDetails.addCell(cell);

        cell = new PdfPCell(new Paragraph("Order Editors Fax No.: ", fontUnderlined));
        cell.setBorder(PdfPCell.NO_BORDER);
        projectDetails.addCell(cell);

        cell = new PdfPCell(new Paragraph(SteelOrderData.getProjectContactFax(this), fontNormal));
        cell.setBorder(PdfPCell.NO_BORDER);
        projectDetails.addCell(cell);

        return projectDetails;
    }

    private PdfPTable PDFTable(Order order) {

        // Relative widths add up to 9.8, so the Shape column gets about 31% of the page width and
        // the No. column about 8%.
        PdfPTable table = new PdfPTable(new float[] { 0.8f, 3, 1.5f, 1.5f, 1.5f, 1.5f });

        table.setSpacingBefore(20);

        table.setWidthPercentage(100); // percentage

        PdfPCell cell1 = new PdfPCell(new Phrase("No."));
        cell1.setHorizontalAlignment(Element.ALIGN_CENTER);
        table.addCell(cell1);

        PdfPCell cell11 = new PdfPCell(new Phrase("Shape"));
        cell11.setHorizontalAlignment(Element.ALIGN_CENTER);
        table.addCell(cell11);

        PdfPCell cell12 = new PdfPCell(new Phrase("Diameter"));
        cell12.setHorizontalAlignment(Element.ALIGN_CENTER);
        table.addCell(cell12);

        PdfPCell cell13 = new PdfPCell(new Phrase("Item length [cm]"));
        cell13.setHorizontalAlignment(Element.ALIGN_CENTER);
        table.addCell(cell13);

        PdfPCell cell14 = new PdfPCell(new Phrase("Quantity"));
        cell14.setHorizontalAlignment(Element.ALIGN_CENTER);
        table.addCell(cell14);

        PdfPCell cell15 = new PdfPCell(new Phrase("Weight [ton]"));
        cell15.setHorizontalAlignment(Element.ALIGN_CENTER);
        table.addCell(cell15);

        // The first row is the header, so it repeats at the top of every page the table spans.
        table.setHeaderRows(1);

        // bars
        ArrayList<Bar> savedBars = order.getBars();

        try {
            for (int i = 0; i < savedBars.size(); i++) {

                Bar barToPrint = savedBars.get(i);

                // Bars are numbered from 1 in the order they are stored.
                table.addCell("" + (i + 1));

                PdfPCell cellImg = new PdfPCell();

                Bitmap bitmap = barToPrint.get_drawnImg();

                ByteArrayOutputStream stream = new ByteArrayOutputStream();

                // PNG is lossless, so the quality value 100 has no effect; the bytes only carry
                // the bitmap into an iText Image.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);

                Image img = Image.getInstance(stream.toByteArray()); // toByteArray returns a newly allocated byte array
                // Drawn images are printed at 20% of their pixel size to fit a table row.
                img.scalePercent(20f);

                cellImg.addElement(new Chunk(img, 0, 0, true));

                cellImg.setHorizontalAlignment(Element.ALIGN_CENTER);

                table.addCell(cellImg);

                table.addCell("" + barToPrint.getBarDiameter());
                table.addCell("" + barToPrint.getBarLength());
                table.addCell("" + barToPrint.getBarQuantity());
                // The pattern "##.##" keeps at most two decimals and drops leading and trailing
                // zeros, so 12.5 prints "12.5" and 0.1234 prints ".12".
                table.addCell(new DecimalFormat("##.##").format(barToPrint.getBarWeightTotal()));
            }

        } catch (Exception e){
            Toast.makeText(this, "Problem with bars", Toast.LENGTH_SHORT).show();
        }

        // grid print here
        ArrayList<Grid> savedGrids = order.getGrids();

        try {
            // Mesh numbering continues after the bars: with 3 bars, the first mesh is numbered 4.
            int j = savedBars.size();

            for (int i = 0; i < savedGrids.size(); i++) {

                Grid gridToPrint = savedGrids.get(i);

                table.addCell("" + (j + i + 1));

                PdfPCell cellImg = new PdfPCell();

                Bitmap bitmap = gridToPrint.get_drawnImg();
                ByteArrayOutputStream stream = new ByteArrayOutputStream();

                bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);

                Image img = Image.getInstance(stream.toByteArray()); // toByteArray returns a newly allocated byte array
                img.scalePercent(20f);

                cellImg.addElement(new Chunk(img, 0, 0, true));
                table.addCell(cellImg);

                cell1 = new PdfPCell(new Phrase( "Horizontal: \u03A6" + gridToPrint.get_horizontalBars().getBarDiameter() + "@" +
                        gridToPrint.getHorizontalSpacing() + "  L=" + gridToPrint.get_horizontalBars().getBarLength() + "\n" +
                        "Vertical: \u03A6" + gridToPrint.get_verticalBars().getBarDiameter() + "@" +
                        gridToPrint.getVerticalSpacing() + "  L=" + gridToPrint.get_verticalBars().getBarLength()));

                cell1.setColspan(2);

                table.addCell(cell1);

                table.addCell("" + gridToPrint.getQuantity());
                table.addCell(new DecimalFormat("##.##").format(gridToPrint.getWeight()));
            }
        }
        catch (Exception e){
            Toast.makeText(this, "Problem with meshes", Toast.LENGTH_SHORT).show();
        }

        return table;
    }

    private Paragraph PDFWeight(Order order) {

        // The array order is straight, bent, mesh, total, matching the four lines below.
        double[] weights = this.analyseWeight(order);

        Paragraph p = new Paragraph();

        Phrase p1 = new Phrase("\n\n\n");
        // %.4f gives four decimals, so 1.23456 prints 1.2346; String.format uses the default
        // locale, so the decimal separator may be a comma.
        Phrase p2 = new Phrase("\nTotal weight of straight steel in order : " + String.format("%.4f", weights[0]) + " [ton]");
        Phrase p3 = new Phrase("\nTotal weight of bent steel in order     : " + String.format("%.4f", weights[1]) + " [ton]");
        Phrase p4 = new Phrase("\nTotal weight of mesh bars in order    : " + String.format("%.4f", weights[2]) + " [ton]");
        Phrase p5 = new Phrase("\nTotal weight of steel in order            : " + String.format("%.4f", weights[3]) + " [ton]");
        p.add(p1);
        p.add(p2);
        p.add(p3);
        p.add(p4);
        p.add(p5);

        return p;
    }

    // analyse the given draft
    public double[] analyseWeight(Order draft) {

        // Sorts each bar's total weight by shape: only R.drawable.three, the single-value shape,
        // counts as straight; every other bar, including hand-drawn ones, counts as bent. Mesh
        // weights go to their own total. For example, straight 0.5, bent 1.2 and mesh 0.3 give a
        // total of 2.0.
        double straight = 0;
        double bent = 0;
        double mesh = 0;
        double total = 0;

        ArrayList<Bar> bars = draft.getBars();
        ArrayList<Grid> grids = draft.getGrids();

        for (int i = 0; i < bars.size(); i++) {

            Bar bar = bars.get(i);
            double barWeight = bar.getBarWeightTotal();
            if (bar.getImg() == R.drawable.three )
                straight += barWeight;
            else
                bent += barWeight;
            // total is built from the same values as the three groups, so it always equals their
            // sum.
            total += barWeight;
        }

        for (int i = 0; i < grids.size(); i++) {

            Grid grid = grids.get(i);
            double gridWeight =  grid.getWeight();
            mesh += gridWeight;
            total += gridWeight;
        }

        return new double[]{straight, bent, mesh, total};
    }

    private void initializeFonts() {

        try {
            // Helvetica Bold is one of the standard PDF fonts, so no font file is read and, with
            // embedding off, none is written into the PDF.
            bfBold = BaseFont.createFont(BaseFont.HELVETICA_BOLD, BaseFont.CP1252, false);
        } catch (DocumentException de) {
            de.printStackTrace();
        } catch (IOException ioe) {
            ioe.printStackTrace();
        }
    }

    private static boolean isExternalStorageReadOnly() {
        // Only the read-only mounted state returns true here; printDocument uses it together with
        // isExternalStorageAvailable.
        String extStorageState = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(extStorageState)) {
            return true;
        }
        return false;
    }

    private static boolean isExternalStorageAvailable() {
        // True only when storage is mounted for reading and writing; printDocument refuses to
        // write otherwise.
        String extStorageState = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(extStorageState)) {
            return true;
        }
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only passes the result on to the superclass, which lets attached fragments receive
        // results they started.
        super.onActivityResult(requestCode, resultCode, data);
    }
}
