package app.billing.core;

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
   * Always reports SERVICE_DISCONNECTED with no payload.
   */
  @Override
  public final void run()
  {
    responseListener.onResponse(BillingResults.SERVICE_DISCONNECTED,null);
  }
}
