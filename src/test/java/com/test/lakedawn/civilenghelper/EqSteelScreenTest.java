/*
 * Drives EqSteelScreen under Robolectric the way a user would, by turning its number pickers and
 * pressing its toggles, and checks the comparison text and the values the screen fills in. The
 * bars mode compares a count of bars of one diameter against another. The mesh mode compares a
 * diameter at a spacing. Each toggle shows which quantity is held constant and so which one the
 * screen searches. Picker values are list positions, not sizes; e.g. numberPicker2 value 14 is 12
 * mm.
 */
package com.test.lakedawn.civilenghelper;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.NumberPicker;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EqSteelScreenTest {
    /**
     * Toggle texts read back by mode() to tell which side is being searched.
     */
    private static final String CUT = "Steel cut area is set as constant";
    private static final String QUANTITY = "Steel quantity is set as constant";
    private EqSteelScreen screen;

    @Before
    public void open() {
        screen = Robolectric.setupActivity(EqSteelScreen.class);
    }

    /** The user turns the wheel to {@code value} and lets go: a drag past the touch slop, then up. */
    private void scrollTo(int pickerId, int value) {
        // setValue alone does not report to the picker's listeners. The short drag and release
        // that follow make the picker behave as if a finger had turned it.
        NumberPicker picker = (NumberPicker) screen.findViewById(pickerId);
        picker.setValue(value);
        long t = SystemClock.uptimeMillis();
        float x = picker.getWidth() / 2f, y = picker.getHeight() / 2f;
        // One pixel past the touch slop is the least movement the picker counts as a scroll.
        float moved = y + ViewConfiguration.get(screen).getScaledTouchSlop() + 1;
        picker.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        picker.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_MOVE, x, moved, 0));
        picker.dispatchTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_UP, x, moved, 0));
        // Runs work posted to the main thread before the assertions read the views.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String text(int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private int value(int pickerId) {
        return ((NumberPicker) screen.findViewById(pickerId)).getValue();
    }

    private String mode(int rowId) {
        // Each toggle row shows its mode in a child TextView, R.id.bigText.
        return ((TextView) screen.findViewById(rowId).findViewById(R.id.bigText)).getText().toString();
    }

    private void press(int id) {
        screen.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void barsModeSearchesCountOrDiameter() {
        scrollTo(R.id.numberPicker, 4);      // 4 bars
        scrollTo(R.id.numberPicker2, 14);    // of 12 mm, cut area constant: 12 bars of 7 mm
        // 4 bars of 12 mm: π·0.6²·4 = 4.52 cm². 12 bars of 7 mm: π·0.35²·12 = 4.62 cm². The extra
        // is (4.62 − 4.52) / 4.52 ≈ 2.08%.
        assertEquals("4 \u03d5 12 (4.52 cm2)     <    12 \u03d5 7 (4.62 cm2)\n by an extra of 2.08%",
                text(R.id.AreaTextView));
        assertEquals(12, value(R.id.numberPicker3));
        scrollTo(R.id.numberPicker3, 2);     // second count: quantity constant, 2 bars of 18
        assertEquals(QUANTITY, mode(R.id.toggleButton));
        // 2 bars of 18 mm give π·0.9²·2 = 5.09 cm², 12.50% over 4.52.
        assertEquals("4 \u03d5 12 (4.52 cm2)     <    2 \u03d5 18 (5.09 cm2)\n by an extra of 12.50%",
                text(R.id.AreaTextView));
        assertEquals(17, value(R.id.numberPicker4));
        press(R.id.toggleButton);           // back to cut area: the count is searched again
        assertEquals(CUT, mode(R.id.toggleButton));
        scrollTo(R.id.numberPicker2, 16);
        // With the second diameter at 18 mm, 3 bars give 7.63 cm², short of 8.04, so 4 bars are
        // the fewest that reach it.
        assertEquals("4 \u03d5 16 (8.04 cm2)     <    4 \u03d5 18 (10.18 cm2)\n by an extra of 26.56%",
                text(R.id.AreaTextView));
        press(R.id.toggleButton);
        assertEquals(QUANTITY, mode(R.id.toggleButton));
        scrollTo(R.id.numberPicker4, 10);    // second diameter: cut area constant, 11 bars of 10
        assertEquals(CUT, mode(R.id.toggleButton));
        // 10 bars of 10 mm give 7.85 cm², short of 8.04, so 11 bars are found (8.64 cm²).
        assertEquals("4 \u03d5 16 (8.04 cm2)     <    11 \u03d5 10 (8.64 cm2)\n by an extra of 7.42%",
                text(R.id.AreaTextView));
    }

    @Test
    public void meshModeSearchesSpacingOrDiameter() {
        press(R.id.BtnSteel);
        assertEquals(View.GONE, screen.findViewById(R.id.LLEQ1).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.LLEQ2).getVisibility());
        assertEquals("Equivalent mesh", text(R.id.BtnSteel));
        scrollTo(R.id.numberPicker10, 14);   // 12 mm
        scrollTo(R.id.numberPicker11, 5);    // at 20 cm, matched by 7 mm at 5 cm
        // Mesh area is per metre: 12 mm at 20 cm is π·0.6²·(100/20) = 5.65 cm². 7 mm at 5 cm is
        // 0.385·20 = 7.70 cm².
        assertEquals(" \u03d5 12 @20 (5.65 cm2)     <     \u03d5 7 @5 (7.70 cm2)\n by an extra of 36.11%",
                text(R.id.AreaTextViewMesh));
        scrollTo(R.id.numberPicker13, 2);    // second spacing 10 cm: the diameter is searched
        assertEquals(QUANTITY, mode(R.id.toggleButton1));
        // 8.5 mm at 10 cm gives π·0.425²·10 = 5.67 cm², just over 5.65.
        assertEquals(" \u03d5 12 @20 (5.65 cm2)     <     \u03d5 8.5 @10 (5.67 cm2)\n by an extra of 0.35%",
                text(R.id.AreaTextViewMesh));
        press(R.id.toggleButton1);          // back to searching the spacing
        scrollTo(R.id.numberPicker11, 6);
        assertEquals(" \u03d5 12 @25 (4.52 cm2)     <     \u03d5 8.5 @12.5 (4.54 cm2)\n by an extra of 0.35%",
                text(R.id.AreaTextViewMesh));
        press(R.id.toggleButton1);
        scrollTo(R.id.numberPicker12, 10);   // second diameter 10 mm: the spacing is searched
        assertEquals(CUT, mode(R.id.toggleButton1));
        assertEquals(" \u03d5 12 @25 (4.52 cm2)     <     \u03d5 10 @15 (5.24 cm2)\n by an extra of 15.74%",
                text(R.id.AreaTextViewMesh));
        press(R.id.BtnSteel);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.LLEQ1).getVisibility());
        assertEquals("Equivalent steel", text(R.id.BtnSteel));
    }

    @Test
    public void equalGroupsAndNoMatch() {
        scrollTo(R.id.numberPicker, 1);      // the opening 1 of 7 against 1 of 7
        // Equal areas print "=" and no extra line.
        assertEquals("1 \u03d5 7 (0.38 cm2)     =    1 \u03d5 7 (0.38 cm2)", text(R.id.AreaTextView));
        scrollTo(R.id.numberPicker, 20);
        scrollTo(R.id.numberPicker2, 24);    // 20 bars of 40 mm
        scrollTo(R.id.numberPicker4, 1);     // cannot be met with 20 bars of 5 mm
        assertEquals("No steel combination found that matches your needs, or over 20 bars needed",
                text(R.id.AreaTextView));
        // With no match, the searched count stays where it was, at 20.
        assertEquals(20, value(R.id.numberPicker3));
        scrollTo(R.id.numberPicker3, 1);     // nor with one bar of 40 mm
        assertEquals(24, value(R.id.numberPicker4));
        assertEquals("No steel combination found that matches your needs, or over 20 bars needed",
                text(R.id.AreaTextView));

        press(R.id.BtnSteel);
        scrollTo(R.id.numberPicker11, 4);    // 7 mm at 15 cm on both sides
        assertEquals(" \u03d5 7 @15 (2.57 cm2)     =     \u03d5 7 @15 (2.57 cm2)", text(R.id.AreaTextViewMesh));
        scrollTo(R.id.numberPicker10, 24);
        scrollTo(R.id.numberPicker11, 1);    // 40 mm at 5 cm
        scrollTo(R.id.numberPicker12, 1);    // 5 mm even at 5 cm is too little
        assertEquals(1, value(R.id.numberPicker13));
        assertEquals("No steel combination in data found that matches your needs", text(R.id.AreaTextViewMesh));
    }
}
