/*
 * Acknowledges one purchase token by calling the billing service's acknowledgePurchase on the
 * calling thread, then hands the outcome to the task's listener through billingClient.post. Any
 * exception from building the extras or from the remote call posts an AcknowledgeErrorRunnable.
 * Otherwise the response code and debug message read from the returned bundle are posted in an
 * AcknowledgeResultRunnable. call always returns null, so callers get results only through the
 * listener.
 */
package app.billing.core;

import android.os.Bundle;

import java.util.concurrent.Callable;

import services.billing.internal.BillingUtils;

/**
 * Acknowledges a purchase through the billing service and posts the outcome.
 */
public final class ServiceRequestTask implements Callable
{

  public final BillingClient billingClient;
  public final BillingRequest request;
  public final ResultListener listener;

  public ServiceRequestTask
          (
                  final BillingClient billingClient,
                  final BillingRequest request,
                  final ResultListener listener
          )
  {
    this.billingClient = billingClient;
    this.request = request;
    this.listener = listener;
  }

  @Override
  public final Object call()
  {
    final Bundle bundle;

    try
    {
      // The extras carry only the client's libraryVersion, under the key
      // "playBillingLibraryVersion".
      final Bundle extraParams = new Bundle();
      extraParams.putString("playBillingLibraryVersion", billingClient.libraryVersion);
      bundle = billingClient.service.acknowledgePurchase
              (
                      9,
                      billingClient.context.getPackageName(),
                      request.purchaseToken,
                      extraParams
              );
    }
    catch (final Exception e)
    {
      billingClient.post(new AcknowledgeErrorRunnable(this, e));
      return null;
    }

    final int responseCode = BillingUtils.getResponseCode(bundle, "BillingClient");
    final String debugMessage = BillingUtils.getDebugMessage(bundle, "BillingClient");
    billingClient.post(new AcknowledgeResultRunnable(this, responseCode, debugMessage));
    return null;
  }
}
