/*
 * Shows the call entries of one backup. The caller sets the static selectedBackup, then
 * onActivityCreated subscribes to the shared record view model and asks it to load calls for that
 * backup's id. Each list the model publishes replaces the adapter's items.
 */
package com.galbedex.callhistoryeditor.fragment;

import android.os.Bundle;

import androidx.recyclerview.widget.RecyclerView;

import com.galbedex.callhistoryeditor.adapter.CallAdapter;
import com.galbedex.callhistoryeditor.model.CallLogEntry;
import com.galbedex.callhistoryeditor.model.CallSession;
import com.galbedex.callhistoryeditor.service2.ServiceLocator;

import java.util.List;

import app.ui.BaseListFragment;
import app.common.helper.RecyclerLayouts;

public class FmCallList extends BaseListFragment<CallLogEntry, CallAdapter> {
    /**
     * Must hold a session before onActivityCreated runs, because its id is read there without a
     * null check. FmBackupList sets it before navigating here.
     */
    public static CallSession selectedBackup;

    private void showCallLogs(List<CallLogEntry> logs) {
        // Replaces the whole list and redraws it.
        getAdapter().setItems(logs);
        getAdapter().notifyDataSetChanged();
    }

    @Override
    protected RecyclerView.LayoutManager getLayoutManager() {
        return RecyclerLayouts.createLinearLayoutManager(getContext());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The calls are loaded into the view model, and this fragment observes it for the list.
        ServiceLocator.getRecordViewModel().observe(this, this::showCallLogs);
        ServiceLocator.getRecordViewModel().loadCalls(selectedBackup.getId());
    }

    @Override
    protected CallAdapter buildAdapter() {
        return new CallAdapter(getContext());
    }
}
