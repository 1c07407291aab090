/*
 * Carries one request to the app store's V2 service across a Binder call by flattening it into a
 * Parcel. writeToParcel writes the five fields in a fixed order, and the Parcel constructor,
 * reached through CREATOR, reads them back in that same order. A Parcel holds no field names, so
 * the two sides must change together: a mismatch would shift every later value.
 */
package com.tencent.southpole.appstore.sdk;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Define Common Request JavaBean
 */
public class CommonRequestV2 implements Parcelable {

    /**
     * 请求码
     */
    public int reqCode;
    /**
     * 服务端请求参数
     */
    public String reqJson;
    /**
     * sdkVersion
     */
    public int sdkVersion;
    /**
     * 请求类型，0普通请求，1后台请求的返回
     */
    public int requestType;
    /**
     * Cta响应，requestType=1时有效
     */
    public String respJson;

    public CommonRequestV2(int reqCode, String reqJson, int sdkVersion, int requestType, String respJson) {
        this.reqCode = reqCode;
        this.reqJson = reqJson;
        this.sdkVersion = sdkVersion;
        this.requestType = requestType;
        this.respJson = respJson;
    }

    /**
     * Reads ints and strings in exactly the sequence writeToParcel writes them. respJson can come
     * back null, because TXAppStoreSdkV2 passes null for a normal request.
     */
    protected CommonRequestV2(Parcel in) {
        reqCode = in.readInt();
        reqJson = in.readString();
        sdkVersion = in.readInt();
        requestType = in.readInt();
        respJson = in.readString();
    }

    public static final Creator<CommonRequestV2> CREATOR = new Creator<CommonRequestV2>() {
        @Override
        public CommonRequestV2 createFromParcel(Parcel in) {
            return new CommonRequestV2(in);
        }

        @Override
        public CommonRequestV2[] newArray(int size) {
            return new CommonRequestV2[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(reqCode);
        dest.writeString(reqJson);
        dest.writeInt(sdkVersion);
        dest.writeInt(requestType);
        dest.writeString(respJson);
    }
}
