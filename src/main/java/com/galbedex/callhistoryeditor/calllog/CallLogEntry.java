/*
 * Gson-mapped, read-only record of one call: timestamp, type, duration and number, each read from
 * the JSON key of the same name.
 */
package com.galbedex.callhistoryeditor.calllog;

import com.google.gson.annotations.SerializedName;

public class CallLogEntry {
    @SerializedName("timestamp")
    private long timestamp;
    @SerializedName("type")
    private String type;
    @SerializedName("duration")
    private long duration;
    @SerializedName("number")
    private String number;

    public CallLogEntry() {
        // Gson uses this no-argument constructor, so when the JSON omits type the field holds an
        // empty string rather than null.
        this.type = "";
    }

    public String getType() {
        return this.type;
    }

    public long getDuration() {
        return this.duration;
    }

    public String getNumber() {
        return this.number;
    }

    public long getTimestamp() {
        return this.timestamp;
    }
}
