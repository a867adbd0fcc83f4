/*
 * Consumes the given purchase tokens through the billing service on a background thread, in
 * argument order. Null tokens are skipped, and a missing context or service makes the task do
 * nothing. A RemoteException on one token is ignored, so the remaining tokens are still tried.
 */
package com.bradaro.logoquiz.controller;

import android.content.Context;
import android.os.AsyncTask;
import android.os.RemoteException;

import com.android.vending.billing.IInAppBillingService;

public class ConsumePurchaseTask extends AsyncTask<String, Void, Void> {

    private final Context context;
    private final IInAppBillingService service;

    public ConsumePurchaseTask(Context context, IInAppBillingService service) {
        this.context = context;
        this.service = service;
    }

    @Override
    protected Void doInBackground(String... purchaseTokens) {

        if (context == null || service == null) {
            return null;
        }

        for (String purchaseToken : purchaseTokens) {
            if (purchaseToken == null) {
                continue;
            }

            try {
                service.consumePurchase(3, context.getPackageName(), purchaseToken);
            } catch (RemoteException e) {
            }
        }
        return null;

    }






}
