package app.billing.core;

import services.billing.internal.BillingUtils;

/**
 * Runnable class that would notify acknowledge listeners of a failed request.
 */
public final class AcknowledgeErrorRunnable implements Runnable {

  public final ServiceRequestTask acknowledgeTask;
  public final Exception exception;

  public AcknowledgeErrorRunnable(
      final ServiceRequestTask acknowledgeTask, final Exception exception) {
    this.acknowledgeTask = acknowledgeTask;
    this.exception = exception;
  }

  /**
   * String.valueOf turns a null exception into "null" in the log.
   */
  @Override
  public final void run() {
    BillingUtils.logWarn(
        "BillingClient", "Error acknowledge purchase; ex: " + String.valueOf(exception));
    acknowledgeTask.listener.onResult(BillingResults.ACKNOWLEDGE_ERROR);
  }
}
