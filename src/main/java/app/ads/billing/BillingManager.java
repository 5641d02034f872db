/*
 * Manages a one-time in-app purchase of a single hard-coded no-ads product through a billing
 * client created with this object as its listener. When setup succeeds, onBillingSetupFinished
 * requests SKU details asynchronously, which fill skuDetailsMap through onResponse, and queries
 * existing purchases synchronously. processPurchases turns the purchase list into success or
 * failure, first sending an acknowledge request when needed, with its answer arriving in onResult.
 * launchPurchaseFlow builds a buy-intent bundle from the cached details, starts the proxy billing
 * activity, and later purchase updates come back through onPurchasesUpdated. Every outcome ends in
 * handleSuccess or handleFailure, which set the static purchaseDone flag, notify the optional
 * callback and may close the connection.
 */
package app.ads.billing;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;


import com.android.billingclient.api.AcknowledgeTimeoutRunnable;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingServiceConnection;
import com.android.billingclient.api.BuyIntentExtraParamsTask;
import com.android.billingclient.api.BuyIntentTask;
import com.android.billingclient.api.BuyIntentToReplaceSkusTask;
import com.android.billingclient.api.ProxyBillingActivity;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.QueryPurchasesTask;
import com.android.billingclient.api.QuerySkuDetailsTask;
import com.android.billingclient.api.SkuDetails;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.json.JSONException;
import org.json.JSONObject;

import app.billing.core.BillingClient;
import app.billing.core.BillingRequest;
import app.billing.core.BillingResult;
import app.billing.core.BillingResults;
import app.billing.core.PurchaseListener;
import app.billing.core.PurchaseTokenHolder;
import app.billing.core.ResponseListener;
import app.billing.core.ResultDispatcher;
import app.billing.core.ResultListener;
import app.billing.core.ServiceRequestTask;
import services.billing.internal.BillingUtils;

/**
 * One instance plays all four listener roles, so setup, purchase-update, SKU-detail and
 * acknowledge results all reach the same object and its shared state.
 */
public class BillingManager implements PurchaseListener, BillingClientStateListener, ResponseListener, ResultListener {
    public final BillingClient billingClient;
    /**
     * Stays null until onResponse gets code 0, and is replaced by each later successful response;
     * launchPurchaseFlow reads the product from it.
     */
    public Map<String, SkuDetails> skuDetailsMap;
    /**
     * Volatile so that the unlocked first check in getInstance sees a fully constructed object
     * that another thread published.
     */
    public static volatile BillingManager instance;
    /**
     * Static so other classes can read it without an instance: handleSuccess sets it to true and
     * handleFailure sets it to false, and InterstitialManager skips ads while it is true.
     */
    public static boolean purchaseDone;
    /**
     * Optional receiver of the outcome; handleSuccess clears it after one call, while
     * handleFailure leaves it set, so later results still reach it.
     */
    public ResultCallback callback;

    /**
     * Receives the outcome of an acknowledge request, and processPurchases also calls it directly
     * for rejections found before any request is sent. Code 0 counts as success; any other code
     * counts as failure and leaves the connection open.
     */
    @Override
    public void onResult(BillingResult billingResult) {
        if (billingResult.responseCode == 0) {
            Log.d("AppLog", "onAcknowledgePurchaseResponse OK: " + billingResult.responseCode);
            handleSuccess();
        } else {
            Log.w("AppLog", "onAcknowledgePurchaseResponse: " + billingResult.responseCode);
            handleFailure(false);
        }
    }

    public interface ResultCallback {
        void onResult(boolean ok);
    }

    /**
     * The context is used only when the first instance is created; later calls return that
     * instance and ignore their argument. The lock plus the second null check keep two racing
     * threads from each creating an instance.
     */
    public static BillingManager getInstance(Context context) {
        if (instance == null) {
            synchronized (BillingManager.class) {
                if (instance == null) {
                    instance = new BillingManager(context);
                }
            }
        }

        return instance;
    }

    /**
     * Passes this object to the billing client as its listener; a null context is rejected before
     * the client is built.
     */
    public BillingManager(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("Please provide a valid Context.");
        }
        billingClient = new BillingClient(null, context, this);
    }

    /**
     * Does nothing unless the client is ready. It is called by handleSuccess and by
     * handleFailure(true).
     */
    public void endConnection() {
        if (billingClient.isReady()) {
            Log.d("AppLog", "BillingClient can only be used once -- closing connection");
            // Client shutdown: releases the listener, unbinds the service and stops the executor.
            try {
                billingClient.broadcastManager.unregisterReceiver();
                BillingServiceConnection connection = billingClient.connection;
                if (connection != null) {
                    // Both fields change inside the connection's lock, so code holding the same
                    // lock sees them change together.
                    synchronized (connection.lock) {
                        connection.listener = null;
                        connection.disconnected = true;
                    }
                }
                // Unbinds only when both the connection and the service are set, then drops the
                // connection so it is not unbound twice.
                if (billingClient.connection != null && billingClient.service != null) {
                    BillingUtils.logInfo("BillingClient", "Unbinding from service.");
                    billingClient.context.unbindService(billingClient.connection);
                    billingClient.connection = null;
                }
                billingClient.service = null;
                ExecutorService executor = billingClient.executor;
                if (executor != null) {
                    // shutdownNow interrupts running tasks and discards queued ones, so pending
                    // billing requests end here.
                    executor.shutdownNow();
                    billingClient.executor = null;
                }
            } catch (Exception ex) {
                BillingUtils.logWarn("BillingClient", "There was an exception while ending connection: " + ex);
            } finally {
                // Runs in finally, so the client is marked with state 3 even when one of the steps
                // above throws.
                billingClient.state = 3;
            }
        }
    }

    /**
     * Expects skuDetailsMap to already hold the product. If the product is missing, get returns
     * null and the null check below throws "SKU cannot be null". For any result other than OK, the
     * method reports to the receiver's listener and then throws an Exception shaped as "code,
     * message". An OK return only means the buy screen was started; the purchase outcome arrives
     * later in onPurchasesUpdated.
     */
    public final void launchPurchaseFlow(Activity activity) throws Exception {
        SkuDetails skuDetails = skuDetailsMap.get("org.cynera.gmse.no_ads");
        ArrayList<SkuDetails> list = new ArrayList<>();
        list.add(skuDetails);
        if (list.isEmpty()) {
            throw new IllegalArgumentException("SkuDetails must be provided.");
        }
        for (SkuDetails details : list) {
            if (details == null) {
                throw new IllegalArgumentException("SKU cannot be null.");
            }
        }

        // A single SKU skips these checks; with more than one, every SKU must share the type and
        // package name of the first.
        if (list.size() > 1) {
            SkuDetails firstDetails = list.get(0);
            String type = firstDetails.getType();
            for (SkuDetails details : list) {
                if (!type.equals(details.getType())) {
                    throw new IllegalArgumentException("SKUs should have the same type.");
                }
            }

            String packageName = firstDetails.getSkuPackageName();
            for (SkuDetails details : list) {
                if (!packageName.equals(details.getSkuPackageName())) {
                    throw new IllegalArgumentException("All SKUs must have the same package name.");
                }
            }
        }

        // Only hasSkuPackageName can be true here because every other extra field is fixed to its
        // default. In the extra-params check below, the package name is therefore the only input
        // that can require extra-params support.
        BillingFlowParams flowParams = new BillingFlowParams();
        flowParams.hasSkuPackageName = !list.get(0).getSkuPackageName().isEmpty();
        flowParams.accountId = null;
        flowParams.obfuscatedProfileId = null;
        flowParams.oldSku = null;
        flowParams.oldSkuPurchaseToken = null;
        flowParams.prorationMode = 0;
        flowParams.skuDetailsList = list;
        flowParams.vrPurchaseFlow = false;
        if (!billingClient.isReady()) {
            Log.e("AppLog", "launchBillingFlow: BillingClient is not ready");
        }

        BillingResult result;
        // break launch skips the shared notification at the end, for outcomes that were already
        // reported (OK, or a failure passed to postPurchaseFailure). break notifyListener jumps to
        // that notification with a failure result already set.
        launch: {
            if (!billingClient.isReady()) {
                result = BillingResults.SERVICE_DISCONNECTED;
                // The result is non-zero, so after this notification the method reaches the final
                // check and throws.
                billingClient.broadcastManager.receiver.listener.onPurchasesUpdated(result, null);
            } else {
                ArrayList<SkuDetails> skus = new ArrayList<>();
                skus.addAll(flowParams.skuDetailsList);
                SkuDetails firstSku = skus.get(0);
                String skuType = firstSku.getType();
                // Subscription SKUs need subscription support on the connected service; the type
                // is taken from the first SKU only, which the checks above made equal for all of
                // them.
                if (skuType.equals("subs") && !billingClient.subscriptionsSupported) {
                    BillingUtils.logWarn("BillingClient", "Current client doesn't support subscriptions.");
                    result = BillingResults.SUBSCRIPTIONS_NOT_SUPPORTED;
                    billingClient.broadcastManager.receiver.listener.onPurchasesUpdated(result, null);
                } else {
                    String oldSku = flowParams.oldSku;
                    if (oldSku != null && !billingClient.subscriptionUpdateSupported) {
                        BillingUtils.logWarn("BillingClient", "Current client doesn't support subscriptions update.");
                        result = BillingResults.SUBSCRIPTIONS_UPDATE_NOT_SUPPORTED;
                        billingClient.broadcastManager.receiver.listener.onPurchasesUpdated(result, null);
                    } else if ((flowParams.vrPurchaseFlow || flowParams.accountId != null
                            || flowParams.obfuscatedProfileId != null || flowParams.prorationMode != 0 || flowParams.hasSkuPackageName) && !billingClient.extraParamsSupported) {
                        BillingUtils.logWarn("BillingClient", "Current client doesn't support extra params for buy intent.");
                        result = BillingResults.EXTRA_PARAMS_NOT_SUPPORTED;
                        billingClient.broadcastManager.receiver.listener.onPurchasesUpdated(result, null);
                    } else if (skus.size() <= 1 || billingClient.multiItemSupported) {
                        String skuNames = "";

                        // Used only for logging; joins the string form of each SkuDetails with ",
                        // ", for example "a, b" for two SKUs.
                        for (int index = 0; index < skus.size(); ++index) {
                            skuNames += skus.get(index);
                            if (index < skus.size() - 1) {
                                skuNames += ", ";
                            }
                        }

                        BillingUtils.logInfo("BillingClient", "Constructing buy intent for " + skuNames + ", item type: " + skuType);
                        notifyListener: {
                            Callable callable;
                            // Extra-params services get a bundle of optional keys, each added only
                            // when its value is set, so unset options are left out instead of sent
                            // empty.
                            if (billingClient.extraParamsSupported) {
                                boolean pendingSupported = billingClient.apiV9Supported;
                                boolean pendingEnabled = billingClient.pendingPurchasesEnabled;
                                String libraryVersion = billingClient.libraryVersion;
                                Bundle bundle = new Bundle();
                                bundle.putString("playBillingLibraryVersion", libraryVersion);
                                int prorationMode = flowParams.prorationMode;
                                if (prorationMode != 0) {
                                    bundle.putInt("prorationMode", prorationMode);
                                }

                                if (!TextUtils.isEmpty(flowParams.accountId)) {
                                    bundle.putString("accountId", flowParams.accountId);
                                }

                                if (!TextUtils.isEmpty(flowParams.obfuscatedProfileId)) {
                                    bundle.putString("obfuscatedProfileId", flowParams.obfuscatedProfileId);
                                }

                                if (flowParams.vrPurchaseFlow) {
                                    bundle.putBoolean("vr", true);
                                }

                                if (!TextUtils.isEmpty(flowParams.oldSku)) {
                                    bundle.putStringArrayList("skusToReplace",
                                            new ArrayList<>(Arrays.asList(new String[]{flowParams.oldSku})));
                                }

                                if (!TextUtils.isEmpty(flowParams.oldSkuPurchaseToken)) {
                                    bundle.putString("oldSkuPurchaseToken", flowParams.oldSkuPurchaseToken);
                                }

                                // Pending purchases are allowed only when the service supports the
                                // version-9 API and pending purchases are enabled on the client.
                                if (pendingSupported && pendingEnabled) {
                                    bundle.putBoolean("enablePendingPurchases", true);
                                }

                                ArrayList<String> skuDetailsTokens = new ArrayList<>();
                                ArrayList<String> offerIdTokens = new ArrayList<>();
                                ArrayList<String> offerIds = new ArrayList<>();
                                ArrayList<Integer> offerTypes = new ArrayList<>();
                                int skuCount = skus.size();
                                boolean hasOfferIdToken = false;
                                boolean hasOfferId = false;
                                boolean hasOfferType = false;

                                // Each SKU adds one entry to each of the three offer lists, even
                                // when the value is empty or 0, so positions stay aligned with SKU
                                // order. The flags record whether any entry is set. For example,
                                // two SKUs where only the second has offer_id "x" produce
                                // SKU_OFFER_ID_LIST ["", "x"].
                                for (int index = 0; index < skuCount; ++index) {
                                    SkuDetails details = skus.get(index);
                                    if (!details.parsedJson.optString("skuDetailsToken").isEmpty()) {
                                        skuDetailsTokens.add(details.parsedJson.optString("skuDetailsToken"));
                                    }

                                    String originalJson = details.originalJson;
                                    String offerIdToken = "";

                                    // The offer token is read by parsing originalJson again, not
                                    // from parsedJson. A parse failure leaves it as "", which does
                                    // not set hasOfferIdToken.
                                    try {
                                        offerIdToken = (new JSONObject(originalJson)).optString("offer_id_token");
                                    } catch (JSONException ignored) {
                                    }

                                    String offerId = details.parsedJson.optString("offer_id");
                                    int offerType = details.parsedJson.optInt("offer_type");
                                    offerIdTokens.add(offerIdToken);
                                    hasOfferIdToken |= !TextUtils.isEmpty(offerIdToken);
                                    offerIds.add(offerId);
                                    hasOfferId |= !TextUtils.isEmpty(offerId);
                                    offerTypes.add(offerType);
                                    hasOfferType |= offerType != 0;
                                }

                                if (!skuDetailsTokens.isEmpty()) {
                                    bundle.putStringArrayList("skuDetailsTokens", skuDetailsTokens);
                                }

                                // Offer ID tokens need multi-item support; without it the request
                                // is stopped and OFFER_ID_TOKEN_NOT_SUPPORTED goes to the
                                // listener.
                                if (hasOfferIdToken) {
                                    if (!billingClient.multiItemSupported) {
                                        result = BillingResults.OFFER_ID_TOKEN_NOT_SUPPORTED;
                                        break notifyListener;
                                    }

                                    bundle.putStringArrayList("SKU_OFFER_ID_TOKEN_LIST", offerIdTokens);
                                }

                                if (hasOfferId) {
                                    bundle.putStringArrayList("SKU_OFFER_ID_LIST", offerIds);
                                }

                                if (hasOfferType) {
                                    bundle.putIntegerArrayList("SKU_OFFER_TYPE_LIST", offerTypes);
                                }

                                boolean hasSkuPackageName;
                                if (!TextUtils.isEmpty(firstSku.getSkuPackageName())) {
                                    bundle.putString("skuPackageName", firstSku.getSkuPackageName());
                                    hasSkuPackageName = true;
                                } else {
                                    hasSkuPackageName = false;
                                }

                                // The first SKU is passed to the task on its own, so only the rest
                                // travel by ID. Three SKUs give an additionalSkus list of two IDs.
                                if (skus.size() > 1) {
                                    ArrayList<String> additionalSkus = new ArrayList<>(skus.size() - 1);

                                    for (int index = 1; index < skus.size(); ++index) {
                                        additionalSkus.add(skus.get(index).getSku());
                                    }

                                    bundle.putStringArrayList("additionalSkus", additionalSkus);
                                }

                                // A PROXY_PACKAGE extra on the launching activity's intent is
                                // forwarded with that package's versionName. When the package is
                                // not installed, the literal "package not found" is sent instead.
                                if (!TextUtils.isEmpty(activity.getIntent().getStringExtra("PROXY_PACKAGE"))) {
                                    String proxyPackage = activity.getIntent().getStringExtra("PROXY_PACKAGE");
                                    bundle.putString("proxyPackage", proxyPackage);

                                    try {
                                        bundle.putString("proxyPackageVersion", billingClient.context.getPackageManager().getPackageInfo(proxyPackage, 0).versionName);
                                    } catch (PackageManager.NameNotFoundException ex) {
                                        bundle.putString("proxyPackageVersion", "package not found");
                                    }
                                }

                                // The API version is chosen in priority order. A supported SKU
                                // package name with a non-empty first package name gives 15.
                                // Otherwise version-9 support gives 9, then a VR flow gives 7, and
                                // anything else gives 6.
                                int apiVersion = billingClient.skuPackageNameSupported && hasSkuPackageName ? 15 : billingClient.apiV9Supported ? 9 : flowParams.vrPurchaseFlow ? 7 : 6;
                                callable = new BuyIntentExtraParamsTask(billingClient, apiVersion, firstSku, skuType, flowParams, bundle);
                            } else if (oldSku != null) {
                                callable = new BuyIntentToReplaceSkusTask(billingClient, flowParams, firstSku);
                            } else {
                                callable = new BuyIntentTask(billingClient, firstSku, skuType);
                            }

                            // Blocks the calling thread for up to 5000 ms while waiting for the
                            // buy-intent bundle. If the future is null, get throws a
                            // NullPointerException, which the generic catch below turns into
                            // SERVICE_DISCONNECTED.
                            Future future = billingClient.executeAsync(callable, 5000L, null);
                            try {
                                Bundle buyIntentBundle = (Bundle) future.get(5000L, TimeUnit.MILLISECONDS);
                                int responseCode = BillingUtils.getResponseCode(buyIntentBundle, "BillingClient");
                                String debugMessage = BillingUtils.getDebugMessage(buyIntentBundle, "BillingClient");
                                // A non-zero service code is reported through postPurchaseFailure.
                                // break launch then skips the second notification, but the result
                                // is still non-zero, so the method throws.
                                if (responseCode != 0) {
                                    BillingUtils.logWarn("BillingClient", "Unable to buy item, Error response code: " + responseCode);
                                    result = new BillingResult();
                                    result.responseCode = responseCode;
                                    result.debugMessage = debugMessage;
                                    billingClient.postPurchaseFailure(result);
                                    break launch;
                                }

                                // The PendingIntent stored under "BUY_INTENT" is handed to
                                // ProxyBillingActivity, which is started from the caller's
                                // activity.
                                Intent intent = new Intent(activity, ProxyBillingActivity.class);
                                intent.putExtra("BUY_INTENT", (PendingIntent) buyIntentBundle.getParcelable("BUY_INTENT"));
                                activity.startActivity(intent);
                            } catch (TimeoutException | CancellationException ex) {
                                BillingUtils.logWarn("BillingClient", "Time out while launching billing flow: ; for sku: " + skuNames + "; try to reconnect");
                                result = BillingResults.SERVICE_TIMEOUT;
                                break notifyListener;
                            } catch (Exception ex) {
                                BillingUtils.logWarn("BillingClient", "Exception while launching billing flow: ; for sku: " + skuNames + "; try to reconnect");
                                result = BillingResults.SERVICE_DISCONNECTED;
                                break notifyListener;
                            }

                            // Set only after startActivity returned without throwing.
                            result = BillingResults.OK;
                            break launch;
                        }

                        // Single notification point for every failure that jumps out of
                        // notifyListener.
                        billingClient.broadcastManager.receiver.listener.onPurchasesUpdated(result, null);
                    } else {
                        BillingUtils.logWarn("BillingClient", "Current client doesn't support multi-item purchases.");
                        result = BillingResults.MULTI_ITEM_NOT_SUPPORTED;
                        billingClient.broadcastManager.receiver.listener.onPurchasesUpdated(result, null);
                    }
                }
            }
        }

        // Converts every non-OK result, from any branch above, into a thrown Exception.
        int responseCode = result.responseCode;
        String debugMessage = result.debugMessage;
        if (responseCode != 0) {
            throw new Exception(responseCode + ", " + debugMessage);
        }
    }


    /**
     * On success, the SKU detail request is queued and then purchases are queried on this thread.
     * On failure, handleFailure(true) reports the failure and closes the connection.
     */
    public void onBillingSetupFinished(BillingResult billingResult) {
        if (billingResult.responseCode == 0) {
            Log.d("AppLog", "querySkuDetails");
            querySkuDetailsAsync("org.cynera.gmse.no_ads");
            // Runs synchronously and can block this callback for up to 5 seconds before
            // processPurchases reports the outcome.
            queryPurchases();
        } else {
            Log.w("AppLog", "onBillingSetupFinished: " + billingResult.responseCode + " " + billingResult.debugMessage);
            handleFailure(true);
        }
    }

    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        int responseCode = billingResult.responseCode;
        Log.d("AppLog", "onPurchasesUpdated: " + responseCode + ", " + billingResult.debugMessage);
        // Non-zero codes are only logged; they do not reach the callback or change purchaseDone.
        // Only codes 1, 5 and 7 get their own log line.
        if (responseCode != 0) {
            String message;
            if (responseCode != 1) {
                if (responseCode == 5) {
                    Log.e("AppLog", "onPurchasesUpdated: Developer error means that Google Play does not recognize the configuration. If you are just getting started, make sure you have configured the application correctly in the Google Play Console. The SKU product ID must match and the APK you are using must be signed with release keys.");
                } else if (responseCode == 7) {
                    message = "onPurchasesUpdated: The user already owns this item";
                    Log.i("AppLog", message);
                }
            } else {
                message = "onPurchasesUpdated: User canceled the purchase";
                Log.i("AppLog", message);
            }
        } else {
            // Code 0 passes the list on. If it is null, processPurchases logs this and reports
            // failure.
            processPurchases(purchases);
        }
    }

    /**
     * Only code 0 changes state; every other code is just logged, at a level set by its group.
     */
    public void onResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
        String debugMessage = billingResult.debugMessage;
        switch (billingResult.responseCode) {
            case -1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
                Log.e("AppLog", "onSkuDetailsResponse: " + billingResult.responseCode + " " + debugMessage);
                break;
            case 0:
                // An empty map instead of null means a later lookup returns null rather than
                // throwing on a null map.
                if (skuDetailsList == null) {
                    Log.w("AppLog", "onSkuDetailsResponse: null SkuDetails list");
                    skuDetailsMap = Collections.emptyMap();
                } else {
                    // A successful response replaces the previous map instead of merging into it.
                    // If two entries share a SKU, the later one is kept.
                    skuDetailsMap = new HashMap<>();
                    for (SkuDetails skuDetails : skuDetailsList) {
                        skuDetailsMap.put(skuDetails.getSku(), skuDetails);
                    }

                    Log.i("AppLog", "onSkuDetailsResponse: count " + skuDetailsMap.size());
                }
                break;
            case 1:
                Log.i("AppLog", "onSkuDetailsResponse: " + billingResult.responseCode + " " + debugMessage);
                break;
            default:
                Log.wtf("AppLog", "onSkuDetailsResponse: " + billingResult.responseCode + " " + debugMessage);
        }

    }

    /**
     * Only when the request is queued does a result arrive later. Every case that fails before
     * queuing goes to onResponse directly with a null list, which leaves skuDetailsMap unchanged.
     */
    private void querySkuDetailsAsync(String productId) {
        ArrayList<String> skuList = new ArrayList<>();
        skuList.add(productId);
        BillingResult result;
        if (!billingClient.isReady()) {
            result = BillingResults.SERVICE_DISCONNECTED;
            onResponse(result, null);
        } else if (TextUtils.isEmpty("inapp")) {
            BillingUtils.logWarn("BillingClient", "Please fix the input params. SKU type can't be empty.");
            result = BillingResults.EMPTY_SKU_TYPE;
            onResponse(result, null);
        } else {
            List<PurchaseTokenHolder> skusList = new ArrayList<>();

            for (String sku : skuList) {
                if (TextUtils.isEmpty(sku)) {
                    // An empty product ID throws instead of being reported through onResponse.
                    throw new IllegalArgumentException("SKU must be set.");
                }
                skusList.add(new PurchaseTokenHolder(sku));
            }

            // The request gets a 30000 ms timeout, and this object is passed to both the task and
            // the ResultDispatcher. A null future means the request was not queued, and that
            // result is sent to onResponse here.
            Future future = billingClient.executeAsync(new QuerySkuDetailsTask(billingClient, "inapp", skusList, this), 30000L, new ResultDispatcher(this));
            if (future == null) {
                result = billingClient.notQueuedResult();
                onResponse(result, null);
            }
        }

    }

    /**
     * The readiness check is logged twice but decided only once, below. Every path produces a
     * PurchasesResult and hands its list to processPurchases.
     */
    private void queryPurchases() {
        if (!billingClient.isReady()) {
            Log.e("AppLog", "queryPurchases: BillingClient is not ready");
        }

        Log.d("AppLog", "queryPurchases: INAPP");
        String skuType = "inapp";
        Purchase.PurchasesResult result;
        if (!billingClient.isReady()) {
            result = new Purchase.PurchasesResult(BillingResults.SERVICE_DISCONNECTED, null);
        } else if (TextUtils.isEmpty(skuType)) {
            BillingUtils.logWarn("BillingClient", "Please provide a valid SKU type.");
            result = new Purchase.PurchasesResult(BillingResults.EMPTY_SKU_TYPE, null);
        } else {
            // Waits up to 5000 ms for the query. Every error result carries a null list, which
            // processPurchases treats as failure.
            Future future = billingClient.executeAsync(new QueryPurchasesTask(billingClient, skuType), 5000L, null);

            try {
                result = (Purchase.PurchasesResult) future.get(5000L, TimeUnit.MILLISECONDS);
            } catch (CancellationException | TimeoutException ex) {
                result = new Purchase.PurchasesResult(BillingResults.SERVICE_TIMEOUT, null);
            } catch (Exception ex) {
                result = new Purchase.PurchasesResult(BillingResults.INTERNAL_ERROR, null);
            }
        }

        Log.i("AppLog", "queryPurchases: result:" + result.billingResult.responseCode);
        // Only the response code is logged; the purchase list alone decides the outcome.
        processPurchases(result.purchasesList);
    }

    /**
     * Only purchases whose productId equals the no-ads ID are considered. Each matching purchase
     * triggers its own outcome, and a list with none leads to one failure at the end.
     */
    public final void processPurchases(List<Purchase> purchases) {
        boolean found = false;
        if (purchases == null) {
            Log.i("AppLog", "queryPurchases: null purchase list");
        } else {
            for (Purchase purchase : purchases) {
                if ("org.cynera.gmse.no_ads".equals(purchase.parsedJson.optString("productId"))) {
                    // 4 marks a pending purchase, anything else counts as purchased
                    int purchaseState;
                    // The default of 1 means a purchase with no purchaseState field counts as
                    // purchased. A value of 4 becomes 2 and is reported as a failure.
                    if (purchase.parsedJson.optInt("purchaseState", 1) != 4) {
                        purchaseState = 1;
                    } else {
                        purchaseState = 2;
                    }

                    if (purchaseState != 1) {
                        Log.w("AppLog", "processPurchase, purchaseState: " + purchaseState);
                        handleFailure(false);
                    } else if (purchase.parsedJson.optBoolean("acknowledged", true)) {
                        Log.i("AppLog", "purchase is Acknowledged ");
                        handleSuccess();
                    } else {
                        Log.i("AppLog", "purchase is not Acknowledged ");
                        // A null token throws, while an empty token is rejected below through
                        // onResult.
                        String purchaseToken = purchase.getPurchaseToken();
                        if (purchaseToken == null) {
                            throw new IllegalArgumentException("Purchase token must be set");
                        }
                        BillingRequest acknowledgePurchase = new BillingRequest();
                        acknowledgePurchase.purchaseToken = purchaseToken;
                        BillingResult result;
                        // Every rejection before queuing goes to onResult with a non-zero code,
                        // which becomes handleFailure(false).
                        if (!billingClient.isReady()) {
                            result = BillingResults.SERVICE_DISCONNECTED;
                            onResult(result);
                        } else if (TextUtils.isEmpty(acknowledgePurchase.purchaseToken)) {
                            BillingUtils.logWarn("BillingClient", "Please provide a valid purchase token.");
                            result = BillingResults.INVALID_PURCHASE_TOKEN;
                            onResult(result);
                        } else if (!billingClient.apiV9Supported) {
                            result = BillingResults.ACKNOWLEDGE_NOT_SUPPORTED;
                            onResult(result);
                        } else {
                            // Sends the acknowledge request with a 30000 ms timeout; the answer
                            // arrives in onResult. A null future means it was not queued.
                            Future future = billingClient.executeAsync(new ServiceRequestTask(billingClient, acknowledgePurchase, this), 30000L, new AcknowledgeTimeoutRunnable(this));
                            if (future == null) {
                                result = billingClient.notQueuedResult();
                                onResult(result);
                            }
                        }
                    }

                    // Set for pending and unacknowledged purchases too, so the final check does
                    // not add a second failure for an outcome already reported or still waiting.
                    found = true;
                }
            }
        }

        // Covers a null list and a list with no matching product alike; the connection stays open.
        if (!found) {
            handleFailure(false);
        }

    }

    /**
     * Passing true also closes the connection, which only the setup-failure path does;
     * purchase-level failures keep it open for later requests.
     */
    public final void handleFailure(boolean disconnect) {
        Log.w("AppLog", "billing process fail:" + callback);
        purchaseDone = false;
        if (callback != null) {
            callback.onResult(false);
        }

        if (disconnect) {
            endConnection();
        }

    }

    /**
     * The callback is cleared before endConnection, so a later success or failure does not call it
     * again unless a new callback is set.
     */
    public final void handleSuccess() {
        Log.i("AppLog", "billing process success: " + callback + ", " + Thread.currentThread());
        purchaseDone = true;
        if (callback != null) {
            callback.onResult(true);
        }

        callback = null;
        endConnection();
    }
}
