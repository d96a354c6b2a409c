/*
 * Models the two handles drawn at the ends of a text selection, each with a bitmap, its size, an
 * index, an angle and x/y offsets. createHandles is the only way to build them: it decodes the
 * left bitmap for index 0 and the right one for index 1. setBitmap copies the bitmap's size into
 * width and height. The static getFirst helpers read the size from the first handle, so they need
 * a nonempty list, such as the one createHandles returns.
 */
package app.selection;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.beldetix.flom.messenger.R;

import java.util.List;
import java.util.Vector;

public class TextSelectHandle {
	private int width, height;
	private float angle;
	private float offsetY = 0;
	private float offsetX = 0;
	private Bitmap bitmap;
	private int index;

	private TextSelectHandle() {
	}

	private int getHeight() {
		return height;
	}

	public static int getFirstHeight(List<TextSelectHandle> textSelectHandles) {
        return textSelectHandles.get(0).getHeight();
	}

	public static int getFirstWidth(List<TextSelectHandle> textSelectHandles) {
        return textSelectHandles.get(0).getWidth();
	}

	public static List<TextSelectHandle> createHandles(Resources resources) {

		// Always exactly two entries, in order: left handle at index 0, right handle at index 1.
		List<TextSelectHandle> ret = new Vector<TextSelectHandle>();
		for(int i = 0; i < 2; i++) {
			TextSelectHandle handle = new TextSelectHandle();
			handle.setIndex(i);
			if(i == 0) {
				handle.setBitmap(BitmapFactory.decodeResource(resources, R.drawable.apptheme_text_select_handle_left));
			}
			else {
                handle.setBitmap(BitmapFactory.decodeResource(resources, R.drawable.apptheme_text_select_handle_right));
			}
			ret.add(handle);
		}

		return ret;
	}

	private void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
		// Width and height are cached from the bitmap, so the getters report pixel size without
		// touching the bitmap again.
		width = bitmap.getWidth();
		height = bitmap.getHeight();

	}

	private void setIndex(int i) {
		index = i;
	}

	public int getIndex() { return index; }

	public float getAngle() { return angle; }

	public float getOffsetY() { return offsetY; }

	public float getOffsetX() { return offsetX; }

	public int getWidth() { return width; }

	/**
	 * Angle and offsets start at zero and are set only by callers; this class itself never reads
	 * them.
	 */
	public void setAngle(float angle) { this.angle  = angle; }

	public void setOffsetY(float y) { this.offsetY = y; }

	public void setOffsetX(float x) { this.offsetX = x; }

}
