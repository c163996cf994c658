/*
 * Reply carrying the same two strings that GiftBagRedeemCodeDialog displays.
 */
package com.welvavan.sdk.data.gamegift;

import com.welvavan.sdk.module.SimpleBaseInfo;

public class GiftRedeemCode extends SimpleBaseInfo {
    public String redeemCode;
    public String exchangeMethod;
}
