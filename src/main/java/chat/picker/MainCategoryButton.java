package chat.picker;

import android.content.Context;

/**
 * A button of the emoji picker's row of main categories.
 */
public class MainCategoryButton extends CategoryButton {

    public MainCategoryButton(Context context) {
        super(context);
    }
}
