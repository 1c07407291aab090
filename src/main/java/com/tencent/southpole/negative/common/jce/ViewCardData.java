/*
 * Plain holder for one card's data: a view card id, a client card id and a string map that stays
 * null unless set.
 */
package com.tencent.southpole.negative.common.jce;

import java.util.Map;

/**
 * 视图卡片数据，对应于外层fetchCard中的每个卡片描述中的data数据
 */
public final class ViewCardData {

    /**
     * 视图卡片对应的ID
     */
    public int viewCardId = 0;

    /**
     * 卡片数据键值对
     */
    public Map<String, String> data = null;

    /**
     * 原型id -- 客户端 数据卡片id
     */
    public int cardId = 0;

    public ViewCardData() {
    }

    /**
     * Keeps the passed map itself, so later changes the caller makes to it show up here.
     */
    public ViewCardData(int viewCardId, Map<String, String> data, int cardId) {
        this.viewCardId = viewCardId;
        this.data = data;
        this.cardId = cardId;
    }

}
