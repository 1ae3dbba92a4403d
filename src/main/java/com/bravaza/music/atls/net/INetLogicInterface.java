package com.bravaza.music.atls.net;

import com.bravaza.music.atls.net.response.ADSResp;
import com.bravaza.music.atls.net.response.BaseResp;
import com.bravaza.music.atls.net.response.CategoryResp;
import com.bravaza.music.atls.net.response.LoginUserResp;
import com.bravaza.music.atls.net.response.QueryHotWordListResp;
import com.bravaza.music.atls.net.response.QuerySongListResp;
import com.bravaza.music.atls.net.response.QuerySuggestListResp;
import com.bravaza.music.atls.net.response.UserInfoResp;

import java.io.File;

import net.tsz.afinal.http.AjaxCallBack;

/**
 * 服务端接口，地址见 ApiUrl
 */
public interface INetLogicInterface {

    // 热词
    QueryHotWordListResp queryHotWordList(int page);

    // 搜索
    QuerySuggestListResp querySuggestList(String keyword, int page);

    // 登录
    LoginUserResp Login(String mobile);

    // 登出
    BaseResp LoginOut(String userId);

    // 用户信息
    UserInfoResp getUserInfo();

    // 修改用户信息
    UserInfoResp changeUserInfo(String update_alias, String nick, String attachment_id);

    // 歌曲列表
    QuerySongListResp querySongList(int type, int cat_id, int page);

    // 历史播放记录
    QuerySongListResp getListenerHisList(int method, int page);

    // 上报播放记录
    BaseResp createSongLog(int method, int song_id, String media_url);

    // 购买
    BaseResp buySong(int song_id, float amount, float fee, float money);

    // 分类
    CategoryResp getCategoryList(int type, int page);

    // 自制铃声列表
    QuerySongListResp getMakeSongList(int page);

    // 自制铃声上传
    BaseResp postMakeSong(int song_id, String attachment_id, String time);

    // 收藏列表
    QuerySongListResp getCollectionList(int page);

    // 收藏
    BaseResp collection(int type, int related_id, String title);

    // 意见反馈
    BaseResp feedback(String message, String sdata);

    // 分享
    BaseResp share(int type, int related_id, String title, String image_url, String share_origin);

    // 广告
    ADSResp getAds(int place_id, int page);

    // 上传文件
    void upload(String user_id, File file, String file_type, AjaxCallBack<String> ajaxCallBack);
}
