package com.zentafen.tqlm.http;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface APIService {
    /**
     * 获取验证码
     * @param params
     * @return
     */
    @POST("smsSend.php")
    Call<ResponseBody> getVerificationCode(@Body RequestBody params);

    /**
     * 注册
     * @param params
     * @return
     */
    @POST("register.php")
    Call<ResponseBody> register(@Body RequestBody params);

    /**
     * 登录
     * @param params
     * @return
     */
    @POST("login.php")
    Call<ResponseBody> login(@Body RequestBody params);

    /**
     * 绑定手机
     * @param params
     * @return
     */
    @POST("bindMobile.php")
    Call<ResponseBody> bindPhone(@Body RequestBody params);

    /**
     * 绑定微信
     * @param params
     * @return
     */
    @POST("bindWechat.php")
    Call<ResponseBody> bindWx(@Body RequestBody params);

    /**
     * 忘记密码
     * @param params
     * @return
     */
    @POST("forgetPassword.php")
    Call<ResponseBody> forgetPassword(@Body RequestBody params);

    /**
     * 意见反馈
     * @param params
     * @return
     */
    @POST("feedback.php")
    Call<ResponseBody> feedBack(@Body RequestBody params);

    /**
     * 修改密码
     * @param params
     * @return
     */
    @POST("modifyPassword.php")
    Call<ResponseBody> modifyPassword(@Body RequestBody params);

    /**
     * 修改昵称
     * @param params
     * @return
     */
    @POST("modifyNickname.php")
    Call<ResponseBody> modifyNickname(@Body RequestBody params);

    /**
     * 微信登录
     * @param params
     * @return
     */
    @POST("wechatLogin.php")
    Call<ResponseBody> wxLogin(@Body RequestBody params);

    /**
     * 添加收藏
     * @param params
     * @return
     */
    @POST("add.php")
    Call<ResponseBody> addCollection(@Body RequestBody params);

    /**
     * 删除收藏
     * @param params
     * @return
     */
    @POST("cancleCollection.php")
    Call<ResponseBody> deleteCollection(@Body RequestBody params);

    /**
     * 获取用户协议
     * @return
     */
    @POST("xieyi.php")
    Call<ResponseBody> getUserAgreement();

    /**
     * 获取最新版本号
     * @param params
     * @return
     */
    @POST("versionUpdate.php")
    Call<ResponseBody> checkVersion(@Body RequestBody params);

    /**
     * 获取客服qq
     * @param params
     * @return
     */
    @POST("getKefu.php")
    Call<ResponseBody> getClientServiceQQ(@Body RequestBody params);

    /**
     * 获取开屏
     * @return
     */
    @POST("OpenAvdert.php")
    Call<ResponseBody> getLaunch();

    /**
     * 获取热门标签
     * @param params
     * @return
     */
    @POST("hotLabel.php")
    Call<ResponseBody> getHotTag(@Body RequestBody params);

    /**
     * 猜你喜欢
     * @param params
     * @return
     */
    @POST("getRecommend.php")
    Call<ResponseBody> getRecommendList(@Body RequestBody params);

    /**
     * 点击统计
     * @param params
     * @return
     */
    @POST("AvdertClick.php")
    Call<ResponseBody> countClick(@Body RequestBody params);

    /**
     * 获取拼多多首页数据
     * @param params
     * @return
     */
    @POST("index.php")
    Call<ResponseBody> getPinDuoDuoIndex(@Body RequestBody params);

    /**
     * 获取拼多多公告
     * @param params
     * @return
     */
    @POST("not.php")
    Call<ResponseBody> getPinNotice(@Body RequestBody params);

    /**
     * 获取淘宝分类
     * @return
     */
    @POST("cat.php")
    Call<ResponseBody> geTaoBaoClassifyTitle();

    /**
     * 通过获取的分类 获取分类下的标签
     * @param params
     * @return
     */
    @POST("catList.php")
    Call<ResponseBody> getTaoBaoClassify(@Body RequestBody params);

    /**
     * 获取拼多多分类
     * @return
     */
    @POST("cat.php")
    Call<ResponseBody> getPinClassify();

    /**
     * 通过获取的分类 获取分类下的标签
     * @param params
     * @return
     */
    @POST("catList.php")
    Call<ResponseBody> getPinClassifyList(@Body RequestBody params);

    /**
     * 拼多多搜索
     * @param params
     * @return
     */
    @POST("sousuo.php")
    Call<ResponseBody> getPinDuoDuoSearch(@Body RequestBody params);

    /**
     * 获取拼多多商品详情
     * @param params
     * @return
     */
    @POST("regoods.php")
    Call<ResponseBody> getGoodsDetail(@Body RequestBody params);

    /**
     * 通过标签id获取标签下的中间标签
     * @param params
     * @return
     */
    @POST("midList.php")
    Call<ResponseBody> getTaoBaoMiddle(@Body RequestBody params);

    /**
     * 获取淘宝首页数据
     * @param params
     * @return
     */
    @POST("index.php")
    Call<ResponseBody> getTaoBaoIndex(@Body RequestBody params);

    /**
     * 淘宝关键字搜索
     * @param params
     * @return
     */
    @POST("search.php")
    Call<ResponseBody> getSearchResult(@Body RequestBody params);

    /**
     * 获取用户收藏列表
     * @param params
     * @return
     */
    @POST("getCollection.php")
    Call<ResponseBody> getCollectionList(@Body RequestBody params);

    /**
     * 登录时获取微信access_token
     * @param appId
     * @param secret
     * @param code
     * @param grantType
     * @return
     */
    @GET("sns/oauth2/access_token")
    Call<ResponseBody> getWxToken(@Query("appid") String appId, @Query("secret") String secret, @Query("code") String code, @Query("grant_type") String grantType);

    /**
     * 刷新微信登录的access_token
     * @param appId
     * @param grantType
     * @param refreshToken
     * @return
     */
    @GET("sns/oauth2/refresh_token")
    Call<ResponseBody> refreshWxToken(@Query("appid") String appId, @Query("grant_type") String grantType, @Query("refresh_token") String refreshToken);

    /**
     * 获取微信用户的用户基本信息
     * @param access_token
     * @param openid
     * @return
     */
    @GET("sns/userinfo")
    Call<ResponseBody> getWxUserInfo(@Query("access_token") String access_token, @Query("openid") String openid);

    /**
     * 引导界面
     * @return
     */
    @POST("guide.php")
    Call<ResponseBody> getGuide();
}
