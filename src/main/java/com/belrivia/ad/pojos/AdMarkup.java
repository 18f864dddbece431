/*
 * Pairs an id with an ad markup string and passes the pair between Android components as a
 * Parcelable; both values are set once through the public constructor and only read afterwards.
 */
package com.belrivia.ad.pojos;

import android.os.Parcel;
import android.os.Parcelable;

public class AdMarkup implements Parcelable {



    private String id;
    private String adm;



    /**
     * Reads id then adm, the same order writeToParcel writes them.
     */
    protected AdMarkup(Parcel in) {
        id = in.readString();
        adm = in.readString();
    }

    public AdMarkup(String id, String adm) {
        this.id = id;
        this.adm = adm;
    }

    public String getId() {
        return id;
    }

    public String getAdm() {
        return adm;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order must match the Parcel constructor.
        dest.writeString(id);
        dest.writeString(adm);
    }

    @SuppressWarnings("unused")
    public static final Parcelable.Creator<AdMarkup> CREATOR = new Parcelable.Creator<AdMarkup>() {
        @Override
        public AdMarkup createFromParcel(Parcel in) {
            return new AdMarkup(in);
        }

        @Override
        public AdMarkup[] newArray(int size) {
            return new AdMarkup[size];
        }
    };
}
