/*
 * Edits a one-line self-introduction. The current text arrives in the "intro" extra, and tapping
 * confirm returns the trimmed text as "values" with RESULT_OK before finishing. A TextWatcher
 * enables confirm only while the field is non-empty and shows a too-long toast, at most once every
 * three seconds, once the text reaches 200 characters. On each resume a Handler runs a Runnable
 * that asks for the soft keyboard twice, 200 ms apart.
 */
package com.weldanix.app.mine;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.weldanix.app.R;
import com.weldanix.app.SwipeBackActivity;
import com.weldanix.app.tools.FontUtils;
import com.weldanix.app.tools.StatusBarHelper;
import com.weldanix.app.tools.LogUtils;

public class MineUpdateJianjieActivity extends SwipeBackActivity implements OnClickListener {
    private TextView mConfirmText;
    private EditText mContentEdit;
    private LinearLayout mGlobalView;
    /**
     * Time of the last too-long toast in milliseconds; 0 lets the first one show immediately.
     */
    private long lastToast = 0;

    private String mJianjieText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getExtras() must be non-null or this throws NullPointerException; a missing "intro" key
        // gives null, which the isEmpty check in initView handles.
        mJianjieText = getIntent().getExtras().getString("intro");
        setContentView(R.layout.mine_update_jianjie_activity);
        StatusBarHelper sbUtils = new StatusBarHelper(this);
        sbUtils.setSystemBar(true, findViewById(R.id.global_view));
        
        initView();
        initEvent();
    }

    private void initView() {
        mConfirmText = (TextView) findViewById(R.id.confirm_text);
        mContentEdit = (EditText) findViewById(R.id.content_edit);
        mContentEdit.requestFocus();
        mContentEdit.setHint(Html.fromHtml("<font color='#C1C0C7'>一句话介绍自己</font>"));
        if(!TextUtils.isEmpty(mJianjieText)){
            mContentEdit.setText(mJianjieText);
            // Places the cursor after the existing text so typing appends to it.
            mContentEdit.setSelection(mJianjieText.length());
        }else{
            // 默认自己介绍不可点击 ，色值
            mConfirmText.setEnabled(false);
            mConfirmText.setTextColor(Color.parseColor("#AEAEB3"));
        }

        // Must be assigned before showKeyboardTask first runs, which happens in onResume after
        // onCreate.
        imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
        FontUtils.setTextFont(this, (TextView) findViewById(R.id.tvTitle), mConfirmText);
        FontUtils.setTextFont(this, mContentEdit);
    }

    private void initEvent() {
        mConfirmText.setOnClickListener(this);
        mContentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    mConfirmText.setTextColor(getResources().getColor(R.color.title_bar_color));
                    mConfirmText.setEnabled(true);
                } else {
                    mConfirmText.setTextColor(Color.parseColor("#AEAEB3"));
                    mConfirmText.setEnabled(false);
                }

                // Throttled by lastToast: a toast at time t suppresses others until after t + 3000
                // ms, e.g. edits at t + 1000 show nothing and edits at t + 3001 show one.
                if (s.length() >= 200) {
                    long now = System.currentTimeMillis();
                    if (now - lastToast > 3*1000) {
                        Toast.makeText(MineUpdateJianjieActivity.this,
                                getResources().getString(R.string.Numbers_too_long),
                                Toast.LENGTH_SHORT).show();
                        lastToast = now;
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.confirm_text:
            // Trimming means whitespace-only input, which enabled confirm because its length is
            // above 0, comes back as an empty string.
            String values = mContentEdit.getText().toString().trim();
            Intent intent = new Intent();
            intent.putExtra("values", values);
            setResult(Activity.RESULT_OK, intent);
            finish();
            break;

        default:
            break;
        }
    }
    
    private InputMethodManager imm ;
    // 记录输入法状态，并多次尝试弹出软键盘
    Runnable showKeyboardTask = new Runnable() {
        public void run() {
            // isOpen is only logged and does not affect the retry count.
            boolean isOpen = imm.isActive() ;
            LogUtils.debug("输入法的打开状态:"+isOpen) ;
            showAttempts++;
            // Show the keyboard.
            if (showAttempts <= 2) {
                // This local imm shadows the field of the same name; both come from the same
                // system service.
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(mContentEdit, 0);
                handler.postDelayed(showKeyboardTask, 200);
            } else {
                handler.removeCallbacks(showKeyboardTask);
            }


        }
    };
    /**
     * Created while the activity is constructed on the main thread, so posted tasks run on the UI
     * thread where views can be touched.
     */
    private Handler handler = new Handler() ;

    int showAttempts = 0;
    @Override
    public void onResume() {
        super.onResume();
       
        // Reset so each resume gets a fresh set of two keyboard attempts.
        showAttempts = 0;
        handler.post(showKeyboardTask);

    }
}
