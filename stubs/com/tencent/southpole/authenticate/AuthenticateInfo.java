package com.tencent.southpole.authenticate;

/**
 * Stand-in for the phone's account service SDK: the signed-in account it reports.
 */
public class AuthenticateInfo {
    public String userId;
    public String ticketId;
    public int accountType;
    public String nickName;
    public String avatar;

    public AuthenticateInfo() {
    }
}
