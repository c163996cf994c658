/*
 * Shows the coupons that can be claimed in a pager page and lets the user claim them. onCreateView
 * requests the coupons for the current game (type 1) through HttpMgr, tagged with mUniqueTag.
 * Replies arrive later through EventNotifyCenter into mHttpCallback, which drops any reply whose
 * tag differs. Tapping a claimable row sends a claim request; a successful claim reply removes
 * that coupon from the adapter, shows a success dialog, sets the my-coupon dot and posts SdkEvent
 * message 1537. The callback is registered in onCreate, before the first request goes out, and
 * removed in onDestroy.
 */
package com.welvavan.sdk.floatview.fragment;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.welvavan.sdk.SdkEvent;
import com.welvavan.sdk.UIHelper;
import com.welvavan.sdk.data.coupon.PayCoupon;
import com.welvavan.sdk.data.coupon.PayCouponList;
import com.welvavan.sdk.floatview.dialog.GainCouponSuccessTipDialog;
import com.welvavan.sdk.floatview.manager.FloatUnreadMsgManager;
import com.welvavan.sdk.floatview.statistics.HlxClickConstants;
import com.welvavan.sdk.floatview.statistics.HlxStatisticsHandler;
import com.welvavan.sdk.framework.base.HResources;
import com.welvavan.sdk.framework.base.notification.CallbackHandler;
import com.welvavan.sdk.framework.base.notification.EventNotifyCenter;
import com.welvavan.sdk.framework.base.utils.HlxUtilsDialog;
import com.welvavan.sdk.framework.base.utils.UtilsBitmap;
import com.welvavan.sdk.framework.base.utils.UtilsFunction;
import com.welvavan.sdk.framework.base.utils.UtilsScreen;
import com.welvavan.sdk.framework.base.widget.pager.PagerFragment;
import com.welvavan.sdk.login.HttpMgr;
import com.welvavan.sdk.module.SimpleBaseInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Description：领卷中心fragment
 */
public class HlxGainCouponFragment extends PagerFragment {
    /**
     * Taken from getContext() in onCreate and passed to the adapter, dialogs and toasts, so it
     * stays null until onCreate has run.
     */
    private Context mContext;

    // layout views
    private TextView mTvEmptyTip;
    /**
     * Widens the list from game-related coupons to all coupons; the list callback hides it once a
     * type 0 list has loaded.
     */
    private TextView mTvShowAllCoupon;
    private ListView mLvList;

    /**
     * Owns the displayed coupon rows; created in initViews, so initListener must run after it.
     */
    private CouponAdapter mCouponAdapter;
    /**
     * Creation time in milliseconds as a string, sent with every request and compared in both
     * callbacks so that replies for another instance are ignored.
     */
    private String mUniqueTag = String.valueOf(System.currentTimeMillis());

    //加载优惠卷类型: 0-加载所有的优惠卷
    private static final int COUPON_TYPE_ALL = 0;
    //加载优惠卷类型: 1-加载游戏相关的优惠卷
    private static final int COUPON_TYPE_RELATIVE = 1;

    /**
     * Returns a new instance with no arguments bundle; all data comes from the network request
     * made in onCreateView.
     */
    public static HlxGainCouponFragment getInstance() {
        return new HlxGainCouponFragment();
    }

    public HlxGainCouponFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registering here, ahead of onCreateView, means a listener already exists when the first
        // reply is posted.
        super.onCreate(savedInstanceState);
        mContext = getContext();
        EventNotifyCenter.add(SdkEvent.class, mHttpCallback);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the returned view is added to the container by the
        // fragment framework.
        View view = inflater.inflate(HResources.layout("hlx_fragment_gain_coupon"), container, false);
        findViews(view);
        initViews();
        initListener();
        // The first load uses type 1 (game-related coupons); the show-all link reloads with type
        // 0.
        loadCouponList(COUPON_TYPE_RELATIVE);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering stops later replies from touching views and an adapter that belong to a
        // destroyed fragment.
        EventNotifyCenter.remove(mHttpCallback);
    }

    private void findViews(View view) {
        mTvEmptyTip = (TextView) view.findViewById(HResources.id("tv_empty_tip"));
        mTvShowAllCoupon = (TextView) view.findViewById(HResources.id("tv_show_all_coupon"));
        mLvList = (ListView) view.findViewById(HResources.id("lv_list"));
    }

    private void initViews() {
        mCouponAdapter = new CouponAdapter(mContext);
        mLvList.setAdapter(mCouponAdapter);
    }

    private void initListener() {
        mCouponAdapter.setAdapterListener(new CouponAdapter.IAdapterListener() {
            @Override
            public void gainCoupon(long couponId) {
                // The tag lets only this instance handle the claim reply (message 1308) carrying
                // this couponId.
                HttpMgr.getInstance().acquireCoupon(mUniqueTag, couponId);
                HlxStatisticsHandler.getInstance().addClickInfo(HlxClickConstants.EVENT_CLICK_BENEFITS_RECEIVE_COUPON);
            }
        });

        mTvShowAllCoupon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The type 0 reply replaces the whole adapter list rather than appending to it.
                loadCouponList(COUPON_TYPE_ALL);
                HlxStatisticsHandler.getInstance().addClickInfo(HlxClickConstants.EVENT_CLICK_BENEFITS_SHOW_ALL_COUPON);
            }
        });
    }

    private void loadCouponList(int type) {
        HttpMgr.getInstance().acquireCouponList(mUniqueTag, type);
    }

    /**
     * Registered with EventNotifyCenter; each annotated method receives the message whose number
     * it declares.
     */
    private CallbackHandler mHttpCallback = new CallbackHandler() {
        /**
         * 服务器返回领取优惠卷列表的消息
         */
        @EventNotifyCenter.MessageHandler(message = 1307)
        public void onRecvAcquireCouponList(String tag, int type, PayCouponList couponList) {
            // A reply whose tag differs belongs to another instance and is ignored.
            if (!mUniqueTag.equals(tag)) {
                return;
            }

            // A null list is treated as no response; a non-null list that is not successful
            // supplies its own msg for the toast.
            if (couponList != null && couponList.isSucc()) {
                mCouponAdapter.setDataList(couponList.data);
                // The empty tip follows the returned data, so a successful but empty reply shows
                // the tip over an empty list.
                mTvEmptyTip.setVisibility(UtilsFunction.empty(couponList.data) ? View.VISIBLE : View.GONE);
                // type is echoed back by the reply: a type 0 reply hides the show-all link, while
                // a type 1 reply keeps it visible.
                mTvShowAllCoupon.setVisibility(type == COUPON_TYPE_ALL ? View.GONE : View.VISIBLE);
            } else {
                // Uses the server's msg when a reply object exists, otherwise a fixed
                // network-error text.
                String msg = couponList != null ? couponList.msg : "网络出错了，请重试";
                UIHelper.toast(mContext, msg);
            }
        }

        /**
         * 服务器返回领取优惠卷的消息
         */
        @EventNotifyCenter.MessageHandler(message = 1308)
        public void onRecvAcquireCoupon(String tag, long couponId, SimpleBaseInfo info) {
            if (!mUniqueTag.equals(tag)) {
                return;
            }

            if (info != null && info.isSucc()) {
                // Removes the claimed coupon locally instead of fetching the list again.
                mCouponAdapter.acquireCouponSuccess(couponId);
                // Rechecked from the adapter: claiming the only coupon leaves a count of 0 and
                // shows the empty tip.
                mTvEmptyTip.setVisibility(mCouponAdapter.getCount() == 0 ? View.VISIBLE : View.GONE);
                GainCouponSuccessTipDialog dialog = new GainCouponSuccessTipDialog(mContext);
                HlxUtilsDialog.safeShowDialog(mContext, dialog);
                FloatUnreadMsgManager.getInstance().setMyCouponDotTip(1);
                // Posts message 1537 on the UI thread to the other SdkEvent listeners.
                EventNotifyCenter.notifyEventUiThread(SdkEvent.class, 1537);
            } else {
                String msg = info != null ? info.msg : "网络出错了，请重试";
                UIHelper.toast(mContext, msg);
            }
        }
    };

    /**
     * Keeps its own list of PayCoupon rows and reports claim taps through IAdapterListener; the
     * fragment supplies the data and removes claimed items.
     */
    private static class CouponAdapter extends BaseAdapter {
        private final Context mContext;
        /**
         * Both backgrounds are built once in the constructor and shared by every row; they differ
         * only in colour.
         */
        private final Drawable mBgCanGainCoupon;
        private final Drawable mBgDisableGainCoupon;
        private IAdapterListener mAdapterListener;

        private List<PayCoupon> dataList = new ArrayList<>();

        public CouponAdapter(Context context) {
            mContext = context;
            // A 5 dp corner radius is converted to pixels for the current screen density.
            int corners = UtilsScreen.dipToPx(context, 5);
            int greenColor = mContext.getResources().getColor(HResources.color("hlx_green_normal_new"));
            int grayColor = mContext.getResources().getColor(HResources.color("hlx_text_fourth"));
            mBgCanGainCoupon = UtilsBitmap.getStrokeRectDrawable(0, 0, greenColor, 0, corners, corners, 0);
            mBgDisableGainCoupon = UtilsBitmap.getStrokeRectDrawable(0, 0, grayColor, 0, corners, corners, 0);
        }

        public void setAdapterListener(IAdapterListener adapterListener) {
            mAdapterListener = adapterListener;
        }

        /**
         * The rows are cleared and then copied from the reply, so an empty or missing reply leaves
         * an empty list and still refreshes the view.
         */
        public void setDataList(List<PayCoupon> couponList) {
            dataList.clear();
            
            if (!UtilsFunction.empty(couponList)) {
                dataList.addAll(couponList);
            }
            notifyDataSetChanged();
        }

        /**
         * 领取优惠卷成功,删除本地数据
         */
        public void acquireCouponSuccess(long couponId) {
            // Linear search by id that stops at the first match; an id that is not in the list
            // changes nothing and skips the refresh.
            PayCoupon needRemoveItem = null;
            for (PayCoupon payCoupon : dataList) {
                if (payCoupon.id == couponId) {
                    needRemoveItem = payCoupon;
                    break;
                }
            }

            if (needRemoveItem != null) {
                dataList.remove(needRemoveItem);
                notifyDataSetChanged();
            }
        }

        @Override
        public int getCount() {
            return dataList.size();
        }

        @Override
        public PayCoupon getItem(int position) {
            return dataList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position serves as the id; coupons are identified by PayCoupon.id, not by
            // this value.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // New rows are inflated and their views cached in a ViewHolder tag; recycled rows
            // reuse the cached views.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(HResources.layout("hlx_item_benefits_coupon"), null);
                viewHolder.tvUseCondition = (TextView) convertView.findViewById(HResources.id("tv_use_condition"));
                viewHolder.tvDecrease = (TextView) convertView.findViewById(HResources.id("tv_decrease"));
                viewHolder.tvTitle = (TextView) convertView.findViewById(HResources.id("tv_title"));
                viewHolder.tvLimitTime = (TextView) convertView.findViewById(HResources.id("tv_limit_time"));
                viewHolder.tvDetail = (TextView) convertView.findViewById(HResources.id("tv_detail"));
                viewHolder.viewGainCoupon = convertView.findViewById(HResources.id("fl_gain_coupon"));
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // Binds every row, whether new or recycled, so each field a recycled view shows is
            // overwritten.
            bindUI(viewHolder, position);
            return convertView;
        }

        private void bindUI(ViewHolder viewHolder, int position) {
            final PayCoupon coupon = getItem(position);
            viewHolder.tvDecrease.getPaint().setFakeBoldText(true);
            // The font shrinks as the amount grows: 10000 and up gives 16sp, 1000 to 9999 gives
            // 18sp, and anything lower gives 23sp. For example, 2500 gets 18sp.
            if (coupon.decrease >= 10000) {
                viewHolder.tvDecrease.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            } else if (coupon.decrease >= 1000) {
                viewHolder.tvDecrease.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            } else {
                viewHolder.tvDecrease.setTextSize(TypedValue.COMPLEX_UNIT_SP, 23);
            }
            viewHolder.tvDecrease.setText(String.valueOf(coupon.decrease));
            viewHolder.tvUseCondition.setText("满" + coupon.doorSill + "可用");
            viewHolder.tvTitle.getPaint().setFakeBoldText(true);
            viewHolder.tvTitle.setText(coupon.couponName);
            viewHolder.tvLimitTime.setText("有效期：" + coupon.startTime + "~" + coupon.endTime);
            // Claimable coupons show their detail text; the others show getCondition instead.
            viewHolder.tvDetail.setText(coupon.isCanAcquire() ? coupon.detail : coupon.getCondition);
            viewHolder.viewGainCoupon.setBackgroundDrawable(coupon.isCanAcquire() ? mBgCanGainCoupon : mBgDisableGainCoupon);
            // A new listener is set on each bind, so a recycled view claims the coupon now bound
            // to it; taps on coupons that cannot be claimed do nothing.
            viewHolder.viewGainCoupon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if ((mAdapterListener != null) && coupon.isCanAcquire()) {
                        mAdapterListener.gainCoupon(coupon.id);
                    }
                }
            });
        }

        /**
         * Caches the row's child views so getView looks them up only when a row is inflated.
         */
        private static class ViewHolder {
            public TextView tvUseCondition;
            public TextView tvDecrease;
            public TextView tvTitle;
            public TextView tvLimitTime;
            public TextView tvDetail;
            public View viewGainCoupon;
        }

        /**
         * Implemented by the fragment, which turns a tap into a claim request.
         */
        interface IAdapterListener {
            //领取优惠卷
            void gainCoupon(long couponId);
        }
    }
}
