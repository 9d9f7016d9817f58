/*
 * Lets the user pick one bar layout and finds a second layout with at least the same steel area.
 * It has two panels, switched by one button: separate bars given as count and diameter, and a mesh
 * given as diameter and spacing. Each panel has four pickers and a mode string. When a picker
 * stops scrolling, its listener may force the mode and then calls EqSteelCalc or EqSteelCalcMesh.
 * These step one free picker of the second layout until its area reaches the first, then write the
 * comparison into the panel's TextView. Two toggle rows show the mode strings and flip them on
 * tap.
 */
package com.test.lakedawn.civilenghelper;

import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.google.android.gms.appindexing.Action;
import com.test.lakedawn.civilenghelper.Utils.Settings;

public class EqSteelScreen extends AbstractActivity{

    LinearLayout ll1, ll2;
    Button btn;
    /**
     * AreaTextView receives the bars result and AreaTextView1 the mesh result.
     */
    TextView AreaTextView,AreaTextView1;
    /**
     * np/np2 are the count and diameter of the given bars, and np3/np4 those of the sought bars.
     * np10/np11 are the diameter and spacing of the given mesh, and np12/np13 those of the sought
     * mesh. Each picker's value is 1-based and indexes its displayed-values array at value - 1.
     */
    NumberPicker np, np2, np3, np4,np10, np11, np12, np13;
    double steelArea1, steelArea2;
    int i, j;
    /**
     * cutcon and quancon serve as both label text and mode value. toggleHelper (bars) and
     * toggleHelper1 (mesh) always hold one of these two strings, and the calc methods test them
     * with equals.
     */
    String cutcon, quancon, toggleHelper, toggleHelper1, cutconSmall, quanconSmall;
    View toggleButton,toggleButton1;


    @Override
    protected String getCurrentTitle() {
        return "Equivalent Steel Finder";
    }

    @Override
    protected void onStart() {
        // The view action points at this calculator's path under APP_URI_BEGIN and is built before
        // super.onStart() runs.
        String url = APP_URI_BEGIN + "calcs/equivalent-steel-calculator";
        Uri app_url = Uri.parse(url);
        mViewAction = Action.newAction(
                Action.TYPE_VIEW,
                getCurrentTitle(),
                null,
                app_url
        );

        super.onStart();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_eq_steel);

        getSupportActionBar().setDisplayShowHomeEnabled(true);
        LinearLayout LLmain = (LinearLayout) findViewById(R.id.ESMain);
        Drawable welcome = getResources().getDrawable(R.drawable.welcome_bg);
        // Alpha 60 out of 255 fades the background image so the pickers stay readable.
        welcome.setAlpha(60);
        LLmain.setBackground(welcome);

        i = 1;
        j=1;
        ll1 = (LinearLayout) findViewById(R.id.LLEQ1);
        ll2 = (LinearLayout) findViewById(R.id.LLEQ2);
        np = (NumberPicker) findViewById(R.id.numberPicker);
        np2 = (NumberPicker) findViewById(R.id.numberPicker2);
        np3 = (NumberPicker) findViewById(R.id.numberPicker3);
        np4 = (NumberPicker) findViewById(R.id.numberPicker4);
        np10 = (NumberPicker) findViewById(R.id.numberPicker10);
        np11 = (NumberPicker) findViewById(R.id.numberPicker11);
        np12 = (NumberPicker) findViewById(R.id.numberPicker12);
        np13 = (NumberPicker) findViewById(R.id.numberPicker13);
        AreaTextView = (TextView) findViewById(R.id.AreaTextView);
        AreaTextView1 = (TextView) findViewById(R.id.AreaTextViewMesh);
        btn = (Button) findViewById(R.id.BtnSteel);
        ll1.setVisibility(View.VISIBLE);
        ll2.setVisibility(View.GONE);
        btn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Only ll1 is tested, because the two panels are always set to opposite
                // visibility. The button label then names the panel now shown.
                if (ll1.getVisibility() == View.VISIBLE) {
                    ll1.setVisibility(View.GONE);
                    ll2.setVisibility(View.VISIBLE);
                    btn.setText("Equivalent mesh");
                } else {
                    ll2.setVisibility(View.GONE);
                    ll1.setVisibility(View.VISIBLE);
                    btn.setText("Equivalent steel");
                }

            }

        });

        cutcon = "Steel cut area is set as constant";
        cutconSmall = "Press to change to quantity as constant";
        quancon = "Steel quantity is set as constant";
        quanconSmall = "Press to change to  cut area as constant";
        toggleButton = findViewById(R.id.toggleButton);
        toggleButton1 = findViewById(R.id.toggleButton1);
        // Both modes start as cut area constant, matching the labels initRow writes below. A tap
        // on a toggle row swaps the string but does not recalculate, so the new mode applies at
        // the next picker stop.
        toggleHelper = cutcon;
        toggleHelper1 = cutcon;

        this.initRow(
                toggleButton,
                cutcon,
                cutconSmall,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Flips the current mode, also when a second picker has forced it. The
                        // string picked here goes to EqSteelCalc as the mode, compared with equals.
                        if (toggleHelper.equals(cutcon)) {
                            toggleHelper = quancon;
                            ((TextView) toggleButton.findViewById(R.id.bigText)).setText(quancon);
                            ((TextView) toggleButton.findViewById(R.id.smallText)).setText(quanconSmall);
                        }
                        else
                        {
                            toggleHelper = cutcon;
                            ((TextView) toggleButton.findViewById(R.id.bigText)).setText(cutcon);
                            ((TextView) toggleButton.findViewById(R.id.smallText)).setText(cutconSmall);
                        }
                    }
                });
        this.initRow(
                toggleButton1,
                cutcon,
                cutconSmall,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Same switch as above, but for the mesh mode passed to EqSteelCalcMesh.
                        if (toggleHelper1.equals(cutcon)) {
                            toggleHelper1 = quancon;
                            ((TextView) toggleButton1.findViewById(R.id.bigText)).setText(quancon);
                            ((TextView) toggleButton1.findViewById(R.id.smallText)).setText(quanconSmall);
                        }
                        else
                        {
                            toggleHelper1 = cutcon;
                            ((TextView) toggleButton1.findViewById(R.id.bigText)).setText(cutcon);
                            ((TextView) toggleButton1.findViewById(R.id.smallText)).setText(cutconSmall);
                        }
                    }
                });

        // Bar quantities 1..20
        final String[] nums = new String[20];

        // Fills nums with "1".."20", so a count picker at value v shows and yields bar count v.
        for (int i = 0; i < nums.length; i++) {
            nums[i] = Integer.toString(i + 1);
        }
        // Diameters for np2, np4, np10 and np12, read at value - 1; the default value 4 selects 7.
        final String[] nums2 = new String[]{"5", "6", "6.5", "7", "7.5", "8", "8.5", "9", "9.5", "10", "10.5", "11", "11.5", "12", "14", "16", "18", "20", "22", "25", "28", "32", "36", "40"};
        // Spacings for np11 and np13; value 4 selects 15. EqSteelCalcMesh starts its spacing
        // search at value 8, the last entry, 33.
        final String[] nums3 = new String[]{"5","10","12.5","15","20","25","30","33"};
        // Min 1 and max 20 match the 20 entries of nums, so value - 1 always stays inside the
        // array.
        np.setMinValue(1);
        np.setMaxValue(20);
        np.setWrapSelectorWheel(false);
        np.setDisplayedValues(nums);
        np.setValue(1);

        np2.setMinValue(1);
        np2.setMaxValue(24);
        np2.setWrapSelectorWheel(false);
        np2.setDisplayedValues(nums2);
        np2.setValue(4);

        np3.setMinValue(1);
        np3.setMaxValue(20);
        np3.setWrapSelectorWheel(false);
        np3.setDisplayedValues(nums);
        np3.setValue(1);

        np4.setMinValue(1);
        np4.setMaxValue(24);
        np4.setWrapSelectorWheel(false);
        np4.setDisplayedValues(nums2);
        np4.setValue(4);

        // Recalculate once the picker stops scrolling

        np.setOnScrollListener(new NumberPicker.OnScrollListener() {
            private int oldValue;
            @Override
            public void onScrollStateChange(NumberPicker view, int scrollState) {
                if (scrollState == SCROLL_STATE_IDLE) {

                    // Pickers of the given layout keep whatever mode is current.
                    EqSteelCalc(np, np2, np3, np4, nums, nums2, toggleHelper, AreaTextView);
                }
            }
        });

        np2.setOnScrollListener(new NumberPicker.OnScrollListener() {
            private int oldValue;
            @Override
            public void onScrollStateChange(NumberPicker view, int scrollState) {
                if (scrollState == SCROLL_STATE_IDLE) {

                    EqSteelCalc(np, np2, np3, np4, nums, nums2, toggleHelper, AreaTextView);
                }
            }
        });

        np3.setOnScrollListener(new NumberPicker.OnScrollListener() {
            private int oldValue;
            @Override
            public void onScrollStateChange(NumberPicker view, int scrollState) {
                if (scrollState == SCROLL_STATE_IDLE) {

                    // Touching the sought count fixes it: quantity mode makes EqSteelCalc keep np3
                    // and search the diameter np4 instead.
                    toggleHelper = quancon;
                    ((TextView) toggleButton.findViewById(R.id.bigText)).setText(quancon);
                    ((TextView) toggleButton.findViewById(R.id.smallText)).setText(quanconSmall);

                    EqSteelCalc(np, np2, np3, np4, nums, nums2, toggleHelper, AreaTextView);
                }
            }
        });

        np4.setOnScrollListener(new NumberPicker.OnScrollListener() {
            private int oldValue;
            @Override
            public void onScrollStateChange(NumberPicker view, int scrollState) {
                if (scrollState == SCROLL_STATE_IDLE) {
                    // Touching the sought diameter fixes it: cut-area mode makes EqSteelCalc keep
                    // np4 and search the count np3.
                    toggleHelper = cutcon;
                    ((TextView) toggleButton.findViewById(R.id.bigText)).setText(cutcon);
                    ((TextView) toggleButton.findViewById(R.id.smallText)).setText(cutconSmall);

                    EqSteelCalc(np, np2, np3, np4, nums, nums2, toggleHelper, AreaTextView);
                }
            }
        });

        //MESH PART


        np10.setMinValue(1);
        np10.setMaxValue(24);
        np10.setWrapSelectorWheel(false);
        np10.setDisplayedValues(nums2);
        np10.setValue(4);

        np11.setMinValue(1);
        // Max 8 matches the 8 spacings in nums3.
        np11.setMaxValue(8);
        np11.setWrapSelectorWheel(false);
        np11.setDisplayedValues(nums3);
        np11.setValue(4);

        np12.setMinValue(1);
        np12.setMaxValue(24);
        np12.setWrapSelectorWheel(false);
        np12.setDisplayedValues(nums2);
        np12.setValue(4);

        np13.setMinValue(1);
        np13.setMaxValue(8);
        np13.setWrapSelectorWheel(false);
        np13.setDisplayedValues(nums3);
        np13.setValue(4);

        // Recalculate once the picker stops scrolling

        np10.setOnScrollListener(new NumberPicker.OnScrollListener() {
            private int oldValue;
            @Override
            public void onScrollStateChange(NumberPicker view, int scrollState) {
                if (scrollState == SCROLL_STATE_IDLE) {

                    // Spacing is passed before diameter, so np11/np10 describe the given mesh and
                    // np13/np12 the sought one.
                    EqSteelCalcMesh(np11, np10, np13, np12, nums3,nums2,toggleHelper1,AreaTextView1);
                }
            }
        });

        np11.setOnScrollListener(new NumberPicker.OnScrollListener() {
            private int oldValue;
            @Override
            public void onScrollStateChange(NumberPicker view, int scrollState) {
                if (scrollState == SCROLL_STATE_IDLE) {

                    EqSteelCalcMesh(np11, np10, np13, np12, nums3,nums2,toggleHelper1,AreaTextView1);
                }
            }
        });

        np12.setOnScrollListener(new NumberPicker.OnScrollListener() {
            private int oldValue;
            @Override
            public void onScrollStateChange(NumberPicker view, int scrollState) {
                if (scrollState == SCROLL_STATE_IDLE) {
                    // Choosing the sought diameter switches the mesh to cut-area mode, in which
                    // EqSteelCalcMesh keeps np12 and searches the spacing np13.
                    toggleHelper1 = cutcon;
                    ((TextView) toggleButton1.findViewById(R.id.bigText)).setText(cutcon);
                    ((TextView) toggleButton1.findViewById(R.id.smallText)).setText(cutconSmall);

                    EqSteelCalcMesh(np11, np10, np13, np12, nums3,nums2,toggleHelper1,AreaTextView1);
                }
            }
        });

        np13.setOnScrollListener(new NumberPicker.OnScrollListener() {
            private int oldValue;
            @Override
            public void onScrollStateChange(NumberPicker view, int scrollState) {
                if (scrollState == SCROLL_STATE_IDLE) {
                    // Choosing the sought spacing switches the mesh to quantity mode, in which
                    // EqSteelCalcMesh keeps np13 and searches the diameter np12.
                    toggleHelper1 = quancon;
                    ((TextView) toggleButton1.findViewById(R.id.bigText)).setText(quancon);
                    ((TextView) toggleButton1.findViewById(R.id.smallText)).setText(quanconSmall);

                    EqSteelCalcMesh(np11, np10, np13, np12, nums3,nums2,toggleHelper1,AreaTextView1);
                }
            }
        });
        if (Settings.shouldHideAdView(this)) {
            findViewById(R.id.adView).setVisibility(View.GONE);
        }

    }





/**
 * Computes π·n·d²/4 and divides by 100, taking a diameter in mm to an area in cm². For example, 3
 * bars of 10 give π·3·100/4/100 ≈ 2.36. Picker values are mapped through the arrays passed in, so
 * these must be the arrays the pickers were set up with.
 */
public double AreaCalc(NumberPicker countPicker, NumberPicker diameterPicker, String[] nums,String[] nums2) {
        String countText = nums[countPicker.getValue() - 1];
        String diameterText = nums2[diameterPicker.getValue() - 1];
        double count = Double.valueOf(countText);
        double diameter = Double.valueOf(diameterText);
        return Math.PI * count * diameter * diameter / 4/100;
    }

    public double AreaCalcMesh(NumberPicker spacingPicker, NumberPicker diameterPicker, String[] nums3,String[] nums2) {
        String spacingText = nums3[spacingPicker.getValue() - 1];
        String diameterText = nums2[diameterPicker.getValue() - 1];
        double spacing = Double.valueOf(spacingText);
        double diameter = Double.valueOf(diameterText);
        return Math.PI * diameter * diameter / 4/100*(100/spacing);
    }

    /**
     * In cut-area mode the sought diameter stays fixed while the count np3 rises from 1. It stops
     * once the sought area is no less than the given one, or when the count reaches 20. Quantity
     * mode does the same with the diameter np4, rising from 5. For example, 3 ϕ 10 (2.36) against
     * diameter 12 tries 1.13, 2.26, 3.39 and stops at 3 bars, reporting < with an extra of 44.00%.
     */
    public void EqSteelCalc(NumberPicker np,NumberPicker np2, NumberPicker np3, NumberPicker np4, String[] nums,String[] nums2, String mode,TextView Atv) {
        if (mode.equals(cutcon)) {
            // Resetting to 1 before each search makes the result the smallest count that covers
            // the given area, not one left over from an earlier search.
            np3.setValue(1);
            double cura = AreaCalc(np, np2, nums, nums2);
            double curb = AreaCalc(np3, np4, nums, nums2);
            // If even the maximum falls short, the loop ends with curb still below cura, which
            // leads to the not-found text below.
            if (curb < cura) {
                while (cura > curb && np3.getValue() < np3.getMaxValue()) {
                    np3.setValue(np3.getValue() + 1);
                    curb = AreaCalc(np3, np4, nums, nums2);
                }
            }
        } else {
            np4.setValue(1);
            double cura = AreaCalc(np, np2, nums, nums2);
            double curb = AreaCalc(np3, np4, nums, nums2);
            if (curb < cura) {
                while (cura > curb && np4.getValue() < np4.getMaxValue()) {
                    np4.setValue(np4.getValue() + 1);
                    curb = AreaCalc(np3, np4, nums, nums2);
                }
            }
        }
        // Equality holds exactly when both sides compute the same product, as with 2 ϕ 7 against 2
        // ϕ 7. Otherwise, a larger sought area gives the < line with its percent excess over the
        // given area.
        if (AreaCalc(np, np2, nums, nums2) == AreaCalc(np3, np4, nums, nums2)) {
            Atv.setText(nums[np.getValue() - 1] + " \u03d5 " + nums2[np2.getValue() - 1] + " (" + String.format("%.2f", AreaCalc(np, np2, nums, nums2)) + " cm2)" + "     =    " + nums[np3.getValue() - 1] + " \u03d5 " + nums2[np4.getValue() - 1] + " (" + String.format("%.2f", AreaCalc(np3, np4, nums, nums2)) + " cm2)");
        } else if (AreaCalc(np, np2, nums, nums2) <= AreaCalc(np3, np4, nums, nums2)) {
            Atv.setText(nums[np.getValue() - 1] + " \u03d5 " + nums2[np2.getValue() - 1] + " (" + String.format("%.2f", AreaCalc(np, np2, nums, nums2)) + " cm2)" + "     <    " + nums[np3.getValue() - 1] + " \u03d5 " + nums2[np4.getValue() - 1] + " (" + String.format("%.2f", AreaCalc(np3, np4, nums, nums2)) + " cm2)\n by an extra of " + (String.format("%.2f", (AreaCalc(np3, np4, nums, nums2) / AreaCalc(np, np2, nums, nums2) - 1) * 100)) + "%");
        } else {
            Atv.setText("No steel combination found that matches your needs, or over 20 bars needed");
        }
    }


    /**
     * Mesh counterpart of EqSteelCalc. The listeners pass np11/np10 as the first spacing and
     * diameter pickers and np13/np12 as the second. With quantity constant it searches the
     * diameter; otherwise it searches the spacing.
     */
    public void EqSteelCalcMesh(NumberPicker spacingPicker,NumberPicker diameterPicker, NumberPicker spacingPicker2, NumberPicker diameterPicker2, String[] nums3,String[] nums2, String mode,TextView Atv) {
        // Quantity mode resets the sought diameter to 5 and raises it. The other mode sets the
        // sought spacing to its largest, 33, and lowers it, because area grows as spacing shrinks.
        // For example, ϕ10 @20 (3.93) against ϕ8 tries @33, 30, 25, 20 and 15, then stops at @12.5
        // with 4.02, an extra of 2.40%.
        if (mode.equals(quancon)) {
            diameterPicker2.setValue(1);
            double cura = AreaCalcMesh(spacingPicker, diameterPicker, nums3, nums2);
            double curb = AreaCalcMesh(spacingPicker2, diameterPicker2, nums3, nums2);
            if (curb < cura) {
                while (cura > curb && diameterPicker2.getValue() < diameterPicker2.getMaxValue()) {
                    diameterPicker2.setValue(diameterPicker2.getValue() + 1);
                    curb = AreaCalcMesh(spacingPicker2, diameterPicker2, nums3, nums2);
                }
            }
        } else {
            spacingPicker2.setValue(8);
            double cura = AreaCalcMesh(spacingPicker, diameterPicker, nums3, nums2);
            double curb = AreaCalcMesh(spacingPicker2, diameterPicker2, nums3, nums2);
            if (curb < cura) {
                // The downward search stops at the smallest spacing, 5, if the area is still
                // short.
                while (cura > curb && spacingPicker2.getValue() > spacingPicker2.getMinValue()) {
                    spacingPicker2.setValue(spacingPicker2.getValue() - 1);
                    curb = AreaCalcMesh(spacingPicker2, diameterPicker2, nums3, nums2);
                }
            }
        }
        if (AreaCalcMesh(spacingPicker, diameterPicker, nums3, nums2) == AreaCalcMesh(spacingPicker2, diameterPicker2, nums3, nums2)) {
            Atv.setText(" \u03d5 " + nums2[diameterPicker.getValue() - 1] + " @" + nums3[spacingPicker.getValue() - 1] + " (" + String.format("%.2f", AreaCalcMesh(spacingPicker, diameterPicker, nums3, nums2)) + " cm2)" + "     =     " + "\u03d5 " + nums2[diameterPicker2.getValue() - 1] + " @" + nums3[spacingPicker2.getValue() - 1] + " (" + String.format("%.2f", AreaCalcMesh(spacingPicker2, diameterPicker2, nums3, nums2)) + " cm2)");
        } else if (AreaCalcMesh(spacingPicker, diameterPicker, nums3, nums2) <= AreaCalcMesh(spacingPicker2, diameterPicker2, nums3, nums2)) {
            Atv.setText(" \u03d5 " + nums2[diameterPicker.getValue() - 1] + " @" + nums3[spacingPicker.getValue() - 1] + " (" + String.format("%.2f", AreaCalcMesh(spacingPicker, diameterPicker, nums3, nums2)) + " cm2)" + "     <     "+ "\u03d5 " + nums2[diameterPicker2.getValue() - 1] + " @" + nums3[spacingPicker2.getValue() - 1] + " (" + String.format("%.2f", AreaCalcMesh(spacingPicker2, diameterPicker2, nums3, nums2)) + " cm2)\n by an extra of " + (String.format("%.2f", (AreaCalcMesh(spacingPicker2, diameterPicker2, nums3, nums2) / AreaCalcMesh(spacingPicker, diameterPicker, nums3, nums2) - 1) * 100)) + "%");
        } else {
            // Reached when even the largest diameter or the smallest spacing stays below the given
            // area.
            Atv.setText("No steel combination in data found that matches your needs");
        }
    }


    /**
     * Writes both labels into the row's bigText and smallText children and attaches the listener.
     * The mode listeners above rewrite these same children each time the mode changes.
     */
    private void initRow(View btn, String bigText, String smallText, View.OnClickListener onClickListener) {
        ((TextView) btn.findViewById(R.id.bigText)).setText(bigText);
        ((TextView) btn.findViewById(R.id.smallText)).setText(smallText);
        btn.setOnClickListener(onClickListener);
    }
}
