package com.talnoria.toeicvocaplus.data;

/**
 * One study reminder. daysOfWeek is a bit mask with bit 0 for Sunday up to bit 6 for Saturday.
 * An _id of -1 marks a reminder not stored yet.
 */
public class Notification {
    private int _id;
    private boolean isOn;
    private int daysOfWeek;
    private int hour;
    private int minute;

    public Notification(int _id, boolean isOn, int daysOfWeek, int hour, int minute) {
        this._id = _id;
        this.isOn = isOn;
        this.daysOfWeek = daysOfWeek;
        this.hour = hour;
        this.minute = minute;
    }

    public int get_id() {
        return this._id;
    }

    public boolean isOn() {
        return this.isOn;
    }

    public int getDaysOfWeek() {
        return this.daysOfWeek;
    }

    /**
     * 0 to 23.
     */
    public int getHour() {
        return this.hour;
    }

    public int getMinute() {
        return this.minute;
    }
}
