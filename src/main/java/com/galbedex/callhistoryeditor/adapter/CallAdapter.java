/*
 * Shows call log entries as RecordViewHolder rows built from the same item layout as backup rows.
 * Unlike BackupAdapter, it hands no click listener to its holders.
 */
package com.galbedex.callhistoryeditor.adapter;

import android.content.Context;
import android.view.View;

import app.ui.BaseListAdapter;
import com.galbedex.callhistoryeditor.R;
import com.galbedex.callhistoryeditor.model.CallLogEntry;
import com.galbedex.callhistoryeditor.viewholder.RecordViewHolder;

public class CallAdapter extends BaseListAdapter<CallLogEntry, RecordViewHolder> {
    public CallAdapter(Context context) {
        super(context);
    }

    @Override
    protected RecordViewHolder buildViewHolder(View view, int viewType) {
        return new RecordViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecordViewHolder holder, int position) {
        // The item is set before refresh so that a recycled holder redraws with the entry at this
        // position rather than the one it showed before.
        holder.setItem(getItem(position));
        holder.refresh();
    }

    @Override
    protected int getItemLayoutId(int viewType) {
        return R.layout.layout_item_backup;
    }

}
