/*
 * Builds a ready tip dialog that shows the given text. The negative listener is paired with the
 * life_sure string on the right button, and the positive listener with the life_cancel string on
 * the left button. Either listener may be null, and both buttons cancel the dialog after their
 * listener runs.
 */
package com.dk.life.module.common.dialog;

import android.content.Context;
import android.content.DialogInterface;

import com.dk.life.module.common.R;

public final class TipDialogHelper {
    public static TipDialog createTipDialog(Context context, CharSequence tipContent,
                                                DialogInterface.OnClickListener negativeClickListener,
                                                DialogInterface.OnClickListener positiveClickListener) {
        TipDialog.TipDialogBuilder tipBuilder = new TipDialog.TipDialogBuilder(context);
        tipBuilder.setMessage(tipContent);
        tipBuilder.setNegativeButton(context.getString(R.string.life_sure), negativeClickListener);
        tipBuilder.setPositiveButton(context.getString(R.string.life_cancel), positiveClickListener);
        return tipBuilder.create();
    }
}
