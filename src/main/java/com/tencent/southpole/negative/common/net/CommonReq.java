/*
 * Defines the JSON envelope for outgoing requests: a head of device, user and app identifiers,
 * plus a generic body. Gson serializes both under the keys in their SerializedName annotations.
 * The head's strings start empty rather than null. The manufacture, mode and timestamp fields are
 * filled from Build and the clock when a head is constructed.
 */
package com.tencent.southpole.negative.common.net;

import android.os.Build;

import com.google.gson.annotations.SerializedName;

public class CommonReq<T> {
    @SerializedName("head")
    public CommonReqHead head;
    @SerializedName("body")
    public T body;

    public CommonReq(CommonReqHead head, T body) {
        this.head = head;
        this.body = body;
    }

    public static class CommonReqHead {
        @SerializedName("androidId")
        public String androidId = "";
        @SerializedName("imei")
        public String imei = "";
        @SerializedName("imsi")
        public String imsi = "";
        @SerializedName("mac")
        public String mac = "";
        /**
         * Defaults to 0, and the request converter does not set it.
         */
        @SerializedName("seq")
        public int seq;
        @SerializedName("manufacture")
        public String manufacture = Build.MANUFACTURER;
        @SerializedName("mode")
        public String mode = Build.MODEL;
        @SerializedName("userId")
        public String userId = "";
        @SerializedName("ticketId")
        public String ticketId = "";
        @SerializedName("appName")
        public String appName = "";
        @SerializedName("appVersionCode")
        public int appVersionCode;
        @SerializedName("appVersionName")
        public String appVersionName = "";
        @SerializedName("romVersion")
        public String romVersion = "";
        @SerializedName("deviceKey")
        public String deviceKey = "";
        /**
         * Taken when the head object is built, which the request converter does inside convert for
         * each request.
         */
        @SerializedName("timestamp")
        public long timestamp = System.currentTimeMillis();
    }
}
