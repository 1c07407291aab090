/*
 * Acts as a process-wide singleton for search: it sends asynchronous requests through a service
 * interface for engine lists, combined search results, web-more links, hot words and URL
 * replacement, and turns the results into callbacks or view intents. Each request records its
 * start time, so each reply or failure is reported as a performance action carrying the server ret
 * code, or -1. The last search keyword and its webMoreUrl are kept as shared state, so jumpMoreWeb
 * can open the cached link without a new request when the keyword matches. init() should be called
 * first so event and performance reports have a context, but requests are sent without it.
 */
package com.tencent.southpole.negative.search;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.southpole.negative.common.CommonPara;
import com.tencent.southpole.negative.common.eventreport.Event;
import com.tencent.southpole.negative.common.eventreport.EventUtil;
import com.tencent.southpole.negative.common.eventreport.TEventReporter;
import com.tencent.southpole.negative.common.net.NetConnector;
import com.tencent.southpole.negative.search.jce.ComplexSearchData;
import com.tencent.southpole.negative.search.jce.GetComplexSearchReq;
import com.tencent.southpole.negative.search.jce.GetComplexSearchResp;
import com.tencent.southpole.negative.search.jce.GetSDKHotWordsReq;
import com.tencent.southpole.negative.search.jce.GetSDKHotWordsResp;
import com.tencent.southpole.negative.search.jce.GetSearchEngineReq;
import com.tencent.southpole.negative.search.jce.GetSearchEngineResp;
import com.tencent.southpole.negative.search.jce.GetWebMoreUrlReq;
import com.tencent.southpole.negative.search.jce.GetWebMoreUrlResp;
import com.tencent.southpole.negative.search.jce.ReplaceYybUrlReq;
import com.tencent.southpole.negative.search.jce.ReplaceYybUrlResp;
import com.tencent.southpole.negative.search.jce.SDKHotWordsData;
import com.tencent.southpole.negative.search.jce.SearchAppInfo;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TSearchSDK {

    private static final String TAG = "TSearchSDK";

    /**
     * Values for the searchType list of search(). Several may be combined in one request, because
     * the list is copied into the request's typeList as is.
     */
    public final static int SEARCH_TYPE_APP = 1;
    public final static int SEARCH_TYPE_WEB = 2;
    public final static int SEARCH_TYPE_SUGGWORD = 3;

    /**
     * Engine id sent with search, web-more and hot-word requests. It is 0 until
     * setSearchEngineType is called, and it is also the single-item fallback list when the
     * engine-list request fails.
     */
    private int searchEngineType = 0;

    /**
     * Service proxy created once in the constructor. Each request method builds a request object
     * and enqueues the call on this proxy.
     */
    private ISearchInterface mSearchInterface;

    /**
     * 搜索时获取的webMoreUrl
     */
    private String webMoreUrl;
    /**
     * Keyword of the most recent search() call, set before its request goes out. A response
     * updates webMoreUrl only if its own key still equals this, so a slow older reply cannot
     * overwrite the newer link. jumpMoreApp also falls back to it.
     */
    private String searchKey;

    /**
     * 在init()中被赋值; until then it holds no context.
     */
    private WeakReference<Context> mContext = new WeakReference<>(null);

    /**
     * Holder class. INS is built when this class is first initialized, which happens on the first
     * getIns() call, so the service proxy is created lazily and only once.
     */
    static class Instance {
        private static TSearchSDK INS = new TSearchSDK();

        private Instance() {}
    }

    private TSearchSDK() {
        mSearchInterface = NetConnector.getIns().create(ISearchInterface.class);
    }

    public static TSearchSDK getIns() {
        return Instance.INS;
    }

    public void init(Context context) {
        // Only a weak reference is kept, so the SDK does not keep the context alive. Once it is
        // collected, the later reports here receive null, and so do the IP lookups in search and
        // getSDKHotWords.
        mContext = new WeakReference<>(context);
    }

    /**
     * Debug dump of a search result that logs the size and each item of the app, web and
     * suggestion lists. It does nothing when the property debug.negative.env is "1", which is also
     * the default when unset, so output appears only when the property holds some other value.
     */
    private void print(ComplexSearchData data) {
        String env = CommonPara.getProperty("debug.negative.env", "1");
        if ("1".equals(env)) {
            return;
        }
        if (null != data) {
            if (null != data.appList && data.appList.size() > 0) {
                Log.i(TAG, "app size:" + data.appList.size());
                for (int i = 0; i < data.appList.size(); ++i) {
                    Log.i(TAG, i + ":" + data.appList.get(i).appName);
                }
            }
            if (null != data.webList && data.webList.size() > 0) {
                Log.i(TAG, "webList size:" + data.webList.size());
                for (int i = 0; i < data.webList.size(); ++i) {
                    Log.i(TAG, i + ":" + data.webList.get(i).desc);
                }
            }
            if (null != data.suggWords && data.suggWords.size() > 0) {
                Log.i(TAG, "suggWords size:" + data.suggWords.size());
                for (int i = 0; i < data.suggWords.size(); ++i) {
                    Log.i(TAG, i + ":" + data.suggWords.get(i));
                }
            }
        }
    }

    public void setSearchEngineType(int engineType) {
        searchEngineType = engineType;
    }

    public int getSearchEngineType() {
        return searchEngineType;
    }

    /**
     * 获取支持的搜索引擎列表
     */
    public void getSupportSearchEngine(final OnEngineGetCallback callback) {
        // No fields are set on this request before it is sent.
        final GetSearchEngineReq request = new GetSearchEngineReq();
        final Call<GetSearchEngineResp> call = mSearchInterface.getSearchEngine(request);
        // Start time for the latency reported by both callbacks.
        final long begin = System.currentTimeMillis();

        call.enqueue(new Callback<GetSearchEngineResp>() {
            @Override
            public void onResponse(Call<GetSearchEngineResp> call, Response<GetSearchEngineResp> response) {
                if (response.body() == null) {
                    // An HTTP error status, or an envelope without a body, is handled as a failed request.
                    onFailure(call, new Exception("HTTP " + response.code()));
                    return;
                }
                TEventReporter.addPerformanceAction(
                        "getSearchEngine",
                        response.body().ret,
                        System.currentTimeMillis() - begin)
                        .build().report(mContext.get());

                Log.i(TAG, "getSupportSearchEngine response:" + response.body().ret);
                // The engine list is passed only when ret is 0. On any other ret the callback gets
                // null together with that nonzero ret.
                List<Integer> resultEngines = null;
                if (response.body().ret == 0) {
                    resultEngines = response.body().data.engineList;
                }
                if (null != callback) {
                    callback.onEngineGetCallback(resultEngines, response.body().ret);
                }
            }

            @Override
            public void onFailure(Call<GetSearchEngineResp> call, Throwable t) {
                TEventReporter.addPerformanceAction(
                        "getSearchEngine",
                        -1,
                        System.currentTimeMillis() - begin)
                        .build().report(mContext.get());

                Log.w(TAG, "getSupportSearchEngine fail!! " + t);
                if (null != callback) {
                    // Falls back to a one-item list holding the current engine type, for example
                    // [0] if setSearchEngineType was never called, paired with RET_ERR_NET. HTTP
                    // errors also reach this point through the manual onFailure call above.
                    List<Integer> resultEngines = Arrays.asList(searchEngineType);
                    callback.onEngineGetCallback(resultEngines, OnEngineGetCallback.RET_ERR_NET);
                }
            }
        });
    }

    /**
     * @param searchType 1:搜索后展示的是APP，2:展示的是网络结果，3:联想词
     */
    public void search(final String key, final List<Integer> searchType,  final SearchCallback callback, final Event event) {
        // Reporting is skipped before init() or once the context has been collected, but the
        // search request is still sent.
        if (mContext.get() == null) {
            Log.e(TAG, "TSearchSDK has not been initialized, report search event failed with eid:" + event);
        } else {
            EventUtil.report(mContext.get(), event);
        }

        // Cleared first so that, until this search returns with ret 0, jumpMoreWeb fetches a fresh
        // link instead of opening the previous keyword's link.
        webMoreUrl = null;

        // Recorded before sending. The response compares its own captured key against this field
        // to detect that a newer search has started.
        searchKey = key;

        final GetComplexSearchReq req = new GetComplexSearchReq();
        req.keyWord = searchKey;
        req.typeList = searchType;
        req.searchEngine = searchEngineType;
        final long begin = System.currentTimeMillis();

        // Read once here, and a null context is passed to getIpAddress as it is.
        final Context context = mContext.get();
        req.clientIp = CommonPara.getIpAddress(context);

        mSearchInterface.getComplexSearch(req).enqueue(new Callback<GetComplexSearchResp>() {
            @Override
            public void onResponse(Call<GetComplexSearchResp> call, Response<GetComplexSearchResp> response) {
                if (response.body() == null) {
                    // An HTTP error status, or an envelope without a body, is handled as a failed request.
                    onFailure(call, new Exception("HTTP " + response.code()));
                    return;
                }
                Log.i(TAG, "get search resp ret:" + response.body().ret);
                TEventReporter.addPerformanceAction(
                        "getComplexSearch",
                        response.body().ret,
                        System.currentTimeMillis() - begin)
                        .build().report(mContext.get());

                // Stays null unless ret is 0. Callers therefore see (null, ret) for server-side
                // errors and (null, -1) for network or HTTP failures.
                ComplexSearchDataExt extData = null;
                if (0 == response.body().ret) {
                    ComplexSearchData complexSearchData = response.body().data;
                    // print is a no-op unless the debug property allows output.
                    print(complexSearchData);
                    extData = new ComplexSearchDataExt(complexSearchData);

                    // Cached only on ret 0, and only while this search's key is still the last one.
                    // jumpMoreWeb reuses it while the keyword still matches searchKey.
                    if (key.equals(searchKey)) {
                        webMoreUrl = response.body().data.webMoreUrl;
                    }
                }
                if (null != callback) {
                    // The callback still fires for a superseded key; only the cached link is
                    // guarded by the key check.
                    callback.onDataResponse(extData, response.body().ret);
                }
            }

            @Override
            public void onFailure(Call<GetComplexSearchResp> call, Throwable t) {
                Log.i(TAG, "get search resp: fail: " + t);
                TEventReporter.addPerformanceAction(
                        "getComplexSearch",
                        -1,
                        System.currentTimeMillis() - begin)
                        .build().report(mContext.get());
                if (null != callback) {
                    callback.onDataResponse(null, -1);
                }
            }
        });
    }

    /**
     * 查看web搜索的更多结果
     *
     * @param keyWord 当前搜索词（可以是suggestWord）
     */
    public void jumpMoreWeb(final Context context, final String keyWord, final JumpMoreWebCallback callback, Event event) {
        // Reported with the caller's context, not the one from init(), before deciding whether a
        // request is needed.
        EventUtil.report(context, event);

        // A request is needed when the keyword is non-empty and either differs from the last
        // search's key (such as a suggestion word) or no link is cached. Example: after
        // search("cat") returned ret 0, jumpMoreWeb(ctx, "cat") opens the cached link directly,
        // while jumpMoreWeb(ctx, "cats") asks the server.
        if (!TextUtils.isEmpty(keyWord) && (!keyWord.equals(searchKey) || null == webMoreUrl)) {
            final GetWebMoreUrlReq req = new GetWebMoreUrlReq();
            req.keyWord = keyWord;
            req.searchEngine = searchEngineType;

            final long begin = System.currentTimeMillis();
            mSearchInterface.getWebMoreUrl(req).enqueue(new Callback<GetWebMoreUrlResp>() {
                @Override
                public void onResponse(Call<GetWebMoreUrlResp> call, Response<GetWebMoreUrlResp> response) {
                    if (response.body() == null) {
                        // An HTTP error status, or an envelope without a body, is handled as a failed request.
                        onFailure(call, new Exception("HTTP " + response.code()));
                        return;
                    }
                    TEventReporter.addPerformanceAction(
                            "getWebMoreUrl",
                            response.body().ret,
                            System.currentTimeMillis() - begin)
                            .build().report(mContext.get());
                    // On ret 0 the link is opened and the callback is not called. The callback
                    // hears only about server or network failures.
                    if (0 == response.body().ret) {
                        openUrl(context, response.body().data.moreUrl);
                    } else if (null != callback) {
                        callback.onMoreWebCallback(JumpMoreWebCallback.RET_ERR_SERVER);
                    }
                }

                @Override
                public void onFailure(Call<GetWebMoreUrlResp> call, Throwable t) {
                    TEventReporter.addPerformanceAction(
                            "getWebMoreUrl",
                            -1,
                            System.currentTimeMillis() - begin)
                            .build().report(mContext.get());
                    Log.i(TAG, "get mroe url for key:" + keyWord + " err ->" + t);
                    if (null != callback) {
                        callback.onMoreWebCallback(JumpMoreWebCallback.RET_ERR_NET);
                    }
                }
            });
        } else if (!TextUtils.isEmpty(searchKey)) {
            openUrl(context, webMoreUrl);
        }
    }

    /**
     * 查看app搜索的更多结果
     */
    public void jumpMoreApp(final Context context, final String keyWord, Event event) {
        // An explicit keyword takes priority and the last search key is the fallback. With
        // neither, nothing is reported or opened.
        String key = searchKey;
        if (!TextUtils.isEmpty(keyWord)) {
            key = keyWord;
        }
        if (TextUtils.isEmpty(key)) {
            return;
        }
        EventUtil.report(context, event);
        String source = "";
        if(event != null) {
            source = event.callingSource;
        }

        // The key is URI-encoded, so "a b" becomes "a%20b", while calling_source is appended as
        // given. A missing event yields a URL ending in "&calling_source=".
        String url = "sppage://search?key=" + Uri.encode(key) + "&calling_source=" + source;
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        // There is no catch here, so an exception from a missing handler reaches the caller,
        // unlike in openApp and openUrl.
        context.startActivity(intent);
    }

    /**
     * 展示详情
     */
    public void viewAppDetailInfo(final Context context, final SearchAppInfo app, Event event) {
        EventUtil.report(context, event);
        String source = "";
        if(event != null) {
            source = event.callingSource;
        }
        // pkgName and rc are concatenated without encoding.
        String url =  "sppage://appdetail?pkgName=" + app.pkgName + "&rc=" + app.rc + "&calling_source=" + source;
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        context.startActivity(intent);
    }

    /**
     * 打开应用
     */
    public boolean openApp(final Context context, String pkgName, Event event) {
        // Any exception, whether from reporting or from starting the launch intent, is caught and
        // turned into false. The launch intent is null when the package has no launch entry.
        try {
            EventUtil.report(context, event);
            PackageManager packageManager = context.getPackageManager();
            Intent launchIntent = packageManager.getLaunchIntentForPackage(pkgName);
            context.startActivity(launchIntent);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 展示详情并下载
     */
    public void installApp(final Activity activity, final SearchAppInfo app, Event event) {
        EventUtil.report(activity, event);
        // Always true, so the link carries dl=true, because a Boolean concatenates as the text
        // true.
        Boolean autoDl = true;
        String source = "";
        if(event != null) {
            source = event.callingSource;
        }
        String url = "sppage://appdetail?pkgName=" + app.pkgName + "&dl=" + autoDl + "&rc=" + app.rc + "&calling_source=" + source;
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        // Started for a result with request code 0.
        activity.startActivityForResult(intent, 0);
    }


    /**
     * 在浏览器中打开
     */
    public void viewUrl(Context context, final String url, Event event) {
        EventUtil.report(context, event);
        // Unlike jumpMoreWeb, this opens the given URL directly, with the same browser fallback in
        // openUrl.
        openUrl(context, url);
    }

    /**
     * 获取热词数据
     */
    public void getSDKHotWords(List<String> historyList, List<String> interestList, List<String> contextList, final HotWordsCallback callback, Event event) {
        // Same init check as in search(): the report is skipped without a context, but the request
        // is still sent.
        if (mContext.get() == null) {
            Log.e(TAG, "TSearchSDK has not been initialized, report search event failed with eid:" + event);
        } else {
            EventUtil.report(mContext.get(), event);
        }
        GetSDKHotWordsReq req = new GetSDKHotWordsReq();
        req.searchEngine = searchEngineType;
        req.clientIp = CommonPara.getIpAddress(mContext.get());
        // Null lists are skipped, which leaves whatever default the request object holds for that
        // field.
        if (historyList != null) {
            req.historyList = historyList;
        }
        if (interestList != null) {
            req.interestList = interestList;
        }
        if (contextList != null) {
            req.contextList = contextList;
        }
        // Shared by both callbacks to build the hot-word request event. It always holds ret, plus
        // the word count when ret is 0, for example {ret=0, size=8}.
        final HashMap<String, String> params = new HashMap<>();
        final long begin = System.currentTimeMillis();

        mSearchInterface.getSDKHotWords(req).enqueue(new Callback<GetSDKHotWordsResp>() {
            @Override
            public void onResponse(Call<GetSDKHotWordsResp> call, Response<GetSDKHotWordsResp> response) {
                if (response.body() == null) {
                    // An HTTP error status, or an envelope without a body, is handled as a failed request.
                    onFailure(call, new Exception("HTTP " + response.code()));
                    return;
                }
                TEventReporter.addPerformanceAction(
                        "getSDKHotWords",
                        response.body().ret,
                        System.currentTimeMillis() - begin)
                        .build().report(mContext.get());

                params.put("ret", String.valueOf(response.body().ret));
                SDKHotWordsData sdkHotWordsData = null;
                if (0 == response.body().ret) {
                    sdkHotWordsData = response.body().data;
                    // When ret is 0, data and its hotWordsList are read without a null check.
                    int wordsCount = sdkHotWordsData.hotWordsList.size();
                    params.put("size", "" + wordsCount);
                }
                if (null != callback) {
                    callback.onDataResponse(sdkHotWordsData, response.body().ret);
                }
                // On this path the request event is sent after the callback, whereas onFailure
                // sends it before the callback.
                TEventReporter.addAction(TEventReporter.EVENT_ID_DEVELOP_NEG_HOT_WORD_REQ, params).build().report(mContext.get());
            }

            @Override
            public void onFailure(Call<GetSDKHotWordsResp> call, Throwable t) {
                TEventReporter.addPerformanceAction(
                        "getSDKHotWords",
                        -1,
                        System.currentTimeMillis() - begin)
                        .build().report(mContext.get());
                // Also reached when an HTTP error or a missing body is routed here, in which case
                // params holds only ret=-1.
                params.put("ret", "-1");
                TEventReporter.addAction(TEventReporter.EVENT_ID_DEVELOP_NEG_HOT_WORD_REQ, params).build().report(mContext.get());
                if (null != callback) {
                    callback.onDataResponse(null, -1);
                }
            }
        });
    }

    /**
     * 获取替换后的url
     */
    public void getReplaceUrl(int source, final String url, final ReplaceUrlCallback callback, Event event) {
        // Same init check as in search(): only the event report depends on the context.
        if (mContext.get() == null) {
            Log.e(TAG, "TSearchSDK has not been initialized, report search event failed with eid:" + event);
        } else {
            EventUtil.report(mContext.get(), event);
        }
        final long begin = System.currentTimeMillis();

        ReplaceYybUrlReq req = new ReplaceYybUrlReq();
        req.url = url;
        req.source = source;
        mSearchInterface.getReplaceUrl(req).enqueue(new Callback<ReplaceYybUrlResp>() {
            @Override
            public void onResponse(Call<ReplaceYybUrlResp> call, Response<ReplaceYybUrlResp> response) {
                if (response.body() == null) {
                    // An HTTP error status, or an envelope without a body, is handled as a failed request.
                    onFailure(call, new Exception("HTTP " + response.code()));
                    return;
                }
                TEventReporter.addPerformanceAction(
                        "getReplaceUrl",
                        response.body().ret,
                        System.currentTimeMillis() - begin)
                        .build().report(mContext.get());

                if (null != callback) {
                    // Data and ret are passed through unchanged even when ret is nonzero. The
                    // other requests instead null the data on server errors.
                    callback.onDataResponse(response.body().data, response.body().ret);
                }
            }

            @Override
            public void onFailure(Call<ReplaceYybUrlResp> call, Throwable t) {
                TEventReporter.addPerformanceAction(
                        "getReplaceUrl",
                        -1,
                        System.currentTimeMillis() - begin)
                        .build().report(mContext.get());
                if (null != callback) {
                    callback.onDataResponse(null, -1);
                }
            }
        });
    }

    /**
     * 优先用指定浏览器打开，失败时交给系统选择
     */
    private void openUrl(Context context, final String url) {
        try {
            // An empty or null URL returns before any intent is built, so nothing is opened.
            if (TextUtils.isEmpty(url)) {
                return;
            }
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // Pins the intent to one browser package. If that browser is absent, startActivity
            // throws and the catch below retries without a package, letting the system pick a
            // handler.
            intent.setPackage("com.ume.browser.hs");
            context.startActivity(intent);
        } catch (Exception e) {
            // A second failure, such as having no handler at all, is swallowed, so callers get no
            // signal that nothing was opened.
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                context.startActivity(intent);
            } catch (Exception e2) {
            }
        }
    }

}
