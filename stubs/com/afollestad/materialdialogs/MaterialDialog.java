// Stand-in for material-dialogs 0.9 (com.afollestad:material-dialogs), which no registry here
// serves for AndroidX: a plain Dialog that shows a title, content, a list of items (plain or
// single choice), an input field and up to three buttons, and calls the Builder's callbacks the
// way the library does. Only the members the app calls are here.
package com.afollestad.materialdialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

public class MaterialDialog extends Dialog {

    public interface SingleButtonCallback {
        void onClick(MaterialDialog dialog, DialogAction which);
    }

    public interface InputCallback {
        void onInput(MaterialDialog dialog, CharSequence input);
    }

    public interface ListCallback {
        void onSelection(MaterialDialog dialog, View itemView, int position, CharSequence text);
    }

    public interface ListCallbackSingleChoice {
        boolean onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text);
    }

    private final Builder builder;
    private EditText input;
    private ListView list;

    protected MaterialDialog(Builder builder) {
        super(builder.context);
        this.builder = builder;
        setCancelable(builder.cancelable);
        setCanceledOnTouchOutside(builder.canceledOnTouchOutside);
        Context c = builder.context;
        int pad = (int) (24 * c.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(c);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad / 3);
        if (builder.title != null) {
            TextView title = new TextView(c);
            title.setText(builder.title);
            title.setTextSize(20);
            title.setTypeface(Typeface.DEFAULT_BOLD);
            root.addView(title);
        }
        if (builder.content != null) {
            TextView content = new TextView(c);
            content.setText(builder.content);
            content.setTextSize(16);
            content.setPadding(0, pad / 2, 0, 0);
            root.addView(content);
        }
        if (builder.inputCallback != null) {
            input = new EditText(c);
            input.setHint(builder.inputHint);
            if (builder.inputPrefill != null) input.setText(builder.inputPrefill);
            if (builder.inputType != -1) input.setInputType(builder.inputType);
            root.addView(input);
        }
        if (builder.items != null) {
            list = new ListView(c);
            boolean single = builder.singleChoiceCallback != null;
            list.setAdapter(new ArrayAdapter<>(c, single ? android.R.layout.simple_list_item_single_choice
                    : android.R.layout.simple_list_item_1, builder.items));
            if (single) {
                list.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
                if (builder.selectedIndex >= 0) list.setItemChecked(builder.selectedIndex, true);
            }
            list.setOnItemClickListener((parent, view, position, id) -> {
                // A click on a single-choice item only checks it. The callback runs only from the
                // positive button, so a single-choice dialog without one never reports a choice.
                // The library instead dismisses the dialog and calls the single-choice callback on
                // the item click when autoDismiss is on and no positive text is set.
                if (single) return;
                if (builder.listCallback != null)
                    builder.listCallback.onSelection(this, view, position, builder.items[position]);
                if (builder.autoDismiss) dismiss();
            });
            root.addView(list);
        }
        LinearLayout buttons = new LinearLayout(c);
        buttons.setGravity(Gravity.END);
        addButton(buttons, builder.neutralText, DialogAction.NEUTRAL);
        addButton(buttons, builder.negativeText, DialogAction.NEGATIVE);
        addButton(buttons, builder.positiveText, DialogAction.POSITIVE);
        root.addView(buttons);
        setContentView(root);
    }

    private void addButton(LinearLayout row, CharSequence text, DialogAction which) {
        if (text == null) return;
        Button button = new Button(getContext(), null, android.R.attr.borderlessButtonStyle);
        button.setText(text);
        button.setOnClickListener(v -> onButtonClicked(which));
        row.addView(button);
    }

    private void onButtonClicked(DialogAction which) {
        if (which == DialogAction.POSITIVE) {
            if (builder.inputCallback != null) builder.inputCallback.onInput(this, input.getText());
            if (builder.singleChoiceCallback != null) {
                int checked = list.getCheckedItemPosition();
                builder.singleChoiceCallback.onSelection(this, null, checked,
                        checked >= 0 ? builder.items[checked] : null);
            }
        }
        SingleButtonCallback callback = which == DialogAction.POSITIVE ? builder.onPositive
                : which == DialogAction.NEGATIVE ? builder.onNegative : builder.onNeutral;
        if (callback != null) callback.onClick(this, which);
        if (builder.autoDismiss) dismiss();
    }

    public EditText getInputEditText() {
        return input;
    }

    public static class Builder {
        protected final Context context;
        CharSequence title, content, positiveText, negativeText, neutralText, inputHint, inputPrefill;
        CharSequence[] items;
        boolean cancelable = true, canceledOnTouchOutside = true, autoDismiss = true;
        int inputType = -1, selectedIndex = -1;
        SingleButtonCallback onPositive, onNegative, onNeutral;
        InputCallback inputCallback;
        ListCallback listCallback;
        ListCallbackSingleChoice singleChoiceCallback;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder title(int titleRes) {
            return title(context.getText(titleRes));
        }

        public Builder title(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder content(int contentRes) {
            return content(context.getText(contentRes));
        }

        public Builder content(CharSequence content) {
            this.content = content;
            return this;
        }

        public Builder cancelable(boolean cancelable) {
            this.cancelable = cancelable;
            this.canceledOnTouchOutside = cancelable;
            return this;
        }

        public Builder canceledOnTouchOutside(boolean canceledOnTouchOutside) {
            this.canceledOnTouchOutside = canceledOnTouchOutside;
            return this;
        }

        public Builder autoDismiss(boolean autoDismiss) {
            this.autoDismiss = autoDismiss;
            return this;
        }

        public Builder positiveText(int textRes) {
            return positiveText(context.getText(textRes));
        }

        public Builder positiveText(CharSequence text) {
            this.positiveText = text;
            return this;
        }

        public Builder negativeText(int textRes) {
            return negativeText(context.getText(textRes));
        }

        public Builder negativeText(CharSequence text) {
            this.negativeText = text;
            return this;
        }

        public Builder neutralText(int textRes) {
            this.neutralText = context.getText(textRes);
            return this;
        }

        public Builder onPositive(SingleButtonCallback callback) {
            this.onPositive = callback;
            return this;
        }

        public Builder onNegative(SingleButtonCallback callback) {
            this.onNegative = callback;
            return this;
        }

        public Builder onNeutral(SingleButtonCallback callback) {
            this.onNeutral = callback;
            return this;
        }

        public Builder input(CharSequence hint, CharSequence prefill, InputCallback callback) {
            this.inputHint = hint;
            this.inputPrefill = prefill;
            this.inputCallback = callback;
            return this;
        }

        public Builder inputType(int type) {
            this.inputType = type;
            return this;
        }

        public Builder items(int itemsRes) {
            return items(context.getResources().getTextArray(itemsRes));
        }

        public Builder items(CharSequence... items) {
            this.items = items;
            return this;
        }

        public Builder itemsCallback(ListCallback callback) {
            this.listCallback = callback;
            return this;
        }

        public Builder itemsCallbackSingleChoice(int selectedIndex, ListCallbackSingleChoice callback) {
            this.selectedIndex = selectedIndex;
            this.singleChoiceCallback = callback;
            return this;
        }

        public MaterialDialog build() {
            // As in the library, an input dialog without a positive button gets an OK button,
            // the one that hands the input over.
            if (inputCallback != null && positiveText == null)
                positiveText = context.getText(android.R.string.ok);
            return new MaterialDialog(this);
        }

        public MaterialDialog show() {
            MaterialDialog dialog = build();
            dialog.show();
            return dialog;
        }
    }
}
