/*
 * Holds one combined result for serialization: a lettered drawable id, a quantity, a total weight,
 * and a drawing stored as PNG bytes, since the bytes can be serialized and a Bitmap field could
 * not.
 */
package com.test.lakedawn.civilenghelper;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.Serializable;

public class CombinedBarGrid implements Serializable {

    private int _imgWithLetters,_quantity;
    private double _WeightTotal;
    private byte[] _drawnImg;

    public int getImgWithLetters() {
        return _imgWithLetters;
    }

    public int getQuantity() {
        return _quantity;
    }

    public double getWeightTotal() {
        return _WeightTotal;
    }

    /**
     * set_drawnImg must run first; a null array makes the length read throw.
     */
    public Bitmap get_drawnImg() {
        return BitmapFactory.decodeByteArray(_drawnImg,0 , _drawnImg.length);
    }

    public void setImgWithLetters(int _imgWithLetters) {
        this._imgWithLetters = _imgWithLetters;
    }

    public void setWeightTotal(double _WeightTotal) {
        this._WeightTotal = _WeightTotal;
    }

    public void setQuantity(int _quantity) {
        this._quantity = _quantity;
    }

    /**
     * Each call replaces the stored bytes with a new lossless PNG encoding.
     */
    public void set_drawnImg(Bitmap bitmap) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        _drawnImg = stream.toByteArray();
    }
}
