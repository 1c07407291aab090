/*
 * Runs the search screen: edits in one text box start local app, contact and online app lookups
 * through ItemDataManager and SearchManager, and sent queries leave the app for a browser, store,
 * game center, dialer or SMS screen. onCreate builds the SearchEngine from the stored engine type
 * before SearchManager and ItemDataManager are made from it, so that order must hold.
 * SearchTextWatcher swaps between the suggest fragment (empty box) and the result fragment (box
 * with content) and starts the queries, while MainHandler delivers the delayed keyboard and
 * logging messages. The mIsSearched flag links searching to onResume: once a query has left the
 * screen, refreshUI empties the box on return. Helper.sIsTencentVersion chooses, almost
 * everywhere, between the TencentManager and TencentAnalysis paths and the local browser and
 * logging paths.
 */
package com.mivarex.search

import android.Manifest
import android.annotation.SuppressLint
import android.app.FragmentManager
import android.app.FragmentTransaction
import android.content.ActivityNotFoundException
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.content.res.Resources
import android.graphics.Color
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.provider.ContactsContract
import android.provider.Settings
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import com.mivarex.search.database.SharedPreferencesHelper
import com.mivarex.search.database.SpSearchSource
import com.mivarex.search.engine.SearchEngine
import com.mivarex.search.engine.SearchEngineFactory
import com.mivarex.search.item.AppData
import com.mivarex.search.item.AppInfo
import com.mivarex.search.item.ContactData
import com.mivarex.search.item.HotAppInfo
import com.mivarex.search.manager.TencentAnalysis
import com.mivarex.search.manager.TencentManager
import com.mivarex.search.manager.TencentConstant
import com.mivarex.search.net.OnlineAppData
import com.mivarex.search.profiler.Profilers
import com.mivarex.search.reflectUtils.MethodUtils
import com.mivarex.search.reflectUtils.ReflectUtil
import com.mivarex.search.ui.DialSmsAlertDialog
import com.mivarex.search.ui.ListPopupMenu
import com.mivarex.search.ui.SearchEditText
import com.mivarex.search.utils.AppLockHelper
import com.mivarex.search.utils.Constants
import com.mivarex.search.utils.Helper
import com.mivarex.search.utils.JunkLogUtil
import com.mivarex.search.utils.SLog
import com.mivarex.search.utils.SoftKeyBoardListener
import com.mivarex.search.utils.StatusBarUtil
import com.mivarex.search.utils.WallpaperUtil
import com.tencent.southpole.negative.search.jce.SearchAppInfo

import java.lang.ref.WeakReference
import java.util.HashMap
import java.util.LinkedHashMap

import miui.app.Activity
import miui.app.AlertDialog

import org.json.JSONObject

class MainActivity : Activity(), MainActivityApi,
        PermissionDialogFragment.PermissionDialogListener, SoftKeyBoardListener.OnSoftKeyBoardChangeListener {

    /**
     * Timer source; in this class it only times the phases of onCreate.
     */
    private val mProfiler = Profilers.instance().guard()
    /**
     * Null until onCreate finds the view, and many methods dereference it with !!, so they expect
     * onCreate to have run first.
     */
    var mSearchEditText: SearchEditText? = null
    /**
     * Nothing in this class assigns it; onPause only dismisses it when it is non-null.
     */
    var mPopupSearchMenu: ListPopupMenu? = null
    private var mClearImage: ImageView? = null
    private var mChangeSearchEngineImage: ImageView? = null
    private var mXiaomiAiImage: ImageView? = null
    private var mSearchButton: Button? = null

    private var mFragmentManager: FragmentManager? = null
    /**
     * Holds the most recently begun transaction; onCreate and switchFragment each overwrite it
     * before use, so nothing is carried over between calls.
     */
    private var mTransaction: FragmentTransaction? = null
    /**
     * Non-null only while the clear-history dialog is up; showClearHistoryDialog uses this to
     * refuse a second dialog, and the dialog's onDismiss sets it back to null.
     */
    private var mHistoryDialogFragment: HistoryDialogFragment? = null
    private var mMiuiGameCenterDialog: AlertDialog? = null

    private var mSearchTextWatcher: SearchTextWatcher? = null
    /**
     * Handler on the main looper; it gets this activity at construction but only keeps a weak
     * reference to it.
     */
    val mMainHandler = MainHandler(this)
    /**
     * Shared by dialOneCall and sendOneSms; any older dialog is dismissed before a new one takes
     * its place.
     */
    private var mDialSmsDialog: DialSmsAlertDialog? = null
    /**
     * Starts at -1; onPause picks an exit kind, except that once it holds
     * TencentAnalysis.EXIT_KEY_CANCEL onPause leaves it untouched.
     */
    var mExitType = -1
    /**
     * Set by onBackPressed and read by onPause to tell a back exit from a home exit; nothing in
     * this class sets it back to false.
     */
    private var mBackClick = false
    /**
     * True once a query has been sent off this screen; refreshUI clears the box and resets it, and
     * the Tencent search callbacks reset it on error.
     */
    var mIsSearched = false

    private var mItemDataManager : ItemDataManager? = null
    private var mSearchManager: SearchManager? = null
    private var mSearchEngine: SearchEngine? = null

    private val mWallpaperBroadcastReceiver = WallpaperBroadcastReceiver()
    private val mNetworkChangeReceiver = NetworkChangeReceiver(this)

    /**
     * Connectivity snapshot from onCreate; NetworkChangeReceiver refetches only when it finds a
     * connection while this is false, and then sets it to true.
     */
    private var mHasNetwork : Boolean? = null

    /**
     * The status bar style is recomputed on every non-null configuration change, so a switch to or
     * from the night theme flips it: night theme gets setStatusBarLight, anything else
     * setStatusBarDark.
     */
    override fun onConfigurationChanged(newConfig: Configuration?) {
        super.onConfigurationChanged(newConfig)
        newConfig?.let {
            if (StatusBarUtil.isNightTheme(this)) {
                StatusBarUtil.setStatusBarLight(window)
            } else {
                StatusBarUtil.setStatusBarDark(window)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val profile = mProfiler.create("MainActivity.onCreate").start()
        val window = window
        // Layout-fullscreen flags plus transparent status and navigation bars let the content,
        // including the window background set below, draw behind the system bars; these flags are
        // set before setContentView.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        val decorView = window.decorView
        decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = Color.TRANSPARENT
        window.navigationBarColor = Color.TRANSPARENT
        profile.mark("setContentView")
        setContentView(R.layout.activity_main)
        profile.mark("setContentView end")
        mFragmentManager = fragmentManager
        // checkPermissions also fires the runtime request when something is missing, so the
        // blurred wallpaper background is only set here when every listed permission is already
        // granted.
        if (!checkPermissions()) {
            //只有已经拥有权限的情况下init
            window.decorView.background = WallpaperUtil.createBlurWallpaper(this@MainActivity)
        }
        // NetworkState is read only for this log line.
        Log.i(TAG, "networkType " + NetworkState.networkType)

        // Must run before SearchManager is built below, which dereferences mSearchEngine with !!.
        initSearchEngine(intent)
        // May show or reattach the permission dialog; its result decides at the end of onCreate
        // whether the suggest fragment is added now or later through onAllow.
        val isNeedShowPermission: Boolean = isShowPermissionDialog()
        mHasNetwork = hasNetworkConnected()
        registerWallpaperChangedReceiver()
        registerNetworkChangeReceiver()
        mClearImage = findViewById(R.id.button_clear)
        mClearImage!!.setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {
                clearSearchBox()
            }
        })
        mXiaomiAiImage = findViewById(R.id.button_xiaomi_ai)
        // The AI button exists only in the non-Tencent build, and afterTextChanged keeps it hidden
        // there too.
        mXiaomiAiImage!!.visibility = if (Helper.sIsTencentVersion) View.GONE else View.VISIBLE
        mXiaomiAiImage!!.setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {
                startXiaoMiAi()
            }
        })
        mSearchButton = findViewById(R.id.button_search)
        mSearchButton!!.setOnClickListener(SearchClickListener((this)))
        mChangeSearchEngineImage = findViewById(R.id.iv_change_search_engine)
        mChangeSearchEngineImage!!.setOnClickListener(EngineClickListener(this))

        // Init search manager and item data manager.
        mSearchManager = SearchManager(mSearchEngine!!)
        mItemDataManager = ItemDataManager(mSearchManager, this)
        if (Helper.sIsTencentVersion) {
            // Only the Tencent build hands the item data manager to TencentManager.
            TencentManager.setupItemDataManager(mItemDataManager!!)
        }
        mSearchTextWatcher = SearchTextWatcher()

        // Set up search edit text
        mSearchEditText = findViewById(R.id.search_edit_text)
        mSearchEditText?.let {
            it.addTextChangedListener(mSearchTextWatcher)
            // Only IME_ACTION_SEARCH is consumed; other actions return false so the editor handles
            // them. In the Tencent build an empty box sends nothing, while the other build goes
            // through gotoSearch, which asks for hotwords when the box is empty. mIsSearched is
            // set in every one of these cases.
            it.setOnEditorActionListener(object : TextView.OnEditorActionListener{
                override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                    return if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                        if (Helper.sIsTencentVersion) {
                            if (isSearchTextHasContent())  {
                                val paramMap = HashMap<Any, Any>()
                                paramMap["queryWord"] = mSearchEditText!!.text.toString()
                                paramMap["sourcePageId"] = SpSearchSource.getSpSearchFrom()
                                paramMap["sourceClick"] = 1
                                paramMap["seName"] = 0
                                paramMap["curTime"] = System.currentTimeMillis().toString()
                                tencentGotoUrl(mSearchEditText!!.text.toString(), paramMap)
                            }
                        } else {
                            gotoSearch()
                        }
                        mIsSearched = true
                        true
                    } else {
                        false
                    }
                }
            })
        }
        // Same label rule as afterTextChanged: search when the trimmed text has content, cancel
        // otherwise.
        mSearchButton!!.setText(if (isSearchTextHasContent()) R.string.button_search else R.string.button_cancel)

        // When the permission dialog is pending, no fragment is added here; onAllow adds one
        // through switchFragment after consent.
        if (!isNeedShowPermission) {
            // Add search suggest fragment to our UI.
            mTransaction = mFragmentManager!!.beginTransaction()
            mTransaction!!.replace(R.id.content, SearchSuggestFragment(), FRAGMENT_TAG_SUGGEST)
            mTransaction!!.commit()
        }

        // Routes keyboard show and hide events to keyBoardShow and keyBoardHide below.
        SoftKeyBoardListener.setListener(this,this)
        profile.stop()

    }

    /**
     * Registered in onCreate and unregistered in onDestroy, so the blurred background follows
     * wallpaper changes for the life of the activity.
     */
    fun registerWallpaperChangedReceiver() {
        val intentFilter = IntentFilter()
        intentFilter.addAction(ACTION_WALLPAPER_CHANGED)
        registerReceiver(mWallpaperBroadcastReceiver, intentFilter)
    }

    /**
     * Every edit passes through here, including the setText calls in setSearchText,
     * gotoHistoryUrl, applySearchFrom, refreshUI and clearSearchBox, so each of those also starts
     * or stops queries.
     */
    private inner class SearchTextWatcher : TextWatcher {

        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            // Matches insertions at position 0 that replace nothing: typing the first letter into
            // an empty box gives start 0, before 0, count 1 and is logged once; typing a second
            // letter gives start 1 and is not.
            if (s != null && s.isNotEmpty() && start == 0 && before == 0 && count >= 1) {
                //junk log
                JunkLogUtil.collectUserData(JunkLogUtil.EVENT_SEARCH_INPUT_ONCE, "valid input", true)
            }
        }

        override fun afterTextChanged(s: Editable) {

            // Dropping the pending message first means rapid typing logs only once, three seconds
            // after the last edit that left content, and an edit that empties the box cancels it
            // outright.
            mMainHandler.removeMessages(MSG_JUNKLOG_SEARCH_RESULT)
            if (isSearchTextHasContent()) {
                switchFragment(1)
                // The untrimmed text is stored here while the queries below get the trimmed text,
                // so "  ab " is stored as typed and queried as "ab".
                BsSearchApplication.searchText = "${s}"
                mItemDataManager?.let {
                    val queryInfo = s.toString().trim()
                    it.appResultItem.queryTheAppResult(queryInfo)
                    it.contactsResultItem.queryContacts(applicationContext, queryInfo)
                    // The Tencent build queries its own online results; the other build queries
                    // game recommendations.
                    if (Helper.sIsTencentVersion) {
                        it.tencentAppResultItem.queryTencentAppResult(queryInfo, "main")
                    } else {
                        it.gameRecommendResultItem.queryOnlineAppResult(queryInfo)
                    }
                }
                //搜索结果3s后统计
                mMainHandler.sendMessageDelayed(mMainHandler.obtainMessage(MSG_JUNKLOG_SEARCH_RESULT),
                        3000)
            } else {
                // With no content every result block is hidden before the suggest fragment comes
                // back, so stale results don't show when text returns.
                mItemDataManager?.let {
                    it.appResultItem.setItemRootViewVisibility(false)
                    it.contactsResultItem.setItemRootViewVisibility(false)
                    if (Helper.sIsTencentVersion) {
                        it.tencentAppResultItem.setItemRootViewVisibility(false)
                    } else {
                        it.gameRecommendResultItem.setItemRootViewVisibility(false)
                    }
                }
                switchFragment(0)
            }

            // The clear and AI buttons follow the raw length, not trimmed content, so a box of
            // only spaces shows the clear button and hides the AI button while the search button
            // still reads cancel.
            mClearImage?.visibility = if (s.isNotEmpty()) View.VISIBLE else View.GONE
            if (mXiaomiAiImage != null && !Helper.sIsTencentVersion) {
                mXiaomiAiImage?.visibility = if (s.isNotEmpty()) View.GONE else View.VISIBLE
            }
            mSearchButton?.setText(if (isSearchTextHasContent()) R.string.button_search else R.string.button_cancel)
        }
    }

    /**
     * Called by SoftKeyBoardListener and directly from onPause; height is ignored. The history
     * view changes only when the suggest fragment exists under its tag and has the expected type.
     */
    override fun keyBoardHide(height: Int) {
        val fragment =  mFragmentManager!!.findFragmentByTag(FRAGMENT_TAG_SUGGEST)
        fragment?.let {
            if (it is SearchSuggestFragment) {
                it.showSearchHistoryView(false)
            }
        }
    }

    /**
     * Mirror of keyBoardHide: a visible keyboard shows the history view in the suggest fragment.
     */
    override fun keyBoardShow(height: Int) {
        val fragment =  mFragmentManager!!.findFragmentByTag(FRAGMENT_TAG_SUGGEST)
        fragment?.let {
            if (it is SearchSuggestFragment) {
                it.showSearchHistoryView(true)
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // The keyboard is asked for 150 ms later through MainHandler rather than now;
        // showInputKeyboard returns if the activity is finishing or destroyed by then.
        mMainHandler.sendEmptyMessageDelayed(MSG_SHOW_INPUT_KEYBOARD, 150L)
        Log.d(TAG, "activity on start")
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        Log.d(TAG, "activity on new intent")
        // onResume reads intent in applySearchFrom, so without setIntent a relaunch would parse
        // the first launch intent again.
        setIntent(intent)
    }

    /**
     * The whole array is checked and requested together, so one missing entry makes
     * checkPermissions request all of them again.
     */
    val permissionsToCheck = arrayOf(Manifest.permission.INTERNET, Manifest.permission.READ_CONTACTS,
            Manifest.permission.READ_SMS, Manifest.permission.CALL_PHONE,
            Manifest.permission.SEND_SMS, Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.SET_WALLPAPER)

    /**
     * Returns true when at least one permission in permissionsToCheck is missing, and in that case
     * requests the whole array with request code 1. A false result means every permission is
     * already granted.
     */
    private fun checkPermissions(): Boolean {
        var isMissingPermission = false
        for (permission in permissionsToCheck) {
            val result: Int = this.checkSelfPermission(permission)
            Log.d(TAG, "checkPermissions  result:$result")
            if (result != PackageManager.PERMISSION_GRANTED) {
                isMissingPermission = true
            }
        }

        if(isMissingPermission) {
            requestPermissions(permissionsToCheck,1)
        }
        return isMissingPermission
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (permissions.isNotEmpty() && grantResults.isNotEmpty()) {
            // Only the first permission and first grant result are logged; nothing here acts on a
            // denial.
            Log.d(TAG, "onRequestPermissionsResult: requestCode:$requestCode, permissions"
                            + permissions[0] + ", grantResults:" + grantResults[0])
        }
    }

    override fun onDestroy() {
        Log.d(TAG, "activity on destroy")
        // Receivers go first, then any text still in the box, even spaces only since isNotEmpty
        // doesn't trim, is saved to history with the text as both label and URL.
        unregisterReceiver(mWallpaperBroadcastReceiver)
        unregisterReceiver(mNetworkChangeReceiver)
        val keywords = mSearchEditText!!.text.toString()
        if (keywords.isNotEmpty()) {
            mItemDataManager!!.searchHistoryItem.recordToSearchHistory(keywords, keywords)
        }
        super.onDestroy()
    }

    override fun onPause() {
        Log.d(TAG, "activity on pause")
        // Leaving the screen closes the popup menu, the history view and the keyboard, and stops
        // the app suggest task before any exit report.
        mPopupSearchMenu?.dismissMenu()
        keyBoardHide(0)
        hideInputKeyboard()
        mItemDataManager!!.appSuggestItem!!.stopQueryAppSuggestContentTask()
        if (Helper.sIsTencentVersion) {
            val fullScreen = isFullScreen()
            // Example: with mBackClick true and the full-screen setting at 1 the exit becomes
            // EXIT_BACK_FULL_SCREEN; with mBackClick false and the setting at 0 it becomes
            // EXIT_HOME_NAV. A stored EXIT_KEY_CANCEL is reported unchanged.
            if (mExitType != TencentAnalysis.EXIT_KEY_CANCEL) {
                mExitType = if (mBackClick) {
                    if (fullScreen) TencentAnalysis.EXIT_BACK_FULL_SCREEN else TencentAnalysis.EXIT_BACK_NAV
                } else {
                    if (fullScreen) TencentAnalysis.EXIT_HOME_FULL_SCREEN else TencentAnalysis.EXIT_HOME_NAV
                }
            }
            TencentAnalysis.reportExitEvent(this, mSearchEditText?.text.toString(), mExitType)
        }

        super.onPause()
    }

    private fun isFullScreen(): Boolean {
        // Reads the global "force_fsg_nav_bar" setting, treating a missing value as 0; only a
        // value of exactly 1 counts as full screen.
        return Settings.Global.getInt(contentResolver, "force_fsg_nav_bar", 0) == 1
    }

    override fun onResume() {
        super.onResume()
        Log.d(TAG, "activity on resume")
        AppLockHelper.clearACLockEnabledAsUser()
        // intent here is the latest one, because onNewIntent calls setIntent before onResume runs.
        applySearchFrom(intent)
        // Each return to the screen refetches suggestions, hotwords and hot apps and reloads the
        // app list used by local results.
        mItemDataManager?.appSuggestItem?.fetchAppSuggestContent(this)
        mItemDataManager?.hotwordItem?.requestHotwords()
        mItemDataManager?.hotAppItem?.fetchHotAppContent()
        mItemDataManager?.appResultItem?.queryAppList()

        // If the stored engine type no longer matches the live engine, the engine is swapped;
        // changeSearchEngine also refreshes hotwords in that case.
        mSearchEngine?.let{
            Log.i(TAG, SpSearchSource.getSpEngineType().toString() + ",  "+ it.getEngineType().toString())
            if (SpSearchSource.getSpEngineType() != it.getEngineType()) {
                changeSearchEngine(SpSearchSource.getSpEngineType())
            }
        }
        refreshUI()
    }

    override fun onStop() {
        super.onStop()
    }

    /**
     * Reruns the queries for text left in the box when no search has been sent, and otherwise
     * empties the box after a sent search.
     */
    private fun refreshUI() {
        //只有当EditText有内容的时候才进行搜索
        if (isSearchTextHasContent() && !this.mIsSearched) {
            mItemDataManager?.let { it ->
                val queryInfo = mSearchEditText?.text.toString().trim()
                it.appResultItem.queryTheAppResult(queryInfo)
                it.contactsResultItem.queryContacts(applicationContext, queryInfo)
                if (Helper.sIsTencentVersion) {
                    it.tencentAppResultItem.queryTencentAppResult(queryInfo, "main")
                } else {
                    it.gameRecommendResultItem.queryOnlineAppResult(queryInfo)
                }
            }
        }

        // Clearing fires afterTextChanged, which hides the result blocks and brings back the
        // suggest fragment, so returning after a search shows an empty box.
        if (mSearchEditText != null && mIsSearched) {
            mSearchEditText!!.text.clear()
            mIsSearched = false
        }
    }

    /**
     * Like the wallpaper receiver, registered in onCreate and unregistered in onDestroy.
     */
    fun registerNetworkChangeReceiver() {
        val intentFilter = IntentFilter()
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION)
        registerReceiver(mNetworkChangeReceiver, intentFilter)
    }

    /**
     * Static nested class holding the activity weakly; onReceive dereferences that reference with
     * !!, and it runs only while registered between onCreate and onDestroy.
     */
    class NetworkChangeReceiver(mainActivity: MainActivity) : BroadcastReceiver() {
        private val activityRef = WeakReference<MainActivity>(mainActivity)
        override fun onReceive(context: Context?, intent: Intent?) {

            // Refetches hotwords and hot apps only on the change from no network to connected;
            // while mHasNetwork stays true, later broadcasts do nothing.
            if (activityRef.get()!!.hasNetworkConnected() && !activityRef.get()!!.mHasNetwork!!) {
                Log.d("sanxin", "onReceive: ")
                activityRef.get()!!.mHasNetwork = true
                activityRef.get()!!.mItemDataManager?.hotwordItem?.requestHotwords()
                activityRef.get()!!.mItemDataManager?.hotAppItem?.fetchHotAppContent()
            }
        }

    }

    //断网情况下
    private fun hasNetworkConnected():Boolean {
        // No active network counts as disconnected; otherwise the network's own isConnected flag
        // decides.
        val connectivityManager : ConnectivityManager = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val networkInfo = connectivityManager.activeNetworkInfo
        return if (networkInfo != null){
            networkInfo.isConnected
        } else false
    }

    /**
     * Type 0 shows the suggest fragment and hides the result one; any other value does the
     * reverse. Each fragment is looked up by tag and added only when missing, so repeated calls
     * reuse the same two instances. commitAllowingStateLoss lets this run from text changes after
     * the state is saved, though such a change is then left out of the saved state.
     */
    @SuppressLint("CommitTransaction")
    private fun switchFragment(type: Int) {
        mTransaction = mFragmentManager?.beginTransaction()
        val suggestFragment = mFragmentManager?.findFragmentByTag(FRAGMENT_TAG_SUGGEST) ?: SearchSuggestFragment()
        val resultFragment = mFragmentManager?.findFragmentByTag(FRAGMENT_TAG_RESULT) ?: SearchResultFragment()

        if (!suggestFragment.isAdded()) {
            mTransaction!!.add(R.id.content, suggestFragment, FRAGMENT_TAG_SUGGEST)
        }
        if(!resultFragment.isAdded()) {
            mTransaction!!.add(R.id.content, resultFragment, FRAGMENT_TAG_RESULT)
        }

        if (type == 0)  {
            mTransaction!!.show(suggestFragment).hide(resultFragment)
        } else {
            mTransaction!!.show(resultFragment).hide(suggestFragment)
        }
        mTransaction!!.commitAllowingStateLoss()
    }

    /**
     * ACTION_DIAL opens the dialer with the number filled in without placing the call, then the
     * click is logged.
     */
    private fun startDialIntent(number: String?) {
        val intent = Intent(Intent.ACTION_DIAL)
        intent.data = Uri.parse("tel:$number")
        SLog.i(TAG, "startDialIntent")
        startActivity(intent)
        JunkLogUtil.collectUserData(JunkLogUtil.EVENT_ICON_CLICK, JunkLogUtil.KEY_ICON_URL, JunkLogUtil.VALUE_ICON_CLICK_DIAL)
    }

    /**
     * Accessors required by MainActivityApi; they return the instances built in onCreate and are
     * null before it has run.
     */
    override fun getSearchManager(): SearchManager? = mSearchManager

    override fun getItemDataManager(): ItemDataManager? = mItemDataManager

    /**
     * Builds a new helper for the given file name on every call.
     */
    override fun getSharePreferencesHelper(filename: String): SharedPreferencesHelper {
        return SharedPreferencesHelper(this, filename)
    }

    override fun getMainHandler(): Handler {
        return mMainHandler
    }

    override fun getActivityResources(): Resources {
        return resources
    }

    /**
     * setText fires SearchTextWatcher, which starts the queries; the cursor is then moved to the
     * end of the new text.
     */
    override fun setSearchText(searchText: String) {
        mSearchEditText?.let {
            it.setText(searchText)
            it.setSelection(it.length())
            it.invalidate()
        }
    }

    /**
     * Ignored while a dialog is already up. The wrapper passes clicks on to the caller's listener
     * and clears mHistoryDialogFragment on dismiss so a later call can show the dialog again.
     */
    override fun showClearHistoryDialog(listener: HistoryDialogFragment.Listener) {
        if (mHistoryDialogFragment == null) {
            mHistoryDialogFragment = HistoryDialogFragment.newInstance(null,
                    getString(R.string.dialog_delete_all_history),
                    object : HistoryDialogFragment.Listener {
                        override fun onClick() {
                            listener.onClick()
                        }

                        override fun onDismiss() {
                            mHistoryDialogFragment = null
                        }
                    })
            mHistoryDialogFragment!!.show(mFragmentManager, "clear_all_history")
        }
    }

    override fun hideInputKeyboard() {
        // Skips a finishing or destroyed activity; after hiding, the box also drops focus.
        if (isDestroyed || isFinishing) {
            return
        }
        val inputMethodManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        val v = window.peekDecorView()
        inputMethodManager.hideSoftInputFromWindow(v.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
        mSearchEditText?.clearFocus()
    }

    /**
     * Makes the box focusable in touch mode and focuses it before asking for the keyboard, since
     * showSoftInput acts on a focused view.
     */
    fun showInputKeyboard() {
        if (isDestroyed || isFinishing) {
            return
        }
        val et = mSearchEditText!!
        et.isFocusable = true
        et.isFocusableInTouchMode = true
        et.requestFocus()
        val inputMethodManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputMethodManager.showSoftInput(et, InputMethodManager.SHOW_IMPLICIT)
    }

    override fun startSearchForDefault(type: Int) {
        // Returns without effect when the activity is going or the trimmed text is empty, so "   "
        // starts nothing.
        if (isFinishing || isDestroyed || mSearchEditText == null) {
            return
        }
        val keywords = mSearchEditText!!.text.toString().trim()
        if (TextUtils.isEmpty(keywords)) {
            return
        }
        if (Helper.sIsTencentVersion) {
            val paramMap = HashMap<Any, Any>()
            paramMap["queryWord"] = mSearchEditText!!.text.toString()
            paramMap["resultCategory"] = TencentAnalysis.RESULT_CATEGORY_WEBSITE
            paramMap["sourcePageId"] = SpSearchSource.getSpSearchFrom()
            paramMap["seName"] = 0
            paramMap["curTime"] = System.currentTimeMillis().toString()
            // Marked as sent before the async call; the callback undoes this when errType is
            // non-zero, so after a failed search refreshUI keeps the text on return.
            mIsSearched = true
            TencentManager.startSearchForDefault(type, mSearchEditText!!, this, paramMap) {
                errType: Int ->
                if (errType != 0) {
                    // 搜索出错了，提示一下，并且改回搜索状态
                    mIsSearched = false
                    SLog.w(TAG, "startSearchForDefault failed: $errType")
                    if (!isFinishing && !isDestroyed) {
                        Toast.makeText(this, getString(R.string.toast_net_error), Toast.LENGTH_SHORT).show()
                    }
                }
            }
            return
        }
        // A type of 0 opens a web search, 1 opens the game center search and 2 opens the market
        // search. The box text, not the trimmed keywords, goes encoded into the scheme URIs.
        when (type) {
            0 -> {
                gotoUrl(mSearchEditText!!.text.toString())
                JunkLogUtil.collectUserData(JunkLogUtil.EVENT_ICON_CLICK,
                        JunkLogUtil.KEY_ICON_URL, JunkLogUtil.VALUE_ICON_CLICK_WEB)
            }
            1 -> {
                try {
                    val intent = Intent(Intent.ACTION_VIEW)
                    val schemeText = "migamecenter://search_page?key=" +
                            Uri.encode(mSearchEditText!!.text.toString()) + "&splash=false&channel=bssearch"
                    intent.data = Uri.parse(schemeText)
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    startActivity(intent)
                    JunkLogUtil.collectUserData(JunkLogUtil.EVENT_ICON_CLICK,
                            JunkLogUtil.KEY_ICON_URL, JunkLogUtil.VALUE_ICON_CLICK_GAME)
                } catch (e: ActivityNotFoundException) {
                    SLog.w(TAG, "migamecenter ActivityNotFoundException")
                    // With no app to handle the game center URI, a dialog offers to download it.
                    popMiuiGameCenterInstallDialog()
                }

            }
            2 -> {
                try {
                    val intent = Intent(Intent.ACTION_VIEW)
                    intent.data = Uri.parse("mimarket://search?q=" + Uri.encode(mSearchEditText!!.text.toString()))
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    startActivity(intent)
                    JunkLogUtil.collectUserData(JunkLogUtil.EVENT_ICON_CLICK,
                            JunkLogUtil.KEY_ICON_URL, JunkLogUtil.VALUE_ICON_CLICK_APP)
                } catch (e: ActivityNotFoundException) {
                    SLog.w(TAG, "mimarket ActivityNotFoundException")
                    // With no app to handle the market URI, the text goes to a web search instead.
                    gotoUrl(mSearchEditText!!.text.toString())
                }
            }
        }
        // Reached for every type, including values other than 0, 1 and 2 and the game center
        // dialog case, so refreshUI empties the box on return.
        mIsSearched = true
    }

    /**
     * Only one install dialog exists at a time: any earlier one is dismissed before the new one is
     * built and stored.
     */
    private fun popMiuiGameCenterInstallDialog() {
        if (this.isFinishing || this.isDestroyed) {
            return
        }

        if (mMiuiGameCenterDialog != null) {
            mMiuiGameCenterDialog!!.dismiss()
        }

        mMiuiGameCenterDialog = AlertDialog.Builder(this)
                .setMessage(R.string.dialog_gamecenter_msg)
                .setPositiveButton(R.string.dialog_confirm, object : DialogInterface.OnClickListener{
                    override fun onClick(dialog: DialogInterface?, which: Int) {
                        dialog?.dismiss()
                        // The confirm button closes the dialog first and then starts the market
                        // download of the game center.
                        gotoDownloadGameCenter()
                    }
                })
                .setNegativeButton(R.string.dialog_cancel, DialogDismissListener)
                .create()
        mMiuiGameCenterDialog!!.show()
    }

    private fun gotoDownloadGameCenter() {
        // Checked again because this runs later, from a dialog click.
        if (this.isFinishing || this.isDestroyed) {
            return
        }

        Helper.startMarketAutoDownload(this, Constants.MIUI_GAME_CENTER)
    }

    /**
     * Trimmed content decides: an empty box requests hotwords instead of searching, otherwise the
     * untrimmed text is sent to gotoUrl.
     */
    fun gotoSearch() {
        mSearchEditText?.let {
            val keywords = it.text.toString()
            if (!isSearchTextHasContent()) {//为空打开热词框
                mItemDataManager!!.hotwordItem.requestHotwords()
            } else {
                gotoUrl(keywords)
            }
        }
    }

    /**
     * displayNum is 1-based, so the hotword at index 2 is reported as 3. The other build opens the
     * given URL unchanged instead of building one from the engine.
     */
    override fun gotoHotwordUrl(label: String, url: String, index: Int): Boolean {
        return if (Helper.sIsTencentVersion) {
            val paramMap = HashMap<Any, Any>()
            paramMap["queryWord"] = label
            paramMap["sourcePageId"] = SpSearchSource.getSpSearchFrom()
            paramMap["sourceClick"] = TencentAnalysis.SOURCE_CLICK_HOT_WORD
            paramMap["displayNum"] = index + 1
            paramMap["seName"] = 0
            paramMap["curTime"] = System.currentTimeMillis().toString()
            tencentGotoUrl(label, paramMap)
        } else {
            gotoUrl(label, url, false)
        }
    }

    /**
     * Only fills the box and moves the cursor to the end; SearchTextWatcher then starts the
     * queries. Always returns true.
     */
    override fun gotoHistoryUrl(label: String, index: Int): Boolean {
        val et = mSearchEditText!!
        et.setText(label)
        et.setSelection(label.length)
        return true
    }

    private fun gotoUrl(label: String, url: String, build: Boolean): Boolean {
        // When build is true the engine turns the label into the search URL and url is ignored;
        // when false url is opened as given.
        val buildUrl = if (build) mSearchEngine!!.buildSearchUrl(label) else url
        SLog.d(TAG, "gotoUrl url=$url---buildUrl=$buildUrl")
        val intent = Intent()
        // Prefer the installed browsers in this order
        if (Helper.isPackageExisted(this, Constants.UME_BROWSER_PACKAGE)) {
            intent.setPackage(Constants.UME_BROWSER_PACKAGE)
            intent.action = Intent.ACTION_VIEW
            intent.data = Uri.parse(buildUrl)
        } else if (Helper.isPackageExisted(this, Constants.BS_BROWSER_PACKAGE)) {
            // This browser takes the URL as an extra on an explicit component rather than as
            // intent data.
            intent.component = ComponentName(Constants.BS_BROWSER_PACKAGE,
                    Constants.BS_BROWSER_ACTIVITY)
            intent.putExtra(Constants.BS_BROWSER_FLAG_SEARCH, buildUrl)
            intent.putExtra(Constants.BS_BROWSER_FLAG_TITLE, getString(R.string.browser_search_title))
        } else if (Helper.isPackageExisted(this, Constants.MIUI_PACKAGE_BROWSER)) {
            intent.action = Intent.ACTION_VIEW
            intent.data = Uri.parse(buildUrl)
            intent.setPackage(Constants.MIUI_PACKAGE_BROWSER)
        } else {
            // With none of the preferred browsers installed, any app that handles ACTION_VIEW for
            // the URL may open it.
            intent.action = Intent.ACTION_VIEW
            intent.data = Uri.parse(buildUrl)
        }
        startActivity(intent)
        // History gets the typed label together with the URL actually opened.
        mItemDataManager!!.searchHistoryItem.recordToSearchHistory(label, buildUrl)
        // The Tencent build logs a fixed engine name instead of asking mSearchEngine.
        val engineName = if (Helper.sIsTencentVersion) "\u817e\u8baf" else mSearchEngine!!.getEngineString()
        JunkLogUtil.collectUserData(JunkLogUtil.EVENT_SEARCH_WITH_WHICH_ENGINE, JunkLogUtil.KEY_SEARCH_WITH_WHICH_ENGINE, engineName)
        return true
    }

    /**
     * jumpMoreWeb reports the outcome through errType; the callback only logs and shows a toast,
     * and the logging and history below run straight away whatever errType turns out to be. The
     * label serves as both history label and URL. Always returns true.
     */
    fun tencentGotoUrl(label: String, paramMap: HashMap<Any, Any>): Boolean {
        TencentManager.jumpMoreWeb(label, this, paramMap) { errType: Int ->
            if (errType != 0) {
                SLog.w(TAG, "gotoUrl failed: $errType")
                if (!isFinishing && !isDestroyed) {
                    Toast.makeText(this, getString(R.string.toast_net_error), Toast.LENGTH_SHORT).show()
                }
            }
        }
        JunkLogUtil.collectUserData(JunkLogUtil.EVENT_SEARCH_WITH_WHICH_ENGINE, JunkLogUtil.KEY_SEARCH_WITH_WHICH_ENGINE, "\u817e\u8baf")
        mItemDataManager!!.searchHistoryItem.recordToSearchHistory(label, label)
        return true
    }

    private fun gotoUrl(label: String): Boolean {
        // Always builds the URL with the current engine; the label is passed as url too but is not
        // used when build is true.
        return gotoUrl(label, label, true)
    }

    /**
     * Only the Tencent build opens the store home page and reports the click; the other build only
     * logs a warning.
     */
    override fun gotoAppStoreMainPage(from: Int) {
        if (this.isFinishing || this.isDestroyed) {
            return // 跳转界面，判断一下状态
        }
        if (Helper.sIsTencentVersion) {
            val intent = Intent(Intent.ACTION_VIEW)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            intent.data = Uri.parse("sppage://homepage?tab=main&calling_source=3")
            try {
                startActivity(intent)
            } catch (e: Exception) {
                e.printStackTrace()
            }

            // The report is sent even when the page failed to open, because the exception above is
            // caught and only printed.
            val paramMap = HashMap<Any, Any>()
            paramMap["recommendName"] = 6.toString()
            paramMap["clickOption"] = 1
            paramMap["curTime"] = System.currentTimeMillis()
            paramMap["displayNum"] = 1
            paramMap["pkgName"] = "com.tencent.southpole.appstore"
            paramMap["appName"] = "\u5e94\u7528\u5e02\u573a"//腾讯Market固定应用名称
            SLog.v(TAG, "gotoAppStoreMainPage  paramMap:$paramMap")
            val event = TencentAnalysis.getCallResourceEventForHot(paramMap, TencentAnalysis.EVENT_STRING_CLICK_HOT, TencentAnalysis.CALL_RESOURCE_MORE_HOT_APP)
            SLog.v(TAG, "gotoAppStoreMainPage  event:$event")
            TencentAnalysis.reportNormalEvent(this, event)
        } else {
            SLog.w(TAG, "gotoAppStoreMainPage not here!")
        }

    }

    /**
     * Tencent entries open the store detail page and report the click; others open a game page
     * whose URI gains subscribe=true only for subscribe status. Online and any other status share
     * the same URI.
     */
    override fun jumpAppStoreForApp(data: HotAppInfo, index: Int) {
        if (this.isFinishing || this.isDestroyed) {
            return // 跳转界面，判断一下状态
        }
        if (data.isTencent) {
            val intent = Intent(Intent.ACTION_VIEW)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            intent.data = Uri.parse("sppage://appdetail?pkgName=" + data.pkgName + "&rc=" + data.rc + "&dl=false&calling_source=2")
            try {
                startActivity(intent)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            val paramMap = HashMap<Any, Any>()
            paramMap["recommendName"] = 6.toString()
            paramMap["clickOption"] = 0
            paramMap["curTime"] = System.currentTimeMillis()
            paramMap["displayNum"] = index + 1
            paramMap["pkgName"] = data.pkgName
            paramMap["appName"] = data.name
            SLog.v(TAG, "jumpAppStoreForApp  paramMap:$paramMap")
            val event = TencentAnalysis.getCallResourceEventForHot(paramMap, TencentAnalysis.EVENT_STRING_CLICK_HOT, TencentAnalysis.CALL_RESOURCE_VIEW_HOT_APP)
            SLog.v(TAG, "jumpAppStoreForApp  event:$event")
            TencentAnalysis.reportNormalEvent(this, event)
        } else {
            val intent =  Intent(Intent.ACTION_VIEW)
            intent.flags =  Intent.FLAG_ACTIVITY_NEW_TASK
            if (data.isOnlineStatus()) {
                intent.data =  Uri.parse("bsgc://view_game_act?p=" + data.pkgName + "&from=searchhot")
            } else if (data.isSubscribeStatus()) {
                intent.data =  Uri.parse("bsgc://view_game_act?p=" + data.pkgName + "&from=searchhot&subscribe=true")
            } else {
                intent.data =  Uri.parse("bsgc://view_game_act?p=" + data.pkgName + "&from=searchhot")
            }
            SLog.d(TAG, "jumpAppStoreForApp")
            startActivity(intent)
        }

        // Logged for both branches, with the raw 0-based index, unlike the 1-based displayNum sent
        // above.
        val logParams: MutableMap<String, Any> = LinkedHashMap()
        logParams[JunkLogUtil.KEY_HOT_APP_PACKAGE] = data.pkgName
        logParams[JunkLogUtil.KEY_HOT_APP_CLICK_PACKAGE_INDEX] = index
        JunkLogUtil.collectUserDatas(JunkLogUtil.EVENT_SEARCH_HOT_APP_CLICK,
                "find_game_result", logParams)
    }

    /**
     * Installs directly only when betaSubStatus equals BETASUBSTATUS_PUB and type is 1; every
     * other case opens the app detail page. Both receive a 1-based position.
     */
    override fun gotoAppForTencent(data: SearchAppInfo, type: Int, index: Int) {
        if (data.betaSubStatus == TencentConstant.BETASUBSTATUS_PUB && type == 1) {//直接下载
            TencentManager.installApp(data, this, index + 1)

        } else {
            TencentManager.viewAppDetailInfo(data, this, index + 1)// 仅浏览app详情

        }
    }

    override fun gotoApp(data: AppData, index: Int) {
        // Local apps are reported first in the Tencent build, so a package without a launch intent
        // is still reported before the early return.
        if (data is AppInfo) {
            //腾讯增加点击结果的上报
            if (Helper.sIsTencentVersion) {
                val paramMap = HashMap<String,Any>()
                paramMap["queryWord"] = mSearchEditText!!.text.toString()
                paramMap["resultCategory"] = TencentAnalysis.RESULT_CATEGORY_LOCAL_APP
                paramMap["seName"] = 0
                paramMap["resultRank"] = (index + 1)
                paramMap["sourcePageId"] = SpSearchSource.getSpSearchFrom()
                paramMap["curTime"] = System.currentTimeMillis().toString()
                TencentAnalysis.reportSearchResultEvent(this, JSONObject(paramMap).toString())
            }
            val launchIntent = packageManager.getLaunchIntentForPackage(data.packageName)
            if (launchIntent == null) {
                SLog.d(TAG, "there is no launchIntent in " + data.packageName)
                return
            }
            SLog.d(TAG, "gotoApp local")
            // Apps tied to another user handle are started through startActivityAsUser by
            // reflection, with the extra marking the selected user; others start normally.
            if (data.userHandle != null) {
                launchIntent.putExtra("android.intent.extra.xspace_userid_selected", true)
                MethodUtils.invokeMethod(this, "startActivityAsUser", launchIntent, data.userHandle)
            } else {
                startActivity(launchIntent)
            }
            JunkLogUtil.collectUserData(JunkLogUtil.EVENT_LAUNCH_APP, JunkLogUtil.KEY_APP_PACKAGE, data.packageName)
        } else if (data is OnlineAppData) {

            val intent = Intent(Intent.ACTION_VIEW)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            if (data.isOnlineStatus) {
                // An online app with launcherType 1 gets autoinstall=true; other online apps open
                // the plain game page.
                if (data.launcherType == 1) {
                    intent.data = Uri.parse("bsgc://view_game_act?p=" + data.packageName +
                            "&from=launcher_prescreen&autoinstall=true")
                } else {
                    intent.data = Uri.parse("bsgc://view_game_act?p=" + data.packageName +
                            "&from=launcher_prescreen")
                }
            } else if (data.isSubscribeStatus) {
                intent.data = Uri.parse("bsgc://view_game_act?p=" + data.packageName +
                        "&from=launcher_prescreen&subscribe=true")
            } else {
                intent.data = Uri.parse("bsgc://view_game_act?p=" + data.packageName +
                        "&from=launcher_prescreen")
            }
            SLog.d(TAG, "gotoApp online")
            startActivity(intent)
            JunkLogUtil.collectUserData(JunkLogUtil.EVENT_INSTALL_APP, JunkLogUtil.KEY_APP_PACKAGE, data.packageName)
        }
    }

    /**
     * Sends the same report shape as item clicks, but with resultRank fixed at 0 and the category
     * given by the caller; only the Tencent build reports.
     */
    override fun clickMoreEventForTencent(category: Int) {
        if (Helper.sIsTencentVersion) {
            val paramMap = HashMap<String,Any>()
            paramMap["queryWord"] = mSearchEditText?.text.toString()
            paramMap["resultCategory"] = category
            paramMap["seName"] = 0
            paramMap["resultRank"] = 0
            paramMap["sourcePageId"] = SpSearchSource.getSpSearchFrom()
            paramMap["curTime"] = System.currentTimeMillis().toString()
            TencentAnalysis.reportSearchResultEvent(this, JSONObject(paramMap).toString())
        }
    }

    /**
     * Starts the package's launch intent with no logging or reporting.
     */
    override fun startAppByPackName(pkgName: String) {
        SLog.d(TAG,"startAppByPackName pkgName = $pkgName")
        startActivity(packageManager.getLaunchIntentForPackage(pkgName))
    }
    /**
     * Reports in the Tencent build and hides the keyboard before opening the contact.
     */
    override fun gotoContactInfo(contactId: Int, index: Int) {
        if (this.isFinishing || this.isDestroyed) {
            return // 跳转界面，判断一下状态
        }
        if (Helper.sIsTencentVersion) {
            reportContactInfo(index)
        }
        hideInputKeyboard()
        val intent =  Intent(Intent.ACTION_VIEW)
        intent.data = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, Integer.toString(contactId))
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        startActivity(intent)
    }

    /**
     * More than one number opens a chooser dialog whose picks go to startDialIntent; otherwise the
     * first contact's number is dialed directly. A null list does nothing beyond the report.
     */
    override fun dialOneCall(contacts: List<ContactData>?, index: Int) {
        if (Helper.sIsTencentVersion) {
            reportContactInfo(index)
        }
        contacts?.let{
            if (contacts.size > 1) {
                if (mDialSmsDialog != null) {
                    mDialSmsDialog!!.dismiss()
                }

                mDialSmsDialog = DialSmsAlertDialog()
                mDialSmsDialog!!.itemClickListener = { data -> startDialIntent(data) }
                mDialSmsDialog!!.create(this, getString(R.string.string_dial), contacts)
                mDialSmsDialog!!.show()
            } else {
                startDialIntent(contacts[0].phoneNumber)
            }
        }
    }

    /**
     * ACTION_SENDTO with an smsto: URI opens a new message to the address without sending it.
     */
    private fun startNewSmsIntent(address: String?) {
        val uri = Uri.parse("smsto:$address")
        val intent = Intent(Intent.ACTION_SENDTO, uri)
        SLog.i(TAG, "startNewSmsIntent")
        startActivity(intent)
        JunkLogUtil.collectUserData(JunkLogUtil.EVENT_ICON_CLICK, JunkLogUtil.KEY_ICON_URL, JunkLogUtil.VALUE_ICON_CLICK_SMS)
    }

    /**
     * Same flow as dialOneCall, but picks go to startNewSmsIntent to open a message.
     */
    override fun sendOneSms(contacts: List<ContactData>?, index: Int) {
        if (Helper.sIsTencentVersion) {
            reportContactInfo(index)
        }
        if (contacts != null) {
            if (contacts!!.size > 1) {
                if (mDialSmsDialog != null) {
                    mDialSmsDialog!!.dismiss()
                }

                mDialSmsDialog = DialSmsAlertDialog()
                mDialSmsDialog!!.itemClickListener = { data -> startNewSmsIntent(data) }
                mDialSmsDialog!!.create(this, getString(R.string.string_sms), contacts)
                mDialSmsDialog!!.show()
            } else {
                startNewSmsIntent(contacts[0].phoneNumber)
            }
        }
    }

    /**
     * Acts only when the type differs from the live engine. mSearchEngine is kept pointing at the
     * same engine as SearchManager, and hotwords are requested again with true.
     */
    fun changeSearchEngine(type: Int) {
        SLog.i(TAG, "changeSearchEngine $type")
        mSearchManager?.let {
            if (it.searchEngine.getEngineType() != type) {
                it.searchEngine = SearchEngineFactory.createSearchEngine(type)
                mSearchEngine = it.searchEngine
                SLog.i(TAG, "changeSearchEngine engineType="
                        + it.searchEngine.getEngineType() + "---engineString="
                        + it.searchEngine.getEngineString())
                mItemDataManager?.let {
                    it.hotwordItem?.requestHotwords(true)
                }
            }
        }
    }

    /**
     * Text with content is saved to history and the history list is reloaded before the box is
     * emptied; emptying then fires afterTextChanged, which switches back to the suggest fragment.
     */
    private fun clearSearchBox() {
        if (mSearchEditText != null) {
            val label = mSearchEditText!!.text.toString()
            SLog.d(TAG, "clearSearchBox label=$label")
            if (isSearchTextHasContent()) {
                mItemDataManager!!.searchHistoryItem.recordToSearchHistory(label, label)
                mItemDataManager!!.searchHistoryItem.requestHistoryData()
            }
            mSearchEditText!!.setText("")
        }
    }

    /**
     * The intent extra is read and logged, but the engine is built from the stored engine type.
     */
    private fun initSearchEngine(intent: Intent) {
        val engineType = intent.getIntExtra("search_engine_type", SearchEngineFactory.ENGINE_TYPE_DEFAULT)
        val spEngineType = SpSearchSource.getSpEngineType()
        Log.i(TAG, "getSearchEngine spEngine:" + spEngineType
                + ", engine:" + engineType + ", " + intent)
        mSearchEngine = SearchEngineFactory.createSearchEngine(spEngineType)
    }

    /**
     * Reads the launch source and any preset words from the intent's query string, fills the box
     * and records the source.
     */
    private fun applySearchFrom(intent: Intent) {
        if (Helper.sIsTencentVersion) {
            TencentManager.getSupportSearchEngine()
        }
        var queryWords = ""
        var searchFrom = "default"
        val data = intent.data
        Log.i(TAG, data?.query.toString())
        // The query is split by hand on "&" and "="; pairs with fewer than two parts are skipped,
        // values are used without URL decoding, and only the part after the first "=" is kept.
        // Example: "words=abc&x" skips "x" and sets queryWords to "abc".
        data?.query?.let {
            val pairs = it.split("&")
            for (pair in pairs) {
                val param = pair.split("=")
                if (param.size < 2) continue
                Log.i(TAG, param[0] + ", " + param[1])
                if (Constants.PARA_QUERY_REF == param[0] ) {
                    searchFrom = param[1]
                } else if ("words" == param[0]){
                    queryWords = param[1]
                }
            }
        }

        Log.d(TAG, "getSearchWords: queryWords=$queryWords---mIsSearched=$mIsSearched")

        // The box is filled whenever the query contains "words" anywhere, so a query without a
        // usable words pair empties it.
        if (data?.query?.contains("words") == true && mSearchEditText != null) {
            mSearchEditText!!.setText(queryWords)
            mSearchEditText!!.setSelection(queryWords.length)
        }
        // The four when blocks map source names to stored values 0 to 3: the home up constant or
        // "home_down" to 0, "home_search_null" to 1, "prescreen" to 2 and "systemui10" to 3. Any
        // other source leaves the stored value unchanged.
        when (searchFrom) {
            Constants.REF_FROM_HOME_UP, "home_down" -> {
                SpSearchSource.setSpSearchFrom(0)
                if (Helper.sIsTencentVersion) {
                    TencentAnalysis.reportEnterEvent(this,0)
                }
                JunkLogUtil.collectUserData(JunkLogUtil.EVENT_SEARCH_FROM, JunkLogUtil.KEY_SOURCE_PAGE_ID, 0)
            }
        }
        when (searchFrom) {
            "home_search_null" -> {
                SpSearchSource.setSpSearchFrom(1)
                if (Helper.sIsTencentVersion) {
                    TencentAnalysis.reportEnterEvent(this,1)
                }
                JunkLogUtil.collectUserData(JunkLogUtil.EVENT_SEARCH_FROM, JunkLogUtil.KEY_SOURCE_PAGE_ID, 1)
            }
        }
        when (searchFrom) {
            "prescreen" -> {
                SpSearchSource.setSpSearchFrom(2)
                if (Helper.sIsTencentVersion) {
                    TencentAnalysis.reportEnterEvent(this,2)
                }
                JunkLogUtil.collectUserData(JunkLogUtil.EVENT_SEARCH_FROM, JunkLogUtil.KEY_SOURCE_PAGE_ID, 2)
            }
        }
        when (searchFrom) {
            "systemui10" -> {
                SpSearchSource.setSpSearchFrom(3)
                if (Helper.sIsTencentVersion) {
                    TencentAnalysis.reportEnterEvent(this,3)
                }
                JunkLogUtil.collectUserData(JunkLogUtil.EVENT_SEARCH_FROM, JunkLogUtil.KEY_SOURCE_PAGE_ID, 3)
            }
        }

        Log.d(TAG, "search_from:" + SpSearchSource.getSpSearchFrom())
    }

    /**
     * Returns false once network permission is stored. Otherwise it reattaches a dialog already
     * tagged "permission" or shows a new one, and returns true either way.
     */
    private fun isShowPermissionDialog() : Boolean {
        val isAllowed = SpSearchSource.getSpNetPermission()
        Log.d(TAG, "isShowPermissionDialog() isAllowed:$isAllowed")

        if (!isAllowed && PermissionDialogFragment.reattach(mFragmentManager!!, "permission", this@MainActivity)) {
            return true
        }
        return if(isAllowed) {false} else {
            val dialogFragment = PermissionDialogFragment()
            dialogFragment.setFragmentListener(this@MainActivity)
            dialogFragment.arguments = Bundle()
            dialogFragment.show(mFragmentManager,"permission")
            true
        }
    }

    /**
     * Holds the activity weakly, so a pending delayed message doesn't keep a closed activity
     * reachable; once the reference is gone, messages are dropped.
     */
    class MainHandler(activity: MainActivity) : Handler(Looper.getMainLooper()) {

        private val mActivity = WeakReference<MainActivity>(activity)

        override fun handleMessage(msg: Message) {
            Log.i(TAG, "handleMessage  msg:" + msg.what)
            when (msg.what) {
                MSG_JUNKLOG_SEARCH_RESULT -> {
                    mActivity.get()?.junklogSearchResult()
                }
                MSG_SHOW_INPUT_KEYBOARD -> {
                    mActivity.get()?.showInputKeyboard()
                }
            }
        }
    }

    /**
     * Runs three seconds after the last edit with content and logs only when the result fragment
     * exists, reporting whether the local, contact and game blocks found anything.
     */
    private fun junklogSearchResult() {
        val fragment = mFragmentManager!!.findFragmentByTag(FRAGMENT_TAG_RESULT)
        fragment?.let {
            if (it is SearchResultFragment) {
                mItemDataManager?.let {
                    val logParams: MutableMap<String, Any> = LinkedHashMap()
                    logParams[JunkLogUtil.KEY_SEARCH_LOCAL_RESULT] = it.appResultItem.hasSearchResult()
                    logParams[JunkLogUtil.KEY_SEARCH_CONTACT_RESULT] = it.contactsResultItem.hasSearchResult()
                    logParams[JunkLogUtil.KEY_SEARCH_GAME_RESULT] = it.gameRecommendResultItem.hasSearchResult()
                    JunkLogUtil.collectUserDatas(JunkLogUtil.EVENT_SEARCH_RESULT_TYPE,
                            JunkLogUtil.KEY_SEARCH_GAME_RESULT, logParams)
                }
            }
        }
    }

    /**
     * The flag is set before super, since super may finish the activity and lead to onPause, which
     * reads it.
     */
    override fun onBackPressed() {
        mBackClick = true
        super.onBackPressed()
    }


    /**
     * Contact result report for the Tencent build; resultRank is 1-based.
     */
    private fun reportContactInfo(index: Int) {
        val paramMap = HashMap<String,Any>()
        paramMap["queryWord"] = mSearchEditText!!.text.toString()
        paramMap["resultCategory"] = TencentAnalysis.RESULT_CATEGORY_CONTACT
        paramMap["seName"] = 0
        paramMap["resultRank"] = index + 1
        paramMap["sourcePageId"] = SpSearchSource.getSpSearchFrom()
        paramMap["curTime"] = System.currentTimeMillis().toString()
        TencentAnalysis.reportSearchResultEvent(this, JSONObject(paramMap).toString())
    }


    /**
     * Stores consent, then shows the fragment the text calls for: results when there is content,
     * suggestions otherwise.
     */
    override fun onAllow() {
        Log.d(TAG, "onAllow() called")
        SpSearchSource.setSpNetPermission(true)

        if(isSearchTextHasContent()) {
            switchFragment(1)
        } else {
            switchFragment(0)
        }
    }

    /**
     * Declining closes the screen.
     */
    override fun onDeny() {
        Log.d(TAG, "onDeny() called")
        finish()
    }

    /**
     * Closing the dialog finishes the screen unless consent is already stored; an activity already
     * going is left alone.
     */
    override fun onCancel() {
        Log.d(TAG, "onCancel() called")
        if (isFinishing || isDestroyed) {
            return
        } else {
            if (!SpSearchSource.getSpNetPermission()) {
                finish()
            }
        }
    }

    /**
     * Hands the layout params and ratio to ReflectUtil.setWindowBlur.
     */
    private fun setWindowBlur(wlp: WindowManager.LayoutParams, ratio: Float) {
        ReflectUtil.setWindowBlur(wlp,ratio)
    }

    /**
     * Starts the assistant service by explicit component with a start-source extra; any failure is
     * printed and ignored.
     */
    private fun startXiaoMiAi() {
        try {
            val intent = Intent("android.intent.action.ASSIST")
            intent.component = ComponentName("com.miui.voiceassist",
                    "com.xiaomi.voiceassistant.VoiceService")
            intent.putExtra("voice_assist_start_from_key", "search")
            startService(intent)
        }catch ( e:Exception) {
            e.printStackTrace()
        }

    }
    /**
     * Works like a trim: start skips leading characters at or below a space and end drops trailing
     * ones, and the result is true only if something is left. For example, "  ab " gives start=2 and
     * end=3, so "ab" counts as content. "   " pushes start past end, leaving an empty slice, so it
     * returns false.
     */
    fun isSearchTextHasContent(): Boolean {
        return mSearchEditText?.let {
            val queryText = mSearchEditText!!.text.toString()
            var start = 0
            var end = queryText.length - 1
            var foundStart = false
            // An empty box gives end = -1, so the loop never runs, the slice is empty and the
            // result is false.
            while (start <= end) {
                val index = if (foundStart) end else start
                val isBlank = queryText[index] <= ' '
                if (!foundStart) {
                    if (!isBlank) {
                        foundStart = true
                    } else {
                        start++
                    }
                } else {
                    if (!isBlank) {
                        break
                    } else {
                        end--
                    }
                }
            }

            !TextUtils.isEmpty(queryText.subSequence(start, end + 1).toString())
        } ?: false
    }

    /**
     * Inner class, so it can set this activity's window background when the wallpaper change
     * action arrives.
     */
    inner class WallpaperBroadcastReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            SLog.d(TAG, "WallpaperBroadcastReceiver action="+intent!!.action)
            if(ACTION_WALLPAPER_CHANGED == intent.action){
                window.decorView.background = WallpaperUtil.createBlurWallpaper(this@MainActivity)
            }
        }
    }

    companion object {
        const val TAG = "MainActivity"

        private const val PERMISSION_CLICK = "permission_click"
        /**
         * Tags shared by onCreate, switchFragment, the keyboard callbacks and junklogSearchResult
         * to find the same two fragment instances.
         */
        private val FRAGMENT_TAG_SUGGEST = "first"
        private val FRAGMENT_TAG_RESULT = "second"

        private val ACTION_WALLPAPER_CHANGED = "android.intent.action.WALLPAPER_CHANGED"

        /**
         * Message codes for MainHandler; they must stay distinct because afterTextChanged removes
         * pending MSG_JUNKLOG_SEARCH_RESULT messages by code.
         */
        val MSG_JUNKLOG_SEARCH_RESULT = 11
        val MSG_SHOW_INPUT_KEYBOARD = 12
    }

}
