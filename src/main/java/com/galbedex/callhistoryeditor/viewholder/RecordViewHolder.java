/*
 * Shows one stored call in a list row: the number in the title view, the formatted date in the
 * date view, and the type with the duration in seconds in the detail view. It reuses the three
 * view ids of the backup row and sets no click handler.
 */
package com.galbedex.callhistoryeditor.viewholder;

import android.view.View;
import android.widget.TextView;

import com.galbedex.callhistoryeditor.R;
import com.galbedex.callhistoryeditor.model.CallLogEntry;

import java.util.Locale;

import app.common.helper.DateHelper;
import app.ui.ItemViewHolder;

/**
 * A call row: number, date, then type and duration.
 */
public class RecordViewHolder extends ItemViewHolder<CallLogEntry> {
    private final TextView numberView;
    private final TextView dateView;
    private final TextView detailView;

    public RecordViewHolder(View itemView) {
        super(itemView);
        numberView = itemView.findViewById(R.id.tvItemTitle);
        dateView = itemView.findViewById(R.id.tvItemDate);
        detailView = itemView.findViewById(R.id.tvItemDetail);
    }

    @Override
    protected void onBind() {
        numberView.setText(getItem().getNumber());
        dateView.setText(DateHelper.formatDateTime(getItem().getDate()));
        // %d needs an integral duration; a duration of 45 ends the text with ", 45 s".
        detailView.setText(String.format(Locale.US, "%s, %d s", getItem().getType(), getItem().getDuration()));
    }
}
