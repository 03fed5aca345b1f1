package com.galbedex.callhistoryeditor.service2;

import com.galbedex.callhistoryeditor.viewmodel.BackupViewModel;
import com.galbedex.callhistoryeditor.viewmodel.RecordViewModel;

import app.viewmodel.ProviderVMBase;

/**
 * Hands out the shared BackupViewModel and RecordViewModel, both obtained through getViewModel.
 */
public class ServiceLocator extends ProviderVMBase {
    public static BackupViewModel getBackupViewModel(){
        return getViewModel(BackupViewModel.class);
    }
    public static RecordViewModel getRecordViewModel(){
        return getViewModel(RecordViewModel.class);
    }
}
