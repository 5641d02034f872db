package app.billing.core;

/**
 * Runnable class that would notify acknowledge listeners of the service's result.
 */
public final class AcknowledgeResultRunnable implements Runnable {

  public final ServiceRequestTask acknowledgeTask;
  public final int responseCode;
  public final String debugMessage;

  public AcknowledgeResultRunnable(
      final ServiceRequestTask acknowledgeTask,
      final int responseCode,
      final String debugMessage) {
    this.acknowledgeTask = acknowledgeTask;
    this.responseCode = responseCode;
    this.debugMessage = debugMessage;
  }

  @Override
  public final void run() {
    // Each run builds a fresh BillingResult from the service's code and message.
    final BillingResult result = new BillingResult();
    result.responseCode = responseCode;
    result.debugMessage = debugMessage;
    acknowledgeTask.listener.onResult(result);
  }
}
