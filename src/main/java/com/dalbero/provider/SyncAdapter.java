/*
 * Android sync adapter that takes the application's ContentResolver from the context passed at
 * construction and keeps it in a field.
 */
package com.dalbero.provider;

import android.accounts.Account;
import android.content.AbstractThreadedSyncAdapter;
import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.Context;
import android.content.SyncResult;
import android.os.Bundle;

public class SyncAdapter extends AbstractThreadedSyncAdapter {
    //Content resolver for this application
    ContentResolver mContentResolver;

    public SyncAdapter(Context context, boolean autoInitialize) {
        super(context, autoInitialize);
        mContentResolver = context.getContentResolver();
    }

    /**
     * Same as the two-argument form, but also passes allowParallelSyncs to the framework, which
     * decides whether syncs for different accounts may run at the same time.
     */
    public SyncAdapter(Context context, boolean autoInitialize, boolean
            allowParallelSyncs){
        super(context, autoInitialize, allowParallelSyncs);
        mContentResolver = context.getContentResolver();
    }

    @Override
    public void onPerformSync(Account account, Bundle bundle, String s, ContentProviderClient contentProviderClient, SyncResult syncResult) {

    }

}
