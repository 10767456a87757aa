/*
 * Keeps one exit dialog per manager and shows it on request, creating it lazily from a style
 * number. show() compares the stored style with the default and rebuilds the dialog when they
 * differ. Otherwise the same dialog is reused and shown again only if it is not already visible.
 */
package com.zeus.sdk.exit;

import android.app.Activity;
import android.app.Dialog;

public class ExitDialogManager {

    // 当前使用的退出窗口弹出方式
    private int style = getDefaultStyle();

    // 退出窗口
    private Dialog dialog = null;

    /**
     * 获得默认退出方式
     */
    private int getDefaultStyle() {
        return 0;
    }

    /**
     * 创建退出窗口
     */
    private void createDialog(Activity activity, int style) {
        // Records the style so later show() calls can tell whether it has changed.
        this.style = style;
        switch (style) {
            case 0:
                dialog = new ExitDialog(activity);
                break;
            case 1:
                break;
            default:
                dialog = new ExitDialog(activity);
                break;
        }
    }

    /**
     * 显示退出窗口
     */
    public void show(Activity activity) {
        if (dialog == null) {
            createDialog(activity, getDefaultStyle());
        } else {
            if (style != getDefaultStyle()) {
                // 样式改变，重新创建窗口
                dialog.cancel();
                dialog = null;
                createDialog(activity, getDefaultStyle());
            }
        }
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }
}
