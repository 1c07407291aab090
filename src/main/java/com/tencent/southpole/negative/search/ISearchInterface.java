/*
 * Declares the Retrofit POST endpoints for search: hot words, combined search, the more-web-page
 * link, URL replacement and the search engine. Each method sends its request object as the HTTP
 * body. Each returns a Call, and nothing goes over the network until that Call is executed or
 * enqueued. Retrofit resolves each relative path against the base URL of the instance that creates
 * the proxy.
 */
package com.tencent.southpole.negative.search;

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

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Package-private, so only code in this package can refer to it or build a Retrofit proxy from it.
 */
interface ISearchInterface {

    /**
     * 热词搜索接口.
     *
     * @param req 请求参数
     * @return 回调数据
     */
    @POST("appstore/v1/getSDKHotWords")
    Call<GetSDKHotWordsResp> getSDKHotWords(@Body GetSDKHotWordsReq req);

    /**
     * 综合搜索接口.
     *
     * @param req 请求参数
     * @return 回调数据
     */
    @POST("appstore/v1/getComplexSearch")
    Call<GetComplexSearchResp> getComplexSearch(@Body GetComplexSearchReq req);

    /**
     * 浏览详情.
     *
     * @param req 请求参数
     * @return 回调数据
     */
    @POST("appstore/v1/getWebMoreUrl")
    Call<GetWebMoreUrlResp> getWebMoreUrl(@Body GetWebMoreUrlReq req);

    /**
     * 获取地址.
     *
     * @param req 请求参数
     * @return 回调数据
     */
    @POST("appstore/v1/getReplaceUrl")
    Call<ReplaceYybUrlResp> getReplaceUrl(@Body ReplaceYybUrlReq req);

    /**
     * 搜索引擎.
     *
     * @param req 请求参数
     * @return 回调数据
     */
    @POST("appstore/v1/getSearchEngine")
    Call<GetSearchEngineResp> getSearchEngine(@Body GetSearchEngineReq req);
}
