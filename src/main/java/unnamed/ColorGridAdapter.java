/*
 * Maps each index of the colour array to one square cell, reusing a recycled view when the
 * GridView offers one, so the array alone decides count, item and appearance.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;

/**
 * Colour swatches for a GridView, one cell a colour of the palette.
 */
public class ColorGridAdapter extends BaseAdapter {
    private final Context context;
    private final int[] colors;

    public ColorGridAdapter(Context context, int[] colors) {
        this.context = context;
        this.colors = colors;
    }

    @Override
    public int getCount() {
        return colors.length;
    }

    @Override
    public Object getItem(int position) {
        // Returned boxed as an Integer holding the packed colour value as given.
        return colors[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View swatch = convertView != null ? convertView : new View(context);
        // 40 dp in pixels: at density 2.0 a cell is 80 by 80 pixels, and at 2.625 the cast gives
        // 105.
        int size = (int) (40 * context.getResources().getDisplayMetrics().density);
        swatch.setLayoutParams(new GridView.LayoutParams(size, size));
        swatch.setBackgroundColor(colors[position]);
        return swatch;
    }
}
