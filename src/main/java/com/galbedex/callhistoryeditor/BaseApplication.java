/*
 * Keeps the running Application in a static field and sets up the purchase, preference-tracking
 * and provider view-model helpers at process start. getCallLogRepository returns the call DAO of
 * the database opened for this application.
 */
package com.galbedex.callhistoryeditor;

import android.app.Application;

import com.galbedex.callhistoryeditor.dao.CallDao;
import com.galbedex.callhistoryeditor.db.MainDatabase;

import app.common.helper.PrefTrackHelper;
import app.iap.IapManager;
import app.viewmodel.ProviderVMBase;

public class BaseApplication extends Application {
    private static BaseApplication instance;

    public static BaseApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The static field is set before the helpers start, so anything that calls getInstance
        // during the init calls below gets this object rather than null.
        instance = this;
        // Also sets up PrefHelper, which PrefTrackHelper needs.
        IapManager.init(this, getPackageName()).addSku("premium");
        PrefTrackHelper.init(this);
        ProviderVMBase.init(this);
    }

    public CallDao getCallLogRepository() {
        return MainDatabase.getInstance(this).callDao();
    }
}
