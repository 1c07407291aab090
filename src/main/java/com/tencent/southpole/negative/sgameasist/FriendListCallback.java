/*
 * Receiver for a friend page; SgameRole passes a list, page and total only with RET_LOGINED,
 * otherwise null, 0 and 0.
 */
package com.tencent.southpole.negative.sgameasist;

import java.util.List;

public interface FriendListCallback {
    int RET_ERR = -1;
    int RET_LOGINED = 0;
    int RET_NO_LOGINED = 1;
    int RET_NO_SMOBA = 2;

    void onCallback(int ret, List<Friend> list, int pageNo, int totalCount);
}
