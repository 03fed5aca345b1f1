package com.galbedex.callhistoryeditor.data;

/**
 * The core columns of one call log row, as CallLogReader reads them.
 */
public class CallRecord {
    public long id;
    public String name;
    public long duration;
    public String number;
    public long date;
    public String type;
}
