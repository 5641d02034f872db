/*
 * An Android VpnService that, on an ACTIVATE intent, starts one worker thread. The worker builds a
 * VPN interface with a private address and two DNS servers, waits until the proxy host from
 * ProxyManager.settings resolves, and reports started, error or terminated codes to
 * WebViewFragment.handler. It then blocks until a DEACTIVATE intent (sent by stop) or onRevoke
 * sets stopRequested and calls notify under the service's monitor. On exit the worker closes the
 * interface, stops the service and clears running and workerThread.
 */
package org.cynera.gmse.model.webview.service;

import android.content.Context;
import android.content.Intent;
import android.net.VpnService;
import android.os.Handler;
import android.os.ParcelFileDescriptor;
import android.util.Log;

import app.proxy.net.ProxyManager;
import app.webview.dns.WebViewFragment;

import lombok.SneakyThrows;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;

public class DnsVpnService extends VpnService implements Runnable {
	
	 /**
	  * Set true on every ACTIVATE and false only when the worker exits; volatile so other threads
	  * read the latest value.
	  */
	 public static volatile boolean running = false;
	 
	 /**
	  * Non-null while a worker runs, which keeps a repeated ACTIVATE from starting a second one.
	  */
	 public Thread workerThread;
	 
	 /**
	  * Set by a deactivate request or revoke, so a worker that has not reached wait() yet still stops.
	  */
	 public boolean stopRequested;
	 
	 /**
	  * Stopping goes through onStartCommand instead of touching the worker thread directly.
	  */
	 public static void stop(Context ctx) {
	        Intent intent = new Intent(ctx, DnsVpnService.class);
	        intent.setAction("org.cynera.gmse.model.webview.service.DnsVpnService.ACTION_DEACTIVATE");
	        ctx.startService(intent);
	    }
	
	@Override
	public void onRevoke() {
	    // Setting the flag and notifying under the same monitor as the worker's wait loop means
	    // the signal cannot be lost.
	    synchronized(this) {
	        stopRequested = true;
	        if(workerThread != null)
	            this.notify();
	    }
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
        // A sticky restart passes a null intent, which holds no request.
        if (intent == null) return START_NOT_STICKY;
        switch (intent.getAction()) {
        case "org.cynera.gmse.model.webview.service.DnsVpnService.ACTION_ACTIVATE":
		        running = true;
		        // stopRequested is reset only when a new worker starts, so a repeated ACTIVATE
		        // leaves the running worker as it is.
		        if(workerThread == null) {
		            stopRequested = false;
		            workerThread = new Thread(this);
		            workerThread.start();
		        }
		        return START_STICKY;
		        case "org.cynera.gmse.model.webview.service.DnsVpnService.ACTION_DEACTIVATE":
		            synchronized(this) {
		                stopRequested = true;
		                if(workerThread != null)
		                    this.notify();
		            }
		        // With no worker, the flag simply stays set until the next ACTIVATE resets it.
		        return START_NOT_STICKY;
        }
	    return START_NOT_STICKY;
	}
	
	@Override
	public void run() {
	    ParcelFileDescriptor pf = null;
	    try {
	        Builder b = new Builder();
	        b.setSession("GMSE");
	        // Candidate /24 prefixes, tried in order; the interface takes the address prefix.1.
	        String[] ranges = new String[]{"10.0.0","192.0.2","198.51.100","203.0.113","192.168.50"};
	        // Use the first address range the builder accepts
	        for(String pre : ranges) {
	            try {
	                b.addAddress(pre + ".1", 24);
	                break;
	            } catch (IllegalArgumentException ignored) {}
	        }
	        b.addDnsServer("8.8.8.8")
	                .addDnsServer("8.8.4.4");
	        // establish returns null when the app is not prepared for VPN use, which is why the
	        // finally block checks pf.
	        pf = b.establish();
	        
	        // Any exception here, including an UnknownHostException thrown through SneakyThrows,
	        // skips the started message and sends code 1 instead.
	        waitForProxyHost(ProxyManager.settings);
	        
	        // Message codes: 0 = started, 1 = error, 2 = terminated
	        sendMessage(0, null);
	        
	        synchronized(this) {
	            try {
	                // This blocks until onRevoke or a DEACTIVATE request, even one that came earlier,
	                // sets stopRequested and calls notify.
	                while (!stopRequested)
	                    this.wait();
	            } catch(InterruptedException e) {}
	        }
	    } catch(Exception e) {
	        sendMessage(1, e.getLocalizedMessage());
	        Log.e("AppDebug",e.toString(),e);
	    } finally {
	        // Runs after both success and failure: stop the service, close the interface, reset
	        // state, then report termination.
	        stopSelf();
	        if(pf != null) {
	            try {
	                pf.close();
	            } catch(IOException e) {
	            }
	        }
	        running = false;
	        // Cleared so that a later ACTIVATE starts a new worker.
	        workerThread = null;
	        sendMessage(2, null);
	    }
	}
	
	public void sendMessage(int message, Object obj) {
	    // A null static handler means no listener, and the message is dropped.
	    Handler handler = WebViewFragment.handler;
	    if(handler != null) {
	        android.os.Message msg = handler.obtainMessage(message);
	        msg.obj = obj;
	        msg.sendToTarget();
	    }
	}
	
	@SneakyThrows
	public void waitForProxyHost(ProxyManager.ProxySettings proxySettings){
	    UnknownHostException he = null;
	    for(int i=0;i<10;i++){
	        try{
	            Thread.sleep(100);
	            
	            Log.i("AppDebug", "tryResolveProxyHost: "+proxySettings.host);
	            
	            InetAddress.getByName(proxySettings.host);
	            
	            return;
	        }catch (UnknownHostException e) {
	            he = e;
	            try{
	                Thread.sleep(500);
	            }catch (InterruptedException ignored){break;}
	        } catch (InterruptedException ignored){break;}
	    }
	    throw he;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
