package chat.picker;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * A square icon button of a picker's category row. The selected one is shown at full strength,
 * the others faded.
 */
public class CategoryButton extends FrameLayout {

    public boolean selectedCat;
    protected final ImageView imageView;

    public CategoryButton(Context context) {
        super(context);
        int side = (int) (36 * getResources().getDisplayMetrics().density);
        int pad = side / 6;
        imageView = new ImageView(context);
        imageView.setPadding(pad, pad, pad, pad);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(imageView, new LayoutParams(side, side));
        setSelectedCat(false);
    }

    public void setImage(int resId) {
        imageView.setImageResource(resId);
    }

    public void setSelectedCat(boolean selected) {
        selectedCat = selected;
        setActivated(selected);
        imageView.setAlpha(selected ? 1f : 0.5f);
    }
}
