/*
 * Sends form-encoded POST requests to the server on pooled worker threads, parses each JSON reply
 * with Gson into a given type and delivers it on the main thread. post builds the body and reads
 * the whole response. request parses that response and posts the result to a Reply. requestEvent
 * wraps the Reply so that it broadcasts an SdkEvent message instead. params adds the current
 * session key to each call. Failures are not thrown to callers; they arrive as a null result.
 */
package com.welvavan.sdk.login;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.gson.Gson;
import com.welvavan.sdk.SdkEvent;
import com.welvavan.sdk.data.coupon.PayCouponList;
import com.welvavan.sdk.data.gamegift.GameGiftList;
import com.welvavan.sdk.data.gamegift.GiftRedeemCode;
import com.welvavan.sdk.floatview.manager.FloatUnreadMsgManager;
import com.welvavan.sdk.framework.base.notification.EventNotifyCenter;
import com.welvavan.sdk.module.SimpleBaseInfo;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 服务器请求: 表单POST在后台线程发出, 回复在主线程以消息或回调送出
 */
public class HttpMgr {

    /**
     * 请求回复, 在主线程调用; 网络出错或回复无法解析时 info 为 null
     */
    public interface Reply<T> {
        /**
         * Gets null when the post or the parsing failed. A refused request still arrives non-null,
         * with its status set.
         */
        void onReply(T info);
    }

    /**
     * One notice from the data list of the 1282 reply.
     */
    public static class Notice {
        public long id;
        public String title;
        public String content;
    }

    /**
     * 公告列表, 随消息 1282 发出
     */
    public static class NoticeList extends SimpleBaseInfo {
        public List<Notice> data;
    }

    /**
     * Unread-count reply; only getMsgCount reads it.
     */
    private static class MsgCount extends SimpleBaseInfo {
        int count;
    }

    private static final String TAG = "HttpMgr";
    /**
     * One Gson instance serves every worker thread; Gson is thread-safe.
     */
    private static final Gson GSON = new Gson();
    /**
     * In a cached pool each request takes an idle thread or a new one, so requests run in parallel
     * and replies can come back in any order.
     */
    private final ExecutorService mExecutor = Executors.newCachedThreadPool();

    private HttpMgr() {
    }

    /**
     * Holder class: the single instance is created on the first getInstance call.
     */
    private static class Instance {
        private static HttpMgr mInstance = new HttpMgr();
    }

    public static HttpMgr getInstance() {
        return Instance.mInstance;
    }

    /**
     * 请求参数, 带上当前登录的 key
     */
    public static Map<String, Object> params(Object... keyValues) {
        // key is put first, so a caller that passes its own "key" pair replaces it. Items are read
        // two at a time and an unpaired last item is dropped: params("id", 7, "x") holds only key
        // and id. Each key item must be a String, or the cast throws.
        Map<String, Object> params = new HashMap<>();
        params.put("key", Session.sharedSession().getToken());
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            params.put((String) keyValues[i], keyValues[i + 1]);
        }
        return params;
    }

    /**
     * POSTs params form-encoded (a null value as "") and returns the reply's body.
     */
    public static String post(String url, Map<String, ?> params) throws IOException {
        // Pairs are joined in the map's iteration order, which for a HashMap is not the order they
        // were added. Each key and value is URL-encoded as UTF-8.
        StringBuilder body = new StringBuilder();
        for (Map.Entry<String, ?> entry : params.entrySet()) {
            if (body.length() > 0) {
                body.append('&');
            }
            Object value = entry.getValue();
            body.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(value == null ? "" : String.valueOf(value), "UTF-8"));
        }
        // Opening the connection sends nothing yet; the finally block disconnects whether writing
        // or reading fails.
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            // Ten seconds each for connecting and for waiting on data; going past either throws an
            // IOException.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.toString().getBytes("UTF-8"));
            }
            // An HTTP error status makes getInputStream throw. The \A delimiter makes the whole
            // body one token, so next returns all of it, and an empty body gives an empty string.
            try (InputStream in = connection.getInputStream(); Scanner scanner = new Scanner(in, "UTF-8")) {
                return scanner.useDelimiter("\\A").hasNext() ? scanner.next() : "";
            }
        } finally {
            connection.disconnect();
        }
    }

    /**
     * Posts on a worker thread and hands the reply, parsed as type, to reply on the main thread.
     */
    public <T> void request(final String url, final Map<String, ?> params, final Class<T> type, final Reply<T> reply) {
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // Stays null when posting or parsing fails; Gson also returns null for an empty
                // body.
                T info = null;
                try {
                    // fromJson throws a RuntimeException on malformed JSON. The catch takes it
                    // along with IOExceptions, so no failure escapes the worker thread.
                    info = GSON.fromJson(post(url, params), type);
                } catch (IOException | RuntimeException e) {
                    Log.e(TAG, url + " failed: " + e);
                }
                final T result = info;
                // A null reply makes the request fire-and-forget, as in submitRoleData.
                if (reply != null) {
                    // Posting to the main looper lets each reply touch views and the state that
                    // main-thread code holds.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            reply.onReply(result);
                        }
                    });
                }
            }
        });
    }

    /**
     * Turns a reply into a message and its arguments: the head items first, then the parsed
     * result, even when that result is null.
     */
    private <T> void requestEvent(String url, Map<String, ?> params, Class<T> type, final int message, final Object... head) {
        request(url, params, type, new Reply<T>() {
            @Override
            public void onReply(T info) {
                // For example, head (tag, 7L) with a GiftRedeemCode result gives the arguments
                // (tag, 7L, code) for message 1281.
                Object[] args = new Object[head.length + 1];
                System.arraycopy(head, 0, args, 0, head.length);
                args[head.length] = info;
                EventNotifyCenter.notifyEventUiThread(SdkEvent.class, message, args);
            }
        });
    }

    /**
     * 礼包列表, 回复为消息 1280 (tag, GameGiftList)
     */
    public void getGameGiftList(String tag) {
        requestEvent(LoginUri.GIFTS, params(), GameGiftList.class, 1280, tag);
    }

    /**
     * 领取礼包兑换码, 回复为消息 1281 (tag, giftId, GiftRedeemCode)
     */
    public void getGameGiftRedeemCode(String tag, long giftId) {
        requestEvent(LoginUri.GIFT_CODE, params("id", giftId), GiftRedeemCode.class, 1281, tag, giftId);
    }

    /**
     * 领券中心列表, 回复为消息 1307 (tag, type, PayCouponList)
     */
    public void acquireCouponList(String tag, int type) {
        requestEvent(LoginUri.COUPONS, params("type", type), PayCouponList.class, 1307, tag, type);
    }

    /**
     * 领取优惠券, 回复为消息 1308 (tag, couponId, SimpleBaseInfo)
     */
    public void acquireCoupon(String tag, long couponId) {
        requestEvent(LoginUri.ACQUIRE_COUPON, params("id", couponId), SimpleBaseInfo.class, 1308, tag, couponId);
    }

    /**
     * 公告列表, 回复为消息 1282 (start, NoticeList)
     */
    public void getNoticeList(int start, int count) {
        requestEvent(LoginUri.NOTICE, params("start", start, "count", count), NoticeList.class, 1282, start);
    }

    /**
     * 未读消息数, 显示在悬浮球的红点上 (消息 1537)
     */
    public void getMsgCount() {
        // Unlike the requestEvent callers, a failure here sends nothing and leaves the stored
        // count unchanged.
        request(LoginUri.MSG_COUNT, params(), MsgCount.class, new Reply<MsgCount>() {
            @Override
            public void onReply(MsgCount info) {
                if (info != null && info.isSucc()) {
                    // The count is stored before 1537 goes out, so handlers that read
                    // FloatUnreadMsgManager see the new value.
                    FloatUnreadMsgManager.getInstance().setMsgCount(info.count);
                    EventNotifyCenter.notifyEventUiThread(SdkEvent.class, 1537);
                }
            }
        });
    }

    /**
     * 上报角色数据
     */
    public void submitRoleData(String roleId, String roleName, String roleLevel, String zoneId, String zoneName) {
        // No reply is wanted; a failed post is only logged.
        request(LoginUri.ROLE, params("role_id", roleId, "role_name", roleName, "role_level", roleLevel,
                "zone_id", zoneId, "zone_name", zoneName), SimpleBaseInfo.class, null);
    }
}
