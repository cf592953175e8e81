/*
 * Shows a bitmap scaled into the RectF bounds, and touch moves those bounds around. place() sets
 * the bounds once both a bitmap and a view size exist, whichever of setBitmap and onSizeChanged
 * comes last. In edit mode onDraw adds a frame and a red disc on the top-left corner. onTouchEvent
 * reports a tap on that disc as onDelete, and a tap on the picture as onEdit then onBringToFront,
 * through the OperationListener.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

/**
 * Draws one sticker bitmap where the user drags it. In edit mode it shows a frame and, on its
 * top-left corner, the delete button. Touches outside the bitmap go on to the views below.
 */
public class StickerView extends View {
    public interface OperationListener {
        void onDelete();

        void onBringToFront(StickerView sticker);

        void onEdit(StickerView sticker);
    }

    private final RectF bounds = new RectF();
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint deletePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float deleteRadius;
    private Bitmap bitmap;
    private boolean inEdit;
    private float lastX;
    private float lastY;
    private OperationListener listener;

    public StickerView(Context context) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        // 12 dp in pixels, for example 24 px at density 2. It is both the drawn radius of the disc
        // and the radius that counts as a tap on it.
        deleteRadius = 12 * density;
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(2 * density);
        framePaint.setColor(Color.WHITE);
        deletePaint.setColor(Color.RED);
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        place();
        invalidate();
    }

    public void setInEdit(boolean inEdit) {
        this.inEdit = inEdit;
        invalidate();
    }

    public void setOperationListener(OperationListener listener) {
        this.listener = listener;
    }

    /** Centres the bitmap, shrunk to fit the view, once the view has a size. */
    private void place() {
        if (bitmap == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        // The min with 1 means a bitmap is never scaled up. For example, a 2160x1000 bitmap in a
        // 1080x1920 view takes scale 0.5, becomes 1080x500 and lands at (0, 710, 1080, 1210).
        float scale = Math.min(1f, Math.min((float) getWidth() / bitmap.getWidth(), (float) getHeight() / bitmap.getHeight()));
        float width = bitmap.getWidth() * scale;
        float height = bitmap.getHeight() * scale;
        bounds.set((getWidth() - width) / 2, (getHeight() - height) / 2, (getWidth() + width) / 2, (getHeight() + height) / 2);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Empty bounds mean nothing has been placed yet. After the first placement, a resize keeps
        // the position the user dragged to.
        if (bounds.isEmpty()) {
            place();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null) {
            return;
        }
        canvas.drawBitmap(bitmap, null, bounds, null);
        if (inEdit) {
            canvas.drawRect(bounds, framePaint);
            canvas.drawCircle(bounds.left, bounds.top, deleteRadius, deletePaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // This is checked before bounds.contains because the disc is centred on the corner and
            // reaches outside the picture.
            if (inEdit && Math.hypot(x - bounds.left, y - bounds.top) <= deleteRadius) {
                listener.onDelete();
                return true;
            }
            if (!bounds.contains(x, y)) {
                // Returning false on ACTION_DOWN means this view gets no more events of that
                // gesture, so they reach the views below.
                return false;
            }
            listener.onEdit(this);
            listener.onBringToFront(this);
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            // The bounds move by the change since the previous event, which is why lastX and lastY
            // are stored after every event, including the down.
            bounds.offset(x - lastX, y - lastY);
            invalidate();
        }
        lastX = x;
        lastY = y;
        return true;
    }
}
