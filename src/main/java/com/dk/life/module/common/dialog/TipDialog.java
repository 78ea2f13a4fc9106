/*
 * A two-button message dialog and the builder that assembles it. The builder only records the
 * message, the two button texts and their listeners. create() then inflates the dialog layout,
 * fills in whichever of those were set, and wires each button to run its listener and then cancel
 * the dialog. The positive text and listener go on the left button and the negative ones on the
 * right. The window is made non-cancelable, so back presses and outside touches leave it open and
 * the buttons are what close it here.
 */
package com.dk.life.module.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.dk.frame.utils.ScreenUtil;
import com.dk.life.module.common.R;

public class TipDialog extends Dialog {
    private Context context;

    public TipDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
    }

    @Override
    public void show() {
        super.show();
    }

    /**
     * Collects settings through chained setters, and nothing is inflated until create() runs, so
     * every setter call must come before it.
     */
    public static class TipDialogBuilder {
        protected View contentView;
        protected Context context;
        /**
         * -1 means no theme was chosen, and create() then falls back to CommonDialogStyle.
         */
        protected int theme = -1;
        protected LayoutInflater inflater;
        protected Button leftButton;
        protected Button rightButton;
        /**
         * A null text leaves whatever the layout already shows on that view.
         */
        protected CharSequence message = null;
        protected CharSequence positiveText = null;
        protected CharSequence negativeText = null;
        protected DialogInterface.OnClickListener positiveListener;
        protected DialogInterface.OnClickListener negativeListener;
        TextView contentText;

        public TipDialogBuilder(Context context) {
            this(context, -1);
        }

        public TipDialogBuilder(Context context, int theme) {
            this.context = context;
            this.theme = theme;
            inflater = (LayoutInflater) this.context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        public TipDialogBuilder setMessage(CharSequence content) {
            this.message = content;
            return this;
        }

        public TipDialogBuilder setPositiveButton(CharSequence positiveText,
                                                  DialogInterface.OnClickListener positiveClickListener) {
            this.positiveText = positiveText;
            this.positiveListener = positiveClickListener;
            return this;
        }

        public TipDialogBuilder setNegativeButton(CharSequence negativeText,
                                                  DialogInterface.OnClickListener negativeClickListener) {
            this.negativeText = negativeText;
            this.negativeListener = negativeClickListener;
            return this;
        }

        /**
         * Each call builds a new dialog and inflates a new view, overwriting contentView,
         * contentText and the button fields, so those fields always refer to the most recently
         * created dialog.
         */
        public TipDialog create() {
            final TipDialog dialog = new TipDialog(context,
                    -1 != theme ? theme : R.style.CommonDialogStyle);
            contentView = inflater.inflate(
                    R.layout.life_dialog_ly, null);
            contentText = ((TextView) contentView
                    .findViewById(R.id.life_dialog_content));
            // Null and empty messages both keep the layout's own text.
            if (!TextUtils.isEmpty(message)) {
                contentText.setText(message);
            }
            leftButton = (Button) contentView.findViewById(R.id.life_dialog_left_btn);
            if (null != positiveText) {
                leftButton.setText(positiveText);
            }
            leftButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener, if set, receives the dialog and BUTTON_POSITIVE, and the
                    // dialog is cancelled afterwards whether or not a listener was set.
                    if (null != positiveListener) {
                        positiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                    }
                    dialog.cancel();
                }
            });
            rightButton = (Button) contentView.findViewById(R.id.life_dialog_right_btn);
            if (null != negativeText) {
                rightButton.setText(negativeText);
            }
            rightButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != negativeListener) {
                        negativeListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                    }
                    dialog.cancel();
                }
            });
            // The content is attached before the window is sized and made non-cancelable.
            dialog.setContentView(contentView);
            applyWindowLayout(dialog);
            return dialog;
        }

        /**
         * Makes the dialog ignore back presses and outside touches, and sets its window width to
         * 85% of the screen width, leaving the height as the window already has it.
         */
        public void applyWindowLayout(Dialog dialog) {
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            int screenWifth = ScreenUtil.getScreenWidth(context);
            Window dialogWindow = dialog.getWindow();
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            // The product is truncated, so a 1080-pixel screen gives 918 and a 1366-pixel screen
            // gives 1161.1, which becomes 1161.
            lp.width = (int) (screenWifth * 0.85);
            dialogWindow.setAttributes(lp);
        }
    }
}
