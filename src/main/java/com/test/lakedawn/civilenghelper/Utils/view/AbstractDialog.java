/*
 * Provides a base dialog tied to an AbstractActivity. It wraps show and dismiss so that exceptions
 * are logged instead of propagated. It also offers helpers that look up views by ID in the
 * dialog's content, then change their visibility, text or click listener, logging or skipping when
 * a view is absent. Subclasses must call setContentView before using the helpers, since every
 * lookup goes through findViewById on that content.
 */
package com.test.lakedawn.civilenghelper.Utils.view;

import android.app.Dialog;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.test.lakedawn.civilenghelper.AbstractActivity;

public class AbstractDialog extends Dialog
{
    // *********************** Fields ***********************
    // Messages
    private static final String LOG_TAG = "AbstractDialog";
    // Contexts
    private AbstractActivity _abstractActivity = null;

    // *********************** Creation ***********************
    public AbstractDialog(AbstractActivity context)
    {
        // Without an explicit theme, the Holo dialog theme is used.
        super(context, android.R.style.Theme_Holo_Dialog);
        setAbstractActivity(context);
    }

    public AbstractDialog(AbstractActivity context, int theme)
    {
        super(context, theme);
        setAbstractActivity(context);
    }

    //----------------------------------------------------------------------------------------------------------------
    @Override
    public void dismiss()
    {
        // A failing dismiss is logged at error level and swallowed, so callers never see the
        // exception.
        try
        {
            super.dismiss();
        }
        catch (Exception e)
        {
            Log.e(LOG_TAG, "Error in dismiss", e);
        }
    }

    @Override
    public void show()
    {
        // A failing show is logged only as a warning, and the dialog stays hidden without the
        // caller being told.
        try
        {
            super.show();
        }
        catch (Exception e)
        {
            Log.w(LOG_TAG, "Error in show", e);
        }
    }

    // ----------------------------------------------------------------------------------------------------------------
    // HELPER METHODS
    protected void hideView(int viewID)
    {
        // Missing views are silently ignored here and in the other visibility helpers.
        View view = findViewById(viewID);
        if (view != null)
        {
            view.setVisibility(View.GONE);
        }
    }

    protected void showView(int viewID)
    {
        View view = findViewById(viewID);
        if (view != null)
        {
            view.setVisibility(View.VISIBLE);
        }
    }

    /**
     * INVISIBLE hides the view but keeps its layout space, unlike GONE in hideView, which lets
     * neighbours collapse into the gap.
     */
    protected void transparentView(int viewID)
    {
        View view = findViewById(viewID);
        if (view != null)
        {
            view.setVisibility(View.INVISIBLE);
        }
    }

    // ----------------------------------------------------------------------------------------------------------------
    // SET VALUE
    protected void setText(int id, String text)
    {
        // The text is parsed as HTML, so markup such as bold tags is rendered and plain text shows
        // unchanged.
        TextView _textview = (TextView) findViewById(id);
        if (_textview == null)
        {
            Log.e(LOG_TAG, "error! findViewById returned null for given textViewId in " + getClass().getSimpleName());
        }
        else
        {
            try
            {
                _textview.setText(Html.fromHtml(text));
            }
            catch (Exception ex)
            {
                // If parsing or setting fails, the view is cleared rather than left showing stale
                // text.
                _textview.setText("");
                Log.e(LOG_TAG, "error!", ex);
            }
        }
    }

    protected void setOnClick(int viewId, View.OnClickListener onClickListener)
    {
        View view = findViewById(viewId);
        if (view != null)
        {
            view.setOnClickListener(onClickListener);
        }
        else
        {
            // When the view is missing, no listener is attached and clicks do nothing.
            Log.e(LOG_TAG, "error! findViewById returned null for given textViewId");
        }
    }

    // ----------------------------------------------------------------------------------------------------------------
    // Setter - Getter
    public AbstractActivity getAbstractActivity()
    {
        return _abstractActivity;
    }

    public void setAbstractActivity(AbstractActivity abstractActivity)
    {
        this._abstractActivity = abstractActivity;
    }

} // End of class AbstractDialog
