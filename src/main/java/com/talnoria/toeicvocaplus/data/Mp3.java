/*
 * Plain public-field record pairing an id, a day and a vocaIndex with one URL string.
 */
package com.talnoria.toeicvocaplus.data;

public class Mp3 {
    public int _id;
    public int day;
    public int vocaIndex;
    public String url;

    public Mp3(int _id, int day, int vocaIndex, String url) {
        this._id = _id;
        this.day = day;
        this.vocaIndex = vocaIndex;
        this.url = url;
    }
}
