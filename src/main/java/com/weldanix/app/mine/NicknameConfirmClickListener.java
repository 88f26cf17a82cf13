/*
 * Confirms a nickname edit. The EditText's text is copied into nicknameItem only if it is
 * non-empty, at most 15 chars long, and contains a match for AppConstants.NAME_PATTERN. A rejected
 * name shows a toast instead.
 */
package com.weldanix.app.mine;

import android.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.weldanix.app.config.AppConstants;
import com.weldanix.app.weight.ToastUtils;

/**
 * 确定修改昵称
 */
final class NicknameConfirmClickListener implements View.OnClickListener {

    private final AlertDialog dialog;
    final NewMyUpdateActivity activity;
    private final EditText text;

    NicknameConfirmClickListener(NewMyUpdateActivity activity, EditText text, AlertDialog dialog) {
        this.activity = activity;
        this.text = text;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        String name = text.getText().toString();
        // Empty input changes nothing and shows no toast, but the dialog still closes.
        if (!TextUtils.isEmpty(name)) {
            // length() counts UTF-16 units, so 15 Chinese characters pass and a 16th fails.
            if (name.length() > 15) {
                ToastUtils.show("昵称不能超过15个字符");
            } else {
                Pattern p = Pattern.compile(AppConstants.NAME_PATTERN);
                Matcher m = p.matcher(name);
                // find() succeeds if any part of the name matches, so the whole name must match
                // only if NAME_PATTERN itself is anchored.
                if (!m.find()) {
                    ToastUtils.show("昵称不能有特殊字符");

                } else {
                    activity.nicknameItem.setValue(name);
                }
            }
        }
        // Runs on every path, rejected input included, so the user must reopen the dialog to try
        // again.
        dialog.dismiss();
    }
}
