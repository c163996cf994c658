/*
 * Reply holding a list of GameGiftInfo, extending SimpleBaseInfo.
 */
package com.welvavan.sdk.data.gamegift;

import com.welvavan.sdk.module.SimpleBaseInfo;

import java.util.List;

public class GameGiftList extends SimpleBaseInfo {
    public List<GameGiftInfo> data;
}
