/*
 * Drives the volume calculator screen under Robolectric. Picking a shape in the spinner sets up to
 * five labelled input rows, Calculate draws the answer into a bitmap used as the answer view's
 * background, and a share button sends that picture. A custom Canvas shadow appends each drawn
 * text to the bitmap's description. The tests read the drawn answer and the drawable name from
 * that description instead of from pixels.
 */
package com.test.lakedawn.civilenghelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLegacyCanvas;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = VolCalcScreenTest.TextCanvas.class)
public class VolCalcScreenTest {
    /**
     * The four arrays are parallel: index i names the row layout, label, input field and unit view
     * of the same input row.
     */
    private static final int[] ROWS = {R.id.LL1, R.id.LL2, R.id.LL3, R.id.LL4, R.id.LL5};
    private static final int[] LABELS = {R.id.VCtv1, R.id.VCtv2, R.id.VCtv3, R.id.VCtv4, R.id.VCtv5};
    private static final int[] FIELDS = {R.id.VCet1, R.id.VCet2, R.id.VCet3, R.id.VCet4, R.id.VCet5};
    private static final int[] UNITS = {R.id.VCtv1m, R.id.VCtv2m, R.id.VCtv3m, R.id.VCtv4m, R.id.VCtv5m};
    private VolCalcScreen screen;

    /** Legacy canvas that also lists each text drawn on a bitmap in the bitmap's description. */
    @Implements(Canvas.class)
    public static class TextCanvas extends ShadowLegacyCanvas {
        @Implementation
        protected void drawText(String text, float x, float y, Paint paint) {
            // Appending instead of drawing makes each drawn text readable later through the bitmap
            // shadow's getDescription.
            appendDescription("\ntext " + text);
        }
    }

    @Before
    public void open() {
        screen = Robolectric.setupActivity(VolCalcScreen.class);
    }

    private TextView view(int id) {
        return (TextView) screen.findViewById(id);
    }

    private void choose(int shape) {
        ((Spinner) screen.findViewById(R.id.Spinner)).setSelection(shape);
        // Idling lets the spinner's selection callback run, which sets up the rows before the test
        // reads them.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String picture() {
        return shadowOf(((BitmapDrawable) view(R.id.VC_answer).getBackground()).getBitmap()).getDescription();
    }

    /** Calculates with the given inputs; the picture's last text is the answer. */
    private String calculate(String... values) {
        for (int i = 0; i < values.length; i++) view(FIELDS[i]).setText(values[i]);
        view(R.id.VCBtnCalc).performClick();
        String picture = picture();
        // The answer is the text after the last "text " marker (5 characters), so this relies on
        // the answer being the last string drawn on the picture.
        return picture.substring(picture.lastIndexOf("text ") + 5);
    }

    @Test
    public void eachShapeShowsItsRowsAndWritesItsVolume() {
        // Each entry reads "drawable|label:unit=value|...|expected", and its spinner position is
        // its index plus one, because position 0 is the placeholder. For "pyramid|Base
        // Area:m2=6|Pyramid Height:m=2|4.00", parts has 4 items, so 2 rows are visible and 6·2/3
        // gives 4.00.
        String[] shapes = {
                "pyramid|Base Area:m2=6|Pyramid Height:m=2|4.00",
                "tpyramid|Base Area:m2=4|Head Area:m2=1|Pyramid Height:m=3|7.00",
                "cylinder|Radius:m=1|Cylinder Height:m=2|6.28",
                "cone|Radius:m=1|Cone Height:m=3|3.14",
                "tcone|Base Radius:m=2|Head Radius:m=1|Cone Height:m=3|21.99",
                "obelisk|Base Length:m=4|Base Width:m=2|Head Length:m=2|Head Width:m=1|Height:m=3|14.00",
                "cube|Cube Length:m=2|Cube Width:m=3|Cube Height:m=4|24.00",
                "trapezeprism|Base Width:m=2|Head Width:m=4|Height:m=1|Prism Length:m=5|15.00",
                "stairs|Stair Rise:cm=17|Stair Run:cm=29|No. of stairs:=10|Stringer Width (t):cm=15"
                        + "|Stairs Width:m=1.2|0.90[m3]"};
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.VCBtnCalc).getVisibility());
        for (int shape = 1; shape <= shapes.length; shape++) {
            String[] parts = shapes[shape - 1].split("\\|");
            choose(shape);
            int rows = parts.length - 2;
            String[] values = new String[rows];
            for (int i = 0; i < 5; i++) {
                assertEquals(parts[0] + i, i < rows ? View.VISIBLE : View.INVISIBLE,
                        screen.findViewById(ROWS[i]).getVisibility());
                if (i >= rows) continue;
                // A limit of -1 keeps the empty unit of "No. of stairs:=10" as row[1], so that row
                // expects an empty unit text.
                String[] row = parts[i + 1].split("[:=]", -1);
                assertEquals(row[0], view(LABELS[i]).getText().toString());
                assertEquals(row[0], row[1], view(UNITS[i]).getText().toString());
                values[i] = row[2];
            }
            assertEquals(View.INVISIBLE, screen.findViewById(R.id.VCShare).getVisibility());
            assertEquals(parts[0], parts[rows + 1], calculate(values));
            // The newline marks where the drawable name ends, so a longer name that starts with
            // the same letters cannot pass.
            assertTrue(picture().contains("drawable/" + parts[0] + "\n"));
            assertEquals(View.VISIBLE, screen.findViewById(R.id.VCShare).getVisibility());
        }

        // This runs after the loop, so the shared picture is the last shape's, the stairs.
        screen.findViewById(R.id.VCShareBtn).performClick();
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("image/jpeg", share.getType());
        // The chooser wraps an ACTION_SEND of a JPEG whose stream Uri is a file path; a non-empty
        // file shows the picture was written before sharing.
        File sent = new File(((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        assertTrue(sent.length() > 0);
    }

    @Test
    public void emptyFieldsCountAsZeroNonNumbersAreRefusedAndNewShapeStartsClean() {
        choose(3);
        // The cylinder takes radius, then height. A blank field counts as 0, giving 0.00, while
        // radius 2 and height 1 give π·2²·1 ≈ 12.57.
        assertEquals("0.00", calculate("2", ""));
        assertEquals("0.00", calculate("", "2"));
        assertEquals("12.57", calculate("2", "1"));
        choose(7);                                     // another shape clears inputs and answer
        assertEquals("", view(R.id.VCet1).getText().toString());
        assertEquals("", view(R.id.VC_answer).getText().toString());
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.VCShare).getVisibility());
        // After a shape change the picture holds only the new shape's drawable, with no text drawn
        // after it.
        assertTrue(picture().endsWith("drawable/cube"));
        view(R.id.VCet1).setText(".");
        view(R.id.VCBtnCalc).performClick();
        assertEquals("please enter valid number", ShadowToast.getTextOfLatestToast());
        choose(0);                                     // the placeholder shows no rows, no Calculate
        for (int row : ROWS) assertEquals(View.INVISIBLE, screen.findViewById(row).getVisibility());
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.VCBtnCalc).getVisibility());
    }
}
