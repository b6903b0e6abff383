/*
 * Declares every HTTP endpoint the app calls, grouped by feature into Retrofit service interfaces,
 * and hands out implementations of them built on one shared Retrofit instance. A caller gets a
 * service from a static getter, calls a method to get an Observable, and the request only runs
 * when that Observable is subscribed. Answers are turned into the bean classes by Gson, except the
 * version check, which gets the raw body. The shared OkHttp client stamps the current token header
 * onto every outgoing request.
 */
package com.caltevio.coupon.network;

import com.caltevio.coupon.CouponApp;
import com.caltevio.coupon.network.bean.BaseHttpBean;
import com.caltevio.coupon.network.bean.BindPhoneBean;
import com.caltevio.coupon.network.bean.DiscernBean;
import com.caltevio.coupon.network.bean.GetCaptchaBean;
import com.caltevio.coupon.network.bean.GoodsListBean;
import com.caltevio.coupon.network.bean.GuessLikeBean;
import com.caltevio.coupon.network.bean.HotSearchBean;
import com.caltevio.coupon.network.bean.IndexBean;
import com.caltevio.coupon.network.bean.JDCategoryBean;
import com.caltevio.coupon.network.bean.JDGenerateBean;
import com.caltevio.coupon.network.bean.JDGoodsByCatBean;
import com.caltevio.coupon.network.bean.JDGoodsDetailBean;
import com.caltevio.coupon.network.bean.JDGoodsDetailShareBean;
import com.caltevio.coupon.network.bean.JDIndexBean;
import com.caltevio.coupon.network.bean.LoginBeanByPhonePwd;
import com.caltevio.coupon.network.bean.LoginByWxBean;
import com.caltevio.coupon.network.bean.OrderListBean;
import com.caltevio.coupon.network.bean.PrivilegeLinkBean;
import com.caltevio.coupon.network.bean.SearchBean;
import com.caltevio.coupon.network.bean.SearchSugBean;
import com.caltevio.coupon.network.bean.TKTixianBean;
import com.caltevio.coupon.network.bean.TbGoodDetailBean;
import com.caltevio.coupon.network.bean.TbGoodShareBean;
import com.caltevio.coupon.network.bean.TopNavBean;
import com.caltevio.coupon.network.bean.UserInfoBean;
import com.caltevio.coupon.network.bean.WithdrawAccountBean;
import com.caltevio.coupon.network.bean.WxInfoBean;
import com.caltevio.coupon.network.bean.WxTokenBean;
import com.caltevio.coupon.pdd.moudle.network.bean.PddGenerateBean;
import com.caltevio.coupon.pdd.moudle.network.bean.PddGoodsDetailBean;
import com.caltevio.coupon.pdd.moudle.network.bean.PddGoodsDetailShareBean;
import com.caltevio.coupon.utils.SpUtil;
import com.caltevio.coupon.vph.moudle.network.bean.VphGenerateBean;
import com.caltevio.coupon.vph.moudle.network.bean.VphGoodsDetailBean;
import com.caltevio.coupon.vph.moudle.network.bean.VphGoodsDetailShareBean;

import io.reactivex.Observable;
import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Retrofit services of the app. All of them talk to Container.serverUrl; every request carries the
 * stored token as the header "tokenid".
 */
public class RetrofitHelper {

    /**
     * Built once, when the class is first used. Retrofit rejects a null base URL or one whose path
     * does not end in "/", so a missing or malformed server.url makes this initialiser throw and
     * every later use of RetrofitHelper fail. The interceptor reads the token from SpUtil on each
     * request rather than once, so a token saved after login is sent from the next call on. It
     * uses header(), which replaces any tokenid already on the request.
     * RxJava2CallAdapterFactory.create() makes synchronous Observables, so the network call runs
     * on whatever thread subscribes, and callers must subscribe off the main thread.
     */
    private static final Retrofit retrofit = new Retrofit.Builder()
            .baseUrl(Container.serverUrl)
            .client(new OkHttpClient.Builder()
                    .addInterceptor(chain -> chain.proceed(chain.request().newBuilder()
                            .header("tokenid", SpUtil.getString(CouponApp.getInstance(), SpUtil.tokenId))
                            .build()))
                    .build())
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build();

    /**
     * Every getter calls create() again and returns a fresh proxy for the interface. Each proxy
     * sends its requests through the same client, interceptor and converters, so callers may keep
     * one or ask again without any difference in behaviour.
     */
    public static FindApiService getFindApiService() {
        return retrofit.create(FindApiService.class);
    }

    public static LoginApiService getLoginApiService() {
        return retrofit.create(LoginApiService.class);
    }

    public static DetailApiService getDetailApiService() {
        return retrofit.create(DetailApiService.class);
    }

    public static JdApiService getJdApiService() {
        return retrofit.create(JdApiService.class);
    }

    public static BalanceApiService getBalanceApiservice() {
        return retrofit.create(BalanceApiService.class);
    }

    public static SearchSugApiService getSearchSugApiService() {
        return retrofit.create(SearchSugApiService.class);
    }

    public static GuessLikeApiService getGuessLikeApiService() {
        return retrofit.create(GuessLikeApiService.class);
    }

    public static IndexApiService getIndexApiService() {
        return retrofit.create(IndexApiService.class);
    }

    public static OrderListApiService getOrderListApiService() {
        return retrofit.create(OrderListApiService.class);
    }

    public static VersionApiService getVersionApiService() {
        return retrofit.create(VersionApiService.class);
    }

    public static GoodsListApiService getGoodsListApiService() {
        return retrofit.create(GoodsListApiService.class);
    }

    public static SearchApiService getSearchApiService() {
        return retrofit.create(SearchApiService.class);
    }

    public static PddService getPddService() {
        return retrofit.create(PddService.class);
    }

    public static VphApiService getVphApiService() {
        return retrofit.create(VphApiService.class);
    }

    public static WxTokenApiService getWxTokenApiService() {
        return retrofit.create(WxTokenApiService.class);
    }

    /**
     * Endpoint paths have no leading "/", so each one is appended to the path of serverUrl instead
     * of replacing it.
     */
    public interface FindApiService {
        /** 识别剪贴板内容 */
        @GET("goods/discern")
        Observable<DiscernBean> tpwdSearch(@Query("content") String content);

        @GET("find/topnav")
        Observable<TopNavBean> loadTopNav();
    }

    public interface LoginApiService {
        @FormUrlEncoded
        @POST("user/update")
        Observable<BaseHttpBean> changeUserInfo(@Field("nickname") String nickname, @Field("avatar") String avatar);

        @FormUrlEncoded
        @POST("login/captcha")
        Observable<GetCaptchaBean> getCaptcha(@Field("phone") String phone);

        @FormUrlEncoded
        @POST("login/phone")
        Observable<LoginBeanByPhonePwd> quickLogin(@Field("phone") String phone, @Field("code") String code);

        /**
         * Sends the phone number and captcha code together with the identifiers returned by the
         * WeChat login. The answer carries the logged-in user.
         */
        @FormUrlEncoded
        @POST("login/bindphone")
        Observable<BindPhoneBean> bindPhone(@Field("phone") String phone, @Field("code") String code,
                                            @Field("openid") String openid, @Field("unionid") String unionid,
                                            @Field("token") String token);

        @GET("user/info")
        Observable<UserInfoBean> loadUserInfo();

        /**
         * When the answer's bind_mobile is "0", the caller has to go on to bindPhone before the
         * login is complete.
         */
        @FormUrlEncoded
        @POST("login/wx")
        Observable<LoginByWxBean> loginByWx(@Field("openid") String openid, @Field("unionid") String unionid,
                                            @Field("nickname") String nickname, @Field("headimgurl") String headimgurl,
                                            @Field("sex") String sex, @Field("country") String country,
                                            @Field("province") String province, @Field("city") String city);
    }

    /**
     * Taobao item endpoints. The privilege and share calls take the same item_id and coupon_id
     * pair.
     */
    public interface DetailApiService {
        @GET("tb/detail")
        Observable<TbGoodDetailBean> loadDetailGood(@Query("item_id") String item_id);

        @GET("tb/privilege")
        Observable<PrivilegeLinkBean> getPrivilegeLink(@Query("item_id") String item_id, @Query("coupon_id") String coupon_id);

        @GET("tb/share")
        Observable<TbGoodShareBean> getShareDetail(@Query("item_id") String item_id, @Query("coupon_id") String coupon_id);
    }

    public interface JdApiService {
        @GET("jd/index")
        Observable<JDIndexBean> loadjdIndex();

        @GET("jd/category")
        Observable<JDCategoryBean> loadCategory();

        @GET("jd/detail")
        Observable<JDGoodsDetailBean> loadJDGoodsDetail(@Query("skuid") String skuid);

        @GET("jd/generate")
        Observable<JDGenerateBean> getUrlGenerate(@Query("skuid") String skuid);

        @GET("jd/share")
        Observable<JDGoodsDetailShareBean> getShareDetail(@Query("skuid") String skuid);

        /**
         * elite_id takes the page value of a JDIndexBean shop window, which is why it is a String
         * while page is an int.
         */
        @GET("jd/jingfen")
        Observable<JDGoodsByCatBean> loadJingfen(@Query("page") int page, @Query("elite_id") String elite_id);

        /**
         * Both this call and loadJingfen return JDGoodsByCatBean, so one list screen can show
         * either source.
         */
        @GET("jd/goods")
        Observable<JDGoodsByCatBean> loadGoodsByCat(@Query("cat_id") String cat_id, @Query("page") int page, @Query("order") String order);

        @GET("jd/search")
        Observable<SearchBean> loadJDSearch(@Query("keyword") String keyword, @Query("page") int page, @Query("sort") int sort);
    }

    public interface BalanceApiService {
        /** 提现记录 */
        @GET("balance/withdraw/list")
        Observable<TKTixianBean> withdrawDL(@Query("status") int status, @Query("page") int page);

        @GET("balance/account")
        Observable<WithdrawAccountBean> loadAccount();

        /**
         * The double is sent as its String.valueOf text, so 10.5 goes out as "10.5" and 10 goes
         * out as "10.0".
         */
        @FormUrlEncoded
        @POST("balance/withdraw")
        Observable<BaseHttpBean> withdraw(@Field("money") double money);

        @FormUrlEncoded
        @POST("balance/account/bind")
        Observable<BaseHttpBean> bindWithdrawAccount(@Field("account") String account, @Field("name") String name);
    }

    /**
     * Takes a charset value and the typed text q, and returns suggestion words for the search box.
     */
    public interface SearchSugApiService {
        /** 搜索联想词 */
        @GET("search/suggest")
        Observable<SearchSugBean> loadSearchTao(@Query("charset") String charset, @Query("q") String q);
    }

    public interface GuessLikeApiService {
        /**
         * page is an int and is sent as its decimal text.
         */
        @GET("goods/guesslike")
        Observable<GuessLikeBean> guessLike(@Query("id_type") String id_type, @Query("device_id") String device_id, @Query("page") int page);
    }

    public interface IndexApiService {
        @GET("index")
        Observable<IndexBean> getIndex();
    }

    /**
     * All four order lists take the same four parameters and share OrderListBean. Only the path
     * differs by platform.
     */
    public interface OrderListApiService {
        @GET("order/tb")
        Observable<OrderListBean> loadTbOrderList(@Query("page") int page, @Query("status") String status,
                                                  @Query("time") String time, @Query("keyword") String keyword);

        @GET("order/pdd")
        Observable<OrderListBean> loadPddOrderList(@Query("page") int page, @Query("status") String status,
                                                   @Query("time") String time, @Query("keyword") String keyword);

        @GET("order/jd")
        Observable<OrderListBean> loadJdOrderList(@Query("page") int page, @Query("status") String status,
                                                  @Query("time") String time, @Query("keyword") String keyword);

        @GET("order/vph")
        Observable<OrderListBean> loadVphOrderList(@Query("page") int page, @Query("status") String status,
                                                   @Query("time") String time, @Query("keyword") String keyword);
    }

    public interface VersionApiService {
        /**
         * Returns ResponseBody, so Gson is skipped and the caller has to read the raw body itself
         * and close it.
         */
        @GET("app/version")
        Observable<ResponseBody> loadVersionBean();
    }

    public interface GoodsListApiService {
        /**
         * cid selects the category. page and sort are ints sent as decimal text.
         */
        @GET("goods/list")
        Observable<GoodsListBean> loadGoodsListBean(@Query("cid") String cid, @Query("page") int page, @Query("sort") int sort);
    }

    public interface SearchApiService {
        @GET("tb/search")
        Observable<SearchBean> loadSearchBean(@Query("keyword") String keyword, @Query("page") int page, @Query("sort") int sort);

        @GET("search/hot")
        Observable<HotSearchBean> loadHotSearch();
    }

    /**
     * Pinduoduo search, detail, link and share endpoints. They follow the same pattern as
     * JdApiService and VphApiService, but the item is keyed by goods_id.
     */
    public interface PddService {
        @GET("pdd/search")
        Observable<SearchBean> loadPddSearch(@Query("keyword") String keyword, @Query("page") int page, @Query("sort") int sort);

        @GET("pdd/detail")
        Observable<PddGoodsDetailBean> loadPddGoodsDetail(@Query("goods_id") String goods_id);

        @GET("pdd/generate")
        Observable<PddGenerateBean> getUrlGenerate(@Query("goods_id") String goods_id);

        @GET("pdd/share")
        Observable<PddGoodsDetailShareBean> getShareDetail(@Query("goods_id") String goods_id);
    }

    /**
     * Vipshop endpoints, keyed by goods_id in the same way as PddService.
     */
    public interface VphApiService {
        @GET("vph/search")
        Observable<SearchBean> loadVphSearch(@Query("keyword") String keyword, @Query("page") int page, @Query("sort") int sort);

        @GET("vph/detail")
        Observable<VphGoodsDetailBean> loadVphGoodsDetail(@Query("goods_id") String goods_id);

        @GET("vph/generate")
        Observable<VphGenerateBean> getUrlGenerate(@Query("goods_id") String goods_id);

        @GET("vph/share")
        Observable<VphGoodsDetailShareBean> getShareDetail(@Query("goods_id") String goods_id);
    }

    /**
     * The token answer supplies the access_token and openid that loadWxInfo needs, so loadWxToken
     * has to finish first.
     */
    public interface WxTokenApiService {
        @GET("wx/access_token")
        Observable<WxTokenBean> loadWxToken(@Query("appid") String appid, @Query("secret") String secret,
                                            @Query("code") String code, @Query("grant_type") String grant_type);

        @GET("wx/userinfo")
        Observable<WxInfoBean> loadWxInfo(@Query("access_token") String access_token, @Query("openid") String openid);
    }
}
