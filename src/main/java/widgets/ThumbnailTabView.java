/*
 * A tab-strip image view that draws a white play triangle over video thumbnails and a white frame
 * around the active tab. setActive and setVideo store a flag, set the alpha where needed and
 * invalidate, and onDraw paints from those flags.
 */
package widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * A thumbnail in the media editor's tab strip: the active one is framed and fully opaque, the
 * others dimmed; a video thumbnail carries a play mark.
 */
public class ThumbnailTabView extends AppCompatImageView {
    /**
     * One paint is reused by each draw; its style is set before each shape.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean active;
    private boolean video;

    public ThumbnailTabView(Context context) {
        super(context);
        // Starts dimmed, as for an inactive tab.
        setAlpha(0.6f);
    }

    public void setActive(boolean active) {
        this.active = active;
        setAlpha(active ? 1f : 0.6f);
        invalidate();
    }

    public void setVideo(boolean video) {
        this.video = video;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth();
        int h = getHeight();
        paint.setColor(Color.WHITE);
        if (video) {
            paint.setStyle(Paint.Style.FILL);
            // The triangle's side is a quarter of the shorter side. In a 64 by 48 view, s is 12,
            // so the points are (26,18), (38,24) and (26,30).
            float s = Math.min(w, h) / 4f;
            Path play = new Path();
            play.moveTo(w / 2f - s / 2, h / 2f - s / 2);
            play.lineTo(w / 2f + s / 2, h / 2f);
            play.lineTo(w / 2f - s / 2, h / 2f + s / 2);
            play.close();
            canvas.drawPath(play, paint);
        }
        if (active) {
            paint.setStyle(Paint.Style.STROKE);
            // A 4dp stroke is centred on the view's edges, so about half of it falls outside the
            // bounds and is clipped.
            paint.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
            canvas.drawRect(0, 0, w, h, paint);
        }
    }
}
