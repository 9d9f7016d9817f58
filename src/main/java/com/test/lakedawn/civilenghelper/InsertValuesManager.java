/*
 * Drives a chain of modal dialogs that collect steel bar data and hand it back to
 * SteelOrderActivity. For the bar type, showCurrentDialog asks for one rib value per dialog,
 * moving forward or back through _current, then the flow goes to showDialogBarQuantity and
 * showDialogBarSize, which ends in onFinishEnterSizes with the rib values, diameter and quantity.
 * A separate path, started from showDialogNewBarWithChangedValue, picks one rib of an existing
 * bar. It then either sets a new value for a single copy or adds a delta repeatedly to make a
 * series, each copy reported through onFinishEnterDuplicate. Every dialog is non-cancelable, and
 * an invalid number reopens the same dialog with a toast.
 */
package com.test.lakedawn.civilenghelper;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.InputType;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.RadioButton;
import android.widget.Toast;

import com.test.lakedawn.civilenghelper.steelorder.SteelOrderActivity;

/**
 * Manager used by SteelOrderActivity that supports user interactions and data inserting.
 */
public class InsertValuesManager {

    private final SteelOrderActivity _activity;
    /**
     * _type is matched against these constants in showCurrentDialog.
     */
    final int BAR = 1; final int GRID = 2; final int PILE = 3; final int COLUMN = 4;
    private int _type; // [1-bar],[2-grid],[3-pile],[4-column]

    /** rib values in cm */
    private int[] _ribValues;  private double _diam;
    /**
     * Labels for the diameter picker, which runs from 1 to diam.length, so picker value v stands
     * for diam[v-1]; for example value 4 shows and yields "8".
     */
    static final String[] diam = new String[]{"5","6","6.5","8","10","12","14","16","18","20","22","25","28","32","36","40"};
    /**
     * Set by the quantity dialog and used to prefill it when it is reopened; 0 shows an empty
     * field.
     */
    private int _barQuantity;
    /**
     * Index of the rib being entered, from 0 to _ribCount-1. Reaching _ribCount means every rib has a
     * value.
     */
    private int _current =0 ;
    /**
     * _delta is written by the delta dialog and read later by multipleTimes; _id and _imgId are
     * only passed through to onFinishEnterSizes, while _imgWithLetters is also the rib dialog
     * icon.
     */
    private int _delta, _id, _imgWithLetters, _imgId;
    /**
     * Fixes the length of _ribValues and the last index the rib dialogs step through.
     */
    private final int _ribCount;
    private String[] _letters;
    /**
     * Holds the rib chooser so its radio button listeners, which are built before the dialog
     * exists, can dismiss it.
     */
    private AlertDialog _dialog;


    /**
     * Rib letters and size come from the bar. _letters must hold at least _ribCount entries, or the
     * title lookup goes out of bounds.
     */
    public InsertValuesManager(SteelOrderActivity activity, int type, Bar bar, int imgId) {
        _activity = activity;
        _type=type;
        _imgWithLetters=bar.getImgWithLetters();
        _id=bar.getId();
        _imgId=imgId;

        _ribCount=bar.getSize();
        _ribValues=new int[_ribCount];
        _letters =bar.getRibLetters();
    }

    /**
     *  show current dialog according to type of workpiece
     */
    public void showCurrentDialog() {

        // _current decides the button labels: the last rib gets Continue because the next step is
        // the quantity, and the first gets Cancel because there is nothing to go back to; with a
        // single rib both apply.
        if (_type == BAR) {
            String posText = "Next", negText = "Back";
            if (_current==_ribCount-1) posText = "Continue";
            if (_current == 0) negText = "Cancel";
            showDialogBar(posText, negText);
        }
        if (_type == GRID) {
        }
        if (_type == PILE) {
        }
        if (_type == COLUMN) {
        }
    }

    /**
     * Builds one rib-entry dialog for _letters[_current]; each step creates a fresh dialog rather
     * than reusing one, and AlertDialog's own button handling closes it after each click.
     */
    private void showDialogBar(String posText, String negText) {
        final EditText input = new EditText(_activity);
        AlertDialog.Builder builder = new AlertDialog.Builder(_activity);
        builder.setTitle("Enter Value of " + _letters[_current] + "  [cm]");
        builder.setIcon(_imgWithLetters);
        builder.setView(input);
        builder.setCancelable(false);
        builder.setPositiveButton(posText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, int which) {
            try {
                // Any parse failure, such as an empty field or text outside int range, skips the
                // increment, so the catch reopens the same rib.
                _ribValues[_current] = Integer.parseInt(input.getText().toString());
                _current++;
                // For example, with _ribCount 3, after the third value _current is 3 and the flow
                // moves on to quantity.
                if (_current==_ribCount) {
                        dialog.dismiss();
                        showDialogBarQuantity();
                } else {
                        showCurrentDialog();
                        dialog.dismiss();
                }
            }
            catch (Throwable e) {
                    // _current is unchanged here, so the reopened dialog asks for the same letter
                    // and prefills its last stored value.
                    showCurrentDialog();
                    Toast.makeText(_activity, "please enter valid number", Toast.LENGTH_LONG).show();
                }
            }
        });
        builder.setNegativeButton(negText, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Cancelling on the first rib keeps any values already typed in _ribValues; a new
                // manager is needed to start clean.
                if (_current == 0)
                    dialog.dismiss();
                else {
                    // Going back only moves the index; the value typed in this dialog is not
                    // saved, and the earlier rib's stored value is prefilled.
                    _current--;
                    showCurrentDialog();
                }
            }
        });

        final AlertDialog dialog = builder.create();
        // Opens the keyboard as soon as the dialog shows, since the only input is a number field.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        dialog.show();

        //show context of prev values
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        // Margins are in pixels: 20 at the sides and 40 above and below.
        layoutParams.setMargins(20, 40, 20, 40);
        input.setLayoutParams(layoutParams);
        // Brings up a numeric keyboard; the typed text is still parsed and checked in the positive
        // handler.
        input.setRawInputType(InputType.TYPE_CLASS_NUMBER);
        // Prefills a rib already entered, so after Back the earlier value reappears; for example a
        // stored 120 shows as "120", while 0 or a negative value shows an empty field.
        input.setText(_ribValues[_current] >0 ? _ribValues[_current]+"":"");
    }

    /**
     * Last step of bar entry: a wheel over the diameter labels that starts at value 4 ("8") and
     * does not wrap around at the ends.
     */
    private void showDialogBarSize() {
        final NumberPicker input = new NumberPicker(_activity);
        input.setDisplayedValues(diam);
        input.setMinValue(1);
        input.setMaxValue(diam.length);
        input.setWrapSelectorWheel(false);
        input.setHorizontalScrollBarEnabled(false);
        input.setValue(4);
        AlertDialog.Builder builder = new AlertDialog.Builder(_activity);
        builder.setTitle("Choose bar diameter ");
        builder.setView(input);
        builder.setCancelable(false);
        builder.setPositiveButton("Done", new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialog, int whichButton) {
                // Parsed as a double, so labels with a decimal point such as "6.5" are kept.
                _diam = Double.parseDouble(diam[input.getValue()-1]);
                dialog.dismiss();
                // Hands every collected value to the activity; rib values and quantity stay in
                // this manager as entered.
                _activity.onFinishEnterSizes(_ribValues,_diam,_barQuantity,_id,_imgWithLetters,_imgId);
            }
        });
        builder.setNegativeButton("Back", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Back returns to quantity, which prefills _barQuantity; choosing Next there comes
                // back here with the picker reset to "8".
                showDialogBarQuantity();
            }
        });
        builder.show();

    }

    /**
     * Asks for the number of bars after the last rib; Next leads to the diameter picker and Back
     * to the last rib.
     */
    private void showDialogBarQuantity() {
        final EditText input = new EditText(_activity);
        AlertDialog.Builder builder = new AlertDialog.Builder(_activity);
        builder.setTitle("Choose quantity of bars to order ");
        builder.setView(input);
        builder.setCancelable(false);
        builder.setPositiveButton("Next", new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialog, int whichButton) {
                // An empty or non-numeric entry is refused and the quantity is asked for again.
                try {
                    _barQuantity = Integer.parseInt(input.getText().toString());
                    dialog.dismiss();
                    showDialogBarSize();
                } catch (NumberFormatException e) {
                    // The failed dialog still closes through the button's default handling, and a
                    // fresh one replaces it with the earlier quantity prefilled.
                    showDialogBarQuantity();
                    Toast.makeText(_activity, "please enter valid number", Toast.LENGTH_LONG).show();
                }
            }
        });
        builder.setNegativeButton("Back", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Steps _current back from _ribCount to the last rib, so Back reopens that rib's
                // dialog.
                _current--;
                dialog.dismiss();
                showCurrentDialog();
            }
        });

        final AlertDialog dialog = builder.create();
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        dialog.show();

        //show context of prev values
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(20, 40, 20, 40);
        input.setLayoutParams(layoutParams);
        input.setRawInputType(InputType.TYPE_CLASS_NUMBER);
        // Shows the quantity entered earlier when returning from the diameter step; 0 leaves the
        // field empty.
        input.setText(_barQuantity >0 ? _barQuantity+"":"");
    }

    // adding new bars menu
    public void showDialogNewBarQuantity(final int whichBar){
        // Asks for a replacement quantity for the bar at index whichBar and hands it to
        // onFinishChangeQuantity; unlike the entry flow, the field starts empty.
        final EditText input = new EditText(_activity);
        AlertDialog.Builder builder = new AlertDialog.Builder(_activity);
        builder.setTitle("Choose new quantity");
        builder.setView(input);
        builder.setCancelable(false);
        builder.setPositiveButton("Done", new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialog, int whichButton) {
                // Dismissing before parsing means a bad entry closes this dialog, and the catch
                // opens a new one for the same whichBar.
                dialog.dismiss();
                try {
                    _activity.onFinishChangeQuantity(whichBar,Integer.parseInt(input.getText().toString()));
                } catch (NumberFormatException e) {
                    showDialogNewBarQuantity(whichBar);
                    Toast.makeText(_activity, "please enter valid number", Toast.LENGTH_LONG).show();
                }
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) { dialog.dismiss(); }
        });

        final AlertDialog dialog = builder.create();
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        dialog.show();

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(20, 40, 20, 40);
        input.setLayoutParams(layoutParams);
        input.setRawInputType(InputType.TYPE_CLASS_NUMBER);

    }
    /**
     * Lists one radio button per rib letter of bar; picking one leads to a single new value when
     * option is 1 and to a delta series for any other option, then closes the chooser.
     */
    public void showDialogNewBarWithChangedValue(final Bar bar,final int whichBar, final int option){
        LinearLayout input = new LinearLayout(_activity);
        final String[] letters=bar.getRibLetters(); RadioButton[] rb= new RadioButton[letters.length];
        input.setOrientation(LinearLayout.VERTICAL);
        AlertDialog.Builder builder = new AlertDialog.Builder(_activity);
        builder.setTitle("Choose parameter to change in new bar");
        builder.setView(input);
        builder.setIcon(bar.getImgWithLetters());
        builder.setCancelable(false);
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) { dialog.dismiss(); }
        });
        for(int i=0 ; i<letters.length ; i++){
            rb[i]= new RadioButton(_activity);
            rb[i].setText(letters[i]);
            // Copied into a final local so each listener keeps its own index rather than the loop
            // variable.
            final int position=i;
            rb[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (option==1)
                    createNewBarAndGetNewValue(bar,position,whichBar);
                    else
                        createMultipleNewBarsAndGetNewValue(bar,position,whichBar);
                    // _dialog is read at click time, so it refers to the chooser assigned below
                    // once create() has run.
                    _dialog.dismiss();
                }
            });
            input.addView(rb[i]);
        }
        _dialog = builder.create();
        _dialog.show();

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(20, 40, 20, 40);
        input.setLayoutParams(layoutParams);
    }

    /**
     * Asks for one new value for the chosen rib, writes it into the array from bar.getRibValues()
     * at position, and passes that array with the source bar to onFinishEnterDuplicate; for
     * example ribs {50, 30} with position 1 and input 40 give {50, 40}.
     */
    private void createNewBarAndGetNewValue(final Bar bar, final int position,final int whichBar) {
        final EditText input = new EditText(_activity);
        AlertDialog.Builder builder = new AlertDialog.Builder(_activity);
        builder.setTitle("Enter Value of " + bar.getRibLetters()[position] + "  [cm]");
        builder.setIcon(bar.getImgWithLetters());
        builder.setView(input);
        builder.setCancelable(false);
        builder.setPositiveButton("Done", new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialog, int which) {
                try {
                int newNumber = Integer.parseInt(input.getText().toString());
                int[] newBar=bar.getRibValues();
                newBar[position]=newNumber;
                _activity.onFinishEnterDuplicate(newBar,bar);
                dialog.dismiss();
                }
                catch (Throwable e){
                    // A parse failure reopens the same rib prompt; the activity is only called
                    // after a successful parse.
                    createNewBarAndGetNewValue(bar, position, whichBar);
                    Toast.makeText(_activity, "please enter valid number", Toast.LENGTH_LONG).show();

                }
            }
        });
        builder.setNegativeButton("Back", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Back reopens the chooser in single-value mode (option 1), the mode that led
                // here.
                showDialogNewBarWithChangedValue(bar, whichBar,1);
            }
        });
        final AlertDialog dialog = builder.create();
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        dialog.show();

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(20, 40, 20, 40);
        input.setLayoutParams(layoutParams);
        input.setRawInputType(InputType.TYPE_CLASS_NUMBER);
    }
    /**
     * Asks for the step to add to the chosen rib, before the count of copies is chosen.
     */
    private void createMultipleNewBarsAndGetNewValue(final Bar bar, final int position, final int whichBar){
        final EditText input = new EditText(_activity);
        AlertDialog.Builder builder = new AlertDialog.Builder(_activity);
        builder.setTitle("Enter value of delta of increase");
        builder.setView(input);
        builder.setCancelable(false);
        builder.setPositiveButton("Done", new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialog, int whichButton) {
                // The delta is kept in a field so multipleTimes can read it later. Bad input is
                // refused and the delta is asked for again.
                try {
                    _delta=Integer.parseInt(input.getText().toString());
                    dialog.dismiss();
                    multipleTimes(bar,position,whichBar);
                } catch (NumberFormatException e) {
                    createMultipleNewBarsAndGetNewValue(bar,position,whichBar);
                    Toast.makeText(_activity, "please enter valid number", Toast.LENGTH_LONG).show();
                }
            }
        });
        builder.setNegativeButton("Back", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
                // Back returns to the chooser in series mode; any option other than 1 selects it
                // there.
                showDialogNewBarWithChangedValue(bar,whichBar,2);
            }
        });

        final AlertDialog dialog = builder.create();
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        dialog.show();

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(20, 40, 20, 40);
        input.setLayoutParams(layoutParams);
        input.setRawInputType(InputType.TYPE_CLASS_NUMBER);

    }

    /**
     * Copy-count picker: values 1 to 15 display the labels 0 to 14, so the label shown is the
     * value minus one, which equals the number of bars the loop makes; it starts at value 4, label
     * "3".
     */
    private void multipleTimes(final Bar bar,final int position, final int whichBar){
        final NumberPicker input = new NumberPicker(_activity);
        // times is only used for its length, which sets the picker's maximum of 15.
        int[] times= new int[15];
        String[] stTimes= new String[15];

        for (int i = 0 ; i<15 ; i++){
            times[i]=i; stTimes[i]=i+"";
        }
        input.setDisplayedValues(stTimes);
        input.setMinValue(1);
        input.setMaxValue(times.length);
        input.setWrapSelectorWheel(false);
        input.setHorizontalScrollBarEnabled(false);
        input.setValue(4);
        AlertDialog.Builder builder = new AlertDialog.Builder(_activity);
        builder.setTitle("Choose number of times to multiply");
        builder.setView(input);
        builder.setCancelable(false);
        builder.setPositiveButton("Done", new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialog, int whichButton) {
                int chosenTimes = input.getValue();
                dialog.dismiss();
                // Makes chosenTimes-1 bars. getRibValues() returns the bar's own array, so each
                // copy adds _delta to the value of the copy before and the series grows. For
                // example, with value 4, rib 50 and delta 10, bars of 60, 70 and 80 are made.
                for ( int i=1 ; i<chosenTimes ; i++){
                    int[] newBar=bar.getRibValues();
                    newBar[position]=newBar[position]+_delta;
                    _activity.onFinishEnterDuplicate(newBar,bar);
                }
            }
        });
        builder.setNegativeButton("Back", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Back asks for the delta again; _delta keeps its old value until a new one
                // parses.
                createMultipleNewBarsAndGetNewValue(bar,position,whichBar);
            }
        });
        builder.show();
    }

}
