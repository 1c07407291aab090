/*
 * Stand-in for the Tencent app store app on the phone (package com.tencent.southpole.appstore), as
 * the bundled SDK (TXAppStoreSDK, TXAppStoreSdkV2) and the sppage:// links reach it:
 * - .service.SDKService and .service.SDKAdvService, binder IAppStoreSDK: checkApp, searchApp,
 *   getCategory, coverInstallCheck, and commonRequest (the SDK sends codes 20000-29999 to SDKAdvService);
 * - .service.SDKServiceV2, binder IAppStoreSdkV2: commonRequestV2 (codes 10000-19999), including the
 *   network hand-back: for a code set with handBack(...) it answers -7 with {url, method, jsonBody};
 *   the caller fetches that and sends the body back (requestType 1), which it answers from;
 * - its pages: an activity that handles sppage:// links (appdetail, search, homepage).
 * It answers from the stand-in catalogue (stubs/com/mivarex/stubserver/catalogue.json) and from
 * what is installed on the phone. register(app) makes a Robolectric host bind it as the phone would.
 */
package com.mivarex.standin;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.os.IBinder;
import android.os.RemoteException;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mivarex.stubserver.StandInServer;
import com.tencent.southpole.appstore.sdk.CommonRequestV2;
import com.tencent.southpole.appstore.sdk.IAppStoreSDK;
import com.tencent.southpole.appstore.sdk.IAppStoreSdkV2;
import com.tencent.southpole.appstore.sdk.ICommonResponse;
import com.tencent.southpole.appstore.sdk.ICoverInstallCheckCallback;
import com.tencent.southpole.appstore.sdk.ISDKCategoryCallback;
import com.tencent.southpole.appstore.sdk.ISDKCheckCallback;
import com.tencent.southpole.appstore.sdk.ISDKSearchCallback;
import com.tencent.southpole.appstore.sdk.TXAppStoreSdkV2;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class AppStoreStandIn {

    public static final String PACKAGE = "com.tencent.southpole.appstore";
    public static final String SDK_SERVICE = PACKAGE + ".service.SDKService";
    public static final String ADV_SERVICE = PACKAGE + ".service.SDKAdvService";
    public static final String SDK_SERVICE_V2 = PACKAGE + ".service.SDKServiceV2";
    /** The store's page activity, which opens sppage:// links. */
    public static final String PAGE_ACTIVITY = PACKAGE + ".PageActivity";

    /** commonRequestV2: recommended installs, json {"type":6,"pkgName":caller}. */
    public static final int CODE_RECOMMEND_APPS = 10009;
    /** commonRequest (SDKAdvService): promoted apps of an ad position, json {"adPosId":id}. */
    public static final int CODE_PROMOTIONS = 20001;
    /** Response codes: ok; the request was not served (the result is then a message); fetch it yourself. */
    public static final int RESP_OK = 0, RESP_SERVICE_ERROR = -1, RESP_CTA_RESUME = -7;
    /** checkApp / coverInstallCheck codes besides 0. */
    public static final int CODE_NOT_IN_STORE = 1, CODE_BAD_REQUEST = 2;

    private static final JsonArray ENTRIES = loadCatalogue();
    /** Request code -> the {url, method, jsonBody} the store hands back for it. */
    private static final Map<Integer, String> HAND_BACKS = new ConcurrentHashMap<>();

    private AppStoreStandIn() {
    }

    /**
     * Installs the store package on the Robolectric phone (its three services and its page activity)
     * and binds each service's intent to its binder, as the phone would; forgets earlier hand-backs.
     * Robolectric is on the class path only where a run registers the stand-in, so it is reached by
     * reflection (stubs/ compiles without it).
     */
    public static void register(Application app) {
        HAND_BACKS.clear();
        PackageInfo info = new PackageInfo();
        info.packageName = PACKAGE;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = PACKAGE;
        info.applicationInfo.nonLocalizedLabel = "应用市场";
        info.applicationInfo.enabled = true;
        String[] services = {SDK_SERVICE, ADV_SERVICE, SDK_SERVICE_V2};
        ActivityInfo page = new ActivityInfo();
        page.packageName = PACKAGE;
        page.name = PAGE_ACTIVITY;
        page.exported = true;
        page.applicationInfo = info.applicationInfo;
        IntentFilter links = new IntentFilter(Intent.ACTION_VIEW);
        links.addCategory(Intent.CATEGORY_DEFAULT);
        links.addDataScheme("sppage");
        IBinder sdk = new SdkBinder(), v2 = new SdkV2Binder(app);
        try {
            Class<?> shadows = Class.forName("org.robolectric.Shadows");
            Object pm = shadows.getMethod("shadowOf", PackageManager.class).invoke(null, app.getPackageManager());
            pm.getClass().getMethod("installPackage", PackageInfo.class).invoke(pm, info);
            for (String service : services) {
                ServiceInfo s = new ServiceInfo();
                s.packageName = PACKAGE;
                s.name = service;
                s.exported = true;
                s.applicationInfo = info.applicationInfo;
                pm.getClass().getMethod("addOrUpdateService", ServiceInfo.class).invoke(pm, s);
            }
            pm.getClass().getMethod("addOrUpdateActivity", ActivityInfo.class).invoke(pm, page);
            pm.getClass().getMethod("addIntentFilterForActivity", ComponentName.class, IntentFilter.class)
                    .invoke(pm, new ComponentName(PACKAGE, PAGE_ACTIVITY), links);
            Object shadowApp = shadows.getMethod("shadowOf", Application.class).invoke(null, app);
            for (String service : services) {
                shadowApp.getClass().getMethod("setComponentNameAndServiceForBindServiceForIntent", Intent.class, ComponentName.class, IBinder.class)
                        .invoke(shadowApp, new Intent().setClassName(PACKAGE, service), new ComponentName(PACKAGE, service),
                                service.equals(SDK_SERVICE_V2) ? v2 : sdk);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("AppStoreStandIn.register needs a Robolectric host", e);
        }
    }

    /**
     * From now on commonRequestV2 with this code answers -7 with {url, method, jsonBody}: the caller
     * is to send that request itself and hand the response body back, which the store then answers
     * from: a CommonResp envelope with body.ret 0 gives (0, body.data), another ret gives (ret, errorMsg).
     */
    public static void handBack(int code, String url, String method, String jsonBody) {
        JsonObject cta = new JsonObject();
        cta.addProperty("url", url);
        cta.addProperty("method", method);
        cta.addProperty("jsonBody", jsonBody);
        HAND_BACKS.put(code, cta.toString());
    }

    /** IAppStoreSDK of SDKService and SDKAdvService. */
    static final class SdkBinder extends IAppStoreSDK.Stub {
        /** Whether the store has the app; result: its store version and whether the caller's is older. */
        @Override
        public void checkApp(ISDKCheckCallback callback, String sourceName, String sourcePkgName, String pkgName,
                             String versionName, long versionCode, String apkMD5, String signMD5) throws RemoteException {
            JsonObject e = byPackage(pkgName);
            if (e == null) {
                callback.onCheckResult(null, CODE_NOT_IN_STORE, "not in store: " + pkgName);
                return;
            }
            JsonObject result = new JsonObject();
            result.addProperty("pkgName", pkgName);
            result.addProperty("appName", str(e, "name"));
            result.addProperty("versionCode", e.get("versionCode").getAsLong());
            result.addProperty("versionName", str(e, "versionName"));
            result.addProperty("hasUpdate", versionCode < e.get("versionCode").getAsLong());
            result.addProperty("apkUrl", StandInServer.downloadUrl(e));
            callback.onCheckResult(result.toString(), RESP_OK, "ok");
        }

        /** The catalogue's apps whose name or package contains the key (case ignored), as a JSON array; extra is the key. */
        @Override
        public void searchApp(ISDKSearchCallback callback, String key) throws RemoteException {
            JsonArray apps = new JsonArray();
            for (JsonElement x : ENTRIES) {
                JsonObject e = x.getAsJsonObject();
                if (key != null && !key.trim().isEmpty() && (contains(str(e, "name"), key) || contains(str(e, "package"), key))) {
                    apps.add(appInfo(e));
                }
            }
            callback.onSearchResult(apps.toString(), key);
        }

        /** {pkgName: categoryName} for the packages the store has. */
        @Override
        public void getCategory(ISDKCategoryCallback callback, List<String> pkgNames) throws RemoteException {
            JsonObject out = new JsonObject();
            if (pkgNames != null) {
                for (String p : pkgNames) {
                    JsonObject e = byPackage(p);
                    if (e != null) out.addProperty(p, str(e, "category"));
                }
            }
            callback.onCategoryResult(out.toString());
        }

        /** For {"pkgName","versionCode"}: whether the store's version would install over it (is newer). */
        @Override
        public void coverInstallCheck(ICoverInstallCheckCallback callback, String paramsJson) throws RemoteException {
            JsonObject params = parse(paramsJson);
            if (params == null || !params.has("pkgName")) {
                callback.onCoverInstallCheck(null, CODE_BAD_REQUEST);
                return;
            }
            JsonObject e = byPackage(params.get("pkgName").getAsString());
            if (e == null) {
                callback.onCoverInstallCheck(null, CODE_NOT_IN_STORE);
                return;
            }
            long given = params.has("versionCode") ? params.get("versionCode").getAsLong() : 0;
            JsonObject out = new JsonObject();
            out.addProperty("pkgName", str(e, "package"));
            out.addProperty("versionCode", e.get("versionCode").getAsLong());
            out.addProperty("cover", given < e.get("versionCode").getAsLong());
            callback.onCoverInstallCheck(out.toString(), RESP_OK);
        }

        /** CODE_PROMOTIONS: {"adPosId","appList":[{pkgName,name,iconUrl,picUrl,rc,betaSubStatus}]}. */
        @Override
        public void commonRequest(ICommonResponse callback, int requestCode, String paramsJson) throws RemoteException {
            JsonObject params = parse(paramsJson);
            if (requestCode != CODE_PROMOTIONS) {
                callback.onResponse(RESP_SERVICE_ERROR, "unsupported request code " + requestCode);
            } else if (params == null || !params.has("adPosId")) {
                callback.onResponse(RESP_SERVICE_ERROR, "adPosId is required");
            } else {
                JsonElement pos = params.get("adPosId");
                JsonArray apps = new JsonArray();
                for (JsonElement x : ENTRIES) {
                    JsonObject e = x.getAsJsonObject();
                    if (!e.has("adPosIds") || !e.getAsJsonArray("adPosIds").contains(pos)) continue;
                    JsonObject a = brief(e);
                    a.addProperty("picUrl", str(e, "banner"));
                    a.addProperty("betaSubStatus", StandInServer.betaSubStatus(e));
                    apps.add(a);
                }
                JsonObject out = new JsonObject();
                out.add("adPosId", pos);
                out.add("appList", apps);
                callback.onResponse(RESP_OK, out.toString());
            }
        }
    }

    /** IAppStoreSdkV2 of SDKServiceV2. */
    static final class SdkV2Binder extends IAppStoreSdkV2.Stub {
        private final Context mContext;

        SdkV2Binder(Context context) {
            mContext = context;
        }

        @Override
        public void commonRequestV2(ICommonResponse callback, CommonRequestV2 request) throws RemoteException {
            if (request.requestType == TXAppStoreSdkV2.REQ_TYPE_PARSE_RESPONSE) {
                answerFetched(callback, request.respJson);
            } else if (HAND_BACKS.containsKey(request.reqCode)) {
                callback.onResponse(RESP_CTA_RESUME, HAND_BACKS.get(request.reqCode));
            } else if (request.reqCode == CODE_RECOMMEND_APPS) {
                recommend(callback, parse(request.reqJson));
            } else {
                callback.onResponse(RESP_SERVICE_ERROR, "unsupported request code " + request.reqCode);
            }
        }

        /** Type 6: installable catalogue apps that are neither the caller nor installed on the phone. */
        private void recommend(ICommonResponse callback, JsonObject params) throws RemoteException {
            if (params == null || !params.has("type") || params.get("type").getAsInt() != 6) {
                callback.onResponse(RESP_SERVICE_ERROR, "only type 6 is served");
                return;
            }
            String caller = params.has("pkgName") ? params.get("pkgName").getAsString() : "";
            JsonArray apps = new JsonArray();
            for (JsonElement x : ENTRIES) {
                JsonObject e = x.getAsJsonObject();
                if (e.get("status").getAsInt() != 1 || str(e, "package").equals(caller) || installed(str(e, "package"))) continue;
                apps.add(brief(e));
            }
            JsonObject out = new JsonObject();
            out.addProperty("name", "装机必备");
            out.addProperty("strategyCtx", "standin-type6-" + apps.size());
            out.addProperty("id", 6);
            out.add("appList", apps);
            callback.onResponse(RESP_OK, out.toString());
        }

        private boolean installed(String pkg) {
            try {
                mContext.getPackageManager().getPackageInfo(pkg, 0);
                return true;
            } catch (PackageManager.NameNotFoundException e) {
                return false;
            }
        }

        private void answerFetched(ICommonResponse callback, String fetched) throws RemoteException {
            JsonObject resp = parse(fetched);
            JsonObject body = resp != null && resp.has("body") && resp.get("body").isJsonObject() ? resp.getAsJsonObject("body") : null;
            if (body == null) {
                callback.onResponse(RESP_SERVICE_ERROR, "service error");
            } else if (!body.has("ret") || body.get("ret").getAsInt() != 0) {
                callback.onResponse(body.has("ret") ? body.get("ret").getAsInt() : RESP_SERVICE_ERROR, str(body, "errorMsg"));
            } else {
                callback.onResponse(RESP_OK, body.has("data") ? body.get("data").toString() : "{}");
            }
        }
    }

    // ---- catalogue ----

    private static JsonArray loadCatalogue() {
        try (InputStream in = AppStoreStandIn.class.getResourceAsStream("/com/mivarex/stubserver/catalogue.json")) {
            return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject().getAsJsonArray("entries");
        } catch (Exception e) {
            throw new IllegalStateException("missing catalogue.json", e);
        }
    }

    private static JsonObject byPackage(String pkg) {
        for (JsonElement e : ENTRIES) if (str(e.getAsJsonObject(), "package").equals(pkg)) return e.getAsJsonObject();
        return null;
    }

    /** {iconUrl, pkgName, rc, name}: an app as the store's cards list it. */
    private static JsonObject brief(JsonObject e) {
        JsonObject a = new JsonObject();
        a.addProperty("iconUrl", StandInServer.iconUrl(e));
        a.addProperty("pkgName", str(e, "package"));
        a.addProperty("rc", StandInServer.rc(e));
        a.addProperty("name", str(e, "name"));
        return a;
    }

    private static JsonObject appInfo(JsonObject e) {
        JsonObject a = brief(e);
        a.addProperty("appId", e.get("appId").getAsLong());
        a.addProperty("appName", str(e, "name"));
        a.addProperty("fileSize", e.get("size").getAsLong());
        a.addProperty("versionCode", e.get("versionCode").getAsLong());
        a.addProperty("versionName", str(e, "versionName"));
        a.addProperty("categoryName", str(e, "category"));
        a.addProperty("betaSubStatus", StandInServer.betaSubStatus(e));
        a.addProperty("bookingCount", e.get("bookingCount").getAsInt());
        a.addProperty("apkUrl", StandInServer.downloadUrl(e));
        return a;
    }

    private static JsonObject parse(String json) {
        try {
            JsonElement e = JsonParser.parseString(json == null ? "" : json);
            return e.isJsonObject() ? e.getAsJsonObject() : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static String str(JsonObject o, String key) {
        JsonElement v = o.get(key);
        return v == null || v.isJsonNull() ? "" : v.getAsString();
    }

    private static boolean contains(String text, String key) {
        return text.toLowerCase(Locale.ROOT).contains(key.trim().toLowerCase(Locale.ROOT));
    }
}
