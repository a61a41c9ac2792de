/*
 * Carries one vocabulary entry as a flat set of public fields: three ints (_id, day, seq), the
 * word, and string slots for meanings, an img, a tip, derivative, antonym and synonym words with
 * their own type and value strings, and an example with exampleKor. An entry is built either from
 * all 34 values through the public constructor or from a Parcel. It implements Parcelable, so it
 * can be placed in an Intent or Bundle and rebuilt on the other side. writeToParcel and the Parcel
 * constructor form a pair that must write and read the same fields in the same order. The getters
 * only return fields and add no logic.
 */
package com.talnoria.toeicvocaplus.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Every field is public and mutable, so getters and direct field access are interchangeable;
 * nothing here checks for null, and any String field may hold null.
 */
public class Voca implements Parcelable {
    /**
     * Written to the parcel as the first of the three ints.
     */
    public int _id;
    /**
     * day and seq are the second and third ints in the parcel; both are ints, so swapping their
     * write or read order would silently exchange their values.
     */
    public int day;
    public int seq;
    /**
     * First string in the parcel; all 31 strings follow the three ints.
     */
    public String word;
    /**
     * Meaning slots come in numbered pairs of a Type string and a Value string; slot 1 is parceled
     * before slot 2, and Type before Value within each slot.
     */
    public String wholeMeaningType1;
    public String wholeMeaningValue1;
    public String wholeMeaningType2;
    public String wholeMeaningValue2;
    /**
     * Partial meanings repeat the Type/Value pairing of the whole meanings and follow them
     * directly in the parcel.
     */
    public String partialMeaningType1;
    public String partialMeaningValue1;
    public String partialMeaningType2;
    public String partialMeaningValue2;
    /**
     * img and tip sit between the meaning groups and the related-word groups in parcel order.
     */
    public String img;
    public String tip;
    /**
     * The derivative, antonym and synonym groups each hold two triples of Word, Type and Value, in
     * that order, and are parceled group by group.
     */
    public String derivativeMeaningWord1;
    public String derivativeMeaningType1;
    public String derivativeMeaningValue1;
    public String derivativeMeaningWord2;
    public String derivativeMeaningType2;
    public String derivativeMeaningValue2;
    public String antonymMeaningWord1;
    public String antonymMeaningType1;
    public String antonymMeaningValue1;
    public String antonymMeaningWord2;
    public String antonymMeaningType2;
    public String antonymMeaningValue2;
    public String synonymMeaningWord1;
    public String synonymMeaningType1;
    public String synonymMeaningValue1;
    public String synonymMeaningWord2;
    public String synonymMeaningType2;
    public String synonymMeaningValue2;
    /**
     * Last two strings in the parcel; a new field has to be added at the same position in both
     * writeToParcel and the Parcel constructor.
     */
    public String example;
    public String exampleKor;

    /**
     * Getters return the stored value or reference as is, with no copying and no default for null.
     */
    public int getId() {
        return this._id;
    }

    public int getDay() {
        return this.day;
    }

    public int getSeq() {
        return this.seq;
    }

    public String getWord() {
        return this.word;
    }

    public String getWholeMeaningType1() {
        return this.wholeMeaningType1;
    }

    public String getWholeMeaningValue1() {
        return this.wholeMeaningValue1;
    }

    public String getWholeMeaningType2() {
        return this.wholeMeaningType2;
    }

    public String getWholeMeaningValue2() {
        return this.wholeMeaningValue2;
    }

    public String getPartialMeaningType1() {
        return this.partialMeaningType1;
    }

    public String getPartialMeaningValue1() {
        return this.partialMeaningValue1;
    }

    public String getPartialMeaningType2() {
        return this.partialMeaningType2;
    }

    public String getPartialMeaningValue2() {
        return this.partialMeaningValue2;
    }

    public String getImg() {
        return this.img;
    }

    public String getTip() {
        return this.tip;
    }

    public String getDerivativeMeaningWord1() {
        return this.derivativeMeaningWord1;
    }

    public String getDerivativeMeaningType1() {
        return this.derivativeMeaningType1;
    }

    public String getDerivativeMeaningValue1() {
        return this.derivativeMeaningValue1;
    }

    public String getDerivativeMeaningWord2() {
        return this.derivativeMeaningWord2;
    }

    public String getDerivativeMeaningType2() {
        return this.derivativeMeaningType2;
    }

    public String getDerivativeMeaningValue2() {
        return this.derivativeMeaningValue2;
    }

    public String getAntonymMeaningWord1() {
        return this.antonymMeaningWord1;
    }

    public String getAntonymMeaningType1() {
        return this.antonymMeaningType1;
    }

    public String getAntonymMeaningValue1() {
        return this.antonymMeaningValue1;
    }

    public String getAntonymMeaningWord2() {
        return this.antonymMeaningWord2;
    }

    public String getAntonymMeaningType2() {
        return this.antonymMeaningType2;
    }

    public String getAntonymMeaningValue2() {
        return this.antonymMeaningValue2;
    }

    public String getSynonymMeaningWord1() {
        return this.synonymMeaningWord1;
    }

    public String getSynonymMeaningType1() {
        return this.synonymMeaningType1;
    }

    public String getSynonymMeaningValue1() {
        return this.synonymMeaningValue1;
    }

    public String getSynonymMeaningWord2() {
        return this.synonymMeaningWord2;
    }

    public String getSynonymMeaningType2() {
        return this.synonymMeaningType2;
    }

    public String getSynonymMeaningValue2() {
        return this.synonymMeaningValue2;
    }

    public String getExample() {
        return this.example;
    }
    public String getExampleKor() {
        return this.exampleKor;
    }


    // Constructor
    public Voca(int _id, int day, int seq, String word, String wholeMeaningType1, String wholeMeaningValue1, String wholeMeaningType2, String wholeMeaningValue2, String partialMeaningType1, String partialMeaningValue1, String partialMeaningType2, String partialMeaningValue2, String img, String tip, String derivativeMeaningWord1, String derivativeMeaningType1, String derivativeMeaningValue1, String derivativeMeaningWord2, String derivativeMeaningType2, String derivativeMeaningValue2, String antonymMeaningWord1, String antonymMeaningType1, String antonymMeaningValue1, String antonymMeaningWord2, String antonymMeaningType2, String antonymMeaningValue2, String synonymMeaningWord1, String synonymMeaningType1, String synonymMeaningValue1, String synonymMeaningWord2, String synonymMeaningType2, String synonymMeaningValue2, String example, String exampleKor) {
        // Parameters are assigned in the same order that writeToParcel writes them, 3 ints then 31
        // strings, so the three lists can be checked against each other when a field is added.
        this._id = _id;
        this.day = day;
        this.seq = seq;
        this.word = word;
        this.wholeMeaningType1 = wholeMeaningType1;
        this.wholeMeaningValue1 = wholeMeaningValue1;
        this.wholeMeaningType2 = wholeMeaningType2;
        this.wholeMeaningValue2 = wholeMeaningValue2;
        this.partialMeaningType1 = partialMeaningType1;
        this.partialMeaningValue1 = partialMeaningValue1;
        this.partialMeaningType2 = partialMeaningType2;
        this.partialMeaningValue2 = partialMeaningValue2;
        this.img = img;
        this.tip = tip;
        this.derivativeMeaningWord1 = derivativeMeaningWord1;
        this.derivativeMeaningType1 = derivativeMeaningType1;
        this.derivativeMeaningValue1 = derivativeMeaningValue1;
        this.derivativeMeaningWord2 = derivativeMeaningWord2;
        this.derivativeMeaningType2 = derivativeMeaningType2;
        this.derivativeMeaningValue2 = derivativeMeaningValue2;
        this.antonymMeaningWord1 = antonymMeaningWord1;
        this.antonymMeaningType1 = antonymMeaningType1;
        this.antonymMeaningValue1 = antonymMeaningValue1;
        this.antonymMeaningWord2 = antonymMeaningWord2;
        this.antonymMeaningType2 = antonymMeaningType2;
        this.antonymMeaningValue2 = antonymMeaningValue2;
        this.synonymMeaningWord1 = synonymMeaningWord1;
        this.synonymMeaningType1 = synonymMeaningType1;
        this.synonymMeaningValue1 = synonymMeaningValue1;
        this.synonymMeaningWord2 = synonymMeaningWord2;
        this.synonymMeaningType2 = synonymMeaningType2;
        this.synonymMeaningValue2 = synonymMeaningValue2;
        this.example = example;
        this.exampleKor = exampleKor;
    }

    /**
     * Returns 0 because no field is a file descriptor; only ints and Strings are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Ints go first, then Strings; a Parcel carries no field names, so the reader depends
        // entirely on this sequence matching the Parcel constructor.
        dest.writeInt(this._id);
        dest.writeInt(this.day);
        dest.writeInt(this.seq);
        // writeString accepts null and readString gives it back as null, so empty slots survive a
        // round trip unchanged.
        dest.writeString(this.word);
        dest.writeString(this.wholeMeaningType1);
        dest.writeString(this.wholeMeaningValue1);
        dest.writeString(this.wholeMeaningType2);
        dest.writeString(this.wholeMeaningValue2);
        dest.writeString(this.partialMeaningType1);
        dest.writeString(this.partialMeaningValue1);
        dest.writeString(this.partialMeaningType2);
        dest.writeString(this.partialMeaningValue2);
        dest.writeString(this.img);
        dest.writeString(this.tip);
        dest.writeString(this.derivativeMeaningWord1);
        dest.writeString(this.derivativeMeaningType1);
        dest.writeString(this.derivativeMeaningValue1);
        dest.writeString(this.derivativeMeaningWord2);
        dest.writeString(this.derivativeMeaningType2);
        dest.writeString(this.derivativeMeaningValue2);
        dest.writeString(this.antonymMeaningWord1);
        dest.writeString(this.antonymMeaningType1);
        dest.writeString(this.antonymMeaningValue1);
        dest.writeString(this.antonymMeaningWord2);
        dest.writeString(this.antonymMeaningType2);
        dest.writeString(this.antonymMeaningValue2);
        dest.writeString(this.synonymMeaningWord1);
        dest.writeString(this.synonymMeaningType1);
        dest.writeString(this.synonymMeaningValue1);
        dest.writeString(this.synonymMeaningWord2);
        dest.writeString(this.synonymMeaningType2);
        dest.writeString(this.synonymMeaningValue2);
        dest.writeString(this.example);
        dest.writeString(this.exampleKor);
    }

    /**
     * Rebuilds a Voca by reading fields in exactly the order writeToParcel wrote them; for
     * example, reading day before _id would put the stored _id into day and vice versa. It is
     * protected and reached through CREATOR.
     */
    protected Voca(Parcel in) {
        this._id = in.readInt();
        this.day = in.readInt();
        this.seq = in.readInt();
        // String reads begin only after the three ints; a missing or extra read here shifts every
        // later field by one.
        this.word = in.readString();
        this.wholeMeaningType1 = in.readString();
        this.wholeMeaningValue1 = in.readString();
        this.wholeMeaningType2 = in.readString();
        this.wholeMeaningValue2 = in.readString();
        this.partialMeaningType1 = in.readString();
        this.partialMeaningValue1 = in.readString();
        this.partialMeaningType2 = in.readString();
        this.partialMeaningValue2 = in.readString();
        this.img = in.readString();
        this.tip = in.readString();
        this.derivativeMeaningWord1 = in.readString();
        this.derivativeMeaningType1 = in.readString();
        this.derivativeMeaningValue1 = in.readString();
        this.derivativeMeaningWord2 = in.readString();
        this.derivativeMeaningType2 = in.readString();
        this.derivativeMeaningValue2 = in.readString();
        this.antonymMeaningWord1 = in.readString();
        this.antonymMeaningType1 = in.readString();
        this.antonymMeaningValue1 = in.readString();
        this.antonymMeaningWord2 = in.readString();
        this.antonymMeaningType2 = in.readString();
        this.antonymMeaningValue2 = in.readString();
        this.synonymMeaningWord1 = in.readString();
        this.synonymMeaningType1 = in.readString();
        this.synonymMeaningValue1 = in.readString();
        this.synonymMeaningWord2 = in.readString();
        this.synonymMeaningType2 = in.readString();
        this.synonymMeaningValue2 = in.readString();
        this.example = in.readString();
        this.exampleKor = in.readString();
    }

    /**
     * The framework finds this public static final field by the name CREATOR to rebuild Voca
     * objects from a Parcel, so its name and modifiers must stay as they are.
     */
    public static final Creator<Voca> CREATOR = new Creator<Voca>() {
        @Override
        public Voca createFromParcel(Parcel source) {
            // Delegates to the Parcel constructor, which consumes the parcel from its current read
            // position.
            return new Voca(source);
        }

        @Override
        public Voca[] newArray(int size) {
            // Returns an array of the requested size with every element null, to be filled by the
            // caller.
            return new Voca[size];
        }
    };

}
