/*
 * Builds user-behaviour log events and ships them to a collection endpoint, either one at a time
 * as an asynchronous JSON POST through OkHttpUtils or as a gzip-compressed batch over
 * HttpURLConnection, and can also forward an event to UMADplus. init must run first: it stores the
 * Context that trackUmeng uses and writes the screen size into static EPlus fields that both
 * senders copy into every payload. The collection URL is read once from the session referrer,
 * extended with the app version and a sign parameter, and cached in a static field; each request
 * then appends a signature of its own JSON text. trackAndSend is the combined path: it reports to
 * UMADplus, then stamps the server time and hands the event to UserLogCollector. The many create
 * methods only build EPlus objects with a page, a code and sometimes a type, tag or base record
 * preset.
 */
package com.norterix.EPlus;

import android.content.Context;

import com.umeng.analytics.dplus.UMADplus;
import com.renteno.crypto.CryptoUtil;
import com.norterix.entity.Session;
import com.norterix.entity.model.BaseEplus;
import com.norterix.entity.model.EPlus;
import com.norterix.utils.ApiRequest;
import com.norterix.utils.DensityHelper;
import com.norterix.utils.TimeLogger;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户行为日志（EPlus）的上报，以及各页面事件的构造
 */
public class EPlusTracker {

    /**
     * Sent as ygm_project_id in single-event, batch and UMADplus payloads alike.
     */
    private static final String PROJECT_ID = "2000001";

    /**
     * Shared by every sendLog call: its body is rewritten key by key on each send rather than
     * rebuilt, so the same object carries over from one event to the next.
     */
    private static ApiRequest request;//请求

    /**
     * Set by init; trackUmeng passes it to UMADplus, so tracking before init would pass null.
     */
    private static Context context;

    /**
     * Null until a send finds a non-empty session referrer; once set it ends with "&sign=" so only
     * the signature needs appending, and it is not rebuilt afterwards, so later changes to the
     * referrer or app version do not reach it.
     */
    private static String baseUrl;

    private static EPlusTracker instance;

    /**
     * Lazily created; the second check inside the class lock stops two threads that both saw null
     * from each constructing a tracker.
     */
    public static EPlusTracker getInstance() {
        if (instance == null) {
            synchronized (EPlusTracker.class) {
                if (instance == null) {
                    instance = new EPlusTracker();
                }
            }
        }
        return instance;
    }

    public void init(Context context) {
        // Assigns the static field through the instance, so the last Context passed to any init
        // call is the one every static method uses.
        this.context = context;
        // The size is stored as text through string concatenation; for example a width of 1080
        // becomes "1080".
        EPlus.setScreen_height(DensityHelper.getInstance(context).getScreenHeight() + "");
        EPlus.setScreen_width(DensityHelper.getInstance(context).getScreenWidth() + "");
    }

    /**
     * Posts one event asynchronously; the outcome only reaches the log through the callback. The
     * head method is set once, when the shared request is first created here or in trackAndSend.
     */
    public static void sendLog(EPlus eplus) {

        if (request == null) {
            request = new ApiRequest();
            request.getHead().setMethod("norterix.uas.app.log.add");
        }

        try {
            // With org.json, putting a null value removes the key, so a field this event lacks is
            // dropped instead of keeping the previous event's value in the reused body.
            request.getBody().put("city", Session.getInstance().getCityName());// 城市名称
            request.getBody().put("ygm_project_id", PROJECT_ID);
            request.getBody().put("app_channel", Session.getInstance().getAdChannelName());

            // Unlike the batch path, no posttime is sent for a single event.
            request.getBody().put("ygm_action_type", eplus.getYgm_action_type());//事件行为类型
            request.getBody().put("ygm_action_page", eplus.getYgm_action_page());//页面唯一标识
            request.getBody().put("ygm_action_code", eplus.getYgm_action_code());   // 事件ID
            request.getBody().put("ygm_action_referrer", eplus.getYgm_action_referrer());//来源页面
            request.getBody().put("ygm_action_referrer_tag", eplus.getYgm_action_referrer_tag());//来源标识
            request.getBody().put("ygm_action_tag", eplus.getYgm_action_tag());//标签ID

            request.getBody().put("ygm_action_commdity_id", eplus.getYgm_action_commdity_id());  // 商品ID
            request.getBody().put("ygm_action_group", eplus.getYgm_action_group());//组ID
            // Screen size comes from the static values written by init, not from the event itself.
            request.getBody().put("screen_width", EPlus.getScreen_width());//屏幕宽度
            request.getBody().put("screen_height", EPlus.getScreen_height());//屏幕高度

            request.getBody().put("ygm_action_component_id", eplus.getYgm_action_component_id()); //组件确定唯一ID
            request.getBody().put("ygm_action_coupon_code", eplus.getYgm_action_coupon_code());//优惠码
            request.getBody().put("ygm_action_category_id", eplus.getYgm_action_category_id());//分类ID
            request.getBody().put("ygm_action_tab_id", eplus.getYgm_action_tab_id());//标签ID

            request.getBody().put("ygm_action_url", eplus.getYgm_action_url());    //点击链接

            request.getBody().put("ygm_activity_id", eplus.getYgm_activity_id());  // 活动ID
            request.getBody().put("ygm_action_ad_id", eplus.getYgm_action_ad_id());//广告ID
            request.getBody().put("ygm_action_promotioninfo_id", eplus.getYgm_action_promotioninfo_id()); //专场ID
            request.getBody().put("ygm_action_category_highid", eplus.getYgm_action_category_highid());//上级分类ID
            request.getBody().put("ygm_page_id", eplus.getYgm_page_id());//页面ID
            request.getBody().put("referrer", eplus.getReferrer());//上行推参落地数据
            request.getBody().put("ext_1", eplus.getExt_1());//上行推参落地数据
            request.getBody().put("ext_2", eplus.getExt_2());

            request.getBody().put("ext_3", eplus.getExt_3());

            request.getBody().put("ext_4", eplus.getExt_4());

            request.getBody().put("ext_5", eplus.getExt_5());

            request.getBody().put("ext_6", eplus.getExt_6());

            request.getBody().put("ext_7", eplus.getExt_7());
            request.getBody().put("ext_8", eplus.getExt_8());
            request.getBody().put("keyword", eplus.getKeyword());


            // Resolved lazily on the first send that finds a non-empty referrer; a missing or
            // empty one resets the field to null and returns without sending this event, so a
            // later call tries again.
            if (baseUrl == null) {
                baseUrl = Session.getInstance().getReferrer();
                if (baseUrl == null || baseUrl.equals("")) {
                    baseUrl = null;
                    return;//用户行为日志收集地址不存在，不做用户日志上传
                }
                // For a referrer R and app version 2.0 the cached value becomes R followed by
                // "&v=2.0&sign=", waiting only for the signature.
                baseUrl += "&v=" + Session.getInstance().getAppVersion() + "&sign=";
            }

            // The same JSON text is signed into the URL and sent as the body, so the signature
            // covers exactly what is posted.
            String param = request.toJsonString();
            // execute returns at once; the callbacks below run when the request completes.
            OkHttpUtils.postString()
                    .url(baseUrl + CryptoUtil.sign(param))
                    .content(param)
                    .build()
                    .execute(new StringCallback() {
                        // Both callbacks only log; a failed send is neither retried nor queued.
                        @Override
                        public void onResponse(String response, int id) {
                            logResponse(response, id);
                        }

                        @Override
                        public void onError(Call call, Exception e, int id) {
                            // The exception is checked for null before its message is read.
                            TimeLogger.logTagged("Blin EPlusRequest", e == null ? "null" : e.getMessage());
                        }


                        public void logResponse(String response, int id) {
                            TimeLogger.logTagged("Blin EPlusRequest", response == null ? "null" : response.toString());
                        }
                    });
        } catch (JSONException e) {
            // If building the body throws, the event is dropped and nothing is sent.
            e.printStackTrace();
        }

    }

    /**
     * Sends a list of events in one gzip-compressed request on the calling thread, so it blocks
     * until the server answers and must be called off Android's main thread. It builds a fresh
     * ApiRequest per call, so nothing is shared with sendLog's request or between batches.
     */
    public static void sendLogBatch(List<EPlus> events) {


        TimeLogger.logWarningTagged("Blin EPlusRequest",
                "requestBatchNorterix userLog >> len:" + (events == null ? "0" : events.size()));
        // A null or empty list is logged with length 0 and returns before any request is built.
        if (events == null || events.size() == 0) {
            return;
        }

        ApiRequest request = new ApiRequest();
        request.getHead().setMethod("norterix.uas.app.loglist.add");
        request.getHead().setUseGZip(true);

        try {

            JSONArray jsonArray = new JSONArray();
            // Each event becomes its own JSON object in ygm_actions, while city, project and
            // channel are sent once at the top level instead of per event.
            for (EPlus bean : events) {
                JSONObject jsonObject = new JSONObject();

                // Carries the server time that sendTimestamped stamps onto the event; sendLog does
                // not send this field.
                jsonObject.put("posttime", bean.getYgm_action_posttime());
                jsonObject.put("ygm_action_type", bean.getYgm_action_type());//事件行为类型
                jsonObject.put("ygm_action_page", bean.getYgm_action_page());//页面唯一标识
                jsonObject.put("ygm_action_code", bean.getYgm_action_code()); //事件ID

                jsonObject.put("ygm_action_referrer", bean.getYgm_action_referrer());//来源页面
                jsonObject.put("ygm_action_referrer_tag", bean.getYgm_action_referrer_tag());//来源标识


                jsonObject.put("ygm_action_tag", bean.getYgm_action_tag());//标签ID
                jsonObject.put("ygm_action_commdity_id", bean.getYgm_action_commdity_id());   //商品ID
                jsonObject.put("ygm_action_group", bean.getYgm_action_group());//组ID
                jsonObject.put("screen_width", EPlus.getScreen_width());//屏幕宽度
                jsonObject.put("screen_height", EPlus.getScreen_height());//屏幕高度


                jsonObject.put("ygm_action_component_id", bean.getYgm_action_component_id()); //组件确定唯一ID
                jsonObject.put("ygm_action_coupon_code", bean.getYgm_action_coupon_code());
                jsonObject.put("ygm_action_category_id", bean.getYgm_action_category_id());//分类ID
                jsonObject.put("ygm_action_tab_id", bean.getYgm_action_tab_id());


                jsonObject.put("ygm_action_url", bean.getYgm_action_url());    //点击链接


                jsonObject.put("ygm_activity_id", bean.getYgm_activity_id());  // 活动ID
                jsonObject.put("ygm_action_ad_id", bean.getYgm_action_ad_id());//广告ID
                jsonObject.put("ygm_action_promotioninfo_id", bean.getYgm_action_promotioninfo_id()); //专场ID
                jsonObject.put("ygm_action_category_highid", bean.getYgm_action_category_highid());//上级分类ID


                jsonObject.put("ygm_page_id", bean.getYgm_page_id());//页面ID
                jsonObject.put("referrer", bean.getReferrer());//上行推参落地数据
                jsonObject.put("ext_1", bean.getExt_1());//上行推参落地数据

                jsonObject.put("ext_2", bean.getExt_2());

                jsonObject.put("ext_3", bean.getExt_3());

                jsonObject.put("ext_4", bean.getExt_4());

                jsonObject.put("ext_5", bean.getExt_5());

                jsonObject.put("ext_6", bean.getExt_6());

                jsonObject.put("ext_7", bean.getExt_7());
                jsonObject.put("ext_8", bean.getExt_8());
                jsonObject.put("keyword", bean.getKeyword());//上行推参落地数据


                jsonArray.put(jsonObject);
            }

            //最外层jsonobject
            request.getBody().put("city", Session.getInstance().getCityName());// 城市名称
            request.getBody().put("ygm_project_id", PROJECT_ID);
            request.getBody().put("app_channel", Session.getInstance().getAdChannelName());


            // The whole batch travels under one key; for example three events give an ygm_actions
            // array of three objects.
            request.getBody().put("ygm_actions", jsonArray);

            // Same lazy URL resolution as sendLog, sharing the cached value; a missing referrer
            // drops the whole batch without sending.
            if (baseUrl == null) {
                baseUrl = Session.getInstance().getReferrer();
                if (baseUrl == null || baseUrl.equals("")) {
                    baseUrl = null;
                    return;//用户行为日志收集地址不存在，不做用户日志上传
                }
                baseUrl += "&v=" + Session.getInstance().getAppVersion() + "&sign=";
            }


            // 以gzip压缩后通过HttpURLConnection提交
            HttpURLConnection conn = null;
            try {
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                GZIPOutputStream gzip = new GZIPOutputStream(bos);
                gzip.write(request.toJsonString().getBytes("UTF-8"));
                gzip.flush();
                // Closing the gzip stream writes its trailer, so the bytes in bos form a complete
                // gzip stream only after this call.
                gzip.close();
                bos.close();
                // The signature is computed over the uncompressed JSON text, while the body
                // carries the compressed bytes.
                URL url = new URL(baseUrl + CryptoUtil.sign(request.toJsonString()));

                conn = (HttpURLConnection) url.openConnection();
                conn.setRequestMethod("POST");
                conn.setRequestProperty("Content-Encoding", "gzip");
                conn.setRequestProperty("Content-Type", "text/xml;charset=utf-8");
                // The length is the compressed size, matching the bytes written to the output
                // stream below.
                conn.setRequestProperty("Content-Length", String.valueOf(bos.toByteArray().length));
                conn.setDefaultUseCaches(true);
                // Output must be enabled before getOutputStream can be used to send a POST body.
                conn.setDoOutput(true);
                conn.setDoInput(true);
                OutputStream os = conn.getOutputStream();
                os.write(bos.toByteArray());
                // Only a 200 response is read and parsed; any other code skips the reading block.
                if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    StringBuffer buffer = new StringBuffer();
                    // 读取响应
                    InputStreamReader reader = new InputStreamReader(conn.getInputStream(), "utf-8");
                    BufferedReader bufferedReader = new BufferedReader(reader);
                    String str = null;
                    // Lines are joined without their line breaks before the text is parsed.
                    while ((str = bufferedReader.readLine()) != null) {
                        buffer.append(str);
                    }
                    bufferedReader.close();
                    // The reply is parsed into an ApiRequest; a head code of "1" counts as success
                    // and the response body is logged.
                    ApiRequest responseApi = new ApiRequest(buffer.toString());
                    if (responseApi.getHead() != null && responseApi.getHead().getCode().equals("1")) {
                        TimeLogger.logWarningTagged("Blin EPlusRequest", "requestBatchNorterix POST ok :" + responseApi.getBody().toString());
                    }
                }

                TimeLogger.logWarningTagged("Blin EPlusRequest", "requestBatchNorterix POST fail ");

            } catch (Exception e) {
                // Any I/O or parsing error is printed and the batch is dropped; there is no retry.
                e.printStackTrace();
            } finally {
                // Runs whether or not an exception occurred, so the connection is released on
                // every path that opened it.
                if (conn != null) {
                    conn.disconnect();
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            // A null entry in the list or a null from a session getter throws inside the loop or
            // body building and is caught here, so one bad entry stops the whole batch.
            e.printStackTrace();
        }

    }

    //记录服务器时间戳后加入用户日志
    public static void sendTimestamped(EPlus eplus) {
        // A null event is ignored. The event is changed in place, so the caller's object holds the
        // posttime afterwards.
        if (eplus != null) {
            eplus.setYgm_action_posttime(Session.getInstance().getServerTime());
            UserLogCollector.addUserLog(eplus);
        }
    }

    /**
     * eplus must not be null. The map from getMapParams gets project, city, district and channel
     * added. "cityid" is filled from getCityId. The event name passed to UMADplus is the
     * action code.
     */
    public static void trackUmeng(EPlus eplus) {
        Map<String, Object> map = eplus.getMapParams();
        map.put("ygm_project_id", PROJECT_ID);
        map.put("city", Session.getInstance().getCityName());
        map.put("cityid", Session.getInstance().getCityId());
        map.put("districtid", Session.getInstance().getDistrictId());
        map.put("app_channel", Session.getInstance().getAdChannelName());
        // Relies on the static context set by init.
        UMADplus.track(context, eplus.getYgm_action_code(), map);
    }

    /**
     * Creates the shared sendLog request if needed, then reports to UMADplus before handing off;
     * because trackUmeng reads from eplus first, a null event throws there instead of being
     * skipped by sendTimestamped.
     */
    public static void trackAndSend(EPlus eplus) {
        if (request == null) {
            request = new ApiRequest();
            request.getHead().setMethod("norterix.uas.app.log.add");
        }
        trackUmeng(eplus);
        sendTimestamped(eplus);
    }

    public static EPlus createAppLaunchEvent() {
        // Takes no arguments; both page and action code are fixed.
        EPlus ePlus = new EPlus();
        ePlus.setYgm_action_page("page.app");
        ePlus.setYgm_action_code("ygm.app.launch");
        return ePlus;
    }


    /**
     * 首页 设置 行为唯一标识。
     * ygm_action_page "page.home"
     * ygm_action_code 传入
     */
    public static EPlus createHomeEvent(String code) {
        // Only page and code are set; type and every other field are left as EPlus initialises
        // them.
        EPlus ePlus = new EPlus();
        ePlus.setYgm_action_page("page.home");
        ePlus.setYgm_action_code(code);
        return ePlus;
    }

    /**
     * 搜索页面 设置 行为唯一标识。
     * ygm_action_page "page.search"
     * ygm_action_code 传入
     * keyword 搜索词
     */
    public static EPlus createSearchEvent(String code, String keyword) {
        EPlus ePlus = new EPlus();
        ePlus.setYgm_action_page("page.search");
        // The keyword ends up in the keyword field of both senders' payloads.
        ePlus.setKeyword(keyword);
        ePlus.setYgm_action_code(code);
        return ePlus;
    }

    /**
     * 商品列表页面 设置 行为唯一标识。
     * ygm_action_page "page.commditylist"
     * ygm_action_code 传入
     */
    public static EPlus createCommodityListEvent(String code) {
        EPlus ePlus = new EPlus();
        ePlus.setYgm_action_page("page.commditylist");
        ePlus.setYgm_action_code(code);
        return ePlus;
    }

    /**
     * 我的订单页面 设置 行为唯一标识。
     * ygm_action_page "page.userorder"
     */
    public static EPlus createUserOrderEvent() {
        // No action code is set here, unlike most factories in this class.
        EPlus ePlus = new EPlus();
        ePlus.setYgm_action_page("page.userorder");
        return ePlus;
    }

    /**
     * 商品详情页面 设置 行为唯一标识。
     *
     * @param code ygm_action_page "page.commdity"
     *             ygm_action_code 传入
     * @deprecated
     */
    @Deprecated
    public static EPlus createCommodityEvent(String code) {
        // createCommodityDetailEvent sets the page ygm.commodity.detail together with type 1
        // instead.
        EPlus ePlus = new EPlus();
        ePlus.setYgm_action_page("page.commdity");
        ePlus.setYgm_action_code(code);
        return ePlus;
    }


    /**
     * 商品详情 新标准，
     *
     * @param code ygm_action_type 1
     *             ygm_action_page "ygm.commodity.detail"
     *             ygm_action_code 传入
     */
    public static EPlus createCommodityDetailEvent(String code) {
        EPlus ePlus = new EPlus();
        ePlus.setYgm_action_page("ygm.commodity.detail");
        ePlus.setYgm_action_code(code);
        ePlus.setYgm_action_type("1");
        return ePlus;
    }


    /**
     * 活动页面 设置 行为唯一标识。
     * ygm_action_page "page.activity"
     * ygm_action_code 传入
     */
    public static EPlus createActivityEvent(String code) {
        EPlus ePlus = new EPlus();
        ePlus.setYgm_action_page("page.activity");
        ePlus.setYgm_action_code(code);
        return ePlus;
    }

    /**
     * 购物车 设置 行为唯一标识。
     * ygm_action_page "page.cart"
     * ygm_action_code 传入
     */
    public static EPlus createCartEvent(String code) {
        EPlus ePlus = new EPlus();
        ePlus.setYgm_action_page("page.cart");
        ePlus.setYgm_action_code(code);
        return ePlus;
    }

    /**
     * 设置 行为唯一标识。
     * ygm_action_page "page.backorder"
     * ygm_action_code 传入
     */
    public static EPlus createBackOrderEvent(String code) {
        EPlus ePlus = new EPlus();
        ePlus.setYgm_action_page("page.backorder");
        ePlus.setYgm_action_code(code);
        return ePlus;
    }

    /**
     * 结算页面 设置 行为唯一标识。
     * ygm_action_page "page.settle"
     * ygm_action_code 传入
     */
    public static EPlus createSettleEvent(String code) {
        EPlus ePlus = new EPlus();
        ePlus.setYgm_action_page("page.settle");
        ePlus.setYgm_action_code(code);
        return ePlus;
    }

    /**
     * 个人中心页面 设置 行为唯一标识。
     * ygm_action_page "page.usercenter"
     * ygm_action_code 传入
     */
    public static EPlus createUserCenterEvent(String code) {
        EPlus ePlus = new EPlus();
        ePlus.setYgm_action_page("page.usercenter");
        ePlus.setYgm_action_code(code);
        return ePlus;
    }

    /**
     * 登录 设置 行为唯一标识。
     * ygm_action_page "page.login"
     * ygm_action_code 传入
     */
    public static EPlus createLoginEvent(String code) {
        EPlus ePlus = new EPlus();
        ePlus.setYgm_action_page("page.login");
        ePlus.setYgm_action_code(code);
        return ePlus;
    }

    /**
     * 注册页面 设置 行为唯一标识。
     * ygm_action_page "page.register"
     * ygm_action_code 传入
     */
    public static EPlus createRegisterEvent(String code) {
        EPlus ePlus = new EPlus();
        ePlus.setYgm_action_page("page.register");
        ePlus.setYgm_action_code(code);
        return ePlus;
    }


    /**
     * 支付页面 设置 行为唯一标识。
     * ygm_action_page "page.pay"
     * ygm_action_type "1"
     * ygm_action_code "ygm.order.pay"
     * ygm_action_tag 传入
     */
    public static EPlus createPayEvent(String code) {
        EPlus ePlus = new EPlus();
        ePlus.setYgm_action_page("page.pay");
        ePlus.setYgm_action_type("1");//增加行为类型

        // The argument goes into the tag, not the code, because the code is fixed; for example
        // createPayEvent("x") yields tag x with code ygm.order.pay.
        ePlus.setYgm_action_tag(code);
        ePlus.setYgm_action_code("ygm.order.pay");
        return ePlus;
    }


    /**
     * 晚餐页面 设置 行为唯一标识。
     * TYPE 1
     * ygm_action_page "page.dinner"
     * ygm_action_code 传入
     */
    public static EPlus createDinnerEvent(String code) {
        EPlus ePlus = new EPlus();
        ePlus.setYgm_action_page("page.dinner");
        ePlus.setYgm_action_code(code);
        ePlus.setYgm_action_type("1");//增加行为类型
        return ePlus;
    }


    /**
     * 分类列表页面 设置 行为唯一标识。
     * TYPE 1
     * ygm_action_page "page.categorylist"
     * ygm_action_code 传入
     */
    public static EPlus createCategoryListEvent(String code) {
        EPlus ePlus = new EPlus();
        ePlus.setYgm_action_page("page.categorylist");
        ePlus.setYgm_action_code(code);
        ePlus.setYgm_action_type("1");//增加行为类型
        return ePlus;
    }


    /**
     * 投票页面 设置 行为唯一标识。
     * TYPE 1
     * ygm_action_page "page.vote"
     * ygm_action_code 传入
     */
    public static EPlus createVoteEvent(String code) {
        EPlus ePlus = new EPlus();
        ePlus.setYgm_action_page("page.vote");
        ePlus.setYgm_action_code(code);
        ePlus.setYgm_action_type("1");//增加行为类型
        return ePlus;
    }


    /**
     * 结算页面,带 Type
     * TYPE 1
     * ygm_action_page "page.settle"
     * ygm_action_code 传入
     */
    public static EPlus createSettleWithTypeEvent(String code) {
        // Differs from createSettleEvent only by also setting type 1.
        EPlus ePlus = new EPlus();
        ePlus.setYgm_action_page("page.settle");
        ePlus.setYgm_action_type("1");//增加行为类型
        ePlus.setYgm_action_code(code);
        return ePlus;
    }

    /**
     * 我的优惠券,带 Type
     * TYPE 1
     * ygm_action_page "ygm.mycoupon"
     * ygm_action_code 传入
     */
    public static EPlus createMyCouponEvent(String code) {
        EPlus ePlus = new EPlus();
        ePlus.setYgm_action_page("ygm.mycoupon");
        ePlus.setYgm_action_type("1");//增加行为类型
        ePlus.setYgm_action_code(code);
        return ePlus;
    }


    /**
     * 绑定手机 页面 设置 行为唯一标识。
     * ygm_action_page "page.bindphone"
     * ygm_action_code 传入
     */
    public static EPlus createBindPhoneEvent(String code) {
        EPlus ePlus = new EPlus();
        ePlus.setYgm_action_page("page.bindphone");
        ePlus.setYgm_action_code(code);
        return ePlus;
    }

    /**
     * 设置密码 页面 设置 行为唯一标识。
     * ygm_action_page "page.setpwd"
     * ygm_action_code 传入
     */
    public static EPlus createSetPasswordEvent(String code) {
        EPlus ePlus = new EPlus();
        ePlus.setYgm_action_page("page.setpwd");
        ePlus.setYgm_action_code(code);
        return ePlus;
    }

    /**
     * 公共促销列表页面 设置 行为唯一标识。
     * ygm_action_page "page.promotion.commoditylist"
     * ygm_action_code 传入
     */
    public static EPlus createPromotionCommodityListEvent(String code) {
        EPlus ePlus = new EPlus();
        ePlus.setYgm_action_page("page.promotion.commoditylist");
        ePlus.setYgm_action_code(code);
        return ePlus;
    }

    /**
     * 设置密码 页面 设置 行为唯一标识。
     * ygm_action_page "page.setpwd"
     * ygm_action_code 传入
     */
    public static EPlus createResetPasswordEvent(String code) {
        // Uses the same page value as createSetPasswordEvent, so the two are told apart only by
        // the code passed in.
        EPlus ePlus = new EPlus();
        ePlus.setYgm_action_page("page.setpwd");
        ePlus.setYgm_action_code(code);
        return ePlus;
    }

    /**
     * 付款页面 设置 行为唯一标识。
     * ygm_action_page "page.payment"
     * ygm_action_code 传入
     */
    public static EPlus createPaymentEvent(String code) {
        EPlus ePlus = new EPlus();
        ePlus.setYgm_action_page("page.payment");
        ePlus.setYgm_action_code(code);
        return ePlus;
    }

    /**
     * 订单页面 设置 行为唯一标识。
     * ygm_action_page "page.order"
     * ygm_action_code 传入
     */
    public static EPlus createOrderEvent(String code) {
        EPlus ePlus = new EPlus();
        ePlus.setYgm_action_page("page.order");
        ePlus.setYgm_action_code(code);
        return ePlus;
    }

    /**
     * 分类首页 设置 行为唯一标识。
     * ygm_action_page "ygm.category.home"
     * ygm_action_code 传入
     */
    public static EPlus createCategoryHomeEvent(String code) {
        EPlus ePlus = new EPlus();
        ePlus.setYgm_action_page("ygm.category.home");
        ePlus.setYgm_action_code(code);
        return ePlus;
    }


    /**
     * 搜索首页 设置 行为唯一标识。
     * ygm_action_page "ygm.search.home"
     * ygm_action_code 传入
     */
    public static EPlus createSearchHomeEvent(String code) {
        EPlus ePlus = new EPlus();
        ePlus.setYgm_action_page("ygm.search.home");
        ePlus.setYgm_action_code(code);
        return ePlus;
    }


    /**
     * 我的订单 设置 行为唯一标识。
     * ygm_action_page "ygm.myorder"
     * ygm_action_code 传入
     */
    public static EPlus createMyOrderEvent(String code) {
        EPlus ePlus = new EPlus();
        ePlus.setYgm_action_page("ygm.myorder");
        ePlus.setYgm_action_code(code);
        return ePlus;
    }


    /**
     * 支付成功 设置 行为唯一标识。
     * ygm_action_type "1"
     * ygm_action_page "ygm.pay.success"
     * ygm_action_code 传入
     */
    public static EPlus createPaySuccessEvent(String code) {
        EPlus ePlus = new EPlus();
        ePlus.setYgm_action_type("1");
        ePlus.setYgm_action_page("ygm.pay.success");
        ePlus.setYgm_action_code(code);
        return ePlus;
    }


    /**
     * 分类结果 设置 行为唯一标识。
     * ygm_action_page "ygm.category.result"
     * ygm_action_code 传入
     */
    public static EPlus createCategoryResultEvent(String code) {
        EPlus ePlus = new EPlus();
        ePlus.setYgm_action_page("ygm.category.result");
        ePlus.setYgm_action_code(code);
        return ePlus;
    }


    /**
     * 搜索结果 设置 行为唯一标识。
     * ygm_action_page "ygm.search.result"
     * ygm_action_code 传入
     */
    public static EPlus createSearchResultEvent(String code) {
        EPlus ePlus = new EPlus();
        ePlus.setYgm_action_page("ygm.search.result");
        ePlus.setYgm_action_code(code);
        return ePlus;
    }


    /**
     * 商品相关 设置 行为唯一标识。
     * ygm_action_type 传入
     * ygm_action_page 传入
     * ygm_action_code 传入
     * ygm_action_commdity_id 商品id
     */
    public static EPlus createCommodityEventWithId(String type, String page, String code, String commodityId) {
        // All four values come from the caller, so nothing is fixed; null arguments are stored as
        // given.
        EPlus ePlus = new EPlus();
        ePlus.setYgm_action_type(type);
        ePlus.setYgm_action_page(page);
        ePlus.setYgm_action_code(code);
        ePlus.setYgm_action_commdity_id(commodityId);
        return ePlus;
    }


    /**
     * 购物车 设置 行为唯一标识，带基础属性。
     * ygm_action_page "page.cart"
     * ygm_action_code 传入
     */
    public static EPlus createCartEventWithReferrer(BaseEplus baseEplus, String code) {
        EPlus ePlus = new EPlus();
        // The base record is applied before page and code, for example a primary or secondary
        // record held by BaseEplusUtils.
        ePlus.setReffererBase(baseEplus);
        ePlus.setYgm_action_page("page.cart");
        ePlus.setYgm_action_code(code);
        return ePlus;
    }


    /**
     * 商品详情页面 设置 行为唯一标识，带基础属性。
     * ygm_action_page "ygm.commodity.detail"
     * ygm_action_code 传入
     */
    public static EPlus createCommodityDetailEventWithReferrer(BaseEplus baseEplus, String code) {
        // Unlike createCommodityDetailEvent, no type is set here.
        EPlus ePlus = new EPlus();
        ePlus.setReffererBase(baseEplus);
        ePlus.setYgm_action_page("ygm.commodity.detail");
        ePlus.setYgm_action_code(code);
        return ePlus;
    }

    /**
     * 搜索结果页面 设置 行为唯一标识，带基础属性。
     * ygm_action_page "ygm.search.result"
     * ygm_action_code 传入
     */
    public static EPlus createSearchResultEventWithReferrer(BaseEplus baseEplus, String code) {
        EPlus ePlus = new EPlus();
        ePlus.setReffererBase(baseEplus);
        ePlus.setYgm_action_page("ygm.search.result");
        ePlus.setYgm_action_code(code);
        return ePlus;
    }


    /**
     * 断网提示 设置 行为唯一标识。
     * ygm_action_page "ygm.system"
     * ygm_action_type "1"
     * <p>
     * ygm_action_code ygm.system.network.interruption.promptbutton.click
     */
    public static EPlus createNetworkInterruptionEvent() {
        EPlus ePlus = new EPlus();
        // The setters return the EPlus, so the chain configures the same object that is returned.
        ePlus.setYgm_action_type("1")
                .setYgm_action_page("ygm.system")
                .setYgm_action_code("ygm.system.network.interruption.promptbutton.click");
        return ePlus;
    }


    /**
     * 促销列表 加购 设置 行为唯一标识。
     * ygm_action_page "ygm.commoditylist.discountexchange"
     * ygm_action_type "1"
     * <p>
     * 传入 ygm_action_code
     */
    public static EPlus createDiscountExchangeEvent(String code) {
        EPlus ePlus = new EPlus();
        ePlus.setYgm_action_type("1")
                .setYgm_action_page("ygm.commoditylist.discountexchange")
                .setYgm_action_code(code);
        return ePlus;
    }


    /**
     * 系统 设置 行为唯一标识。
     * ygm_action_page "ygm.system"
     * ygm_action_type "1"
     * <p>
     * 传入 ygm_action_code
     */
    public static EPlus createSystemEvent(String code) {
        EPlus ePlus = new EPlus();
        ePlus.setYgm_action_type("1")
                .setYgm_action_page("ygm.system")
                .setYgm_action_code(code);
        return ePlus;
    }


    /**
     * 优惠券在结算页面暂无可用 设置 行为唯一标识。
     * ygm_action_page "page.settle"
     * ygm_action_type "1"
     * ygm_action_code "ygm.settle.coupons.unavailable.single.checkcommodity"
     * ygm_action_tag 传入
     * ygm_action_coupon_code 传入
     */
    public static EPlus createUnavailableCouponsEvent(String tag, String couponCode) {
        EPlus ePlus = new EPlus();
        // Both caller values go into tag and coupon code; type, page and code are fixed.
        ePlus.setYgm_action_type("1")
                .setYgm_action_page("page.settle")
                .setYgm_action_code("ygm.settle.coupons.unavailable.single.checkcommodity")
                .setYgm_action_tag(tag)
                .setYgm_action_coupon_code(couponCode);
        return ePlus;
    }


    /**
     * 消息列表页面 设置 行为唯一标识。
     * ygm_action_page "ygm.message"
     * ygm_action_code 传入
     */
    public static EPlus createMessageEvent(String code) {
        EPlus ePlus = new EPlus();
        ePlus.setYgm_action_page("ygm.message")
                .setYgm_action_code(code);
        return ePlus;
    }


    public static EPlus createBottomBarEvent(String code) {
        // Same shape as createCollectEvent: type 1 and page fixed, only the code comes from the
        // caller.
        EPlus ePlus = new EPlus();
        ePlus.setYgm_action_type("1");
        ePlus.setYgm_action_page("ygm.bottombar")
                .setYgm_action_code(code);
        return ePlus;
    }

    /**
     * 收藏列表页面 设置 行为唯一标识。
     * ygm_action_type "1"
     * ygm_action_page "ygm.commoditylist.collect"
     * ygm_action_code 传入
     */
    public static EPlus createCollectEvent(String code) {
        EPlus ePlus = new EPlus();
        ePlus.setYgm_action_type("1");
        ePlus.setYgm_action_page("ygm.commoditylist.collect")
                .setYgm_action_code(code);
        return ePlus;
    }


    /**
     * 礼品卡 入口
     */
    public static EPlus createGiftCardEvent(String code, String type) {
        // The caller chooses the type, so it may be null or a value other than "1", unlike the
        // fixed-type factories above.
        return new EPlus().setYgm_action_page("page.giftcard").setYgm_action_code(code).setYgm_action_type(type);
    }

    public static EPlus createCashCouponsEvent(String code, String type) {
        // Same pattern as createGiftCardEvent, for the page.cashcoupons page.
        return new EPlus().setYgm_action_page("page.cashcoupons")
                .setYgm_action_code(code).setYgm_action_type(type);
    }

}
