/*
 * Shows a list of call sessions, each drawn by a BackupViewHolder from one shared row layout. The
 * base adapter creates holders and calls onHolderCreated once for each new holder, and
 * onBindViewHolder pushes the item at a position into its holder and redraws it.
 */
package com.galbedex.callhistoryeditor.adapter;

import android.content.Context;
import android.view.View;

import app.listener.ViewBinder;
import app.ui.BaseListAdapter;
import com.galbedex.callhistoryeditor.R;
import com.galbedex.callhistoryeditor.model.CallSession;
import com.galbedex.callhistoryeditor.viewholder.BackupViewHolder;

/**
 * Lists call sessions as backup rows. The click listener is kept here and handed to each holder
 * when the holder is created.
 */
public class BackupAdapter extends BaseListAdapter<CallSession, BackupViewHolder> {

    private ViewBinder<CallSession> listener;

    public BackupAdapter(Context context) {
        super(context);
    }

    /**
     * The listener is read only here, when a holder is made, so setListener must run before rows
     * are first created. Holders that already exist keep whatever listener they were given, which
     * may be null.
     */
    @Override
    protected void onHolderCreated(BackupViewHolder holder, int viewType) {
        super.onHolderCreated(holder, viewType);
        holder.setClickListener(getListener());
    }

    public ViewBinder<CallSession> getListener() {
        return listener;
    }

    @Override
    protected BackupViewHolder buildViewHolder(View view, int viewType) {
        return new BackupViewHolder(view);
    }

    @Override
    public void onBindViewHolder(BackupViewHolder holder, int position) {
        holder.setItem(getItem(position));
        holder.refresh();
    }

    public void setListener(ViewBinder<CallSession> listener) {
        this.listener = listener;
    }

    @Override
    protected int getItemLayoutId(int viewType) {
        return R.layout.layout_item_backup;
    }

}
