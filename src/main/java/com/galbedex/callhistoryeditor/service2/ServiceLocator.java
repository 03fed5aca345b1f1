package com.galbedex.callhistoryeditor.service2;

import com.galbedex.callhistoryeditor.viewmodel.BackupViewModel;
import com.galbedex.callhistoryeditor.viewmodel.RecordViewModel;

import app.viewmodel.ProviderVMBase;

/**
 * getCache yields the BackupViewModel and getFactory the RecordViewModel, both obtained through
 * provide.
 */
public class ServiceLocator extends ProviderVMBase {
    public static BackupViewModel getCache(){
        return provide(BackupViewModel.class);
    }
    public static RecordViewModel getFactory(){
        return provide(RecordViewModel.class);
    }
}
