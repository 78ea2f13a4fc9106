/*
 * Shows a non-cancellable loading dialog with a message, built from a themed context and a fixed
 * layout, and hides it again. showLoading and hideLoading only forward to show and dismiss, and an
 * exception while building is printed rather than thrown.
 */
package com.dk.communal.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.Window;
import android.widget.TextView;

import cn.com.dk.module.common.R;

/**
 * Only one loading dialog is tracked at a time, through a static field, so a second show()
 * dismisses the earlier dialog before replacing the reference.
 */
public class LoadingDialog {
	
	public static AlertDialog dialog;
	
    /**
     * 显示公用的progressDialg
     */
    public static void show(Context context, String msg) {

        try {
        	dismiss();
        	AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(
        			context, R.style.MW_Dialog));
    		
			dialog = builder.create();
			dialog.setCancelable(false);
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();
			
			// The window content is set after show(), so the loading layout replaces the window
			// content of the dialog that was just shown.
			Window window = dialog.getWindow();
			window.setContentView(R.layout.mw_loading_progress_dialog);
			//设置提示文本
			TextView textView = (TextView) window
					.findViewById(R.id.shadow_loading_progress_dialog_text);
			textView.setText(msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    public static void showLoading(Context context, String msg) {
        show(context, msg);
    }

    public static void hideLoading() {
        dismiss();
    }

    public static void dismiss(){
    	if(dialog != null && dialog.isShowing()){
    		try {
    			dialog.cancel();
			} catch (Exception e) {
				e.printStackTrace();
			}
			// The reference is cleared only when the dialog was showing; a created but hidden
			// dialog stays referenced.
			dialog = null;
    	}
    }
}
