/*
 * Computes the volume of one of nine solids from up to five numeric fields, draws the inputs and
 * the result onto a picture of that solid, and lets the user share the picture as a JPEG. Choosing
 * a spinner entry calls ChosenShape, which looks up every widget, resets and relabels the five
 * input rows, and stores the chosen position as text in a hidden TextView. The Calculate button
 * runs CalculateVolume, which reads that hidden text to pick a formula, and then EnterToBitmap,
 * which reads it again to pick the picture and where to write on it. The finished bitmap becomes
 * the answer view's background, and ShareValue reads it back from there. The widget fields are
 * assigned in ChosenShape, so the other methods rely on it having run at least once.
 */
package com.test.lakedawn.civilenghelper;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.appindexing.Action;
import com.test.lakedawn.civilenghelper.Utils.Reporter;
import com.test.lakedawn.civilenghelper.Utils.Settings;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The superclass supplies APP_URI_BEGIN and mViewAction, which onStart uses, and the abstract
 * getCurrentTitle that this class implements.
 */
public class VolCalcScreen extends AbstractActivity {

    /**
     * Holds the hidden view's text while CalculateVolume runs; only "1" to "9" match a formula,
     * and any other text leaves the volume at 0.
     */
    String strShape;
    TextView    VC_Hidden, VC_answer;
    Button      VCBtnCalc, VCShareBtn;
    /**
     * Scratch values for ReturnValue, overwritten on every call; they carry nothing from one call
     * to the next.
     */
    String      strA;
    double      duba;
    /**
     * Shape number parsed from the hidden view by EnterToBitmap; it selects both the picture and
     * the text positions.
     */
    int intShape;
    /**
     * Rows A to E pair by position: labelA, inputA and meter1 sit in row LL1, and so on through
     * labelE, inputE, meter5 and LL5.
     */
    TextView    labelA, labelB, labelC, labelD, labelE;
    EditText    inputA, inputB, inputC, inputD, inputE;
    TextView    meter1, meter2, meter3, meter4, meter5;
    LinearLayout LL1, LL2, LL3, LL4, LL5, Share, LLmain;

    /**
     * Also passed as the name of the app-indexing view action built in onStart.
     */
    @Override
    protected String getCurrentTitle() {
        return "Shape Volume Calculation";
    }

    @Override
    protected void onStart() {
        // The action is assigned before super.onStart(), so anything the base class's onStart does
        // with mViewAction sees this screen's URL.
        Uri app_url = Uri.parse(APP_URI_BEGIN + "calcs/shape-volume-calculator");
        mViewAction = Action.newAction(Action.TYPE_VIEW, getCurrentTitle(), null, app_url);
        super.onStart();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        //activity starts here -
        super.onCreate(savedInstanceState);

        getSupportActionBar().setDisplayShowHomeEnabled(true);


        //Spinner setup
        AdapterView.OnItemSelectedListener OnSpinner = new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
                ChosenShape(position);
                // A change of shape clears any earlier answer text.
                VC_answer.setText("");
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        };
        //setting views up
        setContentView(R.layout.activity_vol_calc);
        LLmain = (LinearLayout)findViewById(R.id.VCMainLL);
        Drawable d = getResources().getDrawable(R.drawable.welcome_bg);
        // Drawable alpha runs from 0 to 255, so 60 makes the background roughly a quarter opaque.
        d.setAlpha(60);
        LLmain.setBackground(d);



        // The order of this array is a contract. Each position is used as the shape number in the
        // switches of ChosenShape, CalculateVolume and EnterToBitmap, so inserting or reordering
        // an entry means updating all three.
        String[] shape = {"Choose Shape", "Pyramid", "Truncated pyramid", "Cylinder", "Cone", "Truncated Cone","Obelisk", "Cube", "Trapeze prism", "Stairs"};
        ArrayAdapter<String> stringArrayAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, shape);
        Spinner Spinner1 = (Spinner) findViewById(R.id.Spinner);
        Spinner1.setAdapter(stringArrayAdapter);
        Spinner1.setOnItemSelectedListener(OnSpinner);

        VCBtnCalc = (Button)findViewById(R.id.VCBtnCalc);
        VCBtnCalc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //get text view
                VC_answer = (TextView) findViewById(R.id.VC_answer);
                //do the calculation; a field that is not a number is refused
                try {
                    // The volume is formatted before drawing; for example 62.8318 becomes "62.83".
                    // String.format uses the default locale, so the decimal separator can be a
                    // comma.
                    EnterToBitmap(String.format("%.2f", CalculateVolume()));
                } catch (NumberFormatException e) {
                    Toast.makeText(VolCalcScreen.this, "please enter valid number", Toast.LENGTH_LONG).show();
                }
            }
        });

        VCShareBtn = (Button)findViewById(R.id.VCShareBtn);
        VCShareBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareValue();
            }
        });

        // The ad banner is removed from the layout entirely, not just hidden, when Settings says
        // so.
        if (Settings.shouldHideAdView(this)) {
            findViewById(R.id.adView).setVisibility(View.GONE);
        }
    }

    /**
     * Runs on every spinner selection. It first hides all five rows and the Share row and empties
     * all five inputs, so values typed for one shape never carry over to the next. Then it shows
     * only the rows the chosen shape needs. Labels and units of unused rows keep their old text,
     * but those rows stay hidden.
     */
    public void ChosenShape(int choice) {

        //declare WIDGETS
        labelA = (TextView) findViewById(R.id.VCtv1);
        labelB = (TextView) findViewById(R.id.VCtv2);
        labelC = (TextView) findViewById(R.id.VCtv3);
        labelD = (TextView) findViewById(R.id.VCtv4);
        labelE = (TextView) findViewById(R.id.VCtv5);
        inputA = (EditText) findViewById(R.id.VCet1);
        inputB = (EditText) findViewById(R.id.VCet2);
        inputC = (EditText) findViewById(R.id.VCet3);
        inputD = (EditText) findViewById(R.id.VCet4);
        inputE = (EditText) findViewById(R.id.VCet5);
        meter1 = (TextView) findViewById(R.id.VCtv1m);
        meter2 = (TextView) findViewById(R.id.VCtv2m);
        meter3 = (TextView) findViewById(R.id.VCtv3m);
        meter4 = (TextView) findViewById(R.id.VCtv4m);
        meter5 = (TextView) findViewById(R.id.VCtv5m);
        VC_Hidden = (TextView) findViewById(R.id.VC_Hiden);
        LL1 = (LinearLayout) findViewById(R.id.LL1);
        LL2 = (LinearLayout) findViewById(R.id.LL2);
        LL3 = (LinearLayout) findViewById(R.id.LL3);
        LL4 = (LinearLayout) findViewById(R.id.LL4);
        LL5 = (LinearLayout) findViewById(R.id.LL5);
        Share = (LinearLayout)findViewById(R.id.VCShare);
        VCBtnCalc = (Button)findViewById(R.id.VCBtnCalc);
        VC_answer = (TextView) findViewById(R.id.VC_answer);

        // INVISIBLE, not GONE, so hidden rows keep their space and the layout does not shift when
        // the shape changes.
        LL1.setVisibility(View.INVISIBLE);
        LL2.setVisibility(View.INVISIBLE);
        LL3.setVisibility(View.INVISIBLE);
        LL4.setVisibility(View.INVISIBLE);
        LL5.setVisibility(View.INVISIBLE);
        Share.setVisibility(View.INVISIBLE);
        inputA.setText("");
        inputB.setText("");
        inputC.setText("");
        inputD.setText("");
        inputE.setText("");


        // Case numbers equal spinner positions. Case 0 also leaves the answer view's background as
        // it was.
        switch (choice) {

            // The "Choose Shape" placeholder leaves every row and Calculate hidden.
            case 0: VCBtnCalc.setVisibility(View.INVISIBLE); break;
            case 1 ://Pyramid

                // The base area is entered as an area, hence "m2"; the height is in plain metres.
                meter1.setText("m2");
                meter2.setText("m");
                labelA.setText("Base Area");
                labelB.setText("Pyramid Height");
                LL1.setVisibility(View.VISIBLE);
                LL2.setVisibility(View.VISIBLE);
                VCBtnCalc.setVisibility(View.VISIBLE);
                //get image
                VC_answer.setBackground(getResources().getDrawable(R.drawable.pyramid));
                break;

            case 2 ://Truncated pyramid

                meter1.setText("m2");
                meter2.setText("m2");
                meter3.setText("m");
                labelA.setText("Base Area");
                labelB.setText("Head Area");
                labelC.setText("Pyramid Height");
                LL1.setVisibility(View.VISIBLE);
                LL2.setVisibility(View.VISIBLE);
                LL3.setVisibility(View.VISIBLE);
                VCBtnCalc.setVisibility(View.VISIBLE);
                VC_answer.setBackground(getResources().getDrawable(R.drawable.tpyramid));
                break;

            case 3 ://Cylinder

                meter1.setText("m");
                meter2.setText("m");
                labelA.setText("Radius");
                labelB.setText("Cylinder Height");
                LL1.setVisibility(View.VISIBLE);
                LL2.setVisibility(View.VISIBLE);
                VCBtnCalc.setVisibility(View.VISIBLE);
                VC_answer.setBackground(getResources().getDrawable(R.drawable.cylinder));
                break;

            case 4 ://Cone

                meter1.setText("m");
                meter2.setText("m");
                labelA.setText("Radius");
                labelB.setText("Cone Height");
                LL1.setVisibility(View.VISIBLE);
                LL2.setVisibility(View.VISIBLE);
                VCBtnCalc.setVisibility(View.VISIBLE);
                VC_answer.setBackground(getResources().getDrawable(R.drawable.cone));
                break;

            case 5 ://Truncated Cone

                meter1.setText("m");
                meter2.setText("m");
                meter3.setText("m");
                labelA.setText("Base Radius");
                labelB.setText("Head Radius");
                labelC.setText("Cone Height");
                LL1.setVisibility(View.VISIBLE);
                LL2.setVisibility(View.VISIBLE);
                LL3.setVisibility(View.VISIBLE);
                VCBtnCalc.setVisibility(View.VISIBLE);
                VC_answer.setBackground(getResources().getDrawable(R.drawable.tcone));
                break;

            case 6 ://Obelisk

                meter1.setText("m");
                meter2.setText("m");
                meter3.setText("m");
                meter4.setText("m");
                meter5.setText("m");
                labelA.setText("Base Length");
                labelB.setText("Base Width");
                labelC.setText("Head Length");
                labelD.setText("Head Width");
                labelE.setText("Height");
                LL1.setVisibility(View.VISIBLE);
                LL2.setVisibility(View.VISIBLE);
                LL3.setVisibility(View.VISIBLE);
                LL4.setVisibility(View.VISIBLE);
                LL5.setVisibility(View.VISIBLE);
                VCBtnCalc.setVisibility(View.VISIBLE);
                VC_answer.setBackground(getResources().getDrawable(R.drawable.obelisk));
                break;

            case 7 ://Cube

                meter1.setText("m");
                meter2.setText("m");
                meter3.setText("m");
                labelA.setText("Cube Length");
                labelB.setText("Cube Width");
                labelC.setText("Cube Height");
                LL1.setVisibility(View.VISIBLE);
                LL2.setVisibility(View.VISIBLE);
                LL3.setVisibility(View.VISIBLE);
                VCBtnCalc.setVisibility(View.VISIBLE);
                VC_answer.setBackground(getResources().getDrawable(R.drawable.cube));
                break;

            case 8 ://Trapeze prism

                meter1.setText("m");
                meter2.setText("m");
                meter3.setText("m");
                meter4.setText("m");
                labelA.setText("Base Width");
                labelB.setText("Head Width");
                labelC.setText("Height");
                labelD.setText("Prism Length");
                LL1.setVisibility(View.VISIBLE);
                LL2.setVisibility(View.VISIBLE);
                LL3.setVisibility(View.VISIBLE);
                LL4.setVisibility(View.VISIBLE);
                VC_answer.setBackground(getResources().getDrawable(R.drawable.trapezeprism));
                VCBtnCalc.setVisibility(View.VISIBLE);
                break;

            case 9 ://Stairs
                // Stairs mix units: rise, run and stringer thickness are in centimetres, the count
                // has no unit, and the width is in metres. stairsVolCalc converts the centimetre
                // values by dividing by 100.
                meter1.setText("cm");
                meter2.setText("cm");
                meter3.setText("");
                meter4.setText("cm");
                meter5.setText("m");
                labelA.setText("Stair Rise");
                labelB.setText("Stair Run");
                labelC.setText("No. of stairs");
                labelD.setText("Stringer Width (t)");
                labelE.setText("Stairs Width");
                LL1.setVisibility(View.VISIBLE);
                LL2.setVisibility(View.VISIBLE);
                LL3.setVisibility(View.VISIBLE);
                LL4.setVisibility(View.VISIBLE);
                LL5.setVisibility(View.VISIBLE);
                VCBtnCalc.setVisibility(View.VISIBLE);
                VC_answer.setBackground(getResources().getDrawable(R.drawable.stairs));
                break;
        }

        //save chosen shape value
        VC_Hidden.setText("" + choice);
    }

    /**
     * Every field is read through ReturnValue, so an empty field counts as 0, and unparseable text
     * throws NumberFormatException to the Calculate button. Each case uses only the inputs its
     * shape shows.
     */
    public double CalculateVolume() {
        VC_Hidden = (TextView) findViewById(R.id.VC_Hiden);
        double volume = 0;
        // The Share row is shown before any field is parsed, so it stays visible even when a parse
        // error stops the calculation.
        Share.setVisibility(View.VISIBLE);

        strShape = VC_Hidden.getText().toString();
        switch (strShape) {
            case "1"://Pyramid

                // For example, base area 12 and height 5 give 12 * 5 / 3 = 20.
                volume = ReturnValue(inputA) * ReturnValue(inputB) / 3;
                break;

            case "2"://Truncated pyramid

                // Here A1 is inputA, A2 is inputB and h is inputC. For example, A1 = 9, A2 = 4 and
                // h = 3 give 3 / 3 * (9 + 4 + 6) = 19.
                volume = ReturnValue(inputC) / 3 * (ReturnValue(inputA) + ReturnValue(inputB)+ Math.sqrt(ReturnValue(inputA) * ReturnValue(inputB)));
                //Pyramid volume = L*W*h/3
                //Truncated pyramid volume = h/3*(A1 + A2 + sqrt(A1*A2))
                break;

            case "3"://Cylinder

                // For example, r = 2 and h = 5 give 20π, about 62.83.
                volume = ReturnValue(inputA) * Math.PI * ReturnValue(inputA) * ReturnValue(inputB); //R * R * Pi * h
                //Normal Cylinder Volume
                break;

            case "4"://Cone

                // The same inputs as the cylinder, divided by 3; r = 2 and h = 5 give about 20.94.
                volume = ReturnValue(inputA) * Math.PI * ReturnValue(inputA) * ReturnValue(inputB)/3; //R * R * Pi * h / 3
                break;

            case "5"://Truncated Cone

                // R is inputA, r is inputB and h is inputC. For example, R = 2, r = 1 and h = 3
                // give π/3 * 3 * (4 + 1 + 2) = 7π, about 21.99.
                volume = (Math.PI/3) * ReturnValue(inputC) * (ReturnValue(inputA) * ReturnValue(inputA) + ReturnValue(inputB) * ReturnValue(inputB) + ReturnValue(inputB) * ReturnValue(inputA) );
                //Truncated Cone Volume Calculation = π * h/3 * (r^2+ r*R + R^2)
                break;

            case "6"://Obelisk

                // Computes h/6 * ((2a + c) * b + (2c + a) * d), with a and b the base length and
                // width, c and d the head length and width, and h from inputE. For example, a = 4,
                // b = 2, c = 2, d = 1 and h = 6 give 1 * ((8 + 2) * 2 + (4 + 4) * 1) = 28.
                volume = ReturnValue(inputE)/6 * ((2 * ReturnValue(inputA) + ReturnValue(inputC)) * ReturnValue(inputB)+ (2 * ReturnValue(inputC) + ReturnValue(inputA)) * ReturnValue(inputD) );
                //Obelisk, Inclined Cut Section Rectangular Vessel
                break;

            case "7"://Cube

                // For example, 2 * 3 * 4 = 24.
                volume = ReturnValue(inputA) * ReturnValue(inputB) * ReturnValue(inputC);//L*W*H
                //Cube, Right Angular Rectangular Vessel
                break;

            case "8"://Trapeze prism
                // Base and head widths are averaged, then multiplied by height and length. For
                // example, (4 + 2) / 2 * 3 * 10 = 90.
                volume =((ReturnValue(inputA) + ReturnValue(inputB))/2)*ReturnValue(inputC)*ReturnValue(inputD);
                //Trapeze prism volume = (Bd1+Bd2)/2*(h*l)
                break;

            case "9"://Stairs
                volume = stairsVolCalc();
                break;

        }//end of switch
        return volume;
    }

    /**
     * Adds two parts after converting centimetre inputs to metres. The first is the steps: each
     * step is a right triangle of rise by run, extruded over the stairs width. The second is the
     * stringer slab: thickness times width times the sloped length, taken as the count times one
     * step's diagonal. For example, rise 17 cm, run 29 cm, 10 stairs, thickness 15 cm and width
     * 1.2 m give 0.02465 * 1.2 * 10 = 0.2958 for the steps. The stringer is 0.15 * 1.2 * 10 *
     * sqrt(0.0289 + 0.0841) ≈ 0.6051. The total is about 0.90 m3.
     */
    public double stairsVolCalc() {
        double stairsVol;
        double stringerVol;

        double rise = ReturnValue(inputA);
        double run = ReturnValue(inputB);
        double stairCount = ReturnValue(inputC);
        double stringerWidth = ReturnValue(inputD);
        double stairsWidth = ReturnValue(inputE);

        stairsVol = ((rise/100 * run /100)/2)* stairsWidth * stairCount;
        // Evaluated left to right, rise/100 * rise/100 is rise² / 10000, the square of the rise in
        // metres.
        stringerVol = (stringerWidth /100 * stairsWidth) * stairCount * Math.sqrt((rise/100 * rise/100 + run/100 * run/100));
        return stairsVol + stringerVol;
    }

    /**
     * Reads a field as a double. An empty field gives 0. Text that Double.valueOf cannot parse
     * throws NumberFormatException, which the Calculate button catches.
     */
    public double ReturnValue (EditText input) {
        double subValue = 0;
        strA = input.getText().toString();
        // matches("") is true only for an empty string. A field holding only spaces goes to
        // Double.valueOf, which trims it to nothing and throws.
        if(strA.matches("")) {
            subValue = 0;
        }
        else {
            // Double.valueOf also accepts forms such as "1e3" or "2.5f". Negative numbers pass
            // through unchanged into the formulas.
            duba = Double.valueOf(strA);
            subValue = duba;
        }
        return subValue;
    }

    /**
     * Decodes the chosen shape's picture and copies it onto a new bitmap of the same size and
     * config. It writes the raw input text and the formatted answer at positions given as
     * percentages of the picture's width and height. It then sets the result as the answer view's
     * background, replacing the plain picture that ChosenShape set.
     */
    public void EnterToBitmap(String answer) {
        intShape = Integer.parseInt(VC_Hidden.getText().toString());
        int chosenImage = 0;
        switch (intShape) {

            case 1://Pyramid
                chosenImage = R.drawable.pyramid;
                break;
            case 2://Truncated pyramid
                chosenImage = R.drawable.tpyramid;
                break;
            case 3://Cylinder
                chosenImage = R.drawable.cylinder;
                break;
            case 4://Cone
                chosenImage = R.drawable.cone;
                break;
            case 5://Truncated Cone
                chosenImage = R.drawable.tcone;
                break;
            case 6://Obelisk
                chosenImage = R.drawable.obelisk;
                break;
            case 7://Cube
                chosenImage = R.drawable.cube;
                break;
            case 8://Trapeze prism
                chosenImage = R.drawable.trapezeprism;
                break;

            case 9://Stairs
                chosenImage = R.drawable.stairs;
                break;

        }//end of switch

        // Bitmaps from decodeResource cannot be drawn on, so the picture is copied onto the bitmap
        // created below, which can be. The size read here is after any density scaling, and the
        // percentage positions scale with it.
        Bitmap getBitmap = BitmapFactory.decodeResource(getResources(), chosenImage);
        Bitmap.Config bmt = getBitmap.getConfig();
        int  w = getBitmap.getWidth();
        int  h = getBitmap.getHeight();
        //new image that is on the screen
        Bitmap newImage = Bitmap.createBitmap(w, h, bmt);
        Canvas c = new Canvas(newImage);
        c.drawBitmap(getBitmap, 0, 0, null);
        Paint workingPen = new Paint();
        workingPen.setColor(Color.BLUE);
        workingPen.setStyle(Paint.Style.FILL);
        // Integer arithmetic truncates. On a picture 400 px high, inputs are drawn at 48 px and
        // the answer, using bigBlue, at 100 px.
        workingPen.setTextSize(h * 12 / 100);

        Paint bigBlue = new Paint();
        bigBlue.setColor(Color.BLUE);
        bigBlue.setStyle(Paint.Style.FILL);
        bigBlue.setTextSize(h * 25 / 100);

        int xTextPlace = 0;
        int yTextPlace = 0;
        //text positions are given in percent of the image size
        switch (intShape) {
            case 1://Pyramid
                // The y values passed to drawText are text baselines. On an 800 by 400 picture,
                // this first input's baseline starts at (400, 160).
                xTextPlace = w * 50 / 100;
                yTextPlace = h * 40 / 100;
                c.drawText("" + inputA.getText(), xTextPlace, yTextPlace, workingPen);
                xTextPlace = w * 58 / 100;
                c.drawText("" + inputB.getText(), xTextPlace, yTextPlace, workingPen);
                xTextPlace = w * 68 / 100;
                yTextPlace = h * 55 / 100;
                c.drawText(answer, xTextPlace, yTextPlace, bigBlue);
                break;
            case 2://Truncated pyramid
                xTextPlace = w * 37 / 100;
                yTextPlace = h * 65 / 100;
                // Height comes first, then inputA and inputB are each drawn twice along one lower
                // row, and the answer goes lowest and furthest right.
                c.drawText("" + inputC.getText(), xTextPlace, yTextPlace, workingPen);
                xTextPlace = w * 43 / 100;
                yTextPlace = h * 73 / 100;
                c.drawText("" + inputA.getText(), xTextPlace, yTextPlace, workingPen);
                xTextPlace = w * 50 / 100;
                c.drawText("" + inputB.getText(), xTextPlace, yTextPlace, workingPen);
                xTextPlace = w * 62 / 100;
                c.drawText("" + inputA.getText(), xTextPlace, yTextPlace, workingPen);
                xTextPlace = w * 72 / 100;
                c.drawText("" + inputB.getText(), xTextPlace, yTextPlace, workingPen);
                xTextPlace = w * 83 / 100;
                yTextPlace = h * 80 / 100;
                c.drawText(answer, xTextPlace, yTextPlace, bigBlue);
                break;
            case 3://Cylinder
                xTextPlace = w * 59 / 100;
                yTextPlace = h * 52 / 100;
                c.drawText("" + inputA.getText(), xTextPlace, yTextPlace, workingPen);
                xTextPlace = w * 69 / 100;
                c.drawText("" + inputB.getText(), xTextPlace, yTextPlace, workingPen);
                xTextPlace = w * 78 / 100;
                yTextPlace = h * 55 / 100;
                c.drawText(answer, xTextPlace, yTextPlace, bigBlue);
                break;
            case 4://Cone
                xTextPlace = w * 47 / 100;
                yTextPlace = h * 43 / 100;
                c.drawText("" + inputA.getText(), xTextPlace, yTextPlace, workingPen);
                xTextPlace = w * 54 / 100;
                c.drawText("" + inputB.getText(), xTextPlace, yTextPlace, workingPen);
                xTextPlace = w * 65 / 100;
                yTextPlace = h * 62 / 100;
                c.drawText(answer, xTextPlace, yTextPlace, bigBlue);
                break;
            case 5://Truncated Cone
                // The answer font is reduced to 20% of the height before anything is drawn,
                // presumably to fit the answer at 88% of the width.
                bigBlue.setTextSize(h * 20 / 100);
                xTextPlace = w * 51 / 100;
                yTextPlace = h * 45 / 100;
                c.drawText("" + inputC.getText(), xTextPlace, yTextPlace, workingPen);
                xTextPlace = w * 55 / 100;
                yTextPlace = h * 55 / 100;
                c.drawText("" + inputA.getText(), xTextPlace, yTextPlace, workingPen);
                xTextPlace = w * 62 / 100;
                c.drawText("" + inputB.getText(), xTextPlace, yTextPlace, workingPen);
                xTextPlace = w * 70 / 100;
                c.drawText("" + inputA.getText(), xTextPlace, yTextPlace, workingPen);
                xTextPlace = w * 78 / 100;
                c.drawText("" + inputB.getText(), xTextPlace, yTextPlace, workingPen);
                xTextPlace = w * 88 / 100;
                yTextPlace = h * 58 / 100;
                c.drawText(answer, xTextPlace, yTextPlace, bigBlue);
                break;
            case 6://Obelisk
                xTextPlace = w * 31 / 100;
                yTextPlace = h * 52 / 100;
                // Seven input values go on one row, with base length and head length each drawn
                // twice; only the height sits higher.
                c.drawText("" + inputE.getText(), xTextPlace, yTextPlace, workingPen);
                xTextPlace = w * 38 / 100;
                yTextPlace = h * 64 / 100;
                c.drawText("" + inputA.getText(), xTextPlace, yTextPlace, workingPen);
                xTextPlace = w * 45 / 100;
                c.drawText("" + inputC.getText(), xTextPlace, yTextPlace, workingPen);
                xTextPlace = w * 52 / 100;
                c.drawText("" + inputB.getText(), xTextPlace, yTextPlace, workingPen);
                xTextPlace = w * 64 / 100;
                c.drawText("" + inputC.getText(), xTextPlace, yTextPlace, workingPen);
                xTextPlace = w * 70 / 100;
                c.drawText("" + inputA.getText(), xTextPlace, yTextPlace, workingPen);
                xTextPlace = w * 77 / 100;
                c.drawText("" + inputD.getText(), xTextPlace, yTextPlace, workingPen);
                xTextPlace = w * 85 / 100;
                c.drawText(answer, xTextPlace, yTextPlace, bigBlue);
                break;
            case 7://Cube
                xTextPlace = w * 48 / 100;
                yTextPlace = h * 53 / 100;
                c.drawText("" + inputA.getText(), xTextPlace, yTextPlace, workingPen);
                xTextPlace = w * 54 / 100;
                c.drawText("" + inputB.getText(), xTextPlace, yTextPlace, workingPen);
                xTextPlace = w * 60 / 100;
                c.drawText("" + inputC.getText(), xTextPlace, yTextPlace, workingPen);
                xTextPlace = w * 69 / 100;
                yTextPlace = h * 55 / 100;
                c.drawText(answer, xTextPlace, yTextPlace, bigBlue);
                break;
            case 8://Trapeze prism
                xTextPlace = w * 60 / 100;
                yTextPlace = h * 44 / 100;
                c.drawText("" + inputA.getText(), xTextPlace, yTextPlace, workingPen);
                xTextPlace = w * 67 / 100;
                c.drawText("" + inputB.getText(), xTextPlace, yTextPlace, workingPen);
                xTextPlace = w * 74 / 100;
                yTextPlace = h * 53 / 100;
                c.drawText("" + inputC.getText(), xTextPlace, yTextPlace, workingPen);
                xTextPlace = w * 80 / 100;
                c.drawText("" + inputD.getText(), xTextPlace, yTextPlace, workingPen);
                xTextPlace = w * 88 / 100;
                yTextPlace = h * 55 / 100;
                // As for the truncated cone, the answer font is cut to 20%, here set just before
                // the answer is drawn.
                bigBlue.setTextSize(h * 20 / 100);
                c.drawText(answer, xTextPlace, yTextPlace, bigBlue);
                break;
            case 9://Stairs
                // Stairs use smaller 8% input text with unit tags appended, and the answer, with
                // "[m3]", is drawn above the inputs: at 42% of the height versus 67%.
                workingPen.setTextSize(h * 8 / 100);
                xTextPlace = w * 33 / 100;
                yTextPlace = h * 67 / 100;
                c.drawText(inputA.getText() + "[cm]", xTextPlace, yTextPlace, workingPen);
                xTextPlace = w * 46 / 100;
                c.drawText(inputB.getText() + "[cm]", xTextPlace, yTextPlace, workingPen);
                xTextPlace = w * 65 / 100;
                c.drawText("" + inputC.getText(), xTextPlace, yTextPlace, workingPen);
                xTextPlace = w * 74 / 100;
                c.drawText(inputD.getText() + "[cm]", xTextPlace, yTextPlace, workingPen);
                xTextPlace = w * 89 / 100;
                c.drawText(inputE.getText() + "[m]", xTextPlace, yTextPlace, workingPen);
                xTextPlace = w * 78 / 100;
                yTextPlace = h * 42 / 100;
                c.drawText(answer + "[m3]", xTextPlace, yTextPlace, bigBlue);
                break;
        }
        // ShareValue later reads this bitmap back from the background, so this line is what gives
        // the share action its picture.
        VC_answer.setBackground(new BitmapDrawable(getResources(), newImage));

    }

    /**
     * Logs a share event, then encodes the answer view's background as a JPEG and writes it to a
     * fixed file in external storage. It sends that file through a system chooser as an image/jpeg
     * ACTION_SEND stream.
     */
    public void ShareValue() {
        //Track share event.
        Reporter.report(this, "Share");

        // The cast assumes the background is a BitmapDrawable. After a calculation it is the
        // annotated bitmap from EnterToBitmap.
        Bitmap image = ((BitmapDrawable) VC_answer.getBackground()).getBitmap();

        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("image/jpeg");
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Quality runs from 0 to 100; 100 keeps the most detail. JPEG stores no alpha channel.
        image.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        // Each share overwrites the same file name. The URI passed below names this file, so the
        // receiving app finds it.
        File f = new File(Environment.getExternalStorageDirectory() + File.separator + "temporary_file.jpg");
        try {
            // createNewFile returns false when the file already exists, and that result is
            // ignored. FileOutputStream then overwrites the old contents from the start.
            f.createNewFile();
            FileOutputStream fo = new FileOutputStream(f);
            fo.write(bytes.toByteArray());
            fo.close();
        } catch (IOException e) {
            // A failed write is logged and told, and no chooser opens for the missing file.
            e.printStackTrace();
            Toast.makeText(this, "could not save the picture to share", Toast.LENGTH_LONG).show();
            return;
        }
        share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(f));
        startActivity(Intent.createChooser(share, "Share Image"));
    }

}//end of class
