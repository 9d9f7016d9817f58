/*
 * Maps Android measure-spec mode constants to enum values; getMode extracts the mode bits from a
 * packed spec and returns the matching constant.
 */
package com.test.lakedawn.civilenghelper.VerticalRangeBar;

import android.view.View;

public enum MeasureSpecMode
{
    AT_MOST(View.MeasureSpec.AT_MOST), EXACTLY(View.MeasureSpec.EXACTLY), UNSPECIFIED(View.MeasureSpec.UNSPECIFIED);
    private final int mModeValue;

    MeasureSpecMode(int modeValue)
    {
        this.mModeValue = modeValue;
    }

    public int getModeValue()
    {
        return mModeValue;
    }

    public static MeasureSpecMode getMode(int measureSpec)
    {
        int modeValue = View.MeasureSpec.getMode(measureSpec);
        for (MeasureSpecMode mode : values())
        {
            if (mode.getModeValue() == modeValue)
            {
                return mode;
            }
        }
        // Returns null when the extracted mode matches none of the three constants.
        return null;
    }
} // End of enum MeasureSpecMode
