/*
 * Plain gift record with public fields and no logic; collectionStatus holds the state code.
 */
package com.welvavan.sdk.data.gamegift;

public class GameGiftInfo {
    public long id;
    public String gameName;
    public String giftName;
    public String collectionTime;
    public String detail;
    public String collectionCondition;
    /**
     * 0: 未达标, 1: 可领取, 2: 已领取
     */
    public int collectionStatus;
    public int remain;
    public String redeemCode;
    public String exchangeMethod;
}
