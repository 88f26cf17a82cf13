/*
 * Lets the user write a reason for reporting another user and posts it to the server. The reported
 * user's regid comes from the launching intent's toRegId extra and the reporter's from
 * UserManager; the submit button's listener leads to submitReport, which checks the text and sends
 * the request, and ReportResponseHandler receives the reply.
 */
package com.weldanix.app.friend;

import android.net.Uri;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import com.weldanix.app.BaseActivity;
import com.weldanix.app.R;
import com.weldanix.app.net.ApiClient;
import com.weldanix.app.tools.FontUtils;
import com.weldanix.app.user.UserManager;
import com.weldanix.app.weight.ToastUtils;

import net.tsz.afinal.http.AjaxParams;

public class ReportActivity extends BaseActivity
{
    EditText contentInput;

    private final int maxLength = 200;

    String toRegId;

    String fromRegId;

    private TextView submitButton;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_main);

        toRegId = getIntent().getStringExtra("toRegId");
        fromRegId = UserManager.getInstance().getRegid();

        contentInput = (EditText) findViewById(R.id.edit);
        submitButton = (TextView) findViewById(R.id.submit);

        FontUtils.setTextFont(this, (TextView) findViewById(R.id.tvTitle), submitButton);
        FontUtils.setTextFont(this, new EditText[]{contentInput});

        contentInput.setFilters(new InputFilter[]{new ContentLengthFilter(this)});

        submitButton.setOnClickListener(new ReportClickListener(this));
    }

    /**
     * 校验举报内容并提交
     */
    static void submitReport(ReportActivity activity)
    {
        // The text is trimmed first, so whitespace-only input counts as empty and padding does not
        // help reach the minimum; for example "  abcde " becomes 5 characters and is rejected.
        String content = activity.contentInput.getText().toString().trim();
        if (TextUtils.isEmpty(content))
        {
            ToastUtils.show("请输入举报理由！");
        }
        else if (content.length() < 6)
        {
            ToastUtils.show("字数不能少于6个！");
        }
        else
        {
            ApiClient client = ApiClient.getInstance();
            String fromRegId = activity.fromRegId;
            String toRegId = activity.toRegId;
            ReportResponseHandler callback = new ReportResponseHandler(activity);
            // The shared ApiClient's params are replaced for this request with a new set built
            // from the common params.
            client.httpparams = new AjaxParams(ApiClient.commonParams);
            // Both regids and the reason go into the URL path; Uri.encode percent-escapes the
            // reason so spaces, slashes or Chinese text stay inside one path segment.
            client.postRequest("/app/report.app/user/" + toRegId + "/from/" + fromRegId + "/remark/" + Uri.encode(content),
                    client.httpparams, callback);
        }
    }
}
