/*
 * Singleton entry point that issues the two recommendation calls asynchronously and reports
 * results through DataCallback. Each call records its start time and enqueues the Retrofit call.
 * It reports a performance event with the result code and elapsed time. It then calls back with
 * ret and data on a response, or with -1 and null on failure. init must run before any callback
 * fires, because both paths dereference mContext. The context is held weakly, so report may
 * receive null once it is collected.
 */
package com.tencent.southpole.negative.recommend;

import android.content.Context;

import com.tencent.southpole.negative.common.DataCallback;
import com.tencent.southpole.negative.common.eventreport.TEventReporter;
import com.tencent.southpole.negative.common.net.NetConnector;
import com.tencent.southpole.negative.recommend.jce.AdResData;
import com.tencent.southpole.negative.recommend.jce.AdvInfo;
import com.tencent.southpole.negative.recommend.jce.AdvResItem;
import com.tencent.southpole.negative.recommend.jce.GetAdDataReq;
import com.tencent.southpole.negative.recommend.jce.GetAdDataResp;
import com.tencent.southpole.negative.recommend.jce.GetRecommendInstallAppsReq;
import com.tencent.southpole.negative.recommend.jce.GetRecommendInstallAppsResp;
import com.tencent.southpole.negative.recommend.jce.PromotionResData;
import com.tencent.southpole.negative.recommend.jce.RecommendInstallAppsData;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TRecommendSDK {
    private static final String TAG = "TSearchSDK";
    private IRecommend mIRecommend;
    private WeakReference<Context> mContext;

    /**
     * Runs on the first getIns call, which also triggers NetConnector's creation.
     */
    private TRecommendSDK() {
        mIRecommend = NetConnector.getIns().create(IRecommend.class);
    }

    static class Instance {
        private static TRecommendSDK INS = new TRecommendSDK();
    }

    public static TRecommendSDK getIns() {
        return Instance.INS;
    }

    /**
     * Held through a WeakReference, so the SDK does not keep the context reachable.
     */
    public void init(Context context) {
        mContext = new WeakReference<>(context);
    }

    public void getRecommendInstallApps(final DataCallback<RecommendInstallAppsData> dataCallback) {
        GetRecommendInstallAppsReq request = new GetRecommendInstallAppsReq();
        request.type = 6;
        final long beginTime = System.currentTimeMillis();
        // enqueue returns at once; on Android, Retrofit delivers these callbacks on the main
        // thread by default.
        mIRecommend.getRecommendInstallApps(request).enqueue(new Callback<GetRecommendInstallAppsResp>() {
            @Override
            public void onResponse(Call<GetRecommendInstallAppsResp> call, Response<GetRecommendInstallAppsResp> response) {
                if (response.body() == null) {
                    // An HTTP error status, or an envelope without a body, is handled as a failed request.
                    onFailure(call, new Exception("HTTP " + response.code()));
                    return;
                }
                // Reports the server's ret, so a non-zero ret is still recorded as a response here
                // rather than as -1.
                TEventReporter.addPerformanceAction("getRecommendInstallApps", response.body().ret, System.currentTimeMillis() - beginTime).build().report(mContext.get());
                RecommendInstallAppsData data = null;
                // Data is passed only when ret is 0. For example, ret 5 reaches the caller as (5,
                // null).
                if (response.body().ret == 0) {
                    data = response.body().data;
                }
                // A null callback is allowed; the request is still sent and reported.
                if (dataCallback != null) {
                    dataCallback.onDataCallBack(response.body().ret, data);
                }
            }

            @Override
            public void onFailure(Call<GetRecommendInstallAppsResp> call, Throwable t) {
                // Also reached from onResponse for HTTP error statuses, so callers get the same -1
                // for network errors and non-2xx replies.
                TEventReporter.addPerformanceAction("getRecommendInstallApps", -1, System.currentTimeMillis() - beginTime).build().report(mContext.get());
                if (dataCallback != null) {
                    dataCallback.onDataCallBack(-1, null);
                }
            }
        });
    }

    public void getAdData(final DataCallback<List<AdvInfo>> callback) {
        GetAdDataReq req = new GetAdDataReq();
        final long beginTime = System.currentTimeMillis();
        // Asks for a single ad position, and the same id 1001 is stamped on each AdvInfo built
        // below.
        req.adPosIds = Arrays.asList(new Integer[]{1001});
        mIRecommend.getAdData(req).enqueue(new Callback<GetAdDataResp>() {
            @Override
            public void onResponse(Call<GetAdDataResp> call, Response<GetAdDataResp> response) {
                if (response.body() == null) {
                    // An HTTP error status, or an envelope without a body, is handled as a failed request.
                    onFailure(call, new Exception("HTTP " + response.code()));
                    return;
                }
                // Starts empty, so a successful reply with no ad data yields an empty list. Only
                // the failure path passes null.
                List<AdvInfo> advInfos = new ArrayList<>();
                final int ret = response.body().ret;
                TEventReporter.addPerformanceAction("getAdData", response.body().ret, System.currentTimeMillis() - beginTime).build().report(mContext.get());
                if (ret == 0) {
                    List<AdResData> datas = response.body().data.adResDatas;
                    if (datas != null && datas.size() > 0) {
                        // Only the first AdResData is used, and any later entries are ignored.
                        AdResData data = datas.get(0);
                        // Each promotion becomes one AdvInfo in server order. For example, three
                        // promResDatas give a list of three.
                        for (int i = 0; i < data.promResDatas.size(); i++) {
                            PromotionResData promotionResData = data.promResDatas.get(i);
                            AdvInfo advInfo = new AdvInfo(new AdvResItem(1001, promotionResData));
                            advInfos.add(advInfo);
                        }
                    }
                }
                if (callback != null) {
                    // ret goes to the caller even when non-zero, paired with the empty list.
                    callback.onDataCallBack(ret, advInfos);
                }
            }

            @Override
            public void onFailure(Call<GetAdDataResp> call, Throwable t) {
                // Reports -1 with the elapsed time, matching the code passed to the callback.
                TEventReporter.addPerformanceAction("getAdData", -1, System.currentTimeMillis() - beginTime).build().report(mContext.get());
                if (callback != null) {
                    callback.onDataCallBack(-1, null);
                }
            }
        });

    }
}
