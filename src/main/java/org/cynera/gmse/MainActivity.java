/*
 * Runs the main screen. It hosts the options fragment, opens ACTION_VIEW links in a web view,
 * keeps the Up arrow in step with the fragment back stack, and drives the remove-ads purchase.
 * Billing and ads meet through BillingManager's static instance and purchaseDone flag. The first
 * launch in a process binds the billing service, and the outcome reaches onResult. onResult either
 * starts the mobile ads SDK plus an InterstitialManager, or hides the remove-ads item. Later
 * activities reuse the existing BillingManager and get onResult at once with the stored flag.
 */
package org.cynera.gmse;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;
import android.widget.Toolbar;

import com.android.billingclient.api.BillingServiceConnection;
import com.google.android.gms.dynamic.ObjectWrapper;
import com.google.android.gms.internal.ads.AdapterList;
import com.google.android.gms.internal.ads.AdsLog;
import com.google.android.gms.internal.ads.Flag;
import com.google.android.gms.internal.ads.FlagSettings;
import com.google.android.gms.internal.ads.Flags;
import com.google.android.gms.internal.ads.InitCallback;
import com.google.android.gms.internal.ads.MobileAdsSettingManager;
import com.google.android.gms.internal.ads.NoCallbackInitStatus;
import com.google.android.gms.internal.ads.NotifyInitListenerTask;
import com.google.android.gms.internal.ads.SdkLoader;
import com.google.android.gms.internal.ads.UiThread;

import app.ads.billing.BillingManager;
import app.ads.billing.InterstitialManager;
import app.ads.billing.NoOpAdListener;
import app.billing.core.BillingBroadcastManager;
import app.billing.core.BillingClient;
import app.billing.core.BillingReceiver;
import app.billing.core.BillingResult;
import app.billing.core.BillingResults;
import services.billing.internal.BillingUtils;
import app.dialog.OptionsFragment;
import app.util.UrlUtils;

import java.util.List;
import java.util.Objects;

/**
 * Definitions for the main application activity
 */
public final class MainActivity extends Activity implements FragmentManager.OnBackStackChangedListener, BillingManager.ResultCallback {

    /**
     * If true then layout should update Home button based on fragment state
     */
    public boolean backStackListening = true;

    /**
     * Reference to the advertising helper if advertising enabled
     */
    public volatile InterstitialManager adHelper;

    /**
     * Initializes activity
     *
     * @param savedInstanceState saved state from previous interrupted launch
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Subscribe to stack changes to update home button
        getFragmentManager().addOnBackStackChangedListener(this);

        // Only on a fresh launch, because on recreation the restored back stack already holds the
        // fragments.
        if (savedInstanceState == null) {
            replaceFragment(this, new OptionsFragment()).commit();
        }

        // Add up button into ActionBar
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            setActionBar(toolbar);
        }
        // Runs after setActionBar so the Up arrow is set on the toolbar's action bar. After a
        // recreation with entries on the back stack, Up shows at once.
        updateHomeButton();

        Intent data = getIntent();
        // A link sent with ACTION_VIEW opens in the in-app web view, and onNewIntent does the same
        // for an activity that is already running.
        if (Intent.ACTION_VIEW.equals(data.getAction())) {
            UrlUtils.openInWebView(this, data.getDataString());
        }

        // BillingManager.instance is static and outlives the activity, so only the first
        // MainActivity in the process sets up the billing connection.
        if (BillingManager.instance == null) {
            BillingManager billingManager = BillingManager.getInstance(this);
            // Set before connecting so the setup result, and later purchase results, are delivered
            // to this activity.
            billingManager.callback = this;

            if (!billingManager.billingClient.isReady()) {
                // Initialize Google Play Billing library
                Log.d("AppLog", "BillingClient: Start connection...");
                BillingClient client = billingManager.billingClient;
                // result is set only on paths that do not bind. A successful bind returns from
                // onCreate, and its outcome arrives later through BillingServiceConnection.
                BillingResult result;
                if (client.isReady()) {
                    BillingUtils.logInfo("BillingClient", "Service connection is valid. No need to re-initialize.");
                    result = BillingResults.OK;
                } else {
                    int state = client.state;
                    // As the log texts show, state 1 means a connection is under way and state 3
                    // means the client is closed. Any other value starts a new connection.
                    if (state == 1) {
                        BillingUtils.logWarn("BillingClient",
                                "Client is already in the process of connecting to billing service.");
                        result = BillingResults.CLIENT_CONNECTING;
                    } else if (state == 3) {
                        BillingUtils.logWarn("BillingClient",
                                "Client was already closed and can't be reused. Please create another instance.");
                        result = BillingResults.SERVICE_DISCONNECTED;
                    } else {
                        // Marked as connecting before any work, so a second start during this
                        // setup takes the state 1 branch.
                        client.state = 1;
                        BillingBroadcastManager broadcastManager = client.broadcastManager;
                        BillingReceiver receiver = broadcastManager.receiver;
                        Context context = broadcastManager.context;
                        IntentFilter filter = new IntentFilter("com.android.vending.billing.PURCHASES_UPDATED");
                        // The registered flag keeps the purchases-updated receiver from being
                        // registered twice when setup runs again.
                        if (!receiver.registered) {
                            context.registerReceiver(receiver.manager.receiver, filter);
                            receiver.registered = true;
                        }
                        BillingUtils.logInfo("BillingClient", "Starting in-app billing setup.");
                        // The connection gets billingManager as its listener, so when the bind
                        // completes, the result goes to the same manager that holds this activity
                        // as callback.
                        client.connection = new BillingServiceConnection(client, billingManager);
                        Intent bindIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
                        bindIntent.setPackage("com.android.vending");
                        // Resolves the implicit bind action to concrete services, because the bind
                        // below uses an explicit component.
                        List<ResolveInfo> services = client.context.getPackageManager().queryIntentServices(bindIntent, 0);
                        if (services != null && !services.isEmpty()) {
                            ServiceInfo serviceInfo = services.get(0).serviceInfo;
                            if (serviceInfo != null) {
                                String packageName = serviceInfo.packageName;
                                String className = serviceInfo.name;
                                String error;
                                // Only the first resolved service is used, and only if it belongs
                                // to com.android.vending and has a class name. Any other package
                                // is logged as no valid Play Store.
                                if ("com.android.vending".equals(packageName) && className != null) {
                                    ComponentName component = new ComponentName(packageName, className);
                                    Intent explicitIntent = new Intent(bindIntent);
                                    explicitIntent.setComponent(component);
                                    explicitIntent.putExtra("playBillingLibraryVersion", client.libraryVersion);
                                    // BIND_AUTO_CREATE starts the service if needed. A false
                                    // return means the system refused the bind, which is logged as
                                    // blocked.
                                    if (client.context.bindService(explicitIntent, client.connection, Context.BIND_AUTO_CREATE)) {
                                        BillingUtils.logInfo("BillingClient", "Service was bonded successfully.");
                                        // Nothing follows the billing block in onCreate, so
                                        // returning here only skips the synchronous setup report
                                        // below.
                                        return;
                                    }
                                    error = "Connection to Billing service is blocked.";
                                } else {
                                    error = "The device doesn't have valid Play Store.";
                                }
                                BillingUtils.logWarn("BillingClient", error);
                            }
                        }
                        // Every failure reaches this point: no matching service, no service info,
                        // the wrong package, or a refused bind. The state goes back to 0 so a
                        // later start can try again, and the result is BILLING_UNAVAILABLE.
                        client.state = 0;
                        BillingUtils.logInfo("BillingClient", "Billing service unavailable on device.");
                        result = BillingResults.BILLING_UNAVAILABLE;
                    }
                }
                // Reports the outcome of each path that did not bind right away, through the same
                // callback the bound connection would use.
                billingManager.onBillingSetupFinished(result);
            } else {
                Log.d("AppLog", "BillingClient: client is ready...");
            }
        } else {
            BillingManager.instance.callback = this;
            // Replays the stored purchase state, so a recreated activity shows ads or hides the
            // remove-ads item without reconnecting.
            BillingManager.instance.callback.onResult(BillingManager.purchaseDone);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 0 with RESULT_OK is passed to UrlUtils. Every other result gets just
        // the default handling.
        if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
            UrlUtils.handleActivityResult(null, this);
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onNewIntent(Intent intent) {
        if (Intent.ACTION_VIEW.equals(intent.getAction())) {
            UrlUtils.openInWebView(this, intent.getDataString());
        }
    }

    @Override
    public void onResult(boolean purchased) {
        // Requires the toolbar view from activity_main, because its menu is read here without a
        // null check.
        final Menu menu = ((Toolbar)findViewById(R.id.toolbar)).getMenu();

        if (!purchased) {
            // Initialize google mobile ads
            NoOpAdListener listener = NoOpAdListener.INSTANCE;
            MobileAdsSettingManager settingManager = MobileAdsSettingManager.getInstance();
            // Holding the lock makes the three branches exclusive across threads. During setup a
            // caller only queues its listener. After setup a caller only asks for the status. Just
            // the first caller runs the setup.
            synchronized (settingManager.lock) {
                if (settingManager.initializing) {
                    MobileAdsSettingManager.getInstance().listeners.add(listener);
                } else if (settingManager.initialized) {
                    settingManager.getInitializationStatus();
                } else {
                    // Set before the work starts, so callers arriving during setup take the
                    // queueing branch.
                    settingManager.initializing = true;
                    MobileAdsSettingManager.getInstance().listeners.add(listener);
                    try {
                        if (SdkLoader.instance == null) {
                            SdkLoader.instance = new SdkLoader();
                        }
                        // The order matters here: the loader runs first, then ensureManager, and
                        // only then the settingManager.manager calls, which all go through that
                        // field.
                        SdkLoader.instance.load(this, null);
                        settingManager.ensureManager(this);
                        settingManager.manager.setInitListener(settingManager.new InitListener(null));
                        settingManager.manager.setAdapters(new AdapterList());
                        settingManager.manager.initialize();
                        InitCallback initCallback = new InitCallback(settingManager, this);
                        // InitCallback holds the settings manager and this activity, and it is
                        // passed to start wrapped in an ObjectWrapper.
                        settingManager.manager.start(null, new ObjectWrapper<>(initCallback));
                        Objects.requireNonNull(settingManager.requestConfiguration);
                        Flags.initialize(this);
                        Flag<Boolean> flag = Flags.INIT_WITH_CALLBACKS;
                        // With the callback flag off and a version string that does not end in 0,
                        // callbacks are skipped. For example, a version ending in 1 with the flag
                        // off stores a NoCallbackInitStatus and notifies the listener on the UI
                        // thread.
                        if (!FlagSettings.INSTANCE.reader.get(flag) && !settingManager.getVersionString().endsWith("0")) {
                            AdsLog.info("Google Mobile Ads SDK initialization functionality unavailable for this session. Ad requests can be made at any time.");
                            settingManager.initStatus = new NoCallbackInitStatus(settingManager);
                            UiThread.HANDLER.post(new NotifyInitListenerTask(settingManager, listener));
                        }
                    } catch (RemoteException e) {
                        // A RemoteException is only logged, and the interstitial helper below is
                        // still created.
                        AdsLog.warn("MobileAdsSettingManager initialization failed", e);
                    }
                }
            }
            // Created on every path where no purchase is known. onDestroy later reads its
            // adCounter.
            adHelper = new InterstitialManager(this);
        } else {
            MenuItem item = menu.findItem(R.id.action_no_ads);
            if (item != null) {
                item.setVisible(false);
            }
        }
    }

    @Override
    public void onDestroy() {
        // Clears the callback so the process-wide BillingManager no longer calls into this
        // destroyed activity.
        BillingManager.getInstance(this).callback = null;

        InterstitialManager helper = this.adHelper;
        // The counter is stored under pref_ad_counter only while no purchase is known and a helper
        // exists. This uses App.preferences, which App.onCreate sets.
        if (!BillingManager.purchaseDone && helper != null) {
            App.preferences
                    .edit()
                    .putInt("pref_ad_counter", helper.adCounter)
                    .apply();
        }

        super.onDestroy();
    }

    /**
     * Constructs new menu in Action Bar
     *
     * @param menu the menu
     * @return show menu?
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The remove-ads item is added only before a purchase. If the purchase becomes known
        // later, onResult hides it.
        if (!BillingManager.purchaseDone) {
            menu.add(Menu.NONE, R.id.action_no_ads, 200, R.string.remove_ads);
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        if (item.getItemId() == R.id.action_no_ads) {
            BillingManager billingManager = BillingManager.getInstance(this);
            Objects.requireNonNull(billingManager);
            try {
                // Any exception from starting the purchase flow is logged and shown as a short
                // toast, and the activity stays open.
                billingManager.launchPurchaseFlow(this);
            } catch (Exception e) {
                Log.e("AppLog", "launchBillingFlow: BillingResponse " + e.getLocalizedMessage(), e);
                Toast.makeText(this, R.string.error_purchasing, Toast.LENGTH_SHORT).show();
            }
        } else if (item.getItemId() == R.id.action_consume_product) {
            Objects.requireNonNull(BillingManager.getInstance(this));
        }

        return super.onMenuItemSelected(featureId, item);
    }

    /**
     * Replace resource fragment with the specified fragment
     *
     * @param replace  replacement fragment
     * @param activity parent activity container
     * @return current application transaction
     */
    @SuppressLint("CommitTransaction")
    public static FragmentTransaction replaceFragment(Activity activity, Fragment replace) {
        FragmentManager manager = activity.getFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        // The fragment's simple class name becomes its tag, which is how EditMenuActivity finds
        // EditIntentFragment. The transaction is returned uncommitted, so the caller commits it
        // and can add to the back stack first.
        return transaction.replace(R.id.fragment_container, replace, replace.getClass().getSimpleName());
    }

    /**
     * Sets up the home button state based on the back stack.
     */
    public void updateHomeButton() {
        FragmentManager manager = getFragmentManager();
        // Up shows only while at least one entry is on the back stack, and is hidden at the root
        // fragment.
        boolean canBack = manager.getBackStackEntryCount() > 0;
        getActionBar().setDisplayHomeAsUpEnabled(canBack);
    }

    /**
     * Listens for backstack changes and modifies the Home button state
     */
    @Override
    public void onBackStackChanged() {
        // When backStackListening is false, stack changes leave the Up arrow as it is.
        if (backStackListening) updateHomeButton();
    }

    /**
     * Navigate back or close the app when Up button pressed
     *
     * @return false if a back stack entry was popped, otherwise the result of the default navigation
     */
    @Override
    public boolean onNavigateUp() {
        boolean handled = false;

        FragmentManager manager = getFragmentManager();
        if (manager.getBackStackEntryCount() > 0) {
            // Popping leaves handled false, so the system does no further Up navigation. At the
            // root, the default behaviour decides.
            manager.popBackStack();
        } else {
            handled = super.onNavigateUp();
        }

        return handled;
    }
}
