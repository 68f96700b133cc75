/*
 * Builds a dialog from the settings held by a Builder. The constructor reads the Builder's fields
 * and fills or hides the title, content, list, custom view and two buttons of the md_dialog
 * layout. It also wires their listeners back to the Builder's callbacks. A button tap runs from
 * setButton's click listener into onButtonPressed, which calls the ButtonCallback and then
 * dismisses when autoDismiss is set. A list tap calls the ListCallback and leaves the dialog open.
 * The dialog keeps the Builder, so the callbacks and flags are read again at tap time.
 */
package com.syrevio.materialdialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.syvitro.materialdialog.R;

/**
 * A dialog with a title, a content text, a single-choice list or a custom view, and a positive
 * and a negative button. It is made through {@link Builder}.
 */
public class MaterialDialog extends Dialog {

    /**
     * Read in the constructor and again by the list and button listeners, so setters called on the
     * Builder after build() still change the callbacks and autoDismiss.
     */
    private final Builder builder;
    /**
     * Assigned even when the button is hidden, because setButton returns the view in either case;
     * getActionButton relies on this.
     */
    private final View positiveButton;
    private final View negativeButton;
    /**
     * Stays null unless a non-zero layout was given to Builder.customView.
     */
    private View customView;

    protected MaterialDialog(final Builder builder) {
        super(builder.context);
        this.builder = builder;
        // Must come before setContentView, since Android rejects window features requested after
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.md_dialog);
        findViewById(R.id.mainFrame).setBackgroundColor(builder.backgroundColor);
        setCancelable(builder.cancelable);
        setOnCancelListener(builder.cancelListener);

        setText((TextView) findViewById(R.id.title), builder.title, builder.titleColor, builder.mediumFont);
        setText((TextView) findViewById(R.id.content), builder.content, builder.contentColor, builder.regularFont);
        // setText hides only the TextView, so its ScrollView is hidden here as well.
        if (builder.content == null) {
            findViewById(R.id.contentScrollView).setVisibility(View.GONE);
        }

        ListView list = (ListView) findViewById(R.id.contentListView);
        // The list shows only after items() was called; itemsCallbackSingleChoice alone leaves it
        // hidden.
        if (builder.items != null) {
            list.setAdapter(new ArrayAdapter<CharSequence>(getContext(), R.layout.md_listitem_singlechoice, builder.items) {
                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    // The ArrayAdapter inflates or reuses the row and sets its text; colour and
                    // font are set again on every bind, so recycled rows get them too.
                    TextView item = (TextView) super.getView(position, convertView, parent);
                    item.setTextColor(builder.itemColor);
                    item.setTypeface(builder.regularFont);
                    return item;
                }
            });
            // The default of -1 leaves every item unchecked at first.
            if (builder.selectedIndex >= 0) {
                list.setItemChecked(builder.selectedIndex, true);
            }
            // The list checks the tapped item itself; the choice is reported at once.
            list.setOnItemClickListener((parent, view, position, id) -> {
                if (builder.listCallback != null) {
                    // The text is looked up by the tapped position in builder.items. Nothing here
                    // dismisses the dialog, unlike the buttons.
                    builder.listCallback.onSelection(this, view, position, builder.items[position]);
                }
            });
        } else {
            list.setVisibility(View.GONE);
        }

        // 0, the Builder default, means no custom view.
        if (builder.customViewRes != 0) {
            FrameLayout frame = (FrameLayout) findViewById(R.id.customViewFrame);
            // frame is passed so the layout's own layout params are resolved, but it is not
            // attached, because it may go into a ScrollView first.
            customView = getLayoutInflater().inflate(builder.customViewRes, frame, false);
            if (builder.wrapCustomViewInScroll) {
                ScrollView scroll = new ScrollView(getContext());
                scroll.addView(customView);
                frame.addView(scroll);
            } else {
                frame.addView(customView);
            }
        }

        // Both calls run even when a text is null, so neither field is ever null.
        positiveButton = setButton(R.id.buttonDefaultPositive, DialogAction.POSITIVE, builder.positiveText, builder.positiveColor);
        negativeButton = setButton(R.id.buttonDefaultNegative, DialogAction.NEGATIVE, builder.negativeText, builder.negativeColor);
        // With neither text set, the whole button bar is hidden, not just the two buttons.
        if (builder.positiveText == null && builder.negativeText == null) {
            findViewById(R.id.buttonDefaultFrame).setVisibility(View.GONE);
        }
    }

    /**
     * Used for the title and the content; a null text hides the view and skips the colour and
     * font.
     */
    private static void setText(TextView view, CharSequence text, int color, Typeface typeface) {
        if (text == null) {
            view.setVisibility(View.GONE);
            return;
        }
        view.setText(text);
        view.setTextColor(color);
        view.setTypeface(typeface);
    }

    /**
     * Returns the TextView whether shown or hidden, and registers a click listener only when it is
     * shown.
     */
    private TextView setButton(int id, final DialogAction action, CharSequence text, int color) {
        TextView button = (TextView) findViewById(id);
        if (text == null) {
            button.setVisibility(View.GONE);
            return button;
        }
        // Example for the default black 0xFF000000: the disabled colour keeps the RGB 0x000000 and
        // takes alpha 0x61, giving 0x61000000; 0x61 is 97, and 97/255 is about 0.38. The empty
        // state set matches every state, so it must stay last or it would win over the disabled
        // entry.
        button.setText(text);
        // A disabled button shows its colour at 38% alpha.
        button.setTextColor(new ColorStateList(new int[][]{{-android.R.attr.state_enabled}, {}},
                new int[]{(color & 0x00ffffff) | 0x61000000, color}));
        button.setTypeface(builder.mediumFont);
        // The action is captured rather than the view, so onButtonPressed can tell the two buttons
        // apart.
        button.setOnClickListener(v -> onButtonPressed(action));
        return button;
    }

    /**
     * The callback runs before dismiss, so it still sees a showing dialog. With autoDismiss false
     * the dialog stays open until the callback or other code closes it.
     */
    private void onButtonPressed(DialogAction action) {
        if (builder.callback != null) {
            // Any action other than POSITIVE reaches onNegative; only the POSITIVE and NEGATIVE
            // buttons get this listener.
            if (action == DialogAction.POSITIVE) {
                builder.callback.onPositive(this);
            } else {
                builder.callback.onNegative(this);
            }
        }
        if (builder.autoDismiss) {
            dismiss();
        }
    }

    /**
     * Returns the button of the action, or null for NEUTRAL, which this dialog does not have.
     */
    public View getActionButton(DialogAction which) {
        switch (which) {
            case POSITIVE:
                return positiveButton;
            case NEGATIVE:
                return negativeButton;
            default:
                return null;
        }
    }

    /**
     * Returns the view inflated from the layout given to {@link Builder#customView}, or null.
     */
    public View getCustomView() {
        return customView;
    }

    /**
     * Stores settings in fields with defaults; each setter returns the Builder for chaining, and
     * all view work waits for build().
     */
    public static class Builder {

        private final Context context;
        private int backgroundColor = Color.WHITE;
        private CharSequence title;
        private int titleColor = Color.BLACK;
        private CharSequence content;
        private int contentColor = Color.BLACK;
        private CharSequence[] items;
        private int itemColor = Color.BLACK;
        /**
         * -1 means no item starts checked.
         */
        private int selectedIndex = -1;
        private ListCallback listCallback;
        /**
         * 0 means no custom view.
         */
        private int customViewRes;
        private boolean wrapCustomViewInScroll;
        private CharSequence positiveText;
        private int positiveColor = Color.BLACK;
        private CharSequence negativeText;
        private int negativeColor = Color.BLACK;
        private ButtonCallback callback;
        private DialogInterface.OnCancelListener cancelListener;
        /**
         * Both flags default to true: Back cancels, and a button press closes the dialog.
         */
        private boolean cancelable = true;
        private boolean autoDismiss = true;
        /**
         * Both fonts stay null until typeface() is called.
         */
        private Typeface mediumFont;
        private Typeface regularFont;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder backgroundColor(int color) {
            this.backgroundColor = color;
            return this;
        }

        /**
         * Resolves the resource through the context and delegates, so both overloads store a
         * CharSequence.
         */
        public Builder title(int titleRes) {
            return title(context.getText(titleRes));
        }

        public Builder title(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder titleColor(int color) {
            this.titleColor = color;
            return this;
        }

        public Builder content(int contentRes) {
            return content(context.getText(contentRes));
        }

        public Builder content(CharSequence content) {
            this.content = content;
            return this;
        }

        public Builder contentColor(int color) {
            this.contentColor = color;
            return this;
        }

        /**
         * Read from a string-array resource at once.
         */
        public Builder items(int itemsRes) {
            this.items = context.getResources().getTextArray(itemsRes);
            return this;
        }

        public Builder itemColor(int color) {
            this.itemColor = color;
            return this;
        }

        /**
         * The item at selectedIndex starts checked (none when negative); a tapped item is
         * checked and passed to the callback.
         */
        public Builder itemsCallbackSingleChoice(int selectedIndex, ListCallback callback) {
            this.selectedIndex = selectedIndex;
            this.listCallback = callback;
            return this;
        }

        /**
         * The layout is inflated into the dialog, in a ScrollView when wrapInScrollView is true.
         */
        public Builder customView(int layoutRes, boolean wrapInScrollView) {
            this.customViewRes = layoutRes;
            this.wrapCustomViewInScroll = wrapInScrollView;
            return this;
        }

        /**
         * Resolved at call time; without a call the text stays null and the button is hidden.
         */
        public Builder positiveText(int textRes) {
            this.positiveText = context.getText(textRes);
            return this;
        }

        public Builder positiveColor(int color) {
            this.positiveColor = color;
            return this;
        }

        public Builder negativeText(int textRes) {
            this.negativeText = context.getText(textRes);
            return this;
        }

        public Builder negativeColor(int color) {
            this.negativeColor = color;
            return this;
        }

        public Builder callback(ButtonCallback callback) {
            this.callback = callback;
            return this;
        }

        public Builder cancelListener(DialogInterface.OnCancelListener listener) {
            this.cancelListener = listener;
            return this;
        }

        public Builder cancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        /**
         * When true (the default) a button press closes the dialog after the callback ran.
         */
        public Builder autoDismiss(boolean dismiss) {
            this.autoDismiss = dismiss;
            return this;
        }

        /**
         * medium is used for the title and the buttons, regular for the content and the items.
         */
        public Builder typeface(Typeface medium, Typeface regular) {
            this.mediumFont = medium;
            this.regularFont = regular;
            return this;
        }

        /**
         * Each call makes a new dialog that shares this Builder and its callbacks.
         */
        public MaterialDialog build() {
            return new MaterialDialog(this);
        }
    }

    /**
     * Receives the button presses; both methods do nothing unless overridden.
     */
    public static abstract class ButtonCallback {

        /**
         * Runs before an automatic dismiss.
         */
        public void onPositive(MaterialDialog dialog) {
        }

        public void onNegative(MaterialDialog dialog) {
        }
    }

    public interface ListCallback {
        /**
         * which is the tapped position and text is items[which]; it is called on every tap,
         * including a tap on the item already checked.
         */
        void onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text);
    }

    /**
     * Extends Error, so it is unchecked and need not be declared by methods that throw it.
     */
    public static class NotImplementedException extends Error {

        public NotImplementedException(String message) {
            super(message);
        }
    }
}
