/*
 * Body for getSuperRInfo; context defaults to an empty string.
 */
package com.tencent.southpole.negative.supergamer.jce;

public class GetSuperRInfoReq {
    public String context = "";
}
