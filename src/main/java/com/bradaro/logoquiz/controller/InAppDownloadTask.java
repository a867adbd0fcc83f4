/*
 * Fetches price details for the product ids listed in the credit_array string resource and hands
 * the results to a subclass. doInBackground queries the billing service and builds an InAppItem
 * from each details JSON. onPostExecute runs on the UI thread and calls onFinish with those items
 * on success. On a RemoteException or a JSON error it calls onErrorFinish instead.
 */
package com.bradaro.logoquiz.controller;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.RemoteException;

import com.android.vending.billing.IInAppBillingService;
import com.bradaro.logoquiz.R;
import com.bradaro.logoquiz.model.InAppItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class InAppDownloadTask extends AsyncTask<Void, Void, Boolean> {

    private final Context context;
    private final IInAppBillingService service;
    private final String[] keys;
    private List<InAppItem> list = new ArrayList<InAppItem>();


    public InAppDownloadTask(Context context, IInAppBillingService service) {
        this.context = context;
        this.service = service;
        // The ids are read here, so the context must be non-null when the task is built.
        this.keys = context.getResources().getStringArray(R.array.credit_array);
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        Bundle query = new Bundle();
        // This local list holds the requested ids and hides the field of the same name. Parsed
        // results go to this.list instead.
        ArrayList<String> list = new ArrayList<String>();
        for (String key : keys) {
            list.add(key);
        }
        query.putStringArrayList("ITEM_ID_LIST", list);

        try {
            Bundle skuDetails = service.getSkuDetails(3, context.getPackageName(), "inapp", query);
            int response = skuDetails.getInt("RESPONSE_CODE");
            // A non-zero response code does not count as an error. The task still returns true,
            // and onFinish gets an empty list.
            if (response == 0) {
                ArrayList<String> responseList  = skuDetails.getStringArrayList("DETAILS_LIST");
                for (String thisResponse : responseList) {
                    JSONObject object = new JSONObject(thisResponse);
                    String sku = object.getString("productId");
                    String price = object.getString("price");
                    this.list.add(new InAppItem(sku, price));
                }
            }
        } catch (RemoteException e) {
            return false;
        } catch (JSONException e) {
            return false;
        }

        return true;
    }


    @Override
    protected void onPostExecute(Boolean aBoolean) {
        super.onPostExecute(aBoolean);
        if (aBoolean)  {
            onFinish(this.list);
        } else {
            onErrorFinish();
        }

    }

    public abstract void onErrorFinish();

    public abstract void onFinish(List<InAppItem> list);
}
