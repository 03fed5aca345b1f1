/*
 * Shows a stored backup session in a list row and forwards row clicks to a listener that the
 * adapter sets. The click handler is installed once in the constructor and looks up both the
 * listener and the bound item when a click happens. A reused holder can therefore be rebound or
 * given a new listener without registering again.
 */
package com.galbedex.callhistoryeditor.viewholder;

import android.view.View;
import android.widget.TextView;

import com.galbedex.callhistoryeditor.R;
import com.galbedex.callhistoryeditor.model.CallSession;

import java.util.Locale;

import app.common.helper.DateHelper;
import app.listener.ViewBinder;
import app.ui.ItemViewHolder;

/**
 * A backup row: title, creation date and record count. A click hands the row and its backup to
 * the listener.
 */
public class BackupViewHolder extends ItemViewHolder<CallSession> {
    private final TextView titleView;
    private final TextView dateView;
    private final TextView detailView;
    /**
     * Null until setClickListener is called; until then a click does nothing.
     */
    private ViewBinder<CallSession> clickListener;

    public BackupViewHolder(View itemView) {
        super(itemView);
        titleView = itemView.findViewById(R.id.tvItemTitle);
        dateView = itemView.findViewById(R.id.tvItemDate);
        detailView = itemView.findViewById(R.id.tvItemDetail);
        itemView.setOnClickListener(v -> {
            if (clickListener != null) {
                // getItem returns the session bound at click time, not at construction.
                clickListener.bind(v, getItem());
            }
        });
    }

    public void setClickListener(ViewBinder<CallSession> clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    protected void onBind() {
        titleView.setText(getItem().getTitle());
        // For sessions saved by BackupService, this is the same instant the title was formatted
        // from.
        dateView.setText(DateHelper.formatDateTime(getItem().getCreatedAt()));
        // A count of 1500 shows as "1,500 records".
        detailView.setText(String.format(Locale.US, "%,d records", getItem().getRecordCount()));
    }
}
