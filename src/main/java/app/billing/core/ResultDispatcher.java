package app.billing.core;

import app.ads.billing.BillingManager;

/**
 * A runnable that reports a disconnected service to the listener.
 */
public final class ResultDispatcher implements Runnable
{
  public final ResponseListener responseListener;

  public ResultDispatcher(final ResponseListener responseListener)
  {
    this.responseListener = responseListener;
  }
  /**
   * Always reports SERVICE_DISCONNECTED with no payload; the listener must be a BillingManager or
   * the cast throws.
   */
  @Override
  public final void run()
  {
    ((BillingManager) responseListener).onResponse(BillingResults.SERVICE_DISCONNECTED,null);
  }
}
