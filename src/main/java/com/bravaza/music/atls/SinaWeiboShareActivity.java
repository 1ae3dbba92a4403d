/*
 * Compose screen for sharing text to Sina Weibo. The text box is filled from the "share_content"
 * extra, and a counter shows how many of the 150 characters are left, updated from the text
 * watcher after each edit. Publishing trims the text, shakes the box if it is empty, and otherwise
 * builds share parameters with that text and hands them to ShareProxy. Publishing and the header's
 * back area both hide the keyboard and finish the screen 200 ms later.
 */
package com.bravaza.music.atls;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.sharesdk.framework.Platform;

import com.bravaza.music.atls.base.BaseActivity;
import com.bravaza.music.atls.listeners.EditTextWatcher;
import com.bravaza.music.atls.listeners.OnEditTextChangedListener;
import com.bravaza.music.atls.share.ShareProxy;
import com.bravaza.music.atls.utils.base.InputTools;
import com.bravaza.music.atls.utils.base.ViewUtil;
import com.touch.player2.R;

public class SinaWeiboShareActivity extends BaseActivity implements OnEditTextChangedListener {

    @Bind(R.id.ll_header_left)
    LinearLayout llHeaderLeft;

    @Bind(R.id.tv_header_title)
    TextView tvHeaderTitle;

    @Bind(R.id.tv_save)
    TextView tvSave;

    @Bind(R.id.ll_save)
    LinearLayout llSave;

    @Bind(R.id.ed_describe)
    EditText edDescribe;

    @Bind(R.id.tv_describe_count)
    TextView tvDescribeCount;

    @Bind(R.id.ll_main)
    LinearLayout llMain;

    private String share_content;

    /**
     * Used only for the counter; 160 typed characters show -10, and no code here stops input at
     * this length.
     */
    private int maxCharCount = 150;

    private Platform.ShareParams mShareParams;

    private Handler mHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_weibo);
        ButterKnife.bind(this);

        initView();
        initData();
    }

    public void initView() {
        tvHeaderTitle.setVisibility(View.VISIBLE);
        tvHeaderTitle.setText("分享到新浪微博");
        // The extra is read before the watcher is added, so this setText does not reach
        // afterTextChanged; initData sets the first counter value itself.
        edDescribe.setText(getStringExtra("share_content"));
        //限制输入字数
        edDescribe.addTextChangedListener(new EditTextWatcher(this));
    }

    public void initData() {
        tvSave.setText(R.string.publish);
        // A 20-character prefill puts the cursor after character 20 and shows 130 left.
        int count = edDescribe.getEditableText().toString().length();
        ViewUtil.editTextFocusIndex(edDescribe, count);

        tvDescribeCount.setText(Integer.toString(maxCharCount - count));

        ViewUtil.showInputMethod(edDescribe);
    }

    @Override
    public void afterTextChanged(String value) {
        tvDescribeCount.setText(Integer.toString(maxCharCount - edDescribe.getEditableText().toString().length()));
    }

    /**
     * setSelection throws IndexOutOfBoundsException when index is past the text length.
     */
    public static void editTextFocusIndex(EditText editText, Integer index) {
        editText.setSelection(index);
    }

    /**
     * Used both after sharing and when closing, so the two paths leave the screen in the same way.
     */
    public void hideInputDelayedRetreat(View v, int delayMillis) {
        InputTools.hideSoftInput(v);
        // finish waits delayMillis so the keyboard can close before the screen goes away.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, delayMillis);
    }

    private void shareWeibo(String text) {
        mShareParams = new Platform.ShareParams();
        mShareParams.setText(text);
        mShareParams.setImageUrl(null);
        new ShareProxy(ctx, mShareParams, null)
                .shareForSinaWeibo() ;
        // The screen finishes 200 ms after shareForSinaWeibo returns, whatever that call did.
        hideInputDelayedRetreat(edDescribe, 200);
    }

    @OnClick({R.id.ll_header_left, R.id.ll_save})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_header_left:
                // 关闭界面
                hideInputDelayedRetreat(edDescribe, 200);
                break;
            case R.id.ll_save:
                // Trimmed, so text of only spaces counts as empty and shakes the box instead of
                // sharing.
                share_content = edDescribe.getText().toString().trim();
                if (!TextUtils.isEmpty(share_content)) {
                    shareWeibo(share_content);
                } else {
                    ViewUtil.selectFrameShake(this, edDescribe);
                }
                break;
        }
    }
}
