/*
 * Feeds a GridView one square image cell per sticker file name, decoded from the assets sticker
 * folder each time a cell is bound. The item for a position is its file name, and its id is the
 * position itself.
 */
package unnamed;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

/**
 * The sticker grid: one cell an image in assets/sticker/.
 */
public class StickerGridAdapter extends BaseAdapter {
    private final Context context;
    private final String[] names;

    public StickerGridAdapter(Context context, String[] names) {
        this.context = context;
        this.names = names;
    }

    @Override
    public int getCount() {
        return names.length;
    }

    @Override
    public Object getItem(int position) {
        return names[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled cell is reused as it is. The 80 dp side becomes pixels by density, so it is
        // 240 px at density 3.
        ImageView imageView = convertView != null ? (ImageView) convertView : new ImageView(context);
        int size = (int) (80 * context.getResources().getDisplayMetrics().density);
        imageView.setLayoutParams(new GridView.LayoutParams(size, size));
        // The asset is reopened and decoded on every bind. On IOException the trace is printed and
        // the cell keeps whatever image it already had.
        try (InputStream in = context.getAssets().open("sticker/" + names[position])) {
            imageView.setImageBitmap(BitmapFactory.decodeStream(in));
        } catch (IOException e) {
            e.printStackTrace();
        }
        return imageView;
    }
}
