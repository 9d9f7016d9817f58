/*
 * Turns each CombinedBarGrid in a list into a row that shows its bar type, quantity and weight
 * beside its drawn image. Rows are inflated once and then recycled, with a ViewHolder kept in each
 * row's tag so findViewById runs only for new rows.
 */
package com.test.lakedawn.civilenghelper.steelorder;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.test.lakedawn.civilenghelper.CombinedBarGrid;
import com.test.lakedawn.civilenghelper.R;

import java.util.List;

public class SteelOrderDraftAdapter extends ArrayAdapter<CombinedBarGrid> {

    /**
     * Kept so getView can reach the layout inflater service.
     */
    Context context;

    public SteelOrderDraftAdapter(Context context, int resourceId, List<CombinedBarGrid> items) {
        super(context, resourceId, items);
        this.context = context;
    }

    /** private view holder class */
    private class ViewHolder {
        TextView _titleView;
        ImageView _imageView;
    }

    @Override
    public View getView(int position, View convertView, final ViewGroup parent) {
        ViewHolder holder;
        CombinedBarGrid combined = getItem(position);
        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A recycled row already carries its holder in its tag, so only a new row is inflated and
        // looked up.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.list_item, null);
            holder = new ViewHolder();
            holder._titleView = (TextView) convertView.findViewById(R.id.reBarTitle);
            holder._imageView = (ImageView) convertView.findViewById(R.id.ColorImg);
            convertView.setTag(holder);
        }
        else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The label comes from the letters image id: three_abc gives Straight, mesh_abc gives
        // Mesh, and any other id falls through to Bent.
        String stText;
        if (combined.getImgWithLetters() == R.drawable.three_abc){
            stText = "Straight";
        }
        else if (combined.getImgWithLetters() == R.drawable.mesh_abc){
            stText = "Mesh";
        }
        else{
            stText = "Bent";
        }

        // The weight is cut to two decimals, not rounded, so 1.23789 becomes floor(123.789)/100 =
        // 1.23.
        holder._titleView.setText(
                stText + " Quantity: " + combined.getQuantity()
                        + ",  Weight: " + (Math.floor(combined.getWeightTotal() * 100) / 100) + "[ton]");

        // A new drawable wraps the item's bitmap on every call and is set as the view's
        // background.
        Drawable drawable = new BitmapDrawable(combined.get_drawnImg());
        holder._imageView.setBackground(drawable);

        return convertView;
    }

}
