/*
 * Keeps a running wall volume total in m3 from three dimension fields. Add and Sub read the
 * fields, parse them with parseDimensions, and add or subtract their product to Vol, showing the
 * total to two decimals and appending the term to a history line. Reset zeroes the total and
 * clears the fields and the history. The three click listeners share the str, dim, Vol, DifHi and
 * history fields as instance state.
 */
package com.test.lakedawn.civilenghelper;

import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.appindexing.Action;
import com.test.lakedawn.civilenghelper.Utils.Settings;

public class WallCalcScreen extends AbstractActivity {
    EditText      EditText;

    EditText      EditText1;

    EditText      EditText2;

    Button        BtnAdd, BtnSub, BtnRst;

    TextView      TextViewVol, TextViewHistory;

    /**
     * Vol is the running total in m3 and persists across clicks until Reset; dim1..dim3 hold the
     * last parsed dimensions.
     */
    double        Vol      = 0, dim1, dim2, dim3;

    /**
     * DifHi keeps the first-field text from the last successful Add, which Sub writes back into
     * the first field; calcHistoryString builds the shown expression.
     */
    String        DifHi, str1, str2, str3, calcHistoryString;

    @Override
    protected String getCurrentTitle() {
        return "Wall Volume Calculation";
    }

    @Override
    protected void onStart() {
        Uri app_url = Uri.parse(APP_URI_BEGIN + "calcs/wall-volume-calculator");
        // mViewAction must be set before super.onStart() runs.
        mViewAction = Action.newAction(Action.TYPE_VIEW, getCurrentTitle(), null, app_url);

        super.onStart();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wall_calc);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        BtnAdd = (Button)findViewById(R.id.BtnAdd);
        BtnSub = (Button)findViewById(R.id.BtnSub);
        BtnRst = (Button)findViewById(R.id.BtnRst);

        LinearLayout LLMain = (LinearLayout)findViewById(R.id.WCMainLL);
        Drawable welcome = getResources().getDrawable(R.drawable.welcome_bg);
        // Alpha 60 out of 255 makes the background image faint behind the form.
        welcome.setAlpha(60);
        LLMain.setBackground(welcome);


        EditText  = (EditText)findViewById(R.id.editText);
        EditText1 = (EditText)findViewById(R.id.editText1);
        EditText2 = (EditText)findViewById(R.id.editText2);

        TextViewVol = (TextView)findViewById(R.id.TextViewVol);
        TextViewHistory = (TextView)findViewById(R.id.TextViewHistory);
        calcHistoryString="";
        TextViewHistory.setText(calcHistoryString);
        TextViewHistory.setMovementMethod(new ScrollingMovementMethod());

        BtnAdd.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                str1=EditText.getText().toString();
                str2=EditText1.getText().toString();
                str3=EditText2.getText().toString();
                // All three fields must be non-empty; text that is not a number is refused.
                if (!str1.matches("") && !str2.matches("") && !str3.matches("")) {
                    if (!parseDimensions()) {
                        return;
                    }
                    // Only a positive product counts, so a zero or a single negative dimension is
                    // skipped without a message. Example: 3, 0.2 and 2.5 give 1.5, and from an
                    // empty total the display shows "1.50 m3".
                    if (dim1 * dim2 * dim3 > 0.0) {
                        Vol = Vol + (dim1 * dim2 * dim3);
                        DifHi = str1;
                        TextViewVol.setText(String.format("%.2f", Vol) + " m3");
                        // Only the third field is cleared, so the first two stay filled for the
                        // next segment.
                        EditText2.setText("");
                        // The " + " separator is added only after an earlier term, so the first
                        // term has no leading sign.
                        if (! calcHistoryString.equals("")) {
                            calcHistoryString = calcHistoryString +" + ";
                        }
                        calcHistoryString=calcHistoryString+dim1 + "*" + dim2+ "*" + dim3;
                        TextViewHistory.setText(calcHistoryString);
                        // The toast shows unrounded doubles, unlike the two-decimal total.
                        Toast.makeText(WallCalcScreen.this, (dim1 * dim2 * dim3) + " m3 added, new total of " + Vol + " m3", Toast.LENGTH_SHORT).show();
                    }
                }

            }
        });

        BtnSub.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                str1=EditText.getText().toString();
                str2=EditText1.getText().toString();
                str3=EditText2.getText().toString();
                if (!str1.matches("") && !str2.matches("") && !str3.matches("")) {
                    if (!parseDimensions()) {
                        return;
                    }
                    if (dim1 * dim2 * dim3 > 0.0) {
                        // Nothing stops the total from going below zero after repeated
                        // subtractions.
                        Vol = Vol - (dim1 * dim2 * dim3);
                        TextViewVol.setText(String.format("%.2f", Vol) + " m3");
                        EditText2.setText("");
                        EditText.setText(DifHi);
                        // Always prefixed with " - ", so a history that starts with a subtraction
                        // begins with the sign.
                        calcHistoryString = calcHistoryString + " - " + dim1 + "*" + dim2 + "*" + dim3;
                        TextViewHistory.setText(calcHistoryString);
                        Toast.makeText(WallCalcScreen.this, (dim1 * dim2 * dim3) + " m3 subtracted, new total of " + Vol + " m3", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        BtnRst.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // DifHi is left as it was, so a Sub after Reset can still restore the earlier
                // first-field value.
                Vol=0.0;
                TextViewVol.setText(String.format("%.2f", Vol)+" m3");
                EditText.setText("");
                EditText1.setText("");
                EditText2.setText("");
                calcHistoryString = "";
                TextViewHistory.setText(calcHistoryString);
            }
        });
        //Hide the ad if the settings say so
        if (Settings.shouldHideAdView(this)) {
            View adView = findViewById(R.id.adView);
            adView.setVisibility(View.GONE);
        }
    }

    /**
     * Parses str1..str3 into dim1..dim3 for Add and Sub; text that is not a number is refused with
     * a toast and false.
     */
    private boolean parseDimensions() {
        // If a later field fails, earlier dims already hold new values, but both callers return on
        // false and reparse before using them.
        try {
            dim1 = Double.valueOf(str1);
            dim2 = Double.valueOf(str2);
            dim3 = Double.valueOf(str3);
            return true;
        } catch (NumberFormatException e) {
            Toast.makeText(this, "please enter valid number", Toast.LENGTH_SHORT).show();
            return false;
        }
    }
}
