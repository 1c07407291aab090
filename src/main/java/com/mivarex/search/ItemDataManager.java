/*
 * Creates and owns one instance of each search list item, passing itself to every item and
 * exposing each through a getter. The suggest, search history, history, hotword and hot app items
 * also receive the SearchManager; the result items get only this manager. Navigation, app launch,
 * preference, resource and handler requests are forwarded unchanged to the MainActivityApi given
 * at construction, and no method here adds state or logic of its own.
 */
package com.mivarex.search;

import android.content.res.Resources;
import android.os.Handler;

import com.mivarex.search.item.AppData;
import com.mivarex.search.item.AppResultItem;
import com.mivarex.search.item.AppSuggestItem;
import com.mivarex.search.item.ContactsResultItem;
import com.mivarex.search.item.DefaultResultItem;
import com.mivarex.search.item.GameRecommendResultItem;
import com.mivarex.search.item.HistoryItem;
import com.mivarex.search.item.HotAppInfo;
import com.mivarex.search.item.HotAppItem;
import com.mivarex.search.item.HotwordItem;
import com.mivarex.search.item.SearchHistoryItem;
import com.mivarex.search.item.TencentAppResultItem;
import com.mivarex.search.item.TencentDefaultResultItem;
import com.mivarex.search.database.SharedPreferencesHelper;
import com.tencent.southpole.negative.search.jce.SearchAppInfo;

/**
 * 数据管理类
 */

public class ItemDataManager{

    private HotwordItem mHotwordItem;
    private HotAppItem mHotAppItem;
    private AppSuggestItem mAppSuggestItem;
    private HistoryItem mHistoryItem;
    private AppResultItem mAppResultItem;
    private ContactsResultItem mContactsResultItem;
    private GameRecommendResultItem mGameRecommendResultItem;
    private DefaultResultItem mDefaultResultItem;
    private TencentAppResultItem mTencentAppResultItem;
    private TencentDefaultResultItem mTencentDefaultResultItem;
    private SearchHistoryItem mSearchHistoryItem;

    /**
     * Both collaborators are set once in the constructor and never replaced. Every forwarding
     * method below assumes mMainActivityApi is non-null.
     */
    private SearchManager mSearchManager;
    private MainActivityApi mMainActivityApi;

    public AppResultItem getAppResultItem() {
        return mAppResultItem;
    }

    /**
     * The fields are assigned before init, so items built there already see a manager whose
     * collaborators are in place. Note that `this` is handed out while the constructor is still
     * running.
     */
    public ItemDataManager(SearchManager searchManager, MainActivityApi mainActivityApi) {
        mSearchManager = searchManager;
        mMainActivityApi = mainActivityApi;
        init();
    }

    /**
     * Each item is created once here, and the getters return that same instance for the manager's
     * whole lifetime.
     */
    private void init() {
        mAppSuggestItem = new AppSuggestItem(mSearchManager, this);
        mSearchHistoryItem = new SearchHistoryItem(mSearchManager, this);
        mHistoryItem = new HistoryItem(mSearchManager, this);
        mHotwordItem = new HotwordItem(mSearchManager, this);

        mAppResultItem = new AppResultItem(this);
        mContactsResultItem = new ContactsResultItem(this);
        mGameRecommendResultItem = new GameRecommendResultItem(this);
        mDefaultResultItem = new DefaultResultItem(this);
        mTencentAppResultItem = new TencentAppResultItem(this);
        mTencentDefaultResultItem = new TencentDefaultResultItem(this);
        mHotAppItem = new HotAppItem(mSearchManager, this);
    }

    public TencentDefaultResultItem getTencentDefaultResultItem() {
        return mTencentDefaultResultItem;
    }

    public TencentAppResultItem getTencentAppResultItem() {
        return mTencentAppResultItem;
    }

    public DefaultResultItem getDefaultResultItem() {
        return mDefaultResultItem;
    }

    public ContactsResultItem getContactsResultItem() {
        return mContactsResultItem;
    }

    public GameRecommendResultItem getGameRecommendResultItem() {
        return mGameRecommendResultItem;
    }

    public AppSuggestItem getAppSuggestItem() {
        return mAppSuggestItem;
    }

    public SearchHistoryItem getSearchHistoryItem() {
        return mSearchHistoryItem;
    }

    public HistoryItem getHistoryItem(){
        return mHistoryItem;
    }

    public HotAppItem getHotAppItem(){
        return mHotAppItem;
    }

    public HotwordItem getHotwordItem() {
        return mHotwordItem;
    }

    /**
     * Returns the activity API's boolean unchanged. The hotword, url and position pass through
     * untouched.
     */
    public boolean gotoHotwordUrl(String hotword, String url, int position) {
        return mMainActivityApi.gotoHotwordUrl(hotword, url, position);
    }

    public boolean gotoHistoryUrl(String label, int position) {
        return mMainActivityApi.gotoHistoryUrl(label, position);
    }

    public void setSearchText(String query) {
        mMainActivityApi.setSearchText(query);
    }

    public void gotoApp(AppData appData, int position) {
        mMainActivityApi.gotoApp(appData, position);
    }

    /**
     * searchAppType and position are forwarded as given. Their meaning is decided entirely by the
     * MainActivityApi implementation.
     */
    public void gotoAppForTencent(SearchAppInfo info, int searchAppType, int position) {
        mMainActivityApi.gotoAppForTencent(info, searchAppType, position);
    }

    public void jumpAppStoreForApp(HotAppInfo info, int position){
        mMainActivityApi.jumpAppStoreForApp(info, position);
    }

    public void gotoAppStoreMainPage(int from) {
        mMainActivityApi.gotoAppStoreMainPage(from);
    }

    public void clickMoreEventForTencent(int category) {
        mMainActivityApi.clickMoreEventForTencent(category);
    }

    public void startAppByPackName(String packName) {
        mMainActivityApi.startAppByPackName(packName);
    }

    /**
     * Each call goes to the activity API; nothing is cached here, so repeated calls for the same
     * file repeat the lookup.
     */
    public SharedPreferencesHelper getSharePreferencesHelper(String file) {
        return mMainActivityApi.getSharePreferencesHelper(file);
    }

    public Resources getActivityResources(){
        return mMainActivityApi.getActivityResources();
    }

    public Handler getMainHandler() {
        return mMainActivityApi.getMainHandler();
    }

    /**
     * Exposes the raw API for callers that need methods this class does not forward.
     */
    public MainActivityApi getMainActivityApi() {
        return mMainActivityApi;
    }
}
