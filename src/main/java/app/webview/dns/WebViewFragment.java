/*
 * Hosts a WebView that loads the URL from the fragment arguments through a proxy chosen by
 * ProxyManager.settings, and offers a DNS fallback when the proxy host cannot be resolved.
 * onViewCreated sets the view up once and calls configureAndLoad, which installs a DnsErrorClient
 * and then either clears the WebView proxy override or applies an http, https or socks rule. SOCKS
 * with credentials goes through a LocalProxyServer on port 8888. Proxy authentication failures
 * reach DnsErrorClient.handleErrorCode, which may resolve the host on a worker thread and then
 * either reapply the proxy or show the change_dns dialog, whose answer arrives in onDialogButton.
 * The instance is retained, so webView, rootView and proxyServer outlive view re-creation and are
 * released in onDestroy.
 */
package app.webview.dns;

import app.ads.billing.InterstitialManager;
import app.dialog2.ConfirmDialogFragment;
import app.proxy.net.ProxyManager;
import app.proxy.socks.server.LocalProxyServer;

import app.util.UrlUtils;

import android.annotation.SuppressLint;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.VpnService;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.HttpAuthHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;
import android.widget.Toolbar;

import androidx.webkit.ProxyConfig;
import androidx.webkit.ProxyController;

import java.lang.ref.WeakReference;
import java.net.InetSocketAddress;

import org.cynera.gmse.MainActivity;
import org.cynera.gmse.R;
import org.cynera.gmse.model.webview.ScrollableWebView;
import org.cynera.gmse.model.webview.service.DnsVpnService;

/**
 * Implements OnKeyListener for back navigation on both the root view and the WebView, and
 * DialogResultListener to receive results from the ConfirmDialogFragment instances it targets.
 */
public class WebViewFragment extends Fragment implements View.OnKeyListener, ConfirmDialogFragment.DialogResultListener {
	public ViewGroup rootView;
	public WebView webView;

	/**
	 * Created in onCreateOptionsMenu. showLoading, onPageFinished and the message handler
	 * dereference these items, so they must run after the menu exists.
	 */
	public MenuItem refreshMenuItem, stopVpnMenuItem;
	public ProgressBar progressBar;
	public Toolbar toolbar;
	public View menuBarSpacer;
	/**
	 * Holds the last value from onProgressChanged, from 0 to 100. Below 100, the toolbar subtitle
	 * and the first menu item show the loading or stop state.
	 */
	public int progress = 0;
	/**
	 * viewAttached is true between onCreateView and onDestroyView and gates getWebView.
	 * pageLoading starts true so that the first committed page shows an interstitial; it is
	 * cleared on commit or on any error.
	 */
	public boolean viewAttached, pageLoading = true;
	/**
	 * Starts as the url argument and then holds the last finished page; it is used for reloads
	 * after proxy changes, for copy and for share.
	 */
	public String currentUrl;
	public LocalProxyServer proxyServer;
	/**
	 * Static, so it is shared by all instances; a new FragmentMessageHandler replaces it each time
	 * the VPN route is chosen in onDialogButton.
	 */
	public static Handler handler;


	@Override
	@SuppressLint({"SetJavaScriptEnabled", "ClickableViewAccessibility"})
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		toolbar = getActivity().findViewById(R.id.toolbar);
		((MainActivity)getActivity()).backStackListening = false;
		ViewGroup parent = (ViewGroup)toolbar.getParent();
		int height = toolbar.getMinimumHeight();
		// Shrinks the toolbar by one sixth using integer division, so 168 becomes 168 - 28 = 140.
		// The original height is stored in the view tag so that onDestroyView can restore it.
		int newHeight = height - height / 6;
		// The toolbar is detached here and re-added at index 1 below; onDestroyView reverses this
		// by re-adding it at index 0.
		parent.removeView(toolbar);
		toolbar.setTag(R.id.view_tag1, height);
		toolbar.setMinimumHeight(newHeight);
		toolbar.getLayoutParams().height = newHeight;
		// Restores the visibility written by onSaveInstanceState.
		if (savedInstanceState != null)
			toolbar.setVisibility(savedInstanceState.getInt("toolbar_visibility"));
		// On first creation progress is still 0, so the else branch, which needs webView, is
		// reached only with a retained WebView.
		if (progress < 100)
			toolbar.setSubtitle(R.string.loading);
		else
			toolbar.setSubtitle(webView.getTitle());

		int color = getContext().getColor(R.color.knpsk_toolbar_color);
		toolbar.setBackgroundColor(color);
		parent.addView(toolbar, 1);
		getActivity().getActionBar().setDisplayHomeAsUpEnabled(false);


		// A retained instance already has its WebView and clients, so only the toolbar is redone
		// and the page is not loaded again.
		if (webView != null)
		{
		
			return;
		}
		
		
		webView = (WebView)rootView.findViewById(R.id.webview);
		ScrollableWebView scrollableWebView = (ScrollableWebView) webView;
		scrollableWebView.setScrollViewCallback(new FragmentHolder(this));
		progressBar = rootView.findViewById(R.id.progress);
		menuBarSpacer = rootView.findViewById(R.id.menu_bar_spacer);
		// Progress reaches the bar only while the bar is enabled, which is between showLoading and
		// onPageFinished.
		WebChromeClient webChromeClient = new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				progress = newProgress;
				if (progressBar.isEnabled())
					progressBar.setProgress(newProgress);
			}
		};
		scrollableWebView.setWebChromeClient(webChromeClient);
		// Each freshly set-up WebView starts with an empty cache and history.
		scrollableWebView.clearCache(true);
		scrollableWebView.clearHistory();
		currentUrl = getArguments().getString("url");
		WebSettings webSettings = scrollableWebView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		scrollableWebView.setOnKeyListener(this);
		// Runs after onCreateView has set viewAttached, which configureAndLoad relies on because
		// it uses the result of getWebView directly.
		configureAndLoad();
	}

	@Override
	public void onDialogButton(String dialog, DialogInterface dialogInterface, int which) {
		if (dialog.equals("change_dns")) {
			if (which == DialogInterface.BUTTON_POSITIVE) {
				// A positive answer takes the no-root VPN route.
				toolbar.setSubtitle(R.string.vpn_prepare);
				showLoading();
				// Holds the fragment only weakly, so the static field does not keep a destroyed
				// fragment reachable; handleMessage also checks isAdded.
				handler = new WebViewFragment.FragmentMessageHandler(new WeakReference<Fragment>(this));
				// VpnService.prepare returns null when permission is already granted and a consent
				// Intent otherwise; both results are passed on to UrlUtils.prepareVpn.
				Intent vpnIntent = VpnService.prepare(getActivity());
				UrlUtils.prepareVpn(vpnIntent, getActivity());
			} else if (which == DialogInterface.BUTTON_NEGATIVE) {
				// A negative answer takes the root route. Any exception, not only a missing root,
				// ends in the failure toast.
				try {
					UrlUtils.addDnsWithRoot(getContext());
					WebView webView = getWebView();
					webView.reload();
				} catch (Exception e) {
					Toast.makeText(getContext(), R.string.change_dns_failed,
							Toast.LENGTH_LONG).show();
				}
			}
			return;
		} else if (dialog.equals("stop_vpn")) {
			if (which == DialogInterface.BUTTON_POSITIVE) {
				DnsVpnService.stop(getContext());
			}
		} else if (DialogInterface.BUTTON_POSITIVE == which) {
			try {
				Intent intent = new Intent(Intent.ACTION_VIEW,
						Uri.parse("market://details?id=com.google.android.webview"));
				startActivity(intent);
			} catch (ActivityNotFoundException anf) {
				Intent intent = new Intent(Intent.ACTION_VIEW,
						Uri.parse("https://play.google.com/store/apps/details?id=com.google.android.webview"));
				startActivity(intent);
			}
		}
		getFragmentManager().popBackStack();
	}

	/**
	 * Returns null once onDestroyView has run, even though the WebView object itself is kept until
	 * onDestroy.
	 */
	public WebView getWebView() {
		return viewAttached ? webView : null;
	}

	/**
	 * Runs on the main looper, so it may touch views. what 0 shows the stop-VPN item, sets the
	 * loading subtitle and reloads; 1 restores the page title and toasts msg.obj; 2 hides the
	 * stop-VPN item. Messages that arrive after the fragment is gone or detached are dropped.
	 */
	public static class FragmentMessageHandler extends Handler {
		public final WeakReference<Fragment> fragmentRef;

		public FragmentMessageHandler(WeakReference<Fragment> fragmentRef) {
			super(Looper.getMainLooper());
			this.fragmentRef = fragmentRef;
		}

		@Override
		public void handleMessage(Message msg) {
			WebViewFragment fragment = (WebViewFragment) fragmentRef.get();
			if (fragment != null && fragment.isAdded())
				if (0 == msg.what) {
					fragment.stopVpnMenuItem.setVisible(true);
					WebView webView = fragment.getWebView();
					fragment.toolbar.setSubtitle(R.string.loading);
					// Re-arms the one-time interstitial in onPageCommitVisible for the reloaded
					// page.
					fragment.pageLoading = true;
					if (webView != null)
						webView.reload();
				} else if (1 == msg.what) {
					WebView webView = fragment.getWebView();
					if (webView != null)
						fragment.toolbar.setSubtitle(webView.getTitle());
					Toast.makeText(fragment.getContext(), msg.obj.toString(),
							Toast.LENGTH_LONG).show();
				} else if (2 == msg.what) {
					fragment.stopVpnMenuItem.setVisible(false);
				}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The inflated layout is kept on the retained instance and handed back on re-creation
		// instead of being inflated again.
		if (rootView == null)
			rootView = (ViewGroup) inflater.inflate(R.layout.fragment_webview, container, false);
		// Focus is requested so that back key presses reach onKey even before the WebView has
		// focus.
		rootView.setFocusableInTouchMode(true);
		rootView.requestFocus();
		rootView.setOnKeyListener(this);
		viewAttached = true;
		return rootView;
	}

	public final void applyProxyOverride(String proxySettingsUrl) {
		ProxyController controller;
		try {
			controller = ProxyController.getInstance();
		} catch (Exception e) {
			DialogFragment commitDialog = ConfirmDialogFragment.newInstance(getString(R.string.proxy_not_supported_title),
					getString(R.string.proxy_not_supported_message), R.string.do_install, R.string.cancel, 0);
			commitDialog.setTargetFragment(this, 0);
			commitDialog.show(getFragmentManager(), "");
			return;
		}

		ProxyConfig.Builder proxyBuilder = new ProxyConfig.Builder();
		proxyBuilder.addProxyRule(proxySettingsUrl);
		// Runnable::run runs the listener on whichever thread reports completion. The listener
		// reloads currentUrl so that the page is fetched through the new rule.
		controller.setProxyOverride(proxyBuilder.build(),
				Runnable::run, new SetProxyReloadTask(this));
	}

	/**
	 * Puts the UI into the loading state. Enabling the bar is what lets progress show and makes
	 * menu item 0 act as stop. It needs refreshMenuItem, so it must run after the options menu is
	 * created.
	 */
	public void showLoading() {
		progressBar.setVisibility(View.VISIBLE);
		toolbar.setVisibility(View.VISIBLE);
		refreshMenuItem.setIcon(R.drawable.ic_baseline_clear_24);
		refreshMenuItem.setTitle(R.string.stop);
		progressBar.setEnabled(true);
	}

	/**
	 * Must run while the view is attached. type -1 means no proxy; 0 maps to http, 1 to socks and
	 * any other value to https.
	 */
	public final void configureAndLoad() {
		WebView webView = getWebView();


		ProxyManager.ProxySettings localSettings = ProxyManager.settings;
		// In direct mode, the client gets no credentials and the override is cleared before
		// reloading. Where clearing is unsupported, the page is loaded without it.
		if (localSettings.type == -1) {
			webView.setWebViewClient(new DnsErrorClient());
			try {
				ProxyController.getInstance().clearProxyOverride(Runnable::run, new ClearProxyReloadTask(this));
			} catch (UnsupportedOperationException ex) {
				Log.e("FreakMurderer", ex.toString(), ex);
				getWebView().loadUrl(currentUrl);
			}
			return;
		}
		String authName = localSettings.user;
		String authPassword = localSettings.pass;
		// The client answers authentication challenges from the proxy host with these credentials.
		webView.setWebViewClient(new DnsErrorClient(authName, authPassword));
		String proxySettingsUrl;
		switch (localSettings.type) {
			case 1:
				String url = "socks://127.0.0.1:8888";
				if (authName == null) {
					proxySettingsUrl = "socks";
					break;
				} else if (proxyServer != null) {
					applyProxyOverride(url);
				} else {
					// SOCKS with credentials goes through the local proxy server
					LocalProxyServer server = new LocalProxyServer(new ProxyReadyCallback(this, url));
					proxyServer = server;
					// The fields are set under the server's lock, the same lock onDestroy takes to
					// set stopped, before the worker thread starts.
					synchronized (server) {
						server.stopped = false;
						server.port = 8888;
						new Thread(server.new ServerTask()).start();
					}
				}
				// When a new server is started, no rule is applied here; the local URL travels in
				// the ProxyReadyCallback instead.
				return;
			case 0:
				proxySettingsUrl = "http";
				break;
			default:
				proxySettingsUrl = "https";
		}
		proxySettingsUrl = buildProxyUrl(proxySettingsUrl, localSettings);
		applyProxyOverride(proxySettingsUrl);
	}

	/**
	 * Joins scheme, host and port with no validation or escaping; a null host becomes the text
	 * null.
	 */
	public final String buildProxyUrl(String scheme, ProxyManager.ProxySettings settings) {
		return scheme + "://" + settings.host + ":" + settings.port;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
		// Retaining the instance keeps webView, rootView and proxyServer across activity
		// re-creation, which onCreateView and onViewCreated rely on.
		setRetainInstance(true);
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			WebView currentWebView = getWebView();
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				if (currentWebView.canGoBack()) {
					currentWebView.goBack();
					return true;
				} else {
					if (DnsVpnService.running)
						DnsVpnService.stop(getContext());
					getFragmentManager().popBackStack();
				}
				return true;
			}
		}
		return false;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		int resId, iconId;
		if (progress < 100) {
			resId = R.string.stop;
			iconId = R.drawable.ic_baseline_clear_24;
		} else {
			resId = R.string.refresh;
			iconId = R.drawable.ic_baseline_refresh_24;
		}
		refreshMenuItem = menu.add(0, 0, 0, resId);
		refreshMenuItem.setIcon(iconId);
		refreshMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		MenuItem item = menu.add(0, 1, 3, R.string.exit);
		item.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
		stopVpnMenuItem = menu.add(0, 100, 0, R.string.stop_vpn_service_dialog_title);
		stopVpnMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
		stopVpnMenuItem.setVisible(DnsVpnService.running);
		item = menu.add(0, 3, 1, R.string.share);
		item.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
		item = menu.add(0, 2, 1, R.string.copy_link);
		item.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		Context context;
		switch (id) {
			case 0:
				// The enabled state of the bar, not progress, decides between stop and reload.
				if (progressBar.isEnabled()) {
					WebView webView = getWebView();
					webView.stopLoading();
				} else {
					WebView webView = getWebView();
					webView.reload();
				}
				break;
			// Exit does the same as back at the start of history.
			case 1:
				if (DnsVpnService.running)
					DnsVpnService.stop(getContext());
				getFragmentManager().popBackStack();
				break;
			// Stops the service unconditionally; FragmentMessageHandler toggles the visibility of
			// this item.
			case 100:
				DnsVpnService.stop(getContext());
				break;
			case 2:
				context = getContext();
				UrlUtils.copyToClipboard(context, currentUrl);
				break;
			case 3:
				// Any failure to start a share target is shown as a toast.
				context = getActivity();
				Intent intent = new Intent(Intent.ACTION_SEND);
				intent.setType("text/plain");
				intent.putExtra(Intent.EXTRA_TEXT, currentUrl);
				try {
					context.startActivity(intent);
				} catch (Exception e) {
					Toast.makeText(context, e.getLocalizedMessage(), Toast.LENGTH_LONG).show();
				}
				break;
		}

		// Returns the superclass result for every item, including the ones handled above.
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onResume() {
		// Clears the toolbar title; the page title is shown in the subtitle instead.
		toolbar.setTitle("");
		super.onResume();
		// Forwarding resume and pause lets the WebView suspend and resume its work together with
		// the fragment.
		webView.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		webView.onPause();
	}

	@Override
	public void onDestroyView() {
		// From here on getWebView returns null, so late callbacks that check for null skip their
		// WebView work.
		viewAttached = false;
		// Undoes onViewCreated: the toolbar gets back its stored minimum height, the primary theme
		// color, wrap-content height, an empty subtitle, visibility and its position at index 0.
		ViewGroup parent = (ViewGroup)toolbar.getParent();
		parent.removeView(toolbar);
		toolbar.setVisibility(View.VISIBLE);
		toolbar.setMinimumHeight((int)toolbar.getTag(R.id.view_tag1));
		int colorPrimary = UrlUtils.getThemeColor(getActivity(), android.R.attr.colorPrimary);
		toolbar.setBackgroundColor(colorPrimary);
		toolbar.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
		toolbar.setSubtitle("");
		parent.addView(toolbar, 0);
		((MainActivity)getActivity()).backStackListening = true;
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		// The WebView is destroyed only here, because it outlives the views of the retained
		// instance.
		if (webView != null) {
			webView.destroy();
			webView = null;
		}
		if (proxyServer != null) {
			LocalProxyServer localProxyServer = proxyServer;
			// Only signals the server through its stopped flag under its lock; the worker thread
			// is not joined.
			synchronized (localProxyServer) {
				localProxyServer.stopped = true;
			}
			proxyServer = null;
		}
		super.onDestroy();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Read back in onViewCreated after re-creation.
		outState.putInt("toolbar_visibility", toolbar.getVisibility());
	}

	/**
	 * A new client is created on every configureAndLoad call, so its credentials reflect the
	 * settings at that moment. The no-argument form, used when no proxy is set, carries null
	 * credentials.
	 */
	public class DnsErrorClient extends WebViewClient {
		public final String authUser;
		public final String authPassword;
		/**
		 * Exposes the enclosing fragment to DnsRetryTask, which sits outside this class.
		 */
		final WebViewFragment outer;

		public DnsErrorClient() {
			this.outer = WebViewFragment.this;
			this.authUser = null;
			this.authPassword = null;
		}

		public DnsErrorClient(String authName, String authPassword) {
			this.outer = WebViewFragment.this;
			this.authUser = authName;
			this.authPassword = authPassword;
		}

		@Override
		public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
			String authName = authUser;
			String proxyHost = String.valueOf(ProxyManager.settings.host);
			if (host == null || !host.equalsIgnoreCase(proxyHost)) {
				super.onReceivedHttpAuthRequest(view, handler, host, realm);
				return;
			}
			handler.proceed(authName, authPassword);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			// Records the final URL after redirects; reload, copy and share use it.
			currentUrl = url;
			refreshMenuItem.setIcon(R.drawable.ic_baseline_refresh_24);
			WebView localWebView = getWebView();
			if (localWebView != null)
				toolbar.setSubtitle(localWebView.getTitle());
			progressBar.setProgress(0);
			refreshMenuItem.setTitle(R.string.refresh);
			// Disabling the bar stops further progress updates and turns menu item 0 back into
			// reload.
			progressBar.setEnabled(false);
		}

		@Override
		public void onPageCommitVisible(WebView view, String url) {
			// Shows at most one interstitial per armed load. The flag is armed at start-up and by
			// handler message 0, and it is cleared here or by any error.
			if (pageLoading) {
				pageLoading = false;
				InterstitialManager.showInterstitial(getActivity());
			}
		}

		@Override
		public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
			// This overload also reports subresource errors, so any resource that fails before
			// commit suppresses the interstitial.
			pageLoading = false;
			// Only proxy authentication failures start the DNS check.
			if (error.getErrorCode() == WebViewClient.ERROR_PROXY_AUTHENTICATION) {
				handleErrorCode(0);
			}
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			showLoading();
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			Uri uri = Uri.parse(url);
			if ("www.kinopoisk.ru".equals(uri.getHost()))
				return false;
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			try {
				startActivity(intent);
			} catch (ActivityNotFoundException e) {
				Toast.makeText(getContext(), e.getLocalizedMessage(), Toast.LENGTH_LONG).show();
			}
			return true;
		}

		// 0 checks whether the proxy host resolves, 1 offers to change the DNS
		public final void handleErrorCode(int errorCode) {
			if (0 == errorCode) {
				// For settings type 2 the resolution check is skipped and the dialog is offered at
				// once.
				if (ProxyManager.settings.type == 2) {
					handleErrorCode(1);
					return;
				}
				InetSocketAddress proxyAddress =
						(InetSocketAddress) ProxyManager.activeProxy.address();
				// Only an unresolved address triggers the lookup, which runs on a new thread
				// because it blocks; a resolved address leaves the error as it is.
				if (proxyAddress.isUnresolved()) {
					new Thread(new DnsRetryTask(this)).start();
				}
			} else if (1 == errorCode) {
				FragmentManager fragmentManager = getFragmentManager();
				Fragment f = fragmentManager.findFragmentByTag("change_dns");
				// A change_dns dialog that is already showing is not duplicated; a dismissed one
				// with the same tag is replaced.
				if (f == null || !((DialogFragment) f).getDialog().isShowing()) {
					DialogFragment confirmDialog = ConfirmDialogFragment.newInstance(getString(R.string.unknown_host_title),
							getText(R.string.unknown_host_message),
							R.string.add_dns_no_root,
							R.string.add_dns_root, R.string.cancel);
					confirmDialog.setTargetFragment(WebViewFragment.this, 0);
					// The change_dns tag is what onDialogButton matches on.
					confirmDialog.show(getFragmentManager(), "change_dns");
				}
			}
		}

	}

}
