package com.galbedex.callhistoryeditor.calllog;

import java.util.Calendar;

/**
 * One call to write into the call log; type is the call log's own value (1 incoming, 2 outgoing,
 * 3 missed).
 */
public class CallLogItem {
    private final long id;
    private final String number;
    private final Calendar date;
    private final long duration;
    private final int type;

    public CallLogItem(long id, String number, Calendar date, long duration, int type) {
        this.id = id;
        this.number = number;
        this.date = date;
        this.duration = duration;
        this.type = type;
    }

    public long getId() {
        return id;
    }

    public String getNumber() {
        return number;
    }

    public Calendar getDate() {
        return date;
    }

    public long getDuration() {
        return duration;
    }

    public int getType() {
        return type;
    }
}
