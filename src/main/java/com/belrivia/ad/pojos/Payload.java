/*
 * Holds five ad-server ID strings behind plain getters and setters. The object crosses Android
 * component boundaries as a Parcelable: writeToParcel writes the five strings in a fixed order and
 * the Parcel constructor reads them back in that same order. A null ID is written and read back as
 * null, so no field needs a default.
 */
package com.belrivia.ad.pojos;

import android.os.Parcel;
import android.os.Parcelable;

public class Payload implements Parcelable {

    private String adsvrLineItemID;
    private String adsvrFlightID;
    private String adsvrAdvertiserID;
    private String adsvrOrderID;
    private String adsvrCreativeID;

    public String getAdsvrLineItemID() {
        return adsvrLineItemID;
    }

    public void setAdsvrLineItemID(String adsvrLineItemID) {
        this.adsvrLineItemID = adsvrLineItemID;
    }

    public String getAdsvrFlightID() {
        return adsvrFlightID;
    }

    public void setAdsvrFlightID(String adsvrFlightID) {
        this.adsvrFlightID = adsvrFlightID;
    }

    public String getAdsvrAdvertiserID() {
        return adsvrAdvertiserID;
    }

    public void setAdsvrAdvertiserID(String adsvrAdvertiserID) {
        this.adsvrAdvertiserID = adsvrAdvertiserID;
    }

    public String getAdsvrOrderID() {
        return adsvrOrderID;
    }

    public void setAdsvrOrderID(String adsvrOrderID) {
        this.adsvrOrderID = adsvrOrderID;
    }

    public String getAdsvrCreativeID() {
        return adsvrCreativeID;
    }

    public void setAdsvrCreativeID(String adsvrCreativeID) {
        this.adsvrCreativeID = adsvrCreativeID;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here is the wire format; a new field has to be added at the same position here
        // and in the Parcel constructor.
        dest.writeString(this.adsvrLineItemID);
        dest.writeString(this.adsvrFlightID);
        dest.writeString(this.adsvrAdvertiserID);
        dest.writeString(this.adsvrOrderID);
        dest.writeString(this.adsvrCreativeID);
    }

    public Payload() {
    }

    /**
     * Mirrors writeToParcel; reordering either side would silently swap IDs between fields.
     */
    protected Payload(Parcel in) {
        this.adsvrLineItemID = in.readString();
        this.adsvrFlightID = in.readString();
        this.adsvrAdvertiserID = in.readString();
        this.adsvrOrderID = in.readString();
        this.adsvrCreativeID = in.readString();
    }

    /**
     * Ad reads Payload through readValue, which finds this creator to rebuild it.
     */
    public static final Parcelable.Creator<Payload> CREATOR = new Parcelable.Creator<Payload>() {
        public Payload createFromParcel(Parcel source) {
            return new Payload(source);
        }

        public Payload[] newArray(int size) {
            return new Payload[size];
        }
    };
}
