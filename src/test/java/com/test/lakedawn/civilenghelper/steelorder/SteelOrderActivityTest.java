/*
 * Robolectric tests that drive SteelOrderActivity the way a user would, through its menus, buttons
 * and chained dialogs. They cover project details and logo, creating and deleting orders, adding
 * shaped, hand-drawn and mesh items, item actions, PDF printing, and the bar-length rule for each
 * shape. Every simulated click or dialog press idles the main looper, and dialog() returns the
 * latest dialog, so steps must follow the order in which the app opens its dialogs. Results are
 * read back from getSavedOrders, list rows, toasts, the text recorded by TextCanvas, and the PDF
 * parsed with PdfReader. w() gives the expected weight of one bar.
 */
package com.test.lakedawn.civilenghelper.steelorder;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.gesture.GestureOverlayView;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lowagie.text.pdf.PdfDictionary;
import com.lowagie.text.pdf.PdfName;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;
import com.test.lakedawn.civilenghelper.Bar;
import com.test.lakedawn.civilenghelper.Grid;
import com.test.lakedawn.civilenghelper.R;

import com.test.lakedawn.civilenghelper.ReBarOrderSettingScreenTest.MediaStoreProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLegacyCanvas;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = SteelOrderActivityTest.TextCanvas.class)
public class SteelOrderActivityTest {

    /** Legacy graphics paint no glyphs, so the texts written on the pictures are recorded here. */
    @Implements(Canvas.class)
    public static class TextCanvas extends ShadowLegacyCanvas {
        /**
         * Static, so it keeps texts from earlier tests; the tests that check it clear it before
         * adding items.
         */
        static final List<String> texts = new ArrayList<>();

        @Implementation
        @Override
        protected void drawText(String text, float x, float y, Paint paint) {
            texts.add(text);
            // Still calls the legacy drawing after recording, so the canvas behaves as it would
            // without this shadow.
            super.drawText(text, x, y, paint);
        }
    }

    /**
     * Set by start(); every helper that finds views or clicks menus uses this instance.
     */
    private SteelOrderActivity activity;

    // ---- user actions -------------------------------------------------------------------

    private static void idle() { shadowOf(Looper.getMainLooper()).idle(); }

    /**
     * A DatePickerDialog is an AlertDialog too, which lets setDate cast the same result.
     */
    private static AlertDialog dialog() { return (AlertDialog) ShadowDialog.getLatestDialog(); }

    /**
     * Idling after the click lets the listener open the next dialog before the following dialog()
     * call.
     */
    private static void press(int button) { dialog().getButton(button).performClick(); idle(); }

    private static <T> T first(View v, Class<T> type) {
        // Depth-first search in child order: the view itself comes first, then each subtree, and
        // null when nothing matches.
        if (type.isInstance(v)) return type.cast(v);
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T t = first(((ViewGroup) v).getChildAt(i), type);
            if (t != null) return t;
        }
        return null;
    }

    private static <T> T inDialog(Class<T> type) { return first(dialog().getWindow().getDecorView(), type); }

    /** Types into the dialog's field and presses its positive button. */
    private static void enter(String text) {
        // Uses the first EditText found in the current dialog's view tree.
        inDialog(EditText.class).setText(text);
        press(BUTTON_POSITIVE);
    }

    private static void pick(NumberPicker p, String label) {
        // NumberPicker values start at getMinValue, so the label's index in the displayed values
        // is shifted by the minimum. The label must be one of the displayed values.
        p.setValue(Arrays.asList(p.getDisplayedValues()).indexOf(label) + p.getMinValue());
    }

    private void menu(int id) { shadowOf(activity).clickMenuItem(id); idle(); }

    private void click(int id) { activity.findViewById(id).performClick(); idle(); }

    private EditText field(int id) { return (EditText) activity.findViewById(id); }

    private void start() {
        // setupActivity runs the activity through create, start and resume; idle then runs any
        // work it posted.
        activity = Robolectric.setupActivity(SteelOrderActivity.class);
        idle();
    }

    private void openNewOrder() {
        start();
        // A project name is required before Done moves on, as the first test shows.
        field(R.id.main_project_name).setText("Tower A");
        menu(R.id.action_done);
        // On the orders list, this view opens a new order's fragment.
        click(R.id.addOrderView);
    }

    private String chooseLogo() throws Exception {
        File png = File.createTempFile("logo", ".png");
        png.deleteOnExit();
        // A real 40 x 20 PNG on disk, so the activity can load the file and show a drawable.
        ImageIO.write(new BufferedImage(40, 20, BufferedImage.TYPE_INT_RGB), "png", png);
        // The provider reports this path for the media address, and the test expects the stored
        // logo to equal it.
        MediaStoreProvider.path = png.getAbsolutePath();
        chooseLogo("content://media/external/images/media/7");
        return MediaStoreProvider.path;
    }

    /** Answers the logo chooser with the given image address. */
    private void chooseLogo(String uri) {
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        click(R.id.main_project_company_button);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // The button starts a chooser, and the GET_CONTENT request is wrapped inside it as
        // EXTRA_INTENT.
        Intent get = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, get.getAction());
        assertEquals("image/*", get.getType());
        // Delivers the picked image address as a successful result to the activity's result
        // handler.
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.parse(uri)));
        idle();
    }

    private void setDate(int year, int month, int day) {
        click(R.id.fragment_order_data_date_enter);
        ((DatePickerDialog) dialog()).getDatePicker().updateDate(year, month, day);
        press(BUTTON_POSITIVE);
    }

    private void addBar(int shape, String quantity, String diam, String... ribs) {
        click(R.id.fragment_order_data_bar_add);
        // Kept in a variable because later dialogs replace dialog(), and this shape dialog is
        // closed last through its negative button.
        AlertDialog shapes = dialog();
        shapes.findViewById(shape).performClick();
        idle();
        // One text dialog per rib comes first, then the quantity, then the diameter picker.
        for (String rib : ribs) enter(rib);
        enter(quantity);
        pick(inDialog(NumberPicker.class), diam);
        press(BUTTON_POSITIVE);
        shapes.getButton(BUTTON_NEGATIVE).performClick();
        idle();
    }

    /** Mesh 300 x 200 of 2 pieces: horizontal bars 8 @ 20 start 10%, vertical 10 @ 25 start 50%. */
    private void addMesh() {
        click(R.id.fragment_order_data_mesh_add);
        AlertDialog d = dialog();
        // Step one sets diameter and spacing for each direction; each press below opens the next
        // step's dialog.
        pick((NumberPicker) d.findViewById(R.id.numberPickerHBDiam), "8");
        pick((NumberPicker) d.findViewById(R.id.numberPickerHBDistance), "20");
        pick((NumberPicker) d.findViewById(R.id.numberPickerVBDiam), "10");
        pick((NumberPicker) d.findViewById(R.id.numberPickerVBDistance), "25");
        press(BUTTON_POSITIVE);
        ((EditText) dialog().findViewById(R.id.horizontalValue)).setText("300");
        ((EditText) dialog().findViewById(R.id.verticalValue)).setText("200");
        press(BUTTON_POSITIVE);
        ((SeekBar) dialog().findViewById(R.id.rangeHorizontal)).setProgress(10);
        ((SeekBar) dialog().findViewById(R.id.rangeVertical)).setProgress(50);
        press(BUTTON_POSITIVE);
        // Step four is the number of mesh pieces.
        enter("2");
    }

    private ListView items() { return (ListView) activity.findViewById(R.id.fragment_order_data_bars); }

    /**
     * A null convertView makes the adapter build a fresh row each call, so the row reflects
     * current data.
     */
    private View row(int i) { return items().getAdapter().getView(i, null, items()); }

    private String rowText(int i) { return ((TextView) row(i).findViewById(R.id.reBarTitle)).getText().toString(); }

    private void rowAction(int i, int action) {
        // Clicking a row opens the action list. In these tests index 0 deletes, 1 changes the
        // quantity, 2 duplicates and 3 multiplies.
        items().performItemClick(null, i, 0);
        idle();
        shadowOf(dialog()).clickOnItem(action);
        idle();
    }

    /**
     * Read back from the saved orders, so it sees only what the activity stored, not what is shown
     * on screen.
     */
    private ArrayList<Bar> bars() { return activity.getSavedOrders().get(0).getBars(); }

    private ArrayList<Grid> grids() { return activity.getSavedOrders().get(0).getGrids(); }

    private List<Integer> lengths() {
        List<Integer> l = new ArrayList<>();
        for (Bar b : bars()) l.add(b.getBarLength());
        return l;
    }

    /** Weight in tons of one bar: length [cm] times area [cm2] times 7.85 t/m3. */
    private static double w(int length, double diam) { return length * Math.PI * diam * diam / 400 * 7.85e-6; }

    // ---- jobs ---------------------------------------------------------------------------

    @Test
    public void projectDetailsAreRequiredSavedAndEditedWithALogo() throws Exception {
        start();
        assertTrue(activity.getCurrentFragment() instanceof ProjectDataFragment);
        assertTrue("the form has room beside the ad", activity.findViewById(R.id.activity_holder).getHeight() > 0);
        menu(R.id.action_done);
        // Done with an empty name sets a field error and stays on the project form.
        assertEquals("Must enter project name", field(R.id.main_project_name).getError().toString());
        assertTrue(activity.getCurrentFragment() instanceof ProjectDataFragment);

        String logo = chooseLogo();
        // The stored logo is the file path the provider returned, not the content address.
        assertEquals(logo, SteelOrderData.getProjectLogo(activity));
        assertNotNull(((ImageView) activity.findViewById(R.id.main_project_company_image)).getDrawable());

        field(R.id.main_project_name).setText("Tower A");
        field(R.id.main_project_address).setText("1 Harbour Rd");
        // Saving the project moves on to the orders list.
        menu(R.id.action_done);
        assertTrue(activity.getCurrentFragment() instanceof OrdersDataFragment);

        // Edit reopens the project form filled with the saved values, and Done saves the change.
        menu(R.id.action_edit_project);
        assertEquals("Tower A", field(R.id.main_project_name).getText().toString());
        field(R.id.main_project_address).setText("2 Quay St");
        menu(R.id.action_done);
        assertTrue(activity.getCurrentFragment() instanceof OrdersDataFragment);
        assertEquals("2 Quay St", SteelOrderData.getProjectAddress(activity));
        assertEquals("Tower A", SteelOrderData.getProjectName(activity));
    }

    @Test
    public void aLogoWithoutAFilePathIsStoredByItsContentAddress() {
        start();
        // With no path, the provider answers the media address with no file path, which sends the
        // activity down its fallback.
        MediaStoreProvider.path = null;
        // the media store has no row for it; no provider at all answers for the documents address
        for (String uri : new String[]{"content://media/external/images/media/7", "content://docs/image/8"}) {
            chooseLogo(uri);
            // With no file path, the picked address itself is stored as the logo.
            assertEquals(uri, SteelOrderData.getProjectLogo(activity));
        }
    }

    @Test
    public void ordersAreAddedDatedNumberedListedAndDeleted() {
        openNewOrder();
        assertTrue(activity.getCurrentFragment() instanceof OrderDataFragment);
        setDate(2024, 4, 17);
        // Month 4 is May, because of the zero-based month.
        assertEquals("17-5-2024", field(R.id.fragment_order_data_date_enter).getText().toString());
        field(R.id.fragment_order_data_number_enter).setText("42");

        // Back from the order form saves the order and shows the orders list.
        activity.onBackPressed();
        idle();
        ListView orders = (ListView) activity.findViewById(R.id.ExistingOrderListView);
        assertEquals(1, orders.getAdapter().getCount());
        String text = ((TextView) orders.getAdapter().getView(0, null, orders)
                .findViewById(R.id.reBarTitle)).getText().toString();
        // The list row shows both the order number and the date.
        assertTrue(text, text.contains("Order number: 42") && text.contains("17-5-2024"));

        // Clicking the saved order reopens it with its fields filled in.
        orders.performItemClick(null, 0, 0);
        idle();
        assertEquals("42", field(R.id.fragment_order_data_number_enter).getText().toString());
        // Deleting returns to the orders list and removes the order from storage.
        menu(R.id.action_delete);
        assertTrue(activity.getCurrentFragment() instanceof OrdersDataFragment);
        assertTrue(activity.getSavedOrders().isEmpty());
        activity.onBackPressed(); // the orders list is the first screen: back leaves
        idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void unreadableOrdersAreKeptApartFromTheNextSave() throws Exception {
        start();
        // Writes bytes that cannot be read as a list into the file the activity keeps its orders
        // in.
        FileOutputStream out = activity.openFileOutput("SAVED_ORDERS_PREF_KEY", 0);
        out.write("not a list".getBytes());
        out.close();
        // Adding an order forces a read of the damaged file.
        activity.showAddOrder();
        idle();
        assertEquals("Saved orders could not be read, they are kept apart", ShadowToast.getTextOfLatestToast());
        // Only the new order remains in the list.
        assertEquals(1, activity.getSavedOrders().size());
        // The unreadable bytes are moved, unchanged, to a file with a .unreadable suffix, so the
        // next save does not overwrite them.
        File kept = activity.getFileStreamPath("SAVED_ORDERS_PREF_KEY.unreadable");
        assertEquals("not a list", new String(Files.readAllBytes(kept.toPath())));
    }

    @Test
    public void barListActionsShowsItsDialog() {
        start();
        // Called directly with a null view, it still shows the action dialog.
        activity.barListActions(null);
        assertTrue(dialog().isShowing());
        assertEquals("Choose action to bar", shadowOf(dialog()).getTitle().toString());
    }

    @Test
    public void shapedBarIsAddedWithKindQuantityWeightAndLabelledPicture() {
        openNewOrder();
        TextCanvas.texts.clear();
        // Ribs 300 and 200 are entered for shape Img2, quantity 10, diameter 12.
        addBar(R.id.Img2, "10", "12", "300", "200");

        Bar bar = bars().get(0);
        // Img2's length rule gives 1020 here; barLengthFollowsEachShape checks the same shape with
        // ribs 10 and 20, giving 80.
        assertEquals(1020, bar.getBarLength());
        assertEquals(12, bar.getBarDiameter(), 0);
        assertEquals(10 * w(1020, 12), bar.getBarWeightTotal(), 1e-12);
        // 10 * w(1020, 12) ≈ 0.0906 t, shown to two decimals as 0.09.
        assertEquals("Bent Quantity: 10,  Weight: 0.09[ton]", rowText(0));
        // The rib values are written as labels on the bar's picture.
        assertTrue(TextCanvas.texts.toString(), TextCanvas.texts.containsAll(Arrays.asList("300", "200")));
    }

    @Test
    public void handDrawnBarRefusesANonNumberAndKeepsTheDrawing() {
        openNewOrder();
        click(R.id.fragment_order_data_bar_add);
        dialog().findViewById(R.id.Img13).performClick();
        idle();
        // Confirming an empty drawing pad shows a toast, and the pad stays open.
        press(BUTTON_POSITIVE);
        assertEquals("please draw the bar", ShadowToast.getTextOfLatestToast());

        GestureOverlayView pad = inDialog(GestureOverlayView.class);
        long t = SystemClock.uptimeMillis();
        // A four-point stroke sent as DOWN, MOVE, MOVE, UP with a shared down time, 10 ms apart.
        float[][] stroke = {{10, 10}, {60, 10}, {110, 60}, {160, 110}};
        for (int i = 0; i < stroke.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN
                    : i == stroke.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, action, stroke[i][0], stroke[i][1], 0));
        }
        press(BUTTON_POSITIVE);

        // A non-number is refused, and the length dialog stays up with its title unchanged.
        enter("abc");
        assertEquals("please enter valid number", ShadowToast.getTextOfLatestToast());
        assertEquals("Enter bar length  [cm]", shadowOf(dialog()).getTitle().toString());
        enter("250");
        // Negative on the quantity dialog returns to the length dialog with 250 still filled in.
        press(BUTTON_NEGATIVE); // back from quantity: the length is shown again
        assertEquals("250", inDialog(EditText.class).getText().toString());
        press(BUTTON_POSITIVE);
        enter("4");
        pick(inDialog(NumberPicker.class), "6.5");
        press(BUTTON_POSITIVE);

        Bar bar = bars().get(0);
        assertEquals(250, bar.getBarLength());
        assertEquals(6.5, bar.getBarDiameter(), 0);
        assertEquals(4 * w(250, 6.5), bar.getBarWeightTotal(), 1e-12);
        assertTrue(rowText(0), rowText(0).startsWith("Bent Quantity: 4,"));
        Bitmap picture = ((BitmapDrawable) row(0).findViewById(R.id.ColorImg).getBackground()).getBitmap();
        // The drawing is kept as a 200 x 150 bitmap used as the row's background.
        assertEquals(200, picture.getWidth());
        assertEquals(150, picture.getHeight());
    }

    @Test
    public void meshIsAddedInFourStepsWithItsBarCountsAndDeleted() {
        openNewOrder();
        TextCanvas.texts.clear();
        addMesh();

        Grid mesh = grids().get(0);
        // horizontal bars cover the 200 height less their 20 start: 180 / 20 = 9;
        // vertical bars cover the 300 width less their 150 start: 150 / 25 = 6
        assertEquals(9, mesh.get_horizontalBars().getBarQuantity());
        assertEquals(6, mesh.get_verticalBars().getBarQuantity());
        assertEquals(300, mesh.get_horizontalBars().getBarLength());
        assertEquals(200, mesh.get_verticalBars().getBarLength());
        // Each piece's weight is 9 bars of 300 at 8 mm plus 6 bars of 200 at 10 mm, times 2
        // pieces.
        assertEquals(2 * (9 * w(300, 8) + 6 * w(200, 10)), mesh.getWeight(), 1e-12);
        assertTrue(rowText(0), rowText(0).startsWith("Mesh Quantity: 2,"));
        // The picture is labelled with the vertical bars' 150 start, the 180 covered height and
        // the horizontal bars' 20 start.
        assertTrue(TextCanvas.texts.toString(), TextCanvas.texts.containsAll(Arrays.asList("150", "180", "20")));

        // Action 0 on the mesh row deletes it from storage and from the list.
        rowAction(0, 0);
        assertTrue(grids().isEmpty());
        assertEquals(0, items().getAdapter().getCount());
        setDate(2024, 4, 17); // the next edit keeps it deleted
        assertTrue(grids().isEmpty());
    }

    @Test
    public void barActionsChangeQuantityDuplicateMultiplyAndDelete() {
        openNewOrder();
        // Img3 is the straight shape: one rib of 100 gives a length of 100.
        addBar(R.id.Img3, "2", "6.5", "100");
        assertEquals(6.5, bars().get(0).getBarDiameter(), 0);
        assertTrue(rowText(0), rowText(0).startsWith("Straight Quantity: 2,"));

        // Action 1 changes the quantity, and the total weight follows it: 5 * w(100, 6.5).
        rowAction(0, 1);
        enter("5");
        assertEquals(5, bars().get(0).getBarQuantity());
        assertEquals(5 * w(100, 6.5), bars().get(0).getBarWeightTotal(), 1e-12);

        // Action 2 duplicates after a radio choice; the copy takes the entered length 150 and is
        // appended.
        rowAction(0, 2);
        inDialog(RadioButton.class).performClick();
        idle();
        enter("150");
        assertEquals(Arrays.asList(100, 150), lengths());

        // Action 3 multiplies: 3 copies, each 10 longer than the previous one (110, 120, 130).
        // They are appended and keep the source's quantity of 5.
        rowAction(0, 3);
        inDialog(RadioButton.class).performClick();
        idle();
        enter("10");
        pick(inDialog(NumberPicker.class), "3");
        press(BUTTON_POSITIVE);
        assertEquals(Arrays.asList(100, 150, 110, 120, 130), lengths());
        assertEquals(5, bars().get(4).getBarQuantity());

        // Action 0 on row 1 deletes the 150 copy; the other bars keep their order.
        rowAction(1, 0);
        assertEquals(Arrays.asList(100, 110, 120, 130), lengths());
        field(R.id.fragment_order_data_number_enter).setText("7"); // the next edit keeps it deleted
        assertEquals(Arrays.asList(100, 110, 120, 130), lengths());
    }

    @Test
    public void emptyEntriesAreRefusedAndAskedForAgain() {
        openNewOrder();
        click(R.id.fragment_order_data_bar_add);
        AlertDialog shapes = dialog();
        shapes.findViewById(R.id.Img3).performClick();
        idle();
        enter("100");
        // The empty quantity is refused, and the same dialog takes the next entry.
        enter("");                                     // bar quantity
        enter("2");
        press(BUTTON_POSITIVE);
        shapes.getButton(BUTTON_NEGATIVE).performClick();
        idle();
        rowAction(0, 1);
        enter("");                                     // new quantity
        enter("5");
        rowAction(0, 3);
        inDialog(RadioButton.class).performClick();
        idle();
        enter("");                                     // delta
        enter("10");
        // The copy-count picker is left at its default, which yields three copies here.
        press(BUTTON_POSITIVE);
        assertEquals(Arrays.asList(100, 110, 120, 130), lengths());
        assertEquals(5, bars().get(3).getBarQuantity());

        click(R.id.fragment_order_data_mesh_add);
        // The mesh diameters are confirmed with the pickers' default values.
        press(BUTTON_POSITIVE);
        // Both length fields are empty, so this press is refused and the lengths dialog stays up.
        press(BUTTON_POSITIVE);                        // mesh lengths
        ((EditText) dialog().findViewById(R.id.horizontalValue)).setText("300");
        ((EditText) dialog().findViewById(R.id.verticalValue)).setText("200");
        press(BUTTON_POSITIVE);
        // The start percentages are confirmed with the seek bars' default values.
        press(BUTTON_POSITIVE);
        enter("");                                     // mesh quantity
        assertEquals("please enter valid number", ShadowToast.getTextOfLatestToast());
        enter("2");
        assertEquals(2, grids().get(0).getQuantity());
    }

    @Test
    public void printRefusesAnIncompleteOrderThenWritesThePdfAndOpensIt() throws Exception {
        // The PDF is written under getExternalFilesDir, so external storage is reported as
        // mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        start();
        String[] project = {"Tower A", "1 Harbour Rd", "Dana Cole", "Eli Marsh", "eli@site.test", "555-0101", "555-0102"};
        int[] ids = {R.id.main_project_name, R.id.main_project_address, R.id.main_project_managers_names,
                R.id.main_project_order_editor, R.id.main_project_order_editor_mail,
                R.id.main_project_order_editor_phone, R.id.main_project_order_editor_fax};
        for (int i = 0; i < ids.length; i++) field(ids[i]).setText(project[i]);
        chooseLogo();
        menu(R.id.action_done);
        click(R.id.addOrderView);
        // The file name comes from the order number entered below.
        File pdf = new File(activity.getExternalFilesDir("MyOrders"), "Order42.pdf");

        menu(R.id.action_print);
        // Printing an empty order marks the missing date and number and shows a toast about the
        // missing items.
        assertEquals("please enter order date", field(R.id.fragment_order_data_date_enter).getError().toString());
        assertEquals("please enter order Number", field(R.id.fragment_order_data_number_enter).getError().toString());
        assertEquals("you have not entered any item", ShadowToast.getTextOfLatestToast());

        field(R.id.fragment_order_data_number_enter).setText("42");
        addBar(R.id.Img3, "5", "10", "600");
        addBar(R.id.Img2, "10", "12", "300", "200");
        addMesh();
        menu(R.id.action_print);
        // With no date, printing still refuses and writes no file.
        assertFalse(pdf.exists());

        setDate(2024, 4, 17);
        menu(R.id.action_print);
        assertTrue(pdf.exists());

        PdfReader reader = new PdfReader(pdf.getAbsolutePath());
        StringBuilder text = new StringBuilder();
        int images = 0;
        for (int p = 1; p <= reader.getNumberOfPages(); p++) {
            // Text is gathered page by page so that rows split across pages are still found.
            text.append(new PdfTextExtractor(reader).getTextFromPage(p)).append('\n');
            // Images are counted from each page's XObject resources.
            PdfDictionary x = reader.getPageN(p).getAsDict(PdfName.RESOURCES).getAsDict(PdfName.XOBJECT);
            for (Object name : x.getKeys()) {
                PdfDictionary image = x.getAsStream((PdfName) name);
                if (PdfName.IMAGE.equals(image.get(PdfName.SUBTYPE))) images++;
                if (image.get(PdfName.SMASK) != null) images--; // its soft mask is counted apart
            }
        }
        // Runs of spaces between extracted cells are collapsed so that row strings compare
        // reliably.
        String s = text.toString().replaceAll(" +", " ");
        assertTrue(s, s.contains("Order No.: 42"));
        for (String detail : project) assertTrue(detail, s.contains(detail));
        assertTrue(s, s.contains("17-5-2024"));
        // A row is item number, diameter, length, quantity and weight. For example, 5 * w(600, 10)
        // ≈ 0.0185 t prints as 0.02, and the mesh gives 2 * (9 * w(300, 8) + 6 * w(200, 10)) ≈
        // 0.036 t, shown as 0.04.
        for (String item : new String[]{"1 10.0 600 5 0.02", "2 12.0 1020 10 0.09",
                "3 Horizontal: 8.0@20.0 L=300\nVertical: 10.0@25.0 L=200\n2 0.04"})
            assertTrue(s, s.contains(item));
        // One logo plus one picture for each of the three items.
        assertEquals("logo and one picture per item", 4, images);
        double straight = 5 * w(600, 10), bent = 10 * w(1020, 12);
        double mesh = 2 * (9 * w(300, 8) + 6 * w(200, 10));
        assertTrue(s, s.contains(String.format("straight steel in order : %.4f [ton]", straight)));
        assertTrue(s, s.contains(String.format("bent steel in order : %.4f [ton]", bent)));
        assertTrue(s, s.contains(String.format("mesh bars in order : %.4f [ton]", mesh)));
        // The grand total is the sum of the three kind totals, formatted with four decimals in the
        // default locale.
        assertTrue(s, s.contains(String.format("steel in order : %.4f [ton]", straight + bent + mesh)));

        // After writing, the activity opens the PDF with an ACTION_VIEW intent for its file
        // address.
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.fromFile(pdf), view.getData());
        assertEquals("application/pdf", view.getType());
    }

    // ---- rules --------------------------------------------------------------------------

    @Test
    public void barLengthFollowsEachShape() {
        int[] shapes = {R.id.Img1, R.id.Img2, R.id.Img3, R.id.Img4, R.id.Img5, R.id.Img6,
                R.id.Img7, R.id.Img8, R.id.Img9, R.id.Img10, R.id.Img11, R.id.Img12};
        // ribs 10, 20, 30, 40, 50 as far as each shape has ribs
        int[] expected = {140, 80, 10, 60, 150, 30, 60, 30, 150, 150, 80, 60};
        for (int i = 0; i < shapes.length; i++) {
            Bar bar = new Bar();
            // The bar is built directly, without dialogs, so only the length rule is exercised.
            bar.setBasicParameters(1, shapes[i]);
            bar.setFullParameters(bar.getImgWithLetters(),
                    Arrays.copyOf(new int[]{10, 20, 30, 40, 50}, bar.getSize()), 8, 3);
            assertEquals("shape " + (i + 1), expected[i], bar.getBarLength());
            // The weight check shows that 8 acts as the diameter and 3 as the count in
            // setFullParameters.
            assertEquals(3 * w(expected[i], 8), bar.getBarWeightTotal(), 1e-12);
        }
    }
}
