/*
 * Guides the user through a chain of four modal dialogs that collects mesh reinforcement data and
 * hands it to the steel order activity. showCurrentDialog starts the chain, but only for the GRID
 * type. In each step, Next reads that step's widgets into the fields, dismisses the dialog and
 * opens the next step, while Back or Cancel rebuilds an earlier one. Step one stores diameters and
 * spacings, step two the two lengths, step three the two starts, and step four the order quantity.
 * Step four then derives the bar counts from the stored fields and passes everything to
 * onFinishEnterGrid. The fields carry state between steps, so each later step relies on the
 * earlier ones having run first.
 */
package com.test.lakedawn.civilenghelper;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.NumberPicker;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.test.lakedawn.civilenghelper.steelorder.SteelOrderActivity;

public class InsertValuesGridManager {
    /**
     * Diameters and intervals hold the doubles parsed from the picker arrays in step one, and the
     * intervals become the divisors in step four.
     */
    private  double _horizontalDiameter;
    private  double _horizontalIntervals;
    /**
     * Lengths come from step two and starts from step three. The quantities are computed in step
     * four, just before the hand-off.
     */
    private  int _horizontalLength;
    private  int _horizontalQuantity;
    private  int _horizontalStart;
    private  double _verticalDiameter;
    private  double _verticalIntervals;
    private  int _verticalLength;
    private  int _verticalQuantity;
    private  int _verticalStart;
    private  int _quantity;

    private  TextView _textViewHorizontalMax;
    private  TextView _textViewHorizontalMid;
    private  TextView _textViewHorizontalMin;
    private  TextView _textViewVerticalMax;
    private  TextView _textViewVerticalMid;
    private  TextView _textViewVerticalMin;

    /**
     * Type codes compared against _type in showCurrentDialog.
     */
    final int BAR = 1;
    final int GRID = 2;
    final int PILE = 3;
    final int COLUMN = 4;

    private int _type;
    private int _current = 0;

    /**
     * Used as the Context for inflating layouts and building dialogs, and as the receiver of the
     * final onFinishEnterGrid call.
     */
    private final SteelOrderActivity _activity;

    /**
     * Only stores its arguments and shows nothing; showCurrentDialog must be called to start the
     * flow.
     */
    public  InsertValuesGridManager(SteelOrderActivity activity, int type) {
        _activity = activity;
        _type = type;
    }

    /**
     * The four checks are independent, but the codes differ, so at most one block runs. Only the
     * GRID block has a body, so for any other type value no dialog appears.
     */
    public void showCurrentDialog() {

        if(_type == BAR) {

        }
        if(_type == GRID) {
            showDialogGridParam();
        }
        if(_type == PILE) {

        }
        if(_type == COLUMN) {

        }


    }

    /**
     * Step one builds four pickers whose integer values are 1-based indexes into the string
     * arrays. The chosen strings are turned into doubles only when Next is pressed.
     */
    private void showDialogGridParam() {

        LayoutInflater layoutInflater =
                LayoutInflater.from(_activity);
        // The layout is inflated with no parent, so the root's own layout attributes are not
        // applied. Margins are set by hand after the dialog is shown.
        final View view = layoutInflater.inflate(R.layout.grid_bars_dialog, null);

        final NumberPicker npHBDiam = (NumberPicker)view.findViewById(R.id.numberPickerHBDiam);
        final NumberPicker npHBDistance = (NumberPicker)view.findViewById(R.id.numberPickerHBDistance);
        final NumberPicker npVBDiam = (NumberPicker)view.findViewById(R.id.numberPickerVBDiam);
        final NumberPicker npVBDistance = (NumberPicker)view.findViewById(R.id.numberPickerVBDistance);
        final String[] spacings = {"5", "7.5", "10", "12.5", "15", "17.5", "20", "25", "30"};
        final String[] diameters = {"5", "6", "6.5", "7", "7.5", "8", "8.5", "9", "9.5", "10", "10.5", "11", "11.5", "12", "14", "16", "18", "20", "22", "25", "28", "32", "36", "40"};
        // Range 1..24 matches the 24 entries of diameters; the max must follow the array length or
        // setDisplayedValues will not line up.
        npHBDiam.setMinValue(1);
        npHBDiam.setMaxValue(24);
        npHBDiam.setWrapSelectorWheel(false);
        npHBDiam.setDisplayedValues(diameters);
        // Value 4 shows diameters[3], which is "7".
        npHBDiam.setValue(4);

        npHBDistance.setMinValue(1);
        // Range 1..9 matches the 9 entries of spacings. Every entry is at least 5, so the spacing
        // later used as a divisor is never zero.
        npHBDistance.setMaxValue(9);
        npHBDistance.setWrapSelectorWheel(false);
        npHBDistance.setDisplayedValues(spacings);
        // Value 3 shows spacings[2], which is "10".
        npHBDistance.setValue(3);

        // The vertical pickers use the same ranges and defaults as the horizontal ones: diameter 7
        // and spacing 10.
        npVBDiam.setMinValue(1);
        npVBDiam.setMaxValue(24);
        npVBDiam.setWrapSelectorWheel(false);
        npVBDiam.setDisplayedValues(diameters);
        npVBDiam.setValue(4);

        npVBDistance.setMinValue(1);
        npVBDistance.setMaxValue(9);
        npVBDistance.setWrapSelectorWheel(false);
        npVBDistance.setDisplayedValues(spacings);
        npVBDistance.setValue(3);

        AlertDialog.Builder builder = new AlertDialog.Builder(_activity);
        builder.setTitle("Enter mesh parameters       1/4");
        builder.setView(view);
        // Not cancelable, so the back key and taps outside cannot dismiss it. The chain ends only
        // through Cancel here or through onFinishEnterGrid in step four.
        builder.setCancelable(false);
        builder.setPositiveButton("Next", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Picker values are 1-based indexes into the displayed arrays
                _verticalDiameter = Double.valueOf(diameters[npVBDiam.getValue()-1]);
                _verticalIntervals = Double.valueOf(spacings[npVBDistance.getValue()-1]);
                _horizontalDiameter = Double.valueOf(diameters[npHBDiam.getValue()-1]);
                _horizontalIntervals = Double.valueOf(spacings[npHBDistance.getValue()-1]);
                dialog.dismiss();
                // All four fields are stored before step two opens, and nothing later overwrites
                // them until step one runs again.
                showDialogGridSize();

            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Closing without saving leaves the fields holding whatever an earlier pass
                // stored.
                dialog.dismiss();

            }
        });

        AlertDialog dialog = builder.create();
        dialog.show();


        // The layout params are applied after show. The margins are raw pixels, 20 on the left and
        // right and 40 on the top and bottom, with no density scaling.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        int px = 40;
        layoutParams.setMargins(px / 2, px, px / 2, px);
        view.setLayoutParams(layoutParams);

    }

    /**
     * Step two pairs each length EditText with a SeekBar and keeps each pair in sync both ways:
     * typing moves the bar, and moving the bar rewrites the text.
     */
    private void showDialogGridSize() {

        LayoutInflater layoutInflater =
       LayoutInflater.from(_activity);
        final View input = layoutInflater.inflate(R.layout.grid_size_dialog, null);

        AlertDialog.Builder builder = new AlertDialog.Builder(_activity);
        builder.setTitle("Enter mesh size       2/4");
        builder.setView(input);

        EditText editTextHorizontal = (EditText) input.findViewById(R.id.horizontalValue);
        editTextHorizontal.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable s) {
                // Empty text is skipped, and so is a value of 0, so typing a leading 0 leaves the
                // bar where it is. setSelection is needed because the bar's listener calls
                // setText, which puts the cursor back at the start.
                if ((s.length() > 0) && Integer.parseInt(((EditText) input.findViewById(R.id.horizontalValue)).getText().toString()) != 0) {
                    ((SeekBar)input.findViewById(R.id.seekHorizontal)).setProgress(Integer.parseInt(((EditText) input.findViewById(R.id.horizontalValue)).getText().toString()));
                    ((EditText) input.findViewById(R.id.horizontalValue)).setSelection(((EditText) input.findViewById(R.id.horizontalValue)).getText().length());
                }

            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
            }
        });

        // Same two-way link as the horizontal field, using the vertical field and the vertical
        // bar.
        EditText editTextVertical = (EditText) input.findViewById(R.id.verticalValue);
        editTextVertical.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable s) {
                if ((s.length() > 0) && Integer.parseInt(((EditText) input.findViewById(R.id.verticalValue)).getText().toString()) != 0) {
                    ((SeekBar)input.findViewById(R.id.seekVertical)).setProgress(Integer.parseInt(((EditText) input.findViewById(R.id.verticalValue)).getText().toString()));
                    ((EditText) input.findViewById(R.id.verticalValue)).setSelection(((EditText) input.findViewById(R.id.verticalValue)).getText().length());
                }
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
            }
        });

        ((SeekBar)input.findViewById(R.id.seekVertical)).setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            // This runs for drags and also for setProgress calls from the watcher above, so the
            // field always ends up showing the bar's value after any clamping.
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                ((EditText) input.findViewById(R.id.verticalValue)).setText(progress + "");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        ((SeekBar)input.findViewById(R.id.seekHorizontal)).setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // Mirrors the vertical listener: the bar's progress is written back into the
            // horizontal field as text.
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                ((EditText) input.findViewById(R.id.horizontalValue)).setText(progress + "");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        // Not cancelable, so the user can leave this step only through Next or Back.
        builder.setCancelable(false);
        builder.setPositiveButton("Next", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The dialog is dismissed before parsing, so on failure a brand-new instance of
                // this step is built and the typed values are not carried over.
                dialog.dismiss();
                // An empty field is refused and this step is shown again. The length is read back
                // from the text, which the SeekBar rewrites to its max (set in the layout) when a
                // typed value goes above it.
                try {
                    _verticalLength = Integer.parseInt(((EditText) input.findViewById(R.id.verticalValue)).getText().toString());
                    _horizontalLength = Integer.parseInt(((EditText) input.findViewById(R.id.horizontalValue)).getText().toString());
                    showDialogGridRange();
                } catch (NumberFormatException e) {
                    showDialogGridSize();
                    Toast.makeText(_activity, "please enter valid number", Toast.LENGTH_LONG).show();
                }

            }
        });
        // Back rebuilds step one from scratch, so its pickers show the defaults again, not the
        // values chosen earlier.
        builder.setNegativeButton("Back", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                showDialogGridParam();
            }
        });

        AlertDialog dialog = builder.create();
        dialog.show();


        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        int px = 40;
        layoutParams.setMargins(px / 2, px, px / 2, px);
        input.setLayoutParams(layoutParams);

        ((EditText) input.findViewById(R.id.horizontalValue)).setRawInputType(InputType.TYPE_CLASS_NUMBER);
        ((EditText) input.findViewById(R.id.verticalValue)).setRawInputType(InputType.TYPE_CLASS_NUMBER);
    }

    /**
     * In step three, two percentage SeekBars pick a start offset along each length, and each bar
     * drives a pair of labels showing the start and the remaining length.
     */
    private void showDialogGridRange() {

        LayoutInflater layoutInflater =
                LayoutInflater.from(_activity);
        final View input = layoutInflater.inflate(R.layout.grid_range_dialog, null);

        AlertDialog.Builder builder = new AlertDialog.Builder(_activity);
        builder.setTitle("Enter mesh start       3/4");
        // Labels begin at the full length and at zero, matching a bar at progress 0. The
        // horizontal labels use _verticalLength and the vertical labels use _horizontalLength, in
        // line with step four, where horizontal bars are counted along the vertical length.
        builder.setView(input);
        ((TextView)input.findViewById(R.id.textViewHorizontalMax)).setText(_verticalLength + "");
        ((TextView)input.findViewById(R.id.textViewHorizontalMin)).setText("0");
        ((TextView)input.findViewById(R.id.textViewVerticalEnd)).setText(_horizontalLength + "");
        ((TextView)input.findViewById(R.id.textViewVerticalStart)).setText("0");


        ((SeekBar)input.findViewById(R.id.rangeHorizontal)).setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // Multiplying before dividing keeps integer precision, but both results are truncated.
            // With length 305 and progress 10, max = 90*305/100 = 274 and min = 10*305/100 = 30,
            // so the two labels add up to 304, not 305.
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress is a percentage of the length
                ((TextView)input.findViewById(R.id.textViewHorizontalMax)).setText((100 - progress) * _verticalLength / 100 + "");
                ((TextView)input.findViewById(R.id.textViewHorizontalMin)).setText(progress * _verticalLength / 100 + "");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        ((SeekBar)input.findViewById(R.id.rangeVertical)).setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            // Same arithmetic as the horizontal bar, applied to _horizontalLength.
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                ((TextView)input.findViewById(R.id.textViewVerticalEnd)).setText((100 - progress) * _horizontalLength / 100 + "");
                ((TextView)input.findViewById(R.id.textViewVerticalStart)).setText(progress * _horizontalLength / 100 + "");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        builder.setCancelable(false);
        builder.setPositiveButton("Next", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The starts are read back from the label text rather than from the bars, so they
                // are the truncated integers shown. If a bar was never moved, its label still
                // holds "0".
                dialog.dismiss();
                _horizontalStart = Integer.parseInt(((TextView)input.findViewById(R.id.textViewHorizontalMin)).getText().toString());
                _verticalStart = Integer.parseInt(((TextView)input.findViewById(R.id.textViewVerticalStart)).getText().toString());

                showDialogGridQuantity();
            }
        });
        builder.setNegativeButton("Back", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Back rebuilds step two with empty fields, so both lengths must be entered again.
                showDialogGridSize();
            }
        });

        AlertDialog dialog = builder.create();
        dialog.show();

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        int px = 40;
        layoutParams.setMargins(px / 2, px, px / 2, px);
        input.setLayoutParams(layoutParams);
    }

    /**
     * In step four, a plain EditText is built in code with no layout file. The final Next both
     * computes the bar counts and calls onFinishEnterGrid.
     */
    private void showDialogGridQuantity() {

        final EditText input = new EditText(_activity);

        AlertDialog.Builder builder = new AlertDialog.Builder(_activity);
        builder.setTitle("Enter quantity of mesh to order");
        builder.setView(input);
        builder.setCancelable(false);
        builder.setPositiveButton("Next", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Empty input is refused and the quantity is asked for again.
                try {
                    _quantity =  Integer.parseInt(input.getText().toString());
                } catch (NumberFormatException e) {
                    // On bad input this instance is dismissed and a fresh one is shown, so the bar
                    // counts are not computed until the parse succeeds.
                    dialog.dismiss();
                    showDialogGridQuantity();
                    Toast.makeText(_activity, "please enter valid number", Toast.LENGTH_LONG).show();
                    return;
                }
                // The bar count is the covered span divided by the spacing, rounded to the nearest
                // whole number. For a length of 300, start 0 and spacing 10, the count is 30. For
                // a length of 305, the count is round(30.5) = 31. Vertical bars lie along the
                // horizontal length, so their start is the one taken from that length.
                _verticalQuantity = (int)Math.round((_horizontalLength - _verticalStart) / _verticalIntervals);
                // Mirrors the line above: horizontal bars lie along the vertical length.
                _horizontalQuantity = (int)Math.round((_verticalLength - _horizontalStart) / _horizontalIntervals);
                // With a start of 30 on a length of 305 and spacing 10, (305-30)/10 = 27.5, and
                // Math.round gives 28 because halves round up. A typed quantity of 0 is passed on
                // unchanged.
                dialog.dismiss();
                // The arguments go in a fixed order: first the vertical group (diameter, interval,
                // length, count, start), then the horizontal group in the same order, then the
                // order quantity.
                _activity.onFinishEnterGrid(_verticalDiameter, _verticalIntervals, _verticalLength, _verticalQuantity, _verticalStart, _horizontalDiameter, _horizontalIntervals, _horizontalLength, _horizontalQuantity, _horizontalStart, _quantity);
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Cancel here does not end the chain. It goes back to step three, which opens with
                // both bars at zero and fresh labels, before this dialog is dismissed.
                showDialogGridRange();
                dialog.dismiss();
            }
        });

        AlertDialog dialog = builder.create();
        // The soft input mode is set on the window before show, so the keyboard opens together
        // with the dialog.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        dialog.show();

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        int px = 40;
        layoutParams.setMargins(px / 2, px, px / 2, px);
        input.setLayoutParams(layoutParams);
        // Asks for a numeric keyboard without installing a digits-only key listener, so the parse
        // in the Next handler is still the only check on the text.
        input.setRawInputType(InputType.TYPE_CLASS_NUMBER);
    }
}
