/*
 * Shows a cancellable confirmation dialog for leaving the app, using a layout looked up by name at
 * runtime. The yes button finishes the SDK's current activity, shuts the SDK down and ends the
 * process. The no button only dismisses the dialog.
 */
package com.zeus.sdk.exit;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.zeus.sdk.AresSDK;
import com.zeus.sdk.R;

public class ExitDialog extends Dialog {

    public ExitDialog(Context context) {
        this(context, R.style.ares_exit_dialog_style);
    }

    public ExitDialog(Context context, int theme) {
        super(context, theme);
        // The layout is resolved by name against the app's package at runtime rather than through
        // a compiled R field.
        int layoutId = context.getResources().getIdentifier("ares_exit_default", "layout",
                context.getPackageName());
        setContentView(layoutId);
        setCancelable(true);
        setTitle(null);
        setCanceledOnTouchOutside(true);
        // Must run after setContentView, because the buttons are looked up in the inflated layout.
        bindButtons();
    }

    /**
     * 绑定按钮事件 2件
     */
    private void bindButtons() {
        View exitYesBtn = findViewById(R.id.ares_btn_exit_yes);
        View exitNoBtn = findViewById(R.id.ares_btn_exit_no);
        exitYesBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // finish
                AresSDK.getInstance().getContext().finish();
                // 退出SDK
                AresSDK.getInstance().onDestroy();
                // Pauses 20 ms on the calling thread between SDK shutdown and System.exit(0); an
                // interrupt only prints the stack trace, and the exit still happens.
                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // 退出进程
                System.exit(0);
            }
        });
        exitNoBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

}
