/*
 * Caps text at 200 characters, showing a toast when an edit would pass the cap; the inherited
 * length filter does the actual trimming.
 */
package com.weldanix.app.friend;

import android.text.InputFilter;
import android.text.Spanned;

import com.weldanix.app.weight.ToastUtils;

final class ContentLengthFilter extends InputFilter.LengthFilter {
    final ReportActivity activity;

    ContentLengthFilter(ReportActivity activity){
        super(200);
        this.activity = activity;
    }

    @Override
    public final CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // The length after the edit is dest minus the replaced span plus the inserted span, e.g.
        // 195 + 10 = 205, which shows the toast before super keeps only 5 of the 10 new
        // characters.
        if (dest.length() - (dend - dstart) + (end - start) > 200) {
            ToastUtils.show("内容超过200字");
        }
        return super.filter(source, start, end, dest, dstart, dend);
    }
}
