/*
 * Shows a small busy dialog built from a fixed layout, with one text view holding the message. The
 * message defaults to "Processing" when none is given, including in the theme constructor.
 */
package com.test.lakedawn.civilenghelper.Utils.view;

import android.widget.TextView;

import com.test.lakedawn.civilenghelper.AbstractActivity;
import com.test.lakedawn.civilenghelper.R;

public class ProcessingDialog extends AbstractDialogNoTitle
{

    private static boolean _showing = false;


    public ProcessingDialog(AbstractActivity activity)
    {
        this(activity, "Processing");
    }

    public ProcessingDialog(AbstractActivity activity, int theme)
    {
        super(activity, theme);

        setContentView(R.layout.proccessing_dialog_layout);

        String message = "Processing";

        setText(message);

    }

    public ProcessingDialog(AbstractActivity activity, String text)
    {
        super(activity);

        setContentView(R.layout.proccessing_dialog_layout);
        setText(text);
    }

    public void setText(String text)
    {
        // This needs the layout set in the constructors; unlike the inherited setText(int,
        // String), it does no null check and no HTML parsing.
        TextView firstText = findViewById(R.id.proccessing_layout_text);
        firstText.setText(text);
    }

    @Override
    public void show()
    {
        super.show();
    }

    @Override
    public void dismiss()
    {
        super.dismiss();
    }


} // End of class ProcessingDialog
