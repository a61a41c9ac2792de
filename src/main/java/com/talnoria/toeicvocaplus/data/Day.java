package com.talnoria.toeicvocaplus.data;

/**
 * Plain holder for one row of the days table. Fields are public and mutable.
 */
public class Day {
    public int _id;
    public int day;
    public String title;
    public String description;

    public Day(int _id, int day, String title, String description) {
        this._id = _id;
        this.day = day;
        this.title = title;
        this.description = description;
    }

    public int getDay() {
        return this.day;
    }

    public String getTitle() {
        return this.title;
    }

    public String getDescription() {
        return this.description;
    }
}
