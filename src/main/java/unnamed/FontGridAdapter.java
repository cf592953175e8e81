/*
 * Each cell is a centred "Abc" TextView whose typeface is loaded from the asset path at that
 * index; the array sets the count, the items and the id order.
 */
package unnamed;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * The font grid: each cell shows a sample in one asset font.
 */
public class FontGridAdapter extends BaseAdapter {
    private final Context context;
    private final String[] fontPaths;

    public FontGridAdapter(Context context, String[] fontPaths) {
        this.context = context;
        this.fontPaths = fontPaths;
    }

    @Override
    public int getCount() {
        return fontPaths.length;
    }

    @Override
    public Object getItem(int position) {
        return fontPaths[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The cast to TextView holds because this adapter only ever creates TextViews.
        TextView sample = convertView != null ? (TextView) convertView : new TextView(context);
        sample.setGravity(Gravity.CENTER);
        sample.setText("Abc");
        // createFromAsset runs on every bind, so a cell that scrolls back into view loads its font
        // from the assets again.
        sample.setTypeface(Typeface.createFromAsset(context.getAssets(), fontPaths[position]));
        return sample;
    }
}
