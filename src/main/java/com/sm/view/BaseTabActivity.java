/*
 * Base tab activity that gives subclasses the application object and the same styled message
 * dialog as the other base activities. The shorter showDialog overloads fill in a null title,
 * default button text or a null cancel listener and pass everything to the six-argument version.
 * That version builds a new dialog each time, sets its title, message and buttons, and shows it.
 */
package com.sm.view;

import android.app.Dialog;
import android.app.TabActivity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.sm.cheplus.ChePlusApplication;
import com.sm.cheplus.R;

public class BaseTabActivity extends TabActivity {
    public ChePlusApplication getApp() {
        return (ChePlusApplication) getApplication();
    }
    
    /**
     * Single-button dialog with the default title and positive label.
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
        // The dialog is not kept, so it is closed through the DialogInterface passed to onClick or
        // by cancelling.
        final Dialog mAlertDialog = new Dialog(this, R.style.dialog_transfer_dim);
        mAlertDialog.setContentView(R.layout.dlg_message);
        // Called on cancel such as the back key, not when a button dismisses the dialog.
        mAlertDialog.setOnCancelListener(onCancelListener);
         
        TextView dialogTitle = (TextView) mAlertDialog.findViewById(R.id.dlg_title);
        dialogTitle.setText(title == null ? "提示" : title);
        
        TextView tvMessage = (TextView) mAlertDialog.findViewById(R.id.dlg_summary);
        tvMessage.setText(msg);
        
        Button btnPositive = (Button) mAlertDialog.findViewById(R.id.dlg_button_positive);
        Button btnNegative = (Button) mAlertDialog.findViewById(R.id.dlg_button_negative);
        
        btnPositive.setText(positiveButton == null ? "确定" : positiveButton);
        // When onClick is given the listener must dismiss the dialog; otherwise the button closes
        // it.
        btnPositive.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                if (onClick != null)
                    onClick.onClick(mAlertDialog, DialogInterface.BUTTON_POSITIVE);
                else
                    mAlertDialog.dismiss();
            }
        });
        
        // A null negative label hides the second button and its divider.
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
}
