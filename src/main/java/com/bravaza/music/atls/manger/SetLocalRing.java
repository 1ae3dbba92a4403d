/*
 * Lets the user apply a downloaded ring item as the phone's call, alarm or notification sound, or
 * pass it to the contact screen. setLocalRing shows a dialog whose five buttons all go to onClick.
 * onClick hides the dialog, builds the item's local file path and maps the button to a type for
 * PhoneUtil.setRingtone, then posts a CrbtChangeEvent.
 */
package com.bravaza.music.atls.manger;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.bravaza.music.atls.ContactInviteActivity;
import com.bravaza.music.atls.event.CrbtChangeEvent;
import com.bravaza.music.atls.model.RingItem;
import com.bravaza.music.atls.utils.PhoneUtil;
import com.bravaza.music.atls.utils.VendingUtils;
import com.bravaza.music.atls.view.CustomAlertDialog;
import com.touch.player2.R;

import java.io.File;

import de.greenrobot.event.EventBus;

/**
 * Description: 把已下载的铃音设为手机的来电、闹钟或短信铃声（底部选择框）
 */
public class SetLocalRing implements View.OnClickListener {
    private Context mContext;
    private RingItem mRingItem;
    private CustomAlertDialog mDialog;

    public SetLocalRing(Context context, RingItem ringItem) {
        this.mContext = context;
        this.mRingItem = ringItem;
    }

    /**
     * 弹出铃声类型选择框
     */
    public void setLocalRing() {
        mDialog = new CustomAlertDialog(mContext, R.layout.pop_set_local_ring);
        ((TextView) mDialog.getView(R.id.tv_set_call)).setOnClickListener(this);
        ((TextView) mDialog.getView(R.id.tv_set_alarm)).setOnClickListener(this);
        ((TextView) mDialog.getView(R.id.tv_set_notification)).setOnClickListener(this);
        ((TextView) mDialog.getView(R.id.tv_set_contacts)).setOnClickListener(this);
        ((TextView) mDialog.getView(R.id.tv_set_cancel)).setOnClickListener(this);
        mDialog.show();
    }

    /**
     * 1：来电，2：闹钟，3：通知（PhoneUtil.setRingtone 的类型），铃声名称为下载文件名；
     * 联系人铃声在联系人页里选人设置
     */
    @Override
    public void onClick(View v) {
        // Hidden first on every button, including cancel, which falls to the default branch and
        // returns.
        mDialog.hide();
        String path = VendingUtils.buildLocalFilePath(mContext, mRingItem);
        int ringType;
        switch (v.getId()) {
            case R.id.tv_set_call:
                ringType = 1;
                break;
            case R.id.tv_set_alarm:
                ringType = 2;
                break;
            case R.id.tv_set_notification:
                ringType = 3;
                break;
            case R.id.tv_set_contacts:
                // The contact screen gets the file path as the "path" extra, and no event is
                // posted on this branch.
                mContext.startActivity(new Intent(mContext, ContactInviteActivity.class).putExtra("path", path));
                return;
            default:
                return;
        }
        // Only the three sound buttons reach this line, with ringType 1, 2 or 3.
        PhoneUtil.setRingtone(mContext, ringType, path, new File(path).getName());
        // Posted after the sound is set, so screens listening for local music info can reload it.
        EventBus.getDefault().post(new CrbtChangeEvent(CrbtChangeEvent.EVENT_GET_LOCAL_MUSIC_INFO));
    }
}
