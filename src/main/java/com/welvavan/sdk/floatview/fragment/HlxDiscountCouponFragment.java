/*
 * Shows a paged list of discount coupons inside the floating view. The first page comes in as a
 * parcelable response, from the arguments or from saved state, and becomes mDiscountCouponResp,
 * which the adapter reads for every row. When the list is scrolled to its end, the endless-scroll
 * listener checks whether more is available and, if so, asks AccountMgr for the next page tagged
 * with mUniqueTag. The reply arrives as an event at mCouponListCallback, which appends or replaces
 * the data and refreshes the adapter. The back button hands closing to the host activity.
 */
package com.welvavan.sdk.floatview.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.welvavan.sdk.SdkEvent;
import com.welvavan.sdk.UIHelper;
import com.welvavan.sdk.UtilsEndlessListScrollListener;
import com.welvavan.sdk.floatview.StandardDrawableStyle;
import com.welvavan.sdk.floatview.startup.IHlxMainClickListener;
import com.welvavan.sdk.framework.base.HResources;
import com.welvavan.sdk.framework.base.notification.CallbackHandler;
import com.welvavan.sdk.framework.base.notification.EventNotifyCenter;
import com.welvavan.sdk.framework.base.utils.UtilsFunction;
import com.welvavan.sdk.framework.base.utils.UtilsText;
import com.welvavan.sdk.login.AccountMgr;
import com.welvavan.sdk.login.data.CouponInfo;
import com.welvavan.sdk.login.data.DiscountCouponResp;

/**
 * 优惠券列表UI,具备上拉加载功能
 */
public class HlxDiscountCouponFragment extends Fragment {

    /**
     * Bundle key used by getInstance, onCreate and onSaveInstanceState, so the same response is
     * read back whether the fragment is new or restored.
     */
    public static final String DATA_INFO = "DATA_INFO";

    private ImageView mIvBack;

    private TextView mTvCouponEmptyTip;

    private ListView mLvCouponList;

    private View mRlTitleBar;

    /**
     * 上拉加载监听器
     */
    private UtilsEndlessListScrollListener mEndlessListener;

    /**
     * Creation time in milliseconds as text; it is sent with each page request and compared in the
     * callback to drop replies meant for other requesters.
     */
    private String mUniqueTag = String.valueOf(System.currentTimeMillis());

    /**
     * Set only when the host activity implements the interface.
     */
    private IHlxMainClickListener mMainClickListener;

    /**
     * Current list state: couponList holds every loaded row, start is the cursor for the next
     * request, and more is positive while further pages remain.
     */
    private DiscountCouponResp mDiscountCouponResp;


    /**
     * Stores the response in the arguments so onCreate can read it back, also after the system
     * recreates the fragment.
     */
    public static HlxDiscountCouponFragment getInstance(DiscountCouponResp resp) {
        HlxDiscountCouponFragment fragment = new HlxDiscountCouponFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable(DATA_INFO, resp);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * 添加在activity上时触发
     * @param activity
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof IHlxMainClickListener) {
            mMainClickListener = (IHlxMainClickListener)activity;
        }
    }

    /**
     * 在创建UI之前触发
     * @param savedInstanceState
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fresh start reads the first page from the arguments; after recreation the saved state
        // wins, since it also holds pages appended later.
        if(savedInstanceState == null) {
            mDiscountCouponResp = getArguments().getParcelable(DATA_INFO);
        }else {
            mDiscountCouponResp = savedInstanceState.getParcelable(DATA_INFO);
        }
        // Removed in onViewDetachedFromWindow and added again in onViewAttachedToWindow, as the view
        // is rebuilt when the fragment comes back from the back stack.
        EventNotifyCenter.add(SdkEvent.class, mCouponListCallback);
    }

    /**
     * 保存需要恢复的状态值
     * @param outState
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saves the whole accumulated response, including appended pages and the current cursor,
        // so a restored fragment resumes paging where it stopped.
        outState.putParcelable(DATA_INFO, mDiscountCouponResp);
        super.onSaveInstanceState(outState);
    }

    /**
     * 创建View视图UI
     * @param inflater
     * @param container
     * @param savedInstanceState
     * @return
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so the root's layout attributes are not applied against the
        // container; the adapter is attached last, after the views and listeners exist.
        View couponView = LayoutInflater.from(getActivity())
                .inflate(HResources.layout("hlx_fragment_my_discount_coupon"), null, false);
        initViews(couponView);
        initListener(couponView);
        initLocalOperation();
        return couponView;
    }

    private void initViews(View view) {
        mIvBack = (ImageView) view.findViewById(HResources.id("back"));
        mTvCouponEmptyTip = (TextView) view.findViewById(HResources.id("tv_coupon_empty_tip"));
        mLvCouponList = (ListView) view.findViewById(HResources.id("lv_coupon_list"));
        mEndlessListener = new UtilsEndlessListScrollListener(mLvCouponList);
        mRlTitleBar = view.findViewById(HResources.id("rl_title_bar"));
        mRlTitleBar.setBackgroundDrawable(StandardDrawableStyle.generateTitleBackgroundDrawable());
    }

    private void initListener(View couponView) {
        mIvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mMainClickListener.closeChildView();
            }
        });

        mEndlessListener.setListener(new UtilsEndlessListScrollListener.EndlessListener() {
            @Override
            public void onLoadData() {
                // Requests the next 20 items starting at the cursor from the latest response. The
                // result arrives through mCouponListCallback.
                AccountMgr.getInstance().requestMyDiscountCouponList(mUniqueTag,
                        mDiscountCouponResp.start, 20);
            }

            @Override
            public boolean shouldLoadData() {
                // With no response there is no cursor to continue from, so loading is marked
                // complete and no request is made.
                if (mDiscountCouponResp == null) {
                    mEndlessListener.onLoadComplete();
                    return false;
                }
                // more acts as a flag: 0 stops paging, and any positive value allows the next
                // request.
                return mDiscountCouponResp.more > 0;
            }
        });
        mLvCouponList.setOnScrollListener(mEndlessListener);
        // Subscribes to events only while the view is attached to a window, so replies that arrive
        // after the view is gone are not delivered here.
        couponView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                EventNotifyCenter.add(SdkEvent.class, mCouponListCallback);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                EventNotifyCenter.remove(mCouponListCallback);
            }
        });
    }

    private void initLocalOperation() {
        mLvCouponList.setAdapter(mDiscountCouponAdapter);
        // The empty tip is decided once, from the row count when the view is built.
        if (mDiscountCouponAdapter.getCount() == 0) {
            mTvCouponEmptyTip.setVisibility(View.VISIBLE);
        } else {
            mTvCouponEmptyTip.setVisibility(View.GONE);
        }
    }

    /**
     * Rows are read straight from mDiscountCouponResp.couponList, so changing that response and
     * calling notifyDataSetChanged is enough to update the list.
     */
    private BaseAdapter mDiscountCouponAdapter = new BaseAdapter() {

        @Override
        public int getCount() {
            return UtilsFunction.size(mDiscountCouponResp.couponList);
        }

        @Override
        public Object getItem(int position) {
            return mDiscountCouponResp.couponList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A new row inflates the item layout and caches its child views in a ViewHolder stored
            // as the tag; a recycled row reuses that holder.
            if(convertView == null ){
                holder = new ViewHolder();
                convertView = LayoutInflater.from(getActivity()).inflate(HResources.layout("hlx_item_my_discount_coupon"), null);

                holder.firstItemSplit = convertView.findViewById(HResources.id("first_item_split"));
                holder.tvDecrease = (TextView) convertView.findViewById(HResources.id("tv_decrease"));
                holder.tvLimit = (TextView) convertView.findViewById(HResources.id("tv_limit"));
                holder.tvTitle = (TextView) convertView.findViewById(HResources.id("tv_title"));
                holder.tvDetail = (TextView) convertView.findViewById(HResources.id("tv_detail"));
                holder.tvPeriodOfValidity = (TextView) convertView.findViewById(HResources.id("tv_period_of_validity"));
                holder.tvExpireTime = (TextView) convertView.findViewById(HResources.id("tv_expire_time"));
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Visibility is set in both branches because a recycled row may have been position 0
            // before, with its divider still showing.
            if (position == 0) {
                holder.firstItemSplit.setVisibility(View.VISIBLE);
            } else {
                holder.firstItemSplit.setVisibility(View.GONE);
            }
            CouponInfo info = mDiscountCouponResp.couponList.get(position);
            holder.tvDecrease.setText(String.valueOf(info.decrease));
            // For example, a doorsill of 100 shows 满100可用.
            holder.tvLimit.setText("满" + info.doorsill + "可用");

            holder.tvTitle.getPaint().setFakeBoldText(true);
            holder.tvTitle.setText(info.title);
            holder.tvDetail.setText(info.detail);
            holder.tvPeriodOfValidity.setText(String.format("有效期：%s-%s", UtilsText.smartTime(info.starTime),
                    UtilsText.smartTime(info.endTime)));

            holder.tvExpireTime.setText(String.format("%s后过期，请及时使用哦~", UtilsText.targetTillTimeFormat(info.endTime)));

            return convertView;
        }

        class ViewHolder {
            private View firstItemSplit;
            private TextView tvDecrease;
            private TextView tvLimit;
            private TextView tvTitle;
            private TextView tvDetail;
            private TextView tvPeriodOfValidity;
            private TextView tvExpireTime;
        }
    };

    //优惠券列表请求结果回调
    private final CallbackHandler mCouponListCallback = new CallbackHandler() {

        @EventNotifyCenter.MessageHandler(message = 1302)
        public void onRecvMyDiscountCouponList(String callbackTag, int start, boolean success, DiscountCouponResp response) {
            // Replies with another tag belong to some other requester and are ignored before the
            // loading state is touched.
            if (!mUniqueTag.equals(callbackTag)) {
                return;
            }

            // Loading ends on success and failure alike, so the next scroll to the end can trigger
            // a new request.
            mEndlessListener.onLoadComplete();
            if (success) {
                // A non-zero start marks a follow-up page, whose rows are appended while the
                // cursor and more flag are copied. For example, 20 loaded rows plus a reply for
                // start 20 carrying 20 rows gives 40. A start of 0 replaces the whole response.
                if (start != 0) {
                    mDiscountCouponResp.couponList.addAll(response.couponList);
                    mDiscountCouponResp.start = response.start;
                    mDiscountCouponResp.more = response.more;
                } else {
                    mDiscountCouponResp = response;
                }
                mDiscountCouponAdapter.notifyDataSetChanged();
            } else {
                // Uses the response's own message when it is non-empty, else a generic network
                // error text.
                String msg = "网络请求失败，请重试";
                if (response != null && !UtilsFunction.empty(response.msg)) {
                    msg = response.msg;
                }
                UIHelper.toast(getActivity(), msg);
            }
        }
    };
}
