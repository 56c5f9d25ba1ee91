/*
 * Base activity that gives subclasses a lazily found title bar, the application object, a styled
 * message dialog and one reusable waiting dialog. showDialog overloads fill in default title and
 * button text and build a new dialog on each call. The waiting dialog lives in dlgWaitting, and
 * lastLayoutId records which layout it was built from, so showWaittingDlg,
 * updateWaittingDlgMessage and cancelWaittingDlg all act on the same instance. onUserDefineAction
 * and onTabActivityResult have empty bodies for subclasses to override.
 */
package com.sm.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.sm.cheplus.ChePlusApplication;
import com.sm.cheplus.R;
import com.sm.common.interfaces.OnTabActivityResultListener;

public class BaseActivity extends Activity implements OnTabActivityResultListener {

    
    /**
     * At most one waiting dialog is held; it is replaced only when a different layout is asked
     * for.
     */
    Dialog dlgWaitting;
    int lastLayoutId;
    CustomTitle customTitle;
    
    public CustomTitle getCustomTitle() {
        // The view is looked up on first use and cached; if the content has no view with that id,
        // null is returned and the lookup is tried again on the next call.
        if (customTitle == null) {
            customTitle = (CustomTitle) findViewById(R.id.common_customtitle);
        }
        return customTitle;
    }
    
    public void setCustomTitle(CustomTitle customTitle) {
        this.customTitle = customTitle;
    }
    
    public void onUserDefineAction(int action, Bundle data) {
        
    }
    
    public ChePlusApplication getApp() {
        return (ChePlusApplication) getApplication();
    }

    /**
     * One-button dialog with the default title and the default positive label.
     */
    public void showDialog(String msg, DialogInterface.OnClickListener onClick) {
        showDialog(null, msg, "确定", null, onClick);
    }

    public void showDialog(String msg, String positiveButton, String negativeButton, final DialogInterface.OnClickListener onClick) {
        showDialog(null, msg, positiveButton, negativeButton, onClick);
    }
    
    public void showDialog(String title, String msg, String positiveButton, String negativeButton, 
            final DialogInterface.OnClickListener onClick) {
        showDialog(title, msg, positiveButton, negativeButton, onClick, null);
    }
    
    public void showDialog(String title, String msg, String positiveButton, String negativeButton, 
            final DialogInterface.OnClickListener onClick, final DialogInterface.OnCancelListener onCancelListener) {
        // The dialog is not stored, so it can only be closed through the DialogInterface given to
        // onClick or by cancelling it.
        final Dialog mAlertDialog = new Dialog(this, R.style.dialog_transfer_dim);
        mAlertDialog.setContentView(R.layout.dlg_message);
        // Runs only when the dialog is cancelled, for example by the back key, not when a button
        // dismisses it.
        mAlertDialog.setOnCancelListener(onCancelListener);
         
        TextView dialogTitle = (TextView) mAlertDialog.findViewById(R.id.dlg_title);
        dialogTitle.setText(title == null ? "提示" : title);
        
        TextView tvMessage = (TextView) mAlertDialog.findViewById(R.id.dlg_summary);
        tvMessage.setText(msg);
        
        Button btnPositive = (Button) mAlertDialog.findViewById(R.id.dlg_button_positive);
        Button btnNegative = (Button) mAlertDialog.findViewById(R.id.dlg_button_negative);
        
        btnPositive.setText(positiveButton == null ? "确定" : positiveButton);
        // When onClick is given the dialog stays open until the listener dismisses it; with no
        // listener, the button just closes it.
        btnPositive.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                if (onClick != null)
                    onClick.onClick(mAlertDialog, DialogInterface.BUTTON_POSITIVE);
                else
                    mAlertDialog.dismiss();
            }
        });
        
        // A null negative label hides both the second button and its divider, which leaves a
        // single-button dialog.
        if (negativeButton != null) {
            btnNegative.setText(negativeButton == null ? "取消" : negativeButton);
            btnNegative.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    if (onClick != null)
                        onClick.onClick(mAlertDialog, DialogInterface.BUTTON_NEGATIVE);
                    else
                        mAlertDialog.dismiss();
                }
            });
        } else {
            mAlertDialog.findViewById(R.id.dlg_button_split).setVisibility(View.GONE);
            btnNegative.setVisibility(View.GONE);
        }
        
        mAlertDialog.show();
    }
    
    public void showWaittingDlg(int layoutId, String msg, DialogInterface.OnCancelListener onCancelListener) {
        
        // The old dialog is dismissed before a new one is built, so two waiting dialogs are never
        // on screen from this field.
        if (dlgWaitting == null || getLastLayoutId() != layoutId ) {
            cancelWaittingDlg();
            dlgWaitting = new Dialog(this, R.style.dialog_no_background);
            dlgWaitting.setContentView(layoutId);
            dlgWaitting.setCanceledOnTouchOutside(false);
        }
        
        // Set on every call, so passing null removes a listener given earlier.
        dlgWaitting.setOnCancelListener(onCancelListener);
        TextView textView = (TextView) dlgWaitting.findViewById(R.id.tv_message);
        // The layout must contain tv_message and iv_logo; text replaces the logo, and a null or
        // empty message shows the logo alone.
        if (msg != null && msg.length() > 0) {
            dlgWaitting.findViewById(R.id.iv_logo).setVisibility(View.GONE);
            textView.setVisibility(View.VISIBLE);
            textView.setText(msg);
        } else {
            dlgWaitting.findViewById(R.id.iv_logo).setVisibility(View.VISIBLE);
            textView.setVisibility(View.GONE);
        }
        setLastLayoutId(layoutId);
        
        // A reused dialog that is already visible only has its content updated.
        if (!dlgWaitting.isShowing())
            dlgWaitting.show();
    }
    
    public void showWaittingDlg() {
        showWaittingDlg(R.layout.dlg_progress, null, null);
    }
    
    public void showWaittingDlg(String msg) {
        showWaittingDlg(R.layout.dlg_progress, msg, null);
    }
    
    public void showWaittingDlg(int layoutId, String msg) {
        showWaittingDlg(layoutId, msg, null);
    }
    
    public void showWaittingDlg(DialogInterface.OnCancelListener onCancelListener) {
        showWaittingDlg(R.layout.dlg_progress, null, onCancelListener);
    }
    
    /**
     * The dialog is dismissed but kept, so the next showWaittingDlg with the same layout reuses
     * it.
     */
    public void cancelWaittingDlg() {
        if (dlgWaitting != null)
            dlgWaitting.dismiss();
    }
    
    public void updateWaittingDlgMessage(String msg) {
        // A null message leaves the dialog as it is, while an empty string switches it to the
        // logo.
        if (dlgWaitting != null && msg != null) {
            TextView textView = (TextView) dlgWaitting.findViewById(R.id.tv_message);
            if (msg != null && msg.length() > 0) {
                dlgWaitting.findViewById(R.id.iv_logo).setVisibility(View.GONE);
                textView.setVisibility(View.VISIBLE);
                textView.setText(msg);
            } else {
                dlgWaitting.findViewById(R.id.iv_logo).setVisibility(View.VISIBLE);
                textView.setVisibility(View.GONE);
            }
        }
    }
    
    public Context getContext() {
        return this;
    }

    private int getLastLayoutId() {
        return lastLayoutId;
    }

    private void setLastLayoutId(int lastLayoutId) {
        this.lastLayoutId = lastLayoutId;
    }
    
    
    //////////////// 接口继承 ////////////////////
  	@Override
  	public void onTabActivityResult(int requestCode, int resultCode, Intent data) {
  		
  	}
}
