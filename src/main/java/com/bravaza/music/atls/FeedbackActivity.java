/*
 * Collects a feedback message, keeps a live character count under it, and sends it through the
 * network interface on a background task. A reply status of "90000" closes the screen; any other
 * reply leaves it open with a failure toast.
 */
package com.bravaza.music.atls;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bravaza.music.atls.base.BaseActivity;
import com.bravaza.music.atls.listeners.EditTextWatcher;
import com.bravaza.music.atls.listeners.OnEditTextChangedListener;
import com.bravaza.music.atls.net.INetLogicInterface;
import com.bravaza.music.atls.net.NetLogicInterfaceFactory;
import com.bravaza.music.atls.net.response.BaseResp;
import com.bravaza.music.atls.utils.Helper;
import com.bravaza.music.atls.utils.StringUtil;
import com.bravaza.music.atls.utils.base.AsyncUtil;
import com.bravaza.music.atls.utils.base.ViewUtil;
import com.touch.player2.R;

/**
 * 用户反馈
 */
public class FeedbackActivity extends BaseActivity {
    @Bind(R.id.et_feedback)
    EditText etFeedback;
    @Bind(R.id.tv_count)
    TextView tvCount;

    @Bind(R.id.tv_header_title)
    TextView tvHeaderTitle;
    @Bind(R.id.ll_save)
    LinearLayout llSave;

    private INetLogicInterface mNetLogicInterface;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        ButterKnife.bind(this);
        // The shared header's save row is hidden, since this screen submits only through
        // btn_feedback.
        llSave.setVisibility(View.INVISIBLE);
        tvHeaderTitle.setText(getString(R.string.feedback));
        // The keyboard is opened right away for the input.
        ViewUtil.showInputMethod(etFeedback);
        // The counter starts at 0 before any text is typed.
        tvCount.setText(String.format(getString(R.string.feedback_input_count_size), 0));
        etFeedback.addTextChangedListener(new EditTextWatcher(new OnEditTextChangedListener() {
            @Override
            public void afterTextChanged(String s) {
                if (TextUtils.isEmpty(s)) {
                    tvCount.setText(String.format(getString(R.string.feedback_input_count_size), 0));
                } else {
                    tvCount.setText(String.format(getString(R.string.feedback_input_count_size), s.length()));
                }
            }
        }));
        // Created last in onCreate. commit relies on it being set before the button can be
        // pressed.
        mNetLogicInterface = NetLogicInterfaceFactory.getNetLogicInterface(ctx);
    }

    /**
     * 提交意见反馈
     */
    private void commit() {
        // Trimmed first, so input of only spaces counts as empty and is never sent.
        final String content = etFeedback.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            Helper.showToast("想说什么亲，没听见你说什么呀！");
        } else {
            AsyncUtil.invoke(new AsyncUtil.SyncTask() {
                // resp stays null when work throws. In that case onError runs instead of
                // onTaskComplete.
                BaseResp resp = null;

                @Override
                public void onError(Exception e) {
                    Helper.showToast(getString(R.string.net_error));
                }

                @Override
                public void onTaskComplete() {
                    // Success needs the status to be exactly "90000". An empty or different status
                    // keeps the screen open for another try.
                    if (StringUtil.isNotEmpty(resp.getStatus()) && resp.getStatus().equals("90000")) {
                        Helper.showToast("我们已收到您的反馈");
                        finish();
                    } else {
                        Helper.showToast("反馈提交失败--稍后再试");
                    }
                }

                @Override
                public void work() throws Exception {
                    // The second argument is always passed as an empty string.
                    resp = mNetLogicInterface.feedback(content, "");
                }
            });
        }
    }

    @OnClick({R.id.ll_header_left, R.id.btn_feedback})
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_feedback:
                commit();
                break;
            case R.id.ll_header_left:
                finish();
                break;
        }
    }


    @Override
    public void onBackPressed() {
        // The keyboard is hidden after the default back handling has run.
        super.onBackPressed();
        ViewUtil.hideInputMethod(etFeedback);
    }
}
