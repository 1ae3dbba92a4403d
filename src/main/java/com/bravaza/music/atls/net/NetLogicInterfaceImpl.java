/*
 * Wraps the app's backend calls behind one shared object: each method checks connectivity, sends a
 * GET or POST through HttpClientUtil on a shared FinalHttp client, and parses the JSON reply with
 * Gson into a typed response. Offline branches and exceptions are turned into a response built
 * from an error message rather than thrown to the caller. Several list queries store their page-1
 * reply in the app's disk cache through setCache. queryHotWordList and getCategoryList read that
 * reply back through getCache while it is under 15 minutes old. getInstance must receive a
 * non-null Context before any call that uses mContext, and upload reports asynchronously through
 * its callback.
 */
package com.bravaza.music.atls.net;

import android.content.Context;

import com.bravaza.music.atls.GlobalApp;
import com.bravaza.music.atls.cache.AbsDiskCache;
import com.bravaza.music.atls.cache.CacheData;
import com.bravaza.music.atls.net.request.ChangeUserInfoReq;
import com.bravaza.music.atls.net.request.CollectionReq;
import com.bravaza.music.atls.net.request.FeedBackReq;
import com.bravaza.music.atls.net.request.ListenerHisCreateReq;
import com.bravaza.music.atls.net.request.ShareReq;
import com.bravaza.music.atls.net.request.UploadSongReq;
import com.bravaza.music.atls.net.request.UserLoginOutReq;
import com.bravaza.music.atls.net.request.UserLoginReq;
import com.bravaza.music.atls.net.response.ADSResp;
import com.bravaza.music.atls.net.response.BaseResp;
import com.bravaza.music.atls.net.response.CategoryResp;
import com.bravaza.music.atls.net.response.LoginUserResp;
import com.bravaza.music.atls.net.response.QueryHotWordListResp;
import com.bravaza.music.atls.net.response.QuerySongListResp;
import com.bravaza.music.atls.net.response.QuerySuggestListResp;
import com.bravaza.music.atls.net.response.UserInfoResp;
import com.bravaza.music.atls.utils.FileUtil;
import com.bravaza.music.atls.utils.NetUtil;
import com.bravaza.music.atls.utils.StringUtil;
import com.bravaza.music.atls.utils.base.Base64Util;
import com.google.gson.Gson;
import com.socks.library.KLog;
import com.touch.player2.R;

import java.io.File;
import java.io.FileInputStream;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * The synchronous methods hand back a response object on success, offline and exception paths
 * alike. The error text for the last two cases comes from mErrorMsg or the net_error string
 * resource.
 */
public class NetLogicInterfaceImpl implements INetLogicInterface {
    /**
     * Static, and set only once: the first non-null context passed to getInstance is kept for
     * connectivity checks, string lookups and HTTP calls. Contexts passed on later calls are
     * ignored.
     */
    private static Context mContext;

    /**
     * 静态内部类，单例模式
     */
    private static class NetLogicInterfaceImplHolder {
        private static NetLogicInterfaceImpl mInstance = new NetLogicInterfaceImpl();
    }

    //缓存实例
    private AbsDiskCache<String> mDataDiskCache;

    /**
     * One FinalHttp serves every request, including upload, so a header added to it stays on the
     * client for the calls that follow.
     */
    FinalHttp httpF = new FinalHttp();

    /**
     * Recreates the client only if the field has been cleared; every synchronous request passes
     * its client through here.
     */
    private FinalHttp getHttp() {
        if (null == httpF) {
            httpF = new FinalHttp();
        }
        return httpF;
    }

    /**
     * Filled from the holder on the first getInstance call and returned from then on.
     */
    private static NetLogicInterfaceImpl mInstance;
    /**
     * Shared by all methods. It starts as the server-error text and is replaced by the net_error
     * string whenever an offline branch runs; each catch block builds its failure response from
     * whatever text the field holds at that moment.
     */
    private String mErrorMsg = "服务端错误，请联系客服";

    /**
     * Returns the same object to every caller. Pass a non-null context on the first call, because
     * the methods read mContext for the network check and for the error string.
     */
    public static NetLogicInterfaceImpl getInstance(Context context) {
        if (null == mContext && null != context) {
            mContext = context;
        }
        if (mInstance == null) {
            mInstance = NetLogicInterfaceImplHolder.mInstance;
        }
        return mInstance;
    }

    @Override
    public QueryHotWordListResp queryHotWordList(int page) {
        KLog.i("queryHotWordList:" + page);
        QueryHotWordListResp result = null;
        try {

            String reqUrl = ApiUrl.getQueryHotWordListUrl();
            CacheData cacheData = getCache(reqUrl, page);
            if (cacheData.has_cache()) {
                final long last_update_time = cacheData.getLast_update_time();
                // Age in milliseconds; 900000 ms is 15 minutes. An entry saved at time t is reused
                // at t+600000 (10 minutes) but refetched at t+960000 (16 minutes).
                long drTime = new Date().getTime() - last_update_time;
                if (drTime <= 900000L) {//是否使用缓存判断  十五分钟
                    KLog.i("使用缓存queryHotWordList:" + page);
                    return new Gson().fromJson(cacheData.getData(), QueryHotWordListResp.class);
                }
            }
            Map<String, String> params = new HashMap<String, String>();
            params.put("page", "" + page);
            if (isNetworkAvailable()) {
                String resJson = HttpClientUtil.getJson(mContext, reqUrl, params, false, getHttp());
                // Gson returns null for a null or empty JSON string, so result can be null here
                // instead of an error object.
                result = new Gson().fromJson(resJson, QueryHotWordListResp.class);

                // The key is the bare URL, because only the page number varies and only page 1 is
                // ever stored.
                setCache(reqUrl, resJson, page, new Date().getTime());
            } else {
                mErrorMsg = mContext.getString(R.string.net_error);
                result = new QueryHotWordListResp(mErrorMsg);
            }
        } catch (Exception e) {
            KLog.e("queryHotWordList", e.getMessage());
            result = new QueryHotWordListResp(mErrorMsg);
        }
        return result;
    }

    @Override
    public QuerySuggestListResp querySuggestList(String keyword, int page) {
        KLog.i("querySuggestList:" + page + "keyword" + keyword);
        QuerySuggestListResp result = null;
        try {

            String reqUrl = ApiUrl.getQuerySuggestListUrl();

            Map<String, String> params = new HashMap<String, String>();
            params.put("keywords", keyword);
            params.put("page", "" + page);

            if (isNetworkAvailable()) {
                String resJson = HttpClientUtil.getJson(mContext, reqUrl, params, false, getHttp());
                result = new Gson().fromJson(resJson, QuerySuggestListResp.class);

            } else {
                mErrorMsg = mContext.getString(R.string.net_error);
                result = new QuerySuggestListResp(mErrorMsg);
            }
        } catch (Exception e) {
            KLog.e("querySuggestList", e.getMessage());
            result = new QuerySuggestListResp(mErrorMsg);
        }
        return result;
    }

    @Override
    public LoginUserResp Login(String mobile) {
        KLog.i("Login");
        LoginUserResp result = null;
        try {

            String reqUrl = ApiUrl.getLoginUrl();

            if (isNetworkAvailable()) {
                // Two UserLoginReq objects are built from the same mobile number: this one is
                // serialized, and the second supplies getParam() to postJson.
                String reqJson = new Gson().toJson(new UserLoginReq(mobile));
                String resJson = HttpClientUtil.postJson(mContext, reqUrl, reqJson,
                        (new UserLoginReq(mobile)).getParam(), false, getHttp());
                result = new Gson().fromJson(resJson, LoginUserResp.class);

            } else {
                mErrorMsg = mContext.getString(R.string.net_error);
                result = new LoginUserResp(mErrorMsg);
            }
        } catch (Exception e) {
            KLog.e("Login", e.getMessage());
            result = new LoginUserResp(mErrorMsg);
        }
        return result;
    }

    @Override
    public BaseResp LoginOut(String userId) {
        KLog.i("LoginOut");
        BaseResp result = null;
        try {

            String reqUrl = ApiUrl.getLoginOutUrl();

            if (isNetworkAvailable()) {
                String reqJson = new Gson().toJson(new UserLoginOutReq(userId));
                String resJson = HttpClientUtil.postJson(mContext, reqUrl, reqJson,
                        (new UserLoginOutReq(userId)).getParam(), true, getHttp());
                result = new Gson().fromJson(resJson, BaseResp.class);
            } else {
                mErrorMsg = mContext.getString(R.string.net_error);
                result = new BaseResp(mErrorMsg);
            }
        } catch (Exception e) {
            KLog.e("LoginOut", e.getMessage());
            result = new BaseResp(mErrorMsg);
        }
        return result;
    }

    @Override
    public UserInfoResp getUserInfo() {
        KLog.i("getUserInfo");
        UserInfoResp result = null;
        try {

            String reqUrl = ApiUrl.getUserInfoUrl();

            Map<String, String> params = new HashMap<String, String>();

            if (isNetworkAvailable()) {
                String resJson = HttpClientUtil.getJson(mContext, reqUrl, params, true, getHttp());
                result = new Gson().fromJson(resJson, UserInfoResp.class);

            } else {
                mErrorMsg = mContext.getString(R.string.net_error);
                result = new UserInfoResp(mErrorMsg);
            }
        } catch (Exception e) {
            KLog.e("getUserInfo", e.getMessage());
            result = new UserInfoResp(mErrorMsg);
        }
        return result;
    }

    @Override
    public UserInfoResp changeUserInfo(String update_alias, String nick, String attachment_id) {
        KLog.i("changeUserInfo");
        UserInfoResp result = null;
        try {

            String reqUrl = ApiUrl.getChangeUserInfoUrl();

            ChangeUserInfoReq req = new ChangeUserInfoReq(update_alias);
            if (!StringUtil.isEmpty(nick)) {
                req.setNick(nick);
            }
            if (!StringUtil.isEmpty(attachment_id)) {
                req.setAttachment_id(attachment_id);
            }
            if (isNetworkAvailable()) {
                String reqJson = new Gson().toJson(req);
                // The same req object provides both the JSON body and the parameter map, so both
                // carry the optional fields set above.
                String resJson = HttpClientUtil.postJson(mContext, reqUrl, reqJson, req.getParam(), true, getHttp());
                result = new Gson().fromJson(resJson, UserInfoResp.class);
            } else {
                mErrorMsg = mContext.getString(R.string.net_error);
                result = new UserInfoResp(mErrorMsg);
            }
        } catch (Exception e) {
            KLog.e("changeUserInfo", e.getMessage());
            result = new UserInfoResp(mErrorMsg);
        }
        return result;
    }

    @Override
    public QuerySongListResp querySongList(int type, int cat_id, int page) {

        KLog.i("querySongList: page" + page + "cat_id:" + cat_id + "type:" + type);
        QuerySongListResp result = null;
        try {

            String reqUrl = ApiUrl.getSongListUrl();
            // Including type and cat_id gives each category its own cache slot, so one list does
            // not overwrite another.
            String key = reqUrl + "/" + type + "/" + cat_id;

            Map<String, String> params = new HashMap<String, String>();
            params.put("page", "" + page);
            params.put("type", "" + type);
            params.put("cat_id", "" + cat_id);
            if (isNetworkAvailable()) {
                String resJson = HttpClientUtil.getJson(mContext, reqUrl, params, false, getHttp());
                result = new Gson().fromJson(resJson, QuerySongListResp.class);
                setCache(key, resJson, page, new Date().getTime());
            } else {
                KLog.e("网络不可用");
                mErrorMsg = mContext.getString(R.string.net_error);
                result = new QuerySongListResp(mErrorMsg);
            }
        } catch (Exception e) {
            KLog.e("querySongList", e.getMessage());
            result = new QuerySongListResp(mErrorMsg);
        }

        return result;
    }

    @Override
    public QuerySongListResp getListenerHisList(int method, int page) {
        KLog.i("getListenerHisList:" + page);
        QuerySongListResp result = null;
        try {

            String reqUrl = ApiUrl.getListenerHisUrl();
            String key = reqUrl + "/" + method;

            Map<String, String> params = new HashMap<String, String>();
            params.put("method", "" + method);
            params.put("page", "" + page);
            if (isNetworkAvailable()) {
                String resJson = HttpClientUtil.getJson(mContext, reqUrl, params, true, getHttp());
                result = new Gson().fromJson(resJson, QuerySongListResp.class);

                setCache(key, resJson, page, new Date().getTime());

            } else {
                mErrorMsg = mContext.getString(R.string.net_error);
                result = new QuerySongListResp(mErrorMsg);
            }
        } catch (Exception e) {
            KLog.e("getListenerHisList", e.getMessage());
            result = new QuerySongListResp(mErrorMsg);
        }
        return result;
    }

    @Override
    public BaseResp createSongLog(int method, int song_id, String media_url) {
        KLog.i("createSongLog");
        BaseResp result = null;
        try {

            ListenerHisCreateReq req = new ListenerHisCreateReq(method, song_id);
            if (StringUtil.isNotEmpty(media_url)) {
                req.setMedia_url(media_url);
            }
            String reqUrl = ApiUrl.createSongLogUrl();
            if (isNetworkAvailable()) {
                String reqJson = new Gson().toJson(req);
                String resJson = HttpClientUtil.postJson(mContext, reqUrl, reqJson, req.getParam(), true, getHttp());
                result = new Gson().fromJson(resJson, BaseResp.class);
            } else {
                mErrorMsg = mContext.getString(R.string.net_error);
                result = new BaseResp(mErrorMsg);
            }
        } catch (Exception e) {
            KLog.e("createSongLog", e.getMessage());
            result = new BaseResp(mErrorMsg);
        }
        return result;
    }

    @Override
    public BaseResp buySong(int song_id, float amount, float fee, float money) {
        return null;
    }


    @Override
    public CategoryResp getCategoryList(int type, int page) {
        KLog.i("getCategoryList type:" + type);
        CategoryResp result = null;
        try {

            String reqUrl = ApiUrl.getCategoryUrl();
            // With type 0 the key ends in "/0", which keeps the parameterless request apart from
            // the typed ones.
            String key = reqUrl + "/" + type;

            CacheData cacheData = getCache(key, page);
            if (cacheData.has_cache()) {
                final long last_update_time = cacheData.getLast_update_time();
                long drTime = new Date().getTime() - last_update_time;
                if (drTime <= 900000L) {//是否使用缓存判断  十五分钟
                    KLog.i("使用缓存getCategoryList type:" + type);
                    return new Gson().fromJson(cacheData.getData(), CategoryResp.class);
                }
            }

            Map<String, String> params = new HashMap<String, String>();
            // A type of 0 leaves the parameter out of the request entirely, rather than sending
            // "0".
            if (type != 0) {//不传全部重新取值
                params.put("type", "" + type);
            }
            if (isNetworkAvailable()) {
                String resJson = HttpClientUtil.getJson(mContext, reqUrl, params, false, getHttp());
                result = new Gson().fromJson(resJson, CategoryResp.class);
                setCache(key, resJson, page, new Date().getTime());
            } else {
                mErrorMsg = mContext.getString(R.string.net_error);
                result = new CategoryResp(mErrorMsg);
            }
        } catch (Exception e) {
            KLog.e("getCategoryList", e.getMessage());
            result = new CategoryResp(mErrorMsg);
        }

        return result;
    }

    @Override
    public QuerySongListResp getMakeSongList(int page) {
        KLog.i("getMakeSongList");
        QuerySongListResp result = null;
        try {

            String reqUrl = ApiUrl.getMakeSongListUrl();
            Map<String, String> params = new HashMap<String, String>();
            params.put("page", "" + page);
            if (isNetworkAvailable()) {
                String resJson = HttpClientUtil.getJson(mContext, reqUrl, params, true, getHttp());
                result = new Gson().fromJson(resJson, QuerySongListResp.class);
            } else {
                mErrorMsg = mContext.getString(R.string.net_error);
                result = new QuerySongListResp(mErrorMsg);
            }
        } catch (Exception e) {
            KLog.e("getMakeSongList", e.getMessage());
            result = new QuerySongListResp(mErrorMsg);
        }

        return result;
    }

    @Override
    public BaseResp postMakeSong(int song_id, String attachment_id, String time) {
        KLog.i("postMakeSong");
        BaseResp result = null;
        try {

            String reqUrl = ApiUrl.makeSongUploadUrl();
            if (isNetworkAvailable()) {
                // Two equal UploadSongReq objects are built: one for the JSON body and one for
                // getParam().
                String req = new Gson().toJson(new UploadSongReq(song_id + "", attachment_id, time));
                String resJson = HttpClientUtil.postJson(mContext, reqUrl, req, new UploadSongReq(song_id + "",
                        attachment_id, time).getParam(), true, getHttp());
                result = new Gson().fromJson(resJson, BaseResp.class);
            } else {
                mErrorMsg = mContext.getString(R.string.net_error);
                result = new BaseResp(mErrorMsg);
            }
        } catch (Exception e) {
            KLog.e("postMakeSong", e.getMessage());
            result = new BaseResp(mErrorMsg);
        }

        return result;
    }

    @Override
    public QuerySongListResp getCollectionList(int page) {
        QuerySongListResp result = null;
        try {
            KLog.e("getCollectionListpage");
            String reqUrl = ApiUrl.getUserCollectionUrl();

            Map<String, String> params = new HashMap<String, String>();
            params.put("page", "" + page);
            if (isNetworkAvailable()) {
                String resJson = HttpClientUtil.getJson(mContext, reqUrl, params, true, getHttp());
                result = new Gson().fromJson(resJson, QuerySongListResp.class);

                setCache(reqUrl, resJson, page, new Date().getTime());
            } else {
                mErrorMsg = mContext.getString(R.string.net_error);
                result = new QuerySongListResp(mErrorMsg);
            }
        } catch (Exception e) {
            KLog.e("getCollectionList", e.getMessage());
            result = new QuerySongListResp(mErrorMsg);
        }
        return result;
    }

    @Override
    public BaseResp collection(int type, int related_id, String title) {
        BaseResp result = null;
        try {
            KLog.i("collection");
            String reqUrl = ApiUrl.collectionUrl();

            if (isNetworkAvailable()) {
                String req = new Gson().toJson(new CollectionReq(type, related_id, title));
                String resJson = HttpClientUtil.postJson(mContext, reqUrl, req, new CollectionReq(type, related_id,
                        title).getParam(), true, getHttp());
                result = new Gson().fromJson(resJson, BaseResp.class);
            } else {
                mErrorMsg = mContext.getString(R.string.net_error);
                result = new BaseResp(mErrorMsg);
            }
        } catch (Exception e) {
            KLog.e("collection", e.getMessage());
            result = new BaseResp(mErrorMsg);
        }
        return result;
    }

    @Override
    public BaseResp feedback(String message, String sdata) {
        KLog.i("feedback");
        BaseResp result = null;
        try {

            String reqUrl = ApiUrl.feedbackUrl();
            if (isNetworkAvailable()) {
                String req = new Gson().toJson(new FeedBackReq(message, sdata));
                String resJson = HttpClientUtil.postJson(mContext, reqUrl, req,
                        new FeedBackReq(message, sdata).getParam(), true, getHttp());

                result = new Gson().fromJson(resJson, BaseResp.class);
            } else {
                mErrorMsg = mContext.getString(R.string.net_error);
                result = new BaseResp(mErrorMsg);
            }
        } catch (Exception e) {
            KLog.e("feedback", e.getMessage());
            result = new BaseResp(mErrorMsg);
        }
        return result;
    }

    @Override
    public BaseResp share(int type, int related_id, String title, String image_url, String share_origin) {

        KLog.i("share");
        BaseResp result = null;
        try {

            String reqUrl = ApiUrl.shareUrl();

            if (isNetworkAvailable()) {
                String req = new Gson().toJson(new ShareReq(type, related_id, title, image_url, share_origin));
                String resJson = HttpClientUtil.postJson(mContext, reqUrl, req, new ShareReq(type, related_id, title,
                        image_url, share_origin).getParam(), false, getHttp());

                result = new Gson().fromJson(resJson, BaseResp.class);
            } else {
                mErrorMsg = mContext.getString(R.string.net_error);
                result = new BaseResp(mErrorMsg);
            }
        } catch (Exception e) {
            KLog.e("share", e.getMessage());
            result = new BaseResp(mErrorMsg);
        }
        return result;
    }

    @Override
    public ADSResp getAds(int place_id, int page) {
        KLog.i("getAds:" + page);
        ADSResp result = null;
        try {
            String reqUrl = ApiUrl.ADSUrl();

            Map<String, String> params = new HashMap<String, String>();
            params.put("page", "" + page);
            params.put("place_id", "" + place_id);
            if (isNetworkAvailable()) {
                String resJson = HttpClientUtil.getJson(mContext, reqUrl, params, false, getHttp());

                result = new Gson().fromJson(resJson, ADSResp.class);
                setCache(reqUrl, resJson, page, new Date().getTime());
            } else {
                mErrorMsg = mContext.getString(R.string.net_error);
                result = new ADSResp(mErrorMsg);
            }
        } catch (Exception e) {
            KLog.e("getAds", e.getMessage());
            result = new ADSResp(mErrorMsg);
        }
        return result;
    }

    @Override
    public void upload(String user_id, final File file, String file_type, AjaxCallBack<String> ajaxCallBack) {
        KLog.i("upload");
        try {
            if (file == null || !file.isFile()) {
                return;
            }
            String url = ApiUrl.UploadFileUrl();
            AjaxParams params = new AjaxParams();
            // Only the values png, jpg and mp3 get an explicit MIME type; any other value from
            // getFileType is added with just the file name.
            String end = FileUtil.getFileType(file.getAbsolutePath());
            if (end.equals("png")) {
                params.put("file", new FileInputStream(file), file.getName(), "image/png");
            } else if (end.equals("jpg")) {
                params.put("file", new FileInputStream(file), file.getName(), "image/jpeg");
            } else if (end.equals("mp3")) {
                params.put("file", new FileInputStream(file), file.getName(), "audio/mpeg");
            } else {
                params.put("file", new FileInputStream(file), file.getName());
            }
            // user_id and file_type travel as ordinary form fields alongside the file part.
            params.put("user_id", user_id);
            params.put("file_type", file_type);

            KLog.e("token:" + GlobalApp.getInstance().getLoginUser().getVerify_auth_token());
            // The header goes on the shared client, so it also accompanies later requests made
            // through that client. Exceptions here are logged and reported to ajaxCallBack as a
            // failure.
            httpF.addHeader("Authorization", GlobalApp.getInstance().getLoginUser().getVerify_auth_token());
            httpF.post(url, params, ajaxCallBack);
        } catch (Exception e) {
            KLog.e("upload", e.getMessage());
            // Reports status code 0, since the failure happened locally before any HTTP response.
            ajaxCallBack.onFailure(e, 0, e.getMessage());
        }

    }

    /**
     * 取数据缓存
     */
    private CacheData getCache(String url, int page_index) {
        CacheData result = null;
        if (page_index != 1) {
            //非第一页没有缓存数据
            result = new CacheData(false);
        } else {
            // The disk cache belongs to GlobalApp and may be absent, so a null cache counts as a
            // miss instead of an error.
            mDataDiskCache = GlobalApp.getInstance().getDataDiskCache();
            if (mDataDiskCache == null) {
                result = new CacheData(false);
            } else {
                String encodeData = mDataDiskCache.find(url);
                if (StringUtil.isBlank(encodeData)) {
                    result = new CacheData(false);
                } else {
                    final String[] array = encodeData.split("#");
                    if (array.length < 1) {
                        result = new CacheData(false);
                    } else {
                        // Decodes the body back into the JSON text and parses the timestamp. A
                        // malformed entry throws here, and the calling method's catch turns it
                        // into its failure response.
                        result = new CacheData(true, Base64Util.decode(array[0]), Long.valueOf(array[1]));
                    }
                }
            }
        }
        return result;
    }

    /**
     * 写数据缓存
     */
    private void setCache(String url, String value, int page_index, long now) {
        if (StringUtil.isBlank(url) || StringUtil.isBlank(value)) {
            return;
        }
        if (page_index != 1) {
            return;
        }
        String encodeData = Base64Util.encode(value) + "#" + now;
        mDataDiskCache = GlobalApp.getInstance().getDataDiskCache();
        if (mDataDiskCache != null) {
            // The existing entry is removed before the save, so the key holds only the newest
            // reply and timestamp.
            mDataDiskCache.remove(url);
            mDataDiskCache.save(url, encodeData);
        }
    }

    /**
     * 网络是否可用
     */
    private boolean isNetworkAvailable() {
        // Depends on mContext having been set through getInstance; every method calls this before
        // building a request.
        return NetUtil.isNetworkConnected(mContext);
    }

}
