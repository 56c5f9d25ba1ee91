/*
 * Base fragment activity that offers the same helpers as the plain base activity: a lazily found
 * title bar, the application object, a styled message dialog and one reusable waiting dialog.
 * showDialog overloads supply default title and button text and build a fresh dialog each time.
 * The waiting dialog is kept in dlgWaitting together with the layout id it was built from, and the
 * show, update and cancel methods all work on that one instance. onUserDefineAction and
 * onTabActivityResult are empty hooks for subclasses.
 */
package com.sm.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.sm.cheplus.ChePlusApplication;
import com.sm.cheplus.R;
import com.sm.common.interfaces.OnTabActivityResultListener;

public class BaseFragmentActivity extends FragmentActivity implements OnTabActivityResultListener {

    /**
     * Holds the single waiting dialog, which is rebuilt only when another layout is requested.
     */
    Dialog dlgWaitting;
    int lastLayoutId;
    CustomTitle customTitle;
    
    public CustomTitle getCustomTitle() {
        // Found once and cached; a missing view gives null and a fresh lookup on the next call.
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
     * Returns the activity itself, which is handy inside anonymous listener classes.
     */
    public Context getContext() {
        return this;
    }
    
    /**
     * Single-button dialog using the default title and positive label.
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
        // Each call makes a new dialog that is not kept, so listeners close it through the
        // DialogInterface they receive.
        final Dialog mAlertDialog = new Dialog(this, R.style.dialog_transfer_dim);
        mAlertDialog.setContentView(R.layout.dlg_message);
        // Fires on cancel, such as the back key, but not when a button dismisses the dialog.
        mAlertDialog.setOnCancelListener(onCancelListener);
         
        TextView dialogTitle = (TextView) mAlertDialog.findViewById(R.id.dlg_title);
        dialogTitle.setText(title == null ? "提示" : title);
        
        TextView tvMessage = (TextView) mAlertDialog.findViewById(R.id.dlg_summary);
        tvMessage.setText(msg);
        
        Button btnPositive = (Button) mAlertDialog.findViewById(R.id.dlg_button_positive);
        Button btnNegative = (Button) mAlertDialog.findViewById(R.id.dlg_button_negative);
        
        btnPositive.setText(positiveButton == null ? "确定" : positiveButton);
        // A given onClick must dismiss the dialog itself; without one the button simply closes it.
        btnPositive.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                if (onClick != null)
                    onClick.onClick(mAlertDialog, DialogInterface.BUTTON_POSITIVE);
                else
                    mAlertDialog.dismiss();
                
            }
        });
        
        // With no negative label, the second button and the divider are hidden.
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
        
        // Starting with lastLayoutId at 0, the first call always builds a dialog; later calls
        // build a new one only for a different layout, dismissing the old one first.
        if (dlgWaitting == null || getLastLayoutId() != layoutId ) {
            cancelWaittingDlg();
            dlgWaitting = new Dialog(this, R.style.dialog_no_background);
            dlgWaitting.setContentView(layoutId);
            dlgWaitting.setCanceledOnTouchOutside(false);
        }
        
        // Replaced on every call, so null clears an earlier listener.
        dlgWaitting.setOnCancelListener(onCancelListener);
        TextView textView = (TextView) dlgWaitting.findViewById(R.id.tv_message);
        // tv_message and iv_logo must both exist in the layout; a non-empty message hides the
        // logo, otherwise only the logo shows.
        if (msg != null && msg.length() > 0) {
            dlgWaitting.findViewById(R.id.iv_logo).setVisibility(View.GONE);
            textView.setVisibility(View.VISIBLE);
            textView.setText(msg);
        } else {
            dlgWaitting.findViewById(R.id.iv_logo).setVisibility(View.VISIBLE);
            textView.setVisibility(View.GONE);
        }
        setLastLayoutId(layoutId);
        
        // A dialog already on screen only gets its content refreshed.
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
     * The instance is kept after dismissal for reuse by the next call with the same layout.
     */
    public void cancelWaittingDlg() {
        if (dlgWaitting != null)
            dlgWaitting.dismiss();
    }
    
    public void updateWaittingDlgMessage(String msg) {
        // A null message is ignored, but an empty string switches back to the logo.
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
