/*
 * Gson root object: the "call_logs" JSON array fills callLogs, which starts empty and is returned
 * as the same list, not a copy, by getCallLogs.
 */
package com.galbedex.callhistoryeditor.calllog;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class CallLogContainer {
    @SerializedName("call_logs")
    ArrayList<CallLogEntry> callLogs = new ArrayList<>();

    public CallLogContainer() {
    }

    public ArrayList<CallLogEntry> getCallLogs() {
        return this.callLogs;
    }
}
