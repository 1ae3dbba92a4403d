/*
 * Shows the About screen. onCreate inflates the layout, lets ButterKnife fill the annotated view
 * fields, and then initView fills in the header title, the version line and the description text.
 * A tap on the header's left area closes the screen.
 */
package com.bravaza.music.atls;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bravaza.music.atls.base.BaseActivity;
import com.bravaza.music.atls.utils.VendingUtils;
import com.touch.player2.R;

public class AboutActivity extends BaseActivity {


    @Bind(R.id.ll_header_left)
    LinearLayout llHeaderLeft;
    @Bind(R.id.tv_header_title)
    TextView tvHeaderTitle;
    @Bind(R.id.tv_save)
    TextView tvSave;
    @Bind(R.id.ll_save)
    LinearLayout llSave;
    @Bind(R.id.rl_header_bar)
    LinearLayout rlHeaderBar;
    @Bind(R.id.iv_icon)
    ImageView ivIcon;
    @Bind(R.id.tv_app_version)
    TextView tvAppVersion;
    @Bind(R.id.tv_app_des)
    TextView tvAppDes;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        // Binding must come after setContentView because the views are looked up in the inflated
        // layout, and initView needs the fields to be non-null.
        ButterKnife.bind(this);
        initView();
    }

    private void initView() {
        // The shared header's save button is removed from layout on this screen.
        tvSave.setVisibility(View.GONE);
        tvHeaderTitle.setText("关于");
        // The app's version name fills the placeholder in the current_version format string.
        tvAppVersion.setText(String.format(getString(R.string.current_version), VendingUtils.getVersionName(ctx)));
        tvAppDes.setText("超好玩魔盒2致力于为手机用户提供最炫和最新的免费铃声资源，使您的手机永远与众不同。\n超好玩魔盒2本身完全免费，使用过程钟产生的任何费用均由运营商收取");
    }

    @OnClick(R.id.ll_header_left)
    @Override
    public void onClick(View v) {
        // Only the header's left area is handled; any other id falls through and does nothing.
        switch (v.getId()) {
            case R.id.ll_header_left:
                finish();
                break;
        }
    }
}
