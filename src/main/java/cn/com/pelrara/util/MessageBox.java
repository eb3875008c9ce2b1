/*
 * Shows AlertDialogs in the app's AlertDialog style: plain messages with one neutral button, a
 * titled dialog returned to the caller, and a two-button confirmation. Each method builds and
 * shows the dialog and returns at once, without waiting for the user.
 */
package cn.com.pelrara.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.util.Log;

import cn.com.pelrara.zhengzhoupark.R;

public class MessageBox {
    private static final String logTag = "[MessageBox]";
    
    public static void showMessage(Context context, String message) {
		// A null listener is enough because an AlertDialog button dismisses the dialog after its
		// click.
		AlertDialog mAlertDialog = new AlertDialog.Builder(context, R.style.AlertDialog).setMessage(message)
				.setNeutralButton(R.string.button_positive, null).create();
		mAlertDialog.show();
	}
    
    public static void showTitledMessage(Context context, String title, String message) {
  		AlertDialog mAlertDialog = new AlertDialog.Builder(context, R.style.AlertDialog).setTitle(title).setMessage(message)
  				.setNeutralButton(R.string.button_positive, null).create();
  		mAlertDialog.show();
  	}
	
	/**
	 * The handler runs on the click, before the dialog dismisses itself; passing null gives a
	 * plain dismiss.
	 */
	public static void showMessageWithListener(Context context, String message, OnClickListener positiveButtonHandler) {

		new AlertDialog.Builder(context, R.style.AlertDialog).setMessage(message)
				.setNeutralButton(R.string.button_positive, positiveButtonHandler).create().show();
	}

    /**
     * 弹出对话框
     */
    public static AlertDialog showDialog(Context context, String title, String message, OnClickListener positiveButtonHandler) {
        // The default only dismisses, which the dialog would do anyway after the click.
        if(positiveButtonHandler == null){
            positiveButtonHandler = new OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            };
        }

        // A null title falls back to a fixed default title.
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AlertDialog)
                .setTitle(title == null ? "提示" : title)
                .setMessage(message)
                .setNeutralButton(R.string.button_positive, positiveButtonHandler);
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
        return alertDialog;
    }

    /**
     * Shared by every confirm call and written only by its default listeners.
     */
    private static boolean lastResult = false;

    /**
     * 弹出带确定，取消按钮的信息确认框
     *
     * @param context 上下文
     * @param message 信息
     */
    public static boolean confirm(Context context, String message, OnClickListener posLsn, OnClickListener negLsn) {
        if (posLsn == null) {
            posLsn = new OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    dialog.dismiss();
                    lastResult = true;
                }
            };
        }
        if (negLsn == null) {
            negLsn = new OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    dialog.dismiss();
                    lastResult = false;
                }
            };
        }
        try {
            new AlertDialog.Builder(context, R.style.AlertDialog)
                    .setIcon(android.R.drawable.ic_dialog_info)
                    .setMessage(message)
                    .setPositiveButton("确定", posLsn)
                    .setNegativeButton("取消", negLsn).create().show();
        } catch (Exception e) {
            Log.e(logTag, "弹出带确定和取消按钮的信息确认框时异常：", e);
        }
        // show() does not block, so this is the value left by an earlier confirm whose default
        // button was clicked, false if none was, not the answer to this dialog; act on the choice
        // through posLsn and negLsn.
        return lastResult;
    }


}
