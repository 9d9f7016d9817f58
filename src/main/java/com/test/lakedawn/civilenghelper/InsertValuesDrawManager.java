/*
 * Takes the user through a chain of modal dialogs for one hand-drawn bar: draw the shape, then
 * length, then quantity, then diameter. Next opens the following dialog and Back the one before.
 * The answers so far live in fields, so a step that is shown again starts from them. Invalid text
 * reopens the same step with a toast. Only Done on the diameter step hands the bitmap, length,
 * diameter and quantity to the activity through onFinishEnterDrawnBar.
 */
package com.test.lakedawn.civilenghelper;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.gesture.Gesture;
import android.gesture.GestureOverlayView;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.InputType;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.Toast;

import com.test.lakedawn.civilenghelper.steelorder.SteelOrderActivity;

/**
 * Manager used by SteelOrderActivity for a hand-drawn bar: the user draws the shape with a finger,
 * then enters its length, the quantity and the diameter.
 */
public class InsertValuesDrawManager {

    /**
     * Hosts every dialog and receives the final result.
     */
    private final SteelOrderActivity _activity;
    /** The diameter labels of InsertValuesManager; picker value v maps to diam[v-1]. */
    private static final String[] diam = InsertValuesManager.diam;
    /**
     * Set when Next is pressed on the drawing step. A later drawing replaces it.
     */
    private Bitmap _drawing;
    /**
     * Both stay 0 until a number is entered; showNumberDialog shows 0 as an empty field.
     */
    private int _length, _barQuantity;

    public InsertValuesDrawManager(SteelOrderActivity activity, int type, Bar bar, int imgId) {
        _activity = activity;
    }

    /**
     * Each visit builds a new overlay, so an earlier drawing is not shown again. Multiple strokes
     * let a shape take several lines, and disabling fade keeps them visible until Next. The dialog
     * is not cancelable, so only its buttons close it. Cancel just dismisses it, and the activity
     * gets no result.
     */
    public void showCurrentDialog() {
        final GestureOverlayView input = new GestureOverlayView(_activity);
        input.setGestureStrokeType(GestureOverlayView.GESTURE_STROKE_TYPE_MULTIPLE);
        input.setFadeEnabled(false);
        input.setMinimumHeight(400);
        AlertDialog.Builder builder = new AlertDialog.Builder(_activity);
        builder.setTitle("Draw the bar's shape");
        builder.setView(input);
        builder.setCancelable(false);
        builder.setPositiveButton("Next", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Gesture gesture = input.getGesture();
                // getGesture is null when nothing was drawn. The step is then shown again, since
                // the pressed button has already dismissed this dialog.
                if (gesture == null) {
                    showCurrentDialog();
                    Toast.makeText(_activity, "please draw the bar", Toast.LENGTH_LONG).show();
                    return;
                }
                // Renders the strokes into a 200×150 bitmap with a 10-pixel inset, in black.
                _drawing = gesture.toBitmap(200, 150, 10, Color.BLACK);
                showDialogLength();
            }
        });
        builder.setNegativeButton("Cancel", null);
        builder.show();
    }

    private void showDialogLength() {
        showNumberDialog("Enter bar length  [cm]", _length, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Found by the android.R.id.edit id that showNumberDialog gives its field, so both
                // number steps can share that builder.
                EditText input = (EditText) ((AlertDialog) dialog).findViewById(android.R.id.edit);
                try {
                    // Empty text, "12.5" or a number beyond int range throws and reopens this
                    // step. "0" is accepted, but it shows as an empty field when the user comes
                    // back.
                    _length = Integer.parseInt(input.getText().toString());
                    showDialogBarQuantity();
                } catch (NumberFormatException e) {
                    showDialogLength();
                    Toast.makeText(_activity, "please enter valid number", Toast.LENGTH_LONG).show();
                }
            }
        }, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Back from the length starts the drawing again.
                showCurrentDialog();
            }
        });
    }

    private void showDialogBarQuantity() {
        // Back returns to the length step, which shows the kept length.
        showNumberDialog("Choose quantity of bars to order ", _barQuantity, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                EditText input = (EditText) ((AlertDialog) dialog).findViewById(android.R.id.edit);
                try {
                    _barQuantity = Integer.parseInt(input.getText().toString());
                    showDialogBarSize();
                } catch (NumberFormatException e) {
                    showDialogBarQuantity();
                    Toast.makeText(_activity, "please enter valid number", Toast.LENGTH_LONG).show();
                }
            }
        }, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                showDialogLength();
            }
        });
    }

    /**
     * Builds the shared non-cancelable dialog for both numeric steps. The caller's listeners read
     * the field and decide which step comes next.
     */
    private void showNumberDialog(String title, int value, DialogInterface.OnClickListener onNext,
                                  DialogInterface.OnClickListener onBack) {
        EditText input = new EditText(_activity);
        input.setId(android.R.id.edit);
        input.setRawInputType(InputType.TYPE_CLASS_NUMBER);
        // A value entered before is shown again when the user comes back to this step.
        input.setText(value > 0 ? value + "" : "");
        AlertDialog.Builder builder = new AlertDialog.Builder(_activity);
        builder.setTitle(title);
        builder.setView(input);
        builder.setCancelable(false);
        builder.setPositiveButton("Next", onNext);
        builder.setNegativeButton("Back", onBack);
        builder.show();
    }

    private void showDialogBarSize() {
        final NumberPicker input = new NumberPicker(_activity);
        // Min 1 and max diam.length line picker values up with the labels, so value v shows
        // diam[v-1]. With wrapping off, the wheel stops at either end.
        input.setDisplayedValues(diam);
        input.setMinValue(1);
        input.setMaxValue(diam.length);
        input.setWrapSelectorWheel(false);
        // Picker value 4 preselects diam[3], which is "8".
        input.setValue(4);
        AlertDialog.Builder builder = new AlertDialog.Builder(_activity);
        builder.setTitle("Choose bar diameter ");
        builder.setView(input);
        builder.setCancelable(false);
        builder.setPositiveButton("Done", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // The chosen label must parse as a number; e.g. picker value 4 gives "8", which
                // becomes 8.0.
                double barDiam = Double.parseDouble(diam[input.getValue() - 1]);
                _activity.onFinishEnterDrawnBar(_drawing, _length, barDiam, _barQuantity);
            }
        });
        builder.setNegativeButton("Back", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // The diameter choice is not kept: coming back here later preselects value 4
                // again.
                showDialogBarQuantity();
            }
        });
        builder.show();
    }
}
