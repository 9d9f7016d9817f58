/*
 * Holds one reinforcement grid: a count of identical grids, spacings and start spacings in both
 * directions, a Bar for each direction, and an optional drawn image stored as PNG bytes.
 * setBasicGridParameters must run first to create the two Bars, and setFullParameters then fills
 * them. setWeight, called once the quantity and both Bars are set, stores the total weight; later
 * changes do not update it.
 */
package com.test.lakedawn.civilenghelper;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.Serializable;

public class Grid implements Serializable{
    private int _quantity;
    private double _weight;
    private double _horizontalSpacing;
    private int _horizontalStartSpacing;
    private double _verticalSpacing;
    private int _verticalStartSpacing;
    private Bar _horizontalBars;
    private Bar _verticalBars;
    /**
     * Stored as PNG bytes rather than a Bitmap, since Bitmap does not implement Serializable; it
     * stays null until set_drawnImg is called.
     */
    private byte[] _drawnImg;

    //Set-gets
    public Bar get_horizontalBars(){return _horizontalBars;}
    public Bar get_verticalBars(){return _verticalBars;}
    public int getImgWithLetters(){ return R.drawable.mesh_abc; }
    public int getQuantity(){ return _quantity; }
    public void setQuantity(int quantity){ _quantity = quantity;}
    /**
     * Adds each direction's bar weight times bar count, then multiplies by the grid quantity. For
     * example, 2 grids with 10 bars of 0.5 and 8 of 0.4 give 2·(5+3.2) = 16.4. Throws if the Bars
     * have not been created.
     */
    public void setWeight(){_weight = _quantity*(_horizontalBars.getBarWeight()*_horizontalBars.getBarQuantity()+_verticalBars.getBarWeight()*_verticalBars.getBarQuantity());}
    public double getWeight(){ return _weight; }
    public double getHorizontalSpacing(){ return _horizontalSpacing;}
    public int getHorizontalStartSpacing(){ return _horizontalStartSpacing;}
    public double getVerticalSpacing(){ return _verticalSpacing;}
    public int getVerticalStartSpacing(){ return _verticalStartSpacing;}
    public void setHorizontalSpacing(double horizontalSpacing){_horizontalSpacing = horizontalSpacing;}
    public void setHorizontalStartSpacing(int horizontalStartSpacing){_horizontalStartSpacing = horizontalStartSpacing;}
    public void setVerticalSpacing(double verticalSpacing){_verticalSpacing = verticalSpacing;}
    public void setVerticalStartSpacing(int verticalStartSpacing){_verticalStartSpacing = verticalStartSpacing;}

    public void setBasicGridParameters(){
        _horizontalBars= new Bar();
        _verticalBars= new Bar();
        _horizontalBars.setBasicParameters(1, R.id.Img3);
        _verticalBars.setBasicParameters(1, R.id.Img3);
    }

    public void setFullParameters(int horizontalParameter, double horizontalBarDiameter, int horizontalBarQuantity, int verticalParameter, double verticalBarDiameter, int verticalBarQuantity ){
        // Each parameter is wrapped in a one-element array because setRibValues takes an int
        // array.
        int[] horizontal = new int[1];
        int[] vertical=new int[1];
        horizontal[0]=horizontalParameter;
        vertical[0]=verticalParameter;
        _horizontalBars.setRibValues(horizontal);
        _horizontalBars.setBarQuantity(horizontalBarQuantity);
        _horizontalBars.setBarDiameter(horizontalBarDiameter);
        _horizontalBars.setBarLength(R.drawable.three_abc);
        _horizontalBars.setBarArea(horizontalBarDiameter);
        // setBarWeight and setBarWeightTotal take no arguments and run only after the quantity,
        // diameter, length and area setters.
        _horizontalBars.setBarWeight();
        _horizontalBars.setBarWeightTotal();
        _verticalBars.setRibValues(vertical);
        _verticalBars.setBarQuantity(verticalBarQuantity);
        _verticalBars.setBarDiameter(verticalBarDiameter);
        _verticalBars.setBarLength(R.drawable.three_abc);
        _verticalBars.setBarArea(verticalBarDiameter);
        _verticalBars.setBarWeight();
        _verticalBars.setBarWeightTotal();
    }

    /**
     * Decodes the stored PNG. Before set_drawnImg is called the array is null, and reading its
     * length throws a NullPointerException.
     */
    public Bitmap get_drawnImg(){ return BitmapFactory.decodeByteArray(_drawnImg, 0, _drawnImg.length); }

    public void set_drawnImg(Bitmap drawnImg) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value 100 has no effect.
        drawnImg.compress(Bitmap.CompressFormat.PNG, 100, stream);
        _drawnImg = stream.toByteArray();
    }

}
