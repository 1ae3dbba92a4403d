/*
 * Stand-in for cn.sharesdk.framework.Platform (a social sharing SDK that no registry here
 * serves): share(params) gives the listener its outcome on the main thread, with no network:
 * onComplete when the params hold what a share needs (a title or a text; a music share also a
 * title and a music url), onError otherwise.
 */
package cn.sharesdk.framework;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.HashMap;

public abstract class Platform {

    public static final int SHARE_MUSIC = 5;
    public static final int ACTION_SHARE = 9;

    /** What a share carries. */
    public static class ShareParams {
        private String title;
        private String titleUrl;
        private String text;
        private String url;
        private String musicUrl;
        private String imageUrl;
        private String imagePath;
        private int shareType;

        public void setTitle(String title) {
            this.title = title;
        }

        public String getTitle() {
            return title;
        }

        public void setTitleUrl(String titleUrl) {
            this.titleUrl = titleUrl;
        }

        public String getTitleUrl() {
            return titleUrl;
        }

        public void setText(String text) {
            this.text = text;
        }

        public String getText() {
            return text;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getUrl() {
            return url;
        }

        public void setMusicUrl(String musicUrl) {
            this.musicUrl = musicUrl;
        }

        public String getMusicUrl() {
            return musicUrl;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public void setImagePath(String imagePath) {
            this.imagePath = imagePath;
        }

        public String getImagePath() {
            return imagePath;
        }

        public void setShareType(int shareType) {
            this.shareType = shareType;
        }

        public int getShareType() {
            return shareType;
        }
    }

    private final Context mContext;
    private PlatformActionListener mListener;

    protected Platform(Context context) {
        mContext = context;
    }

    public abstract String getName();

    public Context getContext() {
        return mContext;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        mListener = listener;
    }

    /** Why these params cannot be shared here, or null when they can. */
    protected String checkParams(ShareParams sp) {
        if (sp == null) {
            return "no share params";
        }
        if (TextUtils.isEmpty(sp.getTitle()) && TextUtils.isEmpty(sp.getText())) {
            return "nothing to share: no title and no text";
        }
        if (sp.getShareType() == SHARE_MUSIC
                && (TextUtils.isEmpty(sp.getMusicUrl()) || TextUtils.isEmpty(sp.getTitle()))) {
            return "a music share needs a title and a music url";
        }
        return null;
    }

    public void share(ShareParams sp) {
        final PlatformActionListener listener = mListener;
        final String error = checkParams(sp);
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // The outcome in this stub comes only from checkParams, worked out when share was
                // called, and onCancel is never sent; the real SDK can report onCancel when the
                // user backs out of the platform's share screen.
                if (error == null) {
                    listener.onComplete(Platform.this, ACTION_SHARE, new HashMap<String, Object>());
                } else {
                    listener.onError(Platform.this, ACTION_SHARE, new IllegalArgumentException(error));
                }
            }
        });
    }
}
