/*
 * Shows a themed dialog with a title, a cancel button and one tappable text row for each string in
 * a caller's list. The private constructor stores the title, actions and listener, then calls
 * show(), which runs onCreate. onCreate inflates the layout and calls addActionButtons to build
 * the rows. Tapping a row reports its position and text to DialogHelper.ActionListener and closes
 * the dialog; cancel closes it with no callback.
 */
package app.chat;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.beldetix.flom.messenger.R;
import com.beldetix.flom.views.CustomTextView;

import java.util.List;

public class ActionListDialog extends Dialog {

    private final DialogHelper.ActionListener listener;
    private final String title;
    private final List<String> actions;

    /**
     * The context must be an Activity: it is cast to one here, and addActionButtons later reads
     * display metrics through getOwnerActivity(). Any other Context throws ClassCastException.
     */
    private ActionListDialog(Context context, String title, List<String> actions,
                             DialogHelper.ActionListener listener) {
        super(context, R.style.Theme_Dialog);
        super.setOwnerActivity((Activity) context);
        this.title = title;
        this.actions = actions;
        this.listener = listener;
        // show() comes last because showing the dialog runs onCreate, which reads title and
        // actions, so the fields must already be set.
        show();
    }

    private void addActionButtons() {
        // Rows are added in list order; an empty list leaves only the title and the cancel button.
        final LinearLayout llActions = findViewById(R.id.ll_actions);
        int index = 0;
        for (String action : actions) {
            // 15dp in pixels is used for the bottom margin and all four paddings. At a density of
            // 2.0 this gives 30px, and the 20dp side margins below give 40px.
            int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                    15,
                    getOwnerActivity().getResources().getDisplayMetrics());
            int dp_20 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                    20,
                    getOwnerActivity().getResources().getDisplayMetrics());
            CustomTextView textView = new CustomTextView(getOwnerActivity());
            // The view is added before its layout params are touched, because getLayoutParams()
            // has nothing until addView assigns LinearLayout.LayoutParams; the casts below depend
            // on this order.
            llActions.addView(textView);
            textView.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
            textView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            ((LinearLayout.LayoutParams) textView.getLayoutParams()).bottomMargin = px;
            ((LinearLayout.LayoutParams) textView.getLayoutParams()).leftMargin = dp_20;
            ((LinearLayout.LayoutParams) textView.getLayoutParams()).rightMargin = dp_20;
            textView.setPadding(px, px, px, px);
            textView.setText(action);
            textView.setTextColor(ContextCompat.getColor(getContext(), R.color.green_dark));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            textView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
            // The tag holds the row position because the loop counter keeps changing after the
            // click listener is created. With actions ["Copy", "Delete"], tapping Delete calls
            // onAction(1, "Delete").
            textView.setTag(index);
            textView.setBackgroundResource(R.drawable.button_orange_just_border);
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int index = (int) view.getTag();
                    listener.onAction(index, action);
                    dismiss();
                }
            });
            index++;
        }
    }

    public static ActionListDialog create(Context context,
                                          String title,
                                          List<String> actions,
                                          DialogHelper.ActionListener listener) {
        return new ActionListDialog(context, title, actions, listener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_from_bottom);
        Button btnCancel = findViewById(R.id.btn_cancel);
        TextView tvTitle = findViewById(R.id.title_in_dialog);
        tvTitle.setText(title);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        addActionButtons();
    }

}
