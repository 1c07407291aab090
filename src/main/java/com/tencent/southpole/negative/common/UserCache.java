/*
 * Process-wide static store for the current user's ticket and user id. The setters turn null into
 * "", so the getters never return null. clean resets both to "".
 */
package com.tencent.southpole.negative.common;

//缓存当前用户票据和id
public class UserCache {
    private static String ticket = "";
    private static String userId = "";

    public static void clean(){
        ticket = "";
        userId = "";
    }

    public static void cacheTicketId(String ticket){
        UserCache.ticket = ticket == null ? "" : ticket;
    }

    public static void cacheUserid(String userid){
        UserCache.userId = userid == null ? "" : userid;
    }

    public static String getTicket() {
        return ticket;
    }

    public static String getUserId() {
        return userId;
    }
}
