/*
 * Stand-in for the Play Store's purchase screen: it answers "canceled" unless a test has called
 * StoreBillingService.answerPaid(true), then it records the purchase and answers "paid".
 */
package com.android.vending.billing;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Collections;

public class StorePurchaseActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Answers at once without showing any screen, unlike the Play Store, which waits for the
        // user.
        Intent answer = new Intent();
        if (StoreBillingService.paid) {
            String token = "purchase-" + System.nanoTime();
            synchronized (StoreBillingService.class) {
                StoreBillingService.owned.add(token);
            }
            answer.putExtra("RESPONSE_CODE", 0);
            answer.putStringArrayListExtra("INAPP_PURCHASE_DATA_LIST",
                    new ArrayList<>(Collections.singletonList(StoreBillingService.purchaseJson(token, false))));
            answer.putStringArrayListExtra("INAPP_DATA_SIGNATURE_LIST",
                    new ArrayList<>(Collections.singletonList("signature")));
            setResult(RESULT_OK, answer);
        } else {
            answer.putExtra("RESPONSE_CODE", 1);
            setResult(RESULT_CANCELED, answer);
        }
        finish();
    }
}
