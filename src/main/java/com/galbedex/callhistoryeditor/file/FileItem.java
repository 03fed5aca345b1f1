/*
 * Holds a file's name, date and byte size with no setters, and renders them as a three-line label
 * in toString.
 */
package com.galbedex.callhistoryeditor.file;

import android.annotation.SuppressLint;

import java.util.Date;

public class FileItem {
    private String name;
    private Date date;
    private long size;

    public FileItem(String name, Date date, long size) {
        this.name = name;
        this.date = date;
        this.size = size;
    }

    public Date getDate() {
        return date;
    }

    public String getName() {
        return name;
    }

    @Override
    @SuppressLint("DefaultLocale")
    public String toString() {
        // Size divides by 1000, not 1024, so 2500 bytes prints as 2.50kB under a year-month-day
        // 24-hour time line.
        return String.format("%1$s%n%2$tY-%2$tm-%2$td %2$tH:%2$tM:%2$tS%n%3$.2fkB",
                name, date, size / 1000f);
    }
}
