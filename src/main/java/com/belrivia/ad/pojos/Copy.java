/*
 * Holds a brand name and parcels it as a single string, so writeToParcel and the Parcel
 * constructor each touch only that one value.
 */
package com.belrivia.ad.pojos;

import android.os.Parcel;
import android.os.Parcelable;

public class Copy implements Parcelable {

    private String brandName;

    public String getBrandName() {
        return brandName;
    }

    public void setBrandName(String brandName) {
        this.brandName = brandName;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.brandName);
    }

    public Copy() {
    }

    protected Copy(Parcel in) {
        this.brandName = in.readString();
    }

    /**
     * Ad stores Copy through Parcel.writeValue and readValue, which use this creator to rebuild
     * instances.
     */
    public static final Parcelable.Creator<Copy> CREATOR = new Parcelable.Creator<Copy>() {
        public Copy createFromParcel(Parcel source) {
            return new Copy(source);
        }

        public Copy[] newArray(int size) {
            return new Copy[size];
        }
    };
}
