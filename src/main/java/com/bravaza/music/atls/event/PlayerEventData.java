package com.bravaza.music.atls.event;

import android.content.Context;

import com.bravaza.music.atls.GlobalApp;
import com.bravaza.music.atls.model.RingInfo;
import com.bravaza.music.atls.model.RingItem;
import com.bravaza.music.atls.player.EnumPlayerType;
import com.bravaza.music.atls.player.PlayableItem;
import com.bravaza.music.atls.utils.VendingUtils;
import com.socks.library.KLog;

import java.io.File;
import java.io.IOException;

public class PlayerEventData {
    private PlayableItem item;

    /**
     * Converts with the application context, so the item does not hold on to any activity.
     */
    public PlayerEventData(RingItem item) {
        this.item = item.convert(GlobalApp.context());
    }

    /**
     * Local playback only needs the file path; the net url and cache path are null.
     */
    public PlayerEventData(RingInfo item) {
        this.item = new PlayableItem(EnumPlayerType.Local, null, null, item.getPath());
    }

    /**
     * The cache file path is derived from the url in the personal ringtone cache folder. An old
     * file there is deleted, and a new empty one is created as the download target before the
     * Net item is built.
     */
    public PlayerEventData(Context context, String url) {

        String localPath = VendingUtils.buildLocalFilePath(context, "个人铃声缓存", url);
        if (new File(localPath).exists()) {
            new File(localPath).delete();
        }
        try {
            new File(localPath).createNewFile();
            item = new PlayableItem(EnumPlayerType.Net, url, localPath, null);
        } catch (IOException e) {
            KLog.e("创建下载路径文件错误");
            e.printStackTrace();
        }
    }

    /**
     * Leaves item null until setItem is called.
     */
    public PlayerEventData() {

    }

    public PlayableItem getItem() {
        return item;
    }

    public void setItem(PlayableItem item) {
        this.item = item;
    }
}
