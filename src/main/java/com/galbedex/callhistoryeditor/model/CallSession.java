/*
 * Describes one saved backup: an id, a title, a creation time and a record count, with plain
 * getters and setters.
 */
package com.galbedex.callhistoryeditor.model;

import java.util.UUID;

public class CallSession {
	
	private String id;
    private String title;
    private long createdAt, recordCount;

    public CallSession() {
        // Each new session gets a random UUID id, and CsvExporter.exportSession looks up the
        // backup's calls by this id.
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

    public long getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(long createdAt) {
        this.createdAt = createdAt;
    }

    public long getRecordCount() {
        return recordCount;
    }

    public void setRecordCount(long recordCount) {
        this.recordCount = recordCount;
    }
    
}
