/*
 * Builds on the base dialog by removing the title bar and making the window background transparent
 * in both constructors, so the content layout alone defines what is drawn; subclasses then set
 * their content view.
 */
package com.test.lakedawn.civilenghelper.Utils.view;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;

import com.test.lakedawn.civilenghelper.AbstractActivity;

public abstract class AbstractDialogNoTitle extends AbstractDialog
{
    public AbstractDialogNoTitle(AbstractActivity context)
    {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE); // This should be before setContentView("")
        // A transparent window background lets the layout's own background and shape form the
        // visible edges.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

    }

    public AbstractDialogNoTitle(AbstractActivity context, int theme)
    {
        super(context, theme);
        requestWindowFeature(Window.FEATURE_NO_TITLE); // This should be before setContentView("")
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }
}// End of class AbstractDialogNoTitle
