/*
 * Draws one stored bitmap on an overlay, mapped by getTransformationMatrix at each draw call and
 * painted with Canvas defaults because no Paint is given.
 */
package app.overlay;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.beldetix.flom.qrcode.camera.GraphicOverlay;

public class BitmapGraphic extends GraphicOverlay.Graphic {
	private final Bitmap bitmap;

	public BitmapGraphic(GraphicOverlay overlay, Bitmap bitmap) {
		super(overlay);
		this.bitmap = bitmap;
	}

	@Override
	public void draw(Canvas canvas) {
		canvas.drawBitmap(bitmap, getTransformationMatrix(), null);
	}
}
