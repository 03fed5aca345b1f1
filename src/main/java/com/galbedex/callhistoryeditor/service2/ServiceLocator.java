package com.galbedex.callhistoryeditor.service2;

import com.galbedex.callhistoryeditor.viewmodel.BackupViewModel;
import com.galbedex.callhistoryeditor.viewmodel.RecordViewModel;

import app.viewmodel.ProviderVMBase;

/**
 * getCache yields the BackupViewModel and getFactory the RecordViewModel, both obtained through
 * getViewModel.
 */
public class ServiceLocator extends ProviderVMBase {
    public static BackupViewModel getCache(){
        return getViewModel(BackupViewModel.class);
    }
    public static RecordViewModel getFactory(){
        return getViewModel(RecordViewModel.class);
    }
}
