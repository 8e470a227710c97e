package com.baidu.sso.model;

/**
 * One stored record: its payload JSON, the record type given by the caller and the log type
 * (1 realtime) that uploads select by.
 */
public class LogRecord {

    /**
     * Row id set by RecordDatabase.insert. It is 0 until stored and -1 if the insert failed.
     */
    private long id;
    private int type;
    /**
     * Stored as log_type. This is the level RecordDatabase.query filters on.
     */
    private int logType;
    private String content;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getLogType() {
        return logType;
    }

    public void setLogType(int logType) {
        this.logType = logType;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
