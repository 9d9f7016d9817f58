/*
 * Models one reinforcing bar: a shape picked by a view id, its rib dimensions, diameter and
 * quantity, the length, area and weights derived from them, and an optional drawing kept as PNG
 * bytes. Callers run setBasicParameters to choose the shape's drawables and rib letters. They then
 * run setFullParameters (length from a shape formula) or setDrawnParameters (length given
 * directly) to fill in the numbers. Derived values are stored, not computed on read, so they must
 * be set in order: rib values, length, area, weight, total.
 */
package com.test.lakedawn.civilenghelper;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;

import java.io.ByteArrayOutputStream;
import java.io.Serializable;

public class Bar implements Serializable {
    private double _barWeight, _barArea, _barWeightTotal, _barDiameter;
    private int _id, _img, _imgWithLetters, _size = 0, _barLength, _barQuantity;
    /**
     * Because _size starts at 0, both arrays begin empty until setRibLetters and setRibValues
     * replace them; _img and _imgWithLetters hold drawable ids, not view ids.
     */
    private int[] _ribValues = new int[_size];

    private String[] _ribLetters = new String[_size];
    /**
     * PNG bytes rather than a Bitmap, so the drawing can be serialized with the object; null until
     * a drawn-image setter runs.
     */
    private byte[] _drawnImg;

    public int getSize() {
        return _size;
    }

    public int[] getRibValues() {
        return _ribValues;
    }

    public int getId() {
        return _id;
    }

    public double getBarWeight() {
        return _barWeight;
    }

    public int getBarLength() {
        return _barLength;
    }

    public int getImg() {
        return _img;
    }

    public int getImgWithLetters() {
        return _imgWithLetters;
    }

    public int getBarQuantity() {
        return _barQuantity;
    }

    public String[] getRibLetters() {
        return _ribLetters;
    }

    public double getBarArea() {
        return _barArea;
    }

    public double getBarDiameter() {
        return _barDiameter;
    }

    public double getBarWeightTotal() {
        return _barWeightTotal;
    }
    public void setId(int _id) {
        this._id = _id;
    }

    /**
     * Maps view ids Img1 to Img12 to the plain drawable of that shape; any other id leaves _img
     * unchanged.
     */
    public void setImg(int img) {

        switch (img) {
            case R.id.Img1:
                _img = (R.drawable.one);
                break;
            case R.id.Img2:
                _img = (R.drawable.two);
                break;
            case R.id.Img3:
                _img = (R.drawable.three);
                break;
            case R.id.Img4:
                _img = (R.drawable.four);
                break;
            case R.id.Img5:
                _img = (R.drawable.five);
                break;
            case R.id.Img6:
                _img = (R.drawable.six);
                break;
            case R.id.Img7:
                _img = (R.drawable.seven);
                break;
            case R.id.Img8:
                _img = (R.drawable.eight);
                break;
            case R.id.Img9:
                _img = (R.drawable.nine);
                break;
            case R.id.Img10:
                _img = (R.drawable.ten);
                break;
            case R.id.Img11:
                _img = (R.drawable.eleven);
                break;
            case R.id.Img12:
                _img = (R.drawable.twelve);
                break;

        }
    }

    /**
     * Copies the rib letter count, so it must run after setRibLetters; before that it reads the
     * empty initial array and gives 0.
     */
    public void setSize() {

        this._size = getRibLetters().length;
    }

    public void setRibValues(int[] vals) {
        this._ribValues = vals;
    }

    /**
     * Labels for the dimensions of each shape; for example Img5 gets five letters, and five_abc in
     * setBarLength sums five rib values. An unknown id keeps the previous array.
     */
    public void setRibLetters(int img) {

        switch (img) {
            case R.id.Img1:
                this._ribLetters = new String[]{"a", "b", "c", "h"};
                break;
            case R.id.Img2:
                this._ribLetters = new String[]{"a", "b"};
                break;
            case R.id.Img3:
                this._ribLetters = new String[]{"a"};
                break;
            case R.id.Img4:
                this._ribLetters = new String[]{"a", "b", "c"};
                break;
            case R.id.Img5:
                this._ribLetters = new String[]{"a", "b", "c", "d", "e"};
                break;
            case R.id.Img6:
                this._ribLetters = new String[]{"a", "b"};
                break;
            case R.id.Img7:
                this._ribLetters = new String[]{"a", "b", "c"};
                break;
            case R.id.Img8:
                this._ribLetters = new String[]{"a", "b", "c"};
                break;
            case R.id.Img9:
                this._ribLetters = new String[]{"a", "b", "c", "d", "e"};
                break;
            case R.id.Img10:
                this._ribLetters = new String[]{"a", "b", "c", "d", "e"};
                break;
            case R.id.Img11:
                this._ribLetters = new String[]{"a", "b", "h", "l"};
                break;
            case R.id.Img12:
                this._ribLetters = new String[]{"a", "b", "c"};
                break;

        }

    }

    /**
     * Uses the same id mapping as setImg but picks the lettered drawable, which is the kind of
     * value setBarLength switches on.
     */
    public void setImgWithLetters(int img) {

        switch (img) {
            case R.id.Img1:
                this._imgWithLetters = (R.drawable.one_abc);
                break;
            case R.id.Img2:
                this._imgWithLetters = (R.drawable.two_abc);
                break;
            case R.id.Img3:
                this._imgWithLetters = (R.drawable.three_abc);
                break;
            case R.id.Img4:
                this._imgWithLetters = (R.drawable.four_abc);
                break;
            case R.id.Img5:
                this._imgWithLetters = (R.drawable.five_abc);
                break;
            case R.id.Img6:
                this._imgWithLetters = (R.drawable.six_abc);
                break;
            case R.id.Img7:
                this._imgWithLetters = (R.drawable.seven_abc);
                break;
            case R.id.Img8:
                this._imgWithLetters = (R.drawable.eight_abc);
                break;
            case R.id.Img9:
                this._imgWithLetters = (R.drawable.nine_abc);
                break;
            case R.id.Img10:
                this._imgWithLetters = (R.drawable.ten_abc);
                break;
            case R.id.Img11:
                this._imgWithLetters = (R.drawable.eleven_abc);
                break;
            case R.id.Img12:
                this._imgWithLetters = (R.drawable.twelve_abc);
                break;

        }
    }

    public void setBarDiameter(double barDiameter) {
        this._barDiameter = barDiameter;
    }


    /**
     * Matches lettered drawable ids, not view ids, so any other value sets length 0. _ribValues
     * must hold at least as many entries as the chosen formula indexes, or an
     * ArrayIndexOutOfBoundsException is thrown.
     */
    public void setBarLength(int img) {

        switch (img) {
            case R.drawable.one_abc:
                // The fourth value counts twice: 100, 200, 100 and 50 give 100+200+100+100 = 500.
                this._barLength = _ribValues[0] + _ribValues[1] + _ribValues[2] + 2 * _ribValues[3];
                break;
            case R.drawable.two_abc:
                // Example: a=100, b=50 gives (100+50)*2+20 = 320.
                this._barLength = (_ribValues[0] + _ribValues[1]) * 2 + 20;
                break;
            case R.drawable.three_abc:
                this._barLength = _ribValues[0];
                break;
            case R.drawable.four_abc:
                this._barLength = _ribValues[0] + _ribValues[1] + _ribValues[2];
                break;
            case R.drawable.five_abc:
                this._barLength = _ribValues[0] + _ribValues[1] + _ribValues[2] + _ribValues[3] + _ribValues[4];
                break;
            case R.drawable.six_abc:
                this._barLength = _ribValues[0] + _ribValues[1];
                break;
            case R.drawable.seven_abc:
                this._barLength = _ribValues[0] + _ribValues[1] + _ribValues[2];
                break;
            case R.drawable.eight_abc:
                this._barLength = _ribValues[0] + _ribValues[1];
                break;
            case R.drawable.nine_abc:
                this._barLength = _ribValues[0] + _ribValues[1] + _ribValues[2] + _ribValues[3] + _ribValues[4];
                break;
            case R.drawable.ten_abc:
                this._barLength = _ribValues[0] + _ribValues[1] + _ribValues[2] + _ribValues[3] + _ribValues[4];
                break;
            case R.drawable.eleven_abc:
                // Adds the hypotenuse of the third and fourth values, truncated to int: 100, 50,
                // 30, 40 give 150 + sqrt(900+1600) = 200.
                this._barLength = _ribValues[0] + _ribValues[1] + (int) Math.sqrt(_ribValues[2] * _ribValues[2] + _ribValues[3] * _ribValues[3]);
                break;
            case R.drawable.twelve_abc:
                this._barLength = _ribValues[0] + _ribValues[1] + _ribValues[2];
                break;
            default:
                this._barLength = 0;
                break;
        }
    }

    public void setBarArea(double diam) {
        // Circle area divided by 100: diam 10 gives pi*100/4/100 ≈ 0.785.
        this._barArea = Math.PI * diam * diam / 4 / 100;
    }

    public void setBarWeight() {
        // Reads the stored length and area, so both must be set first: length 1000 and area 0.785
        // give 1000*0.785*7.85/1,000,000 ≈ 0.00616.
        this._barWeight = _barLength * _barArea * 7.85 / 100 / 100 / 100;
    }

    public void setBarWeightTotal() {
        // Per-bar weight times count, so it must follow setBarWeight and setBarQuantity; a count
        // of 0 gives 0.
        this._barWeightTotal = _barWeight * _barQuantity;

    }

    public void setBarQuantity(int barQuantity) {
        this._barQuantity = barQuantity;
    }

    /**
     * setSize comes last because it reads the letters array set just before; no numeric field is
     * touched here.
     */
    public void setBasicParameters(int id, int img) {
        setId(id);
        setImg(img);
        setImgWithLetters(img);
        setRibLetters(img);
        setSize();
    }

    /**
     * img is matched against lettered drawable ids in setBarLength; values are stored before
     * setBarLength reads them, and area is set before weight.
     */
    public void setFullParameters(int img, int[] values, double diam, int qua) {

        setRibValues(values);
        setBarQuantity(qua);
        setBarDiameter(diam);
        setBarLength(img);
        setBarArea(diam);
        setBarWeight();
        setBarWeightTotal();

    }

    /**
     * Weight per bar depends only on the stored length and area, so it stays the same; it is
     * recomputed before the total for the new count.
     */
    public void setNewQuantity(int quantity) {
        setBarQuantity(quantity);
        setBarWeight();
        setBarWeightTotal();
    }

    /**
     * PNG is lossless, so the quality argument has no effect; replaces any earlier drawing.
     */
    public void set_drawnImg(Bitmap bitmap) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        _drawnImg = stream.toByteArray();

    }

    /**
     * Decodes a new Bitmap on each call; _drawnImg must be set first, or reading its length throws
     * a NullPointerException.
     */
    public Bitmap get_drawnImg() {
        return BitmapFactory.decodeByteArray(_drawnImg,0 , _drawnImg.length);
    }


    public void setDrawnBarLength(int barLength) {

        this._barLength = barLength;

    }

    /**
     * Runs the same chain as setFullParameters with the length given directly, so rib values are
     * not read.
     */
    public void setDrawnParameters(int barLength, double diam, int qua ) {

        setBarQuantity(qua);
        setBarDiameter(diam);
        setDrawnBarLength(barLength);
        setBarArea(diam);
        setBarWeight();
        setBarWeightTotal();

    }

    /**
     * Only the canvas's width and height are read; a newly created ARGB_8888 bitmap of that size
     * is PNG-encoded and replaces any earlier image.
     */
    public void set_drawnBarImg(Canvas canvas) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        Bitmap bmp = Bitmap.createBitmap(canvas.getWidth(), canvas.getHeight(), Bitmap.Config.ARGB_8888);
        bmp.compress(Bitmap.CompressFormat.PNG, 100, stream);
        _drawnImg = stream.toByteArray();

    }
}
