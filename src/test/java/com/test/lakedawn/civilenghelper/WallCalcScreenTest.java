/*
 * Tests the wall volume screen, which multiplies three fields into a volume and adds it to or
 * subtracts it from a running total. The total is shown in m3 with two decimals, next to a text
 * history of each product. The enter helper fills fields and presses a button. assertState then
 * checks the total, the history and the first and third fields after each step.
 */
package com.test.lakedawn.civilenghelper;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WallCalcScreenTest {
    private WallCalcScreen screen;

    @Before
    public void open() {
        screen = Robolectric.setupActivity(WallCalcScreen.class);
    }

    private TextView view(int id) {
        return (TextView) screen.findViewById(id);
    }

    /** Types a, b and c (null leaves a field as it is), then presses the button. */
    private void enter(String a, String b, String c, int button) {
        String[] values = {a, b, c};
        int[] fields = {R.id.editText, R.id.editText1, R.id.editText2};
        for (int i = 0; i < 3; i++) {
            if (values[i] != null) view(fields[i]).setText(values[i]);
        }
        screen.findViewById(button).performClick();
    }

    private void assertState(String total, String history, String a, String c) {
        assertEquals(total, view(R.id.TextViewVol).getText().toString());
        assertEquals(history, view(R.id.TextViewHistory).getText().toString());
        assertEquals(a, view(R.id.editText).getText().toString());
        assertEquals(c, view(R.id.editText2).getText().toString());
    }

    @Test
    public void addSubAndResetKeepTotalAndHistory() {
        enter("2.5", "3", "0.2", R.id.BtnAdd);
        // 2.5·3·0.2 = 1.5, so the total reads "1.50 m3"; Add clears only the third field, and the
        // history writes each factor as a double.
        assertState("1.50 m3", "2.5*3.0*0.2", "2.5", "");
        assertEquals("1.5 m3 added, new total of 1.5 m3", ShadowToast.getTextOfLatestToast());
        enter(null, null, "0.4", R.id.BtnAdd);
        assertState("4.50 m3", "2.5*3.0*0.2 + 2.5*3.0*0.4", "2.5", "");
        // Subtracting 1·3·1 = 3 from 4.5 leaves 1.5, and afterwards the first field shows 2.5
        // again, as asserted below.
        enter("1", null, "1", R.id.BtnSub);            // the first field goes back to the last Add's
        assertState("1.50 m3", "2.5*3.0*0.2 + 2.5*3.0*0.4 - 1.0*3.0*1.0", "2.5", "");
        assertEquals("3.0 m3 subtracted, new total of 1.5 m3", ShadowToast.getTextOfLatestToast());
        screen.findViewById(R.id.BtnRst).performClick();
        assertState("0.00 m3", "", "", "");
        assertEquals("", view(R.id.editText1).getText().toString());
    }

    @Test
    public void emptyFieldNonNumberOrZeroVolumeChangesNothing() {
        enter("2", "3", "1", R.id.BtnAdd);
        // With the third field empty, and then with a zero volume, neither Add nor Sub changes the
        // total, the history or the first field.
        enter(null, null, null, R.id.BtnAdd);          // third field was cleared by the Add
        enter(null, null, null, R.id.BtnSub);
        enter(null, null, "0", R.id.BtnAdd);
        enter(null, null, "0", R.id.BtnSub);
        assertState("6.00 m3", "2.0*3.0*1.0", "2", "0");
        enter(null, null, ".", R.id.BtnAdd);
        // "." and "-" are not numbers: the total stays, a toast asks for a valid number, and the
        // field keeps what was typed.
        enter(null, null, "-", R.id.BtnSub);
        assertState("6.00 m3", "2.0*3.0*1.0", "2", "-");
        assertEquals("please enter valid number", ShadowToast.getTextOfLatestToast());
    }
}
