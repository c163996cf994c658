/*
 * Lists the game's gift bags in a pager page and hands out redeem codes. onCreateView requests the
 * list with a per-instance tag. mSdkCallback, registered in onCreate and removed in onDestroy,
 * handles message 1280 (the list) and message 1281 (a redeem code), and ignores replies whose tag
 * differs. Row taps reach acquireRedeemCode, which branches on collectionStatus and remain. A
 * successful code reply shows the code dialog and marks that row as collected, with the code
 * stored on it, so later taps reopen the code without another request.
 */
package com.welvavan.sdk.floatview.fragment;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.welvavan.sdk.SdkEvent;
import com.welvavan.sdk.UIHelper;
import com.welvavan.sdk.data.gamegift.GameGiftInfo;
import com.welvavan.sdk.data.gamegift.GameGiftList;
import com.welvavan.sdk.data.gamegift.GiftRedeemCode;
import com.welvavan.sdk.floatview.dialog.GiftBagRedeemCodeDialog;
import com.welvavan.sdk.floatview.statistics.HlxClickConstants;
import com.welvavan.sdk.floatview.statistics.HlxStatisticsHandler;
import com.welvavan.sdk.framework.base.HResources;
import com.welvavan.sdk.framework.base.notification.CallbackHandler;
import com.welvavan.sdk.framework.base.notification.EventNotifyCenter;
import com.welvavan.sdk.framework.base.utils.HlxUtilsDialog;
import com.welvavan.sdk.framework.base.utils.UtilsFunction;
import com.welvavan.sdk.framework.base.widget.pager.PagerFragment;
import com.welvavan.sdk.login.HttpMgr;

import java.util.ArrayList;
import java.util.List;

/**
 * Description：礼包列表fragment
 */
public class HlxGiftBagFragment extends PagerFragment {
    private Context mContext;

    // layout views
    private TextView mTvEmptyTip;
    /**
     * Shown together with the empty tip, only when a successful list reply has no data.
     */
    private TextView mTvBenefitsGuideTip;
    private ListView mLvList;

    private GiftBagAdapter mGiftBagAdapter;
    /**
     * Creation time in milliseconds as a string, sent with every request so that both callbacks
     * can drop replies meant for another instance.
     */
    private String mUniqueTag = String.valueOf(System.currentTimeMillis());

    public static HlxGiftBagFragment getInstance() {
        return new HlxGiftBagFragment();
    }

    public HlxGiftBagFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getContext();
        // Registered before onCreateView sends the list request, so a listener already exists when
        // the reply arrives.
        EventNotifyCenter.add(SdkEvent.class, mSdkCallback);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(HResources.layout("hlx_fragment_gift_bag"), container, false);
        findViews(view);
        initViews();
        initListener();
        // The reply comes back as message 1280 carrying this tag.
        HttpMgr.getInstance().getGameGiftList(mUniqueTag);
        return view;
    }

    private void findViews(View view) {
        mTvEmptyTip = (TextView) view.findViewById(HResources.id("tv_empty_tip"));
        mTvBenefitsGuideTip = (TextView) view.findViewById(HResources.id("tv_benefits_guide_tip"));
        mLvList = (ListView) view.findViewById(HResources.id("lv_list"));
    }

    private void initViews() {
        mGiftBagAdapter = new GiftBagAdapter(mContext);
        mLvList.setAdapter(mGiftBagAdapter);
    }

    private void initListener() {
        mGiftBagAdapter.setAdapterListener(new GiftBagAdapter.IAdapterListener() {
            @Override
            public void acquireRedeemCode(GameGiftInfo giftInfo) {
                // 0: 未达标
                if (giftInfo.collectionStatus == 0) {
                    // Status 0 rows already show the unmet condition on their button, so a tap
                    // does nothing.
                    return;
                }

                // 2: 已领取
                if (giftInfo.collectionStatus == 2) {
                    // Status 2 reuses the code stored on the item, so no network call is made.
                    showRedeemCodeDialog(giftInfo.redeemCode, giftInfo.exchangeMethod);
                } else {
                    // Any other status requests a code only while remain is positive. For example,
                    // remain 0 (or below) shows a toast and sends nothing.
                    if(giftInfo.remain>0){
                        // The reply arrives as message 1281 with this gift's id.
                        HttpMgr.getInstance().getGameGiftRedeemCode(mUniqueTag, giftInfo.id);
                        HlxStatisticsHandler.getInstance().addClickInfo(HlxClickConstants.EVENT_CLICK_BENEFITS_GIFT_BAG_RECEIVE);
                    }else{
                         UIHelper.toast(mContext,"没有礼包了,请看一下其他礼包");
                    }

                }
            }
        });
    }

    private CallbackHandler mSdkCallback = new CallbackHandler() {
        /**
         * 服务器返回礼包列表的消息
         */
        @EventNotifyCenter.MessageHandler(message = 1280)
        public void onGiftList(String tag, GameGiftList giftList) {
            if (!mUniqueTag.equals(tag)) {
                return;
            }

            // A null reply falls through to the fixed network-error toast; an unsuccessful reply
            // shows its own msg.
            if (giftList != null && giftList.isSucc()) {
                // setDataList copies the rows; a null or empty list leaves the adapter empty.
                mGiftBagAdapter.setDataList(giftList.data);
                boolean emptyData = UtilsFunction.empty(giftList.data);
                mTvEmptyTip.setVisibility(emptyData ? View.VISIBLE : View.GONE);
                mTvBenefitsGuideTip.setVisibility(emptyData ? View.VISIBLE : View.GONE);
            } else {
                String msg = giftList != null ? giftList.msg : "网络出错了，请重试";
                UIHelper.toast(mContext, msg);
            }
        }

        /**
         * 服务器返回礼包兑换码的消息
         */
        @EventNotifyCenter.MessageHandler(message = 1281)
        public void onRecvRedeemCode(String tag, long giftId, GiftRedeemCode redeemCode) {
            if (!mUniqueTag.equals(tag)) {
                return;
            }

            if (redeemCode != null && redeemCode.isSucc()) {
                // The dialog opens first, then the row is updated so that the next tap takes the
                // status 2 path.
                showRedeemCodeDialog(redeemCode.redeemCode, redeemCode.exchangeMethod);
                mGiftBagAdapter.refreshGiftStatus(giftId, redeemCode.redeemCode, redeemCode.exchangeMethod);
            } else {
                String msg = redeemCode != null ? redeemCode.msg : "网络出错了，请重试";
                UIHelper.toast(mContext, msg);
            }
        }
    };

    /**
     * Used both for codes stored on an item and for freshly received codes; safeShowDialog
     * receives the context along with the dialog.
     */
    private void showRedeemCodeDialog(String redeemCode, String exchangeMethod) {
        Dialog dialog = new GiftBagRedeemCodeDialog(mContext, redeemCode, exchangeMethod);
        HlxUtilsDialog.safeShowDialog(mContext, dialog);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops replies from reaching the adapter and views after the fragment is destroyed.
        EventNotifyCenter.remove(mSdkCallback);
    }

    /**
     * Holds its own copy of the gift rows and forwards every button tap to IAdapterListener; the
     * fragment decides what a tap does.
     */
    private static class GiftBagAdapter extends BaseAdapter {
        private Context mContext;
        private IAdapterListener mAdapterListener;
        private List<GameGiftInfo> dataList = new ArrayList<>();

        public GiftBagAdapter(Context context) {
            mContext = context;
        }

        public void setAdapterListener(IAdapterListener adapterListener) {
            mAdapterListener = adapterListener;
        }

        /**
         * Clears and then copies, so a repeated load replaces the rows instead of adding to them.
         */
        public void setDataList(List<GameGiftInfo> giftList) {
            dataList.clear();
            
            if (!UtilsFunction.empty(giftList)) {
                dataList.addAll(giftList);
            }
            notifyDataSetChanged();
        }

        //刷新礼包状态
        public void refreshGiftStatus(long giftId, String redeemCode, String exchangeMethod) {
            // Updates the first gift with a matching id: status becomes 2, the code and exchange
            // method are stored, and remain drops by one (for example, 5 becomes 4). An unknown id
            // changes nothing and does not refresh.
            for (GameGiftInfo info : dataList) {
                if (info.id == giftId) {
                    info.collectionStatus = 2;
                    info.redeemCode = redeemCode;
                    info.exchangeMethod = exchangeMethod;
                    info.remain--;
                    notifyDataSetChanged();
                    break;
                }
            }
        }

        @Override
        public int getCount() {
            return dataList.size();
        }

        @Override
        public GameGiftInfo getItem(int position) {
            return dataList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position is used as the row id; gifts are matched by GameGiftInfo.id elsewhere.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(HResources.layout("hlx_item_gift_bag"), null);
                viewHolder.tvGameAndGiftName = (TextView) convertView.findViewById(HResources.id("tv_game_and_gift_name"));
                viewHolder.tvContinueTime = (TextView) convertView.findViewById(HResources.id("tv_continue_time"));
                viewHolder.tvGiftContent = (TextView) convertView.findViewById(HResources.id("tv_gift_content"));
                viewHolder.tvConfirm = (TextView) convertView.findViewById(HResources.id("tv_confirm"));
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // Captured as final so that the click listener sends the gift bound to this row.
            final GameGiftInfo item = getItem(position);
            viewHolder.tvGameAndGiftName.getPaint().setFakeBoldText(true);
            viewHolder.tvGameAndGiftName.setText(item.gameName + " " + item.giftName);
            viewHolder.tvContinueTime.setText("有效期：" + item.collectionTime);
            viewHolder.tvGiftContent.setText(item.detail);

            int color;
            String confirmText;
            // Checked in order: status 0 gives a gray unmet label with collectionCondition, status
            // 2 gives a green view label, remain 0 gives a gray sold-out label, and anything else
            // gives a yellow claim label. Because status is tested first, a collected gift with
            // remain 0 still shows the view label.
            if (item.collectionStatus == 0) {
                color = mContext.getResources().getColor(HResources.color("hlx_text_fourth"));
                confirmText = "未达标（" + item.collectionCondition + "）";
            } else if (item.collectionStatus == 2) {
                color = mContext.getResources().getColor(HResources.color("hlx_green_normal_new"));
                confirmText = "查看";
            } else if(item.remain==0){
                color = mContext.getResources().getColor(HResources.color("hlx_text_fourth"));
                confirmText="已领完";
            }else{
                // This yellow is parsed from a hex literal, not taken from a resource like the
                // other colours.
                color = Color.parseColor("#EFBC09");
                confirmText = "领取";
            }

            viewHolder.tvConfirm.setText(confirmText);
            viewHolder.tvConfirm.setTextColor(color);

            // The listener is replaced on every bind and passes the item whatever its state;
            // acquireRedeemCode in the fragment decides the action.
            viewHolder.tvConfirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mAdapterListener != null) {
                        mAdapterListener.acquireRedeemCode(item);
                    }
                }
            });
            return convertView;
        }

        /**
         * Caches the row's child views so they are looked up only when a row is inflated.
         */
        private static class ViewHolder {
            TextView tvGameAndGiftName;
            TextView tvContinueTime;
            TextView tvGiftContent;
            TextView tvConfirm;
        }

        /**
         * Implemented by the fragment to turn a button tap into a dialog, a request or a toast.
         */
        interface IAdapterListener {
            // 领取礼包
            void acquireRedeemCode(GameGiftInfo giftInfo);
        }
    }
}
