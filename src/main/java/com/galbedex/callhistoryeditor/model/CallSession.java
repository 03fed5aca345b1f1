package com.galbedex.callhistoryeditor.model;

import java.util.UUID;

/**
 * Its id is the key for looking up a session's call log entries when exporting; each new instance
 * gets a random UUID.
 */
public class CallSession {
	
	private String id;
    private String title;
    private long start, end;

    public CallSession() {
        this.id =UUID.randomUUID().toString();
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public long getStart() {
        return start;
    }

    public void setStart(long start) {
        this.start = start;
    }

    public long getEnd() {
        return end;
    }

    public void setEnd(long end) {
        this.end = end;
    }
    
}
