/*
 * Carries one ad's strings and its nested copy, payload and Vast data between Android components.
 * Callers fill it through plain setters, then writeToParcel flattens it and CREATOR rebuilds it
 * through the Parcel constructor. Both sides must walk the fields in one order, json first,
 * because a Parcel keeps bare values with no names.
 */
package com.belrivia.ad.pojos;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class Ad implements Parcelable {

    private String sdkType;
    private String creative_tag;
    private String bridge_url;
    private String html;
    private ArrayList<String> assets;
    private Copy copy;
    private Payload payload;

    /**
     * Raw JSON text of the ad; it is the first value in the parcel layout, ahead of sdkType.
     */
    private String json;
    private Vast vast;

    /**
     * Parcelled as one byte, 1 for true, 0 for false.
     */
    private boolean hosted;


    public String getSdkType() {
        return sdkType;
    }

    public void setSdkType(String sdkType) {
        this.sdkType = sdkType;
    }

    public String getCreative_tag() {
        return creative_tag;
    }

    public void setCreative_tag(String creative_tag) {
        this.creative_tag = creative_tag;
    }

    public String getBridge_url() {
        return bridge_url;
    }

    public void setBridge_url(String bridge_url) {
        this.bridge_url = bridge_url;
    }

    public String getHtml() {
        return html;
    }

    public void setHtml(String html) {
        this.html = html;
    }

    public ArrayList<String> getAssets() {
        return assets;
    }

    public void setAssets(ArrayList<String> assets) {
        this.assets = assets;
    }

    public Copy getCopy() {
        return copy;
    }

    public void setCopy(Copy copy) {
        this.copy = copy;
    }

    public Payload getPayload() {
        return payload;
    }

    public void setPayload(Payload payload) {
        this.payload = payload;
    }

    public String getJson() {
        return json;
    }

    public void setJson(String json) {
        this.json = json;
    }

    public void setVast(Vast vast) {
        this.vast = vast;
    }

    public Vast getVast() {
        return vast;
    }

    public boolean isHosted() {
        return hosted;
    }

    public void setHosted(boolean hosted) {
        this.hosted = hosted;
    }



    public Ad() {
    }

    /**********************************  PARCELABLE  **********************************************/

    protected Ad(Parcel in) {
        // Reads must mirror writeToParcel exactly; reading one field out of order would shift
        // every later value into the wrong field.
        json = in.readString();

        sdkType = in.readString();
        creative_tag = in.readString();
        bridge_url = in.readString();
        html = in.readString();
        // A leading flag byte tells a null list apart from an empty one: 0x01 means a list
        // follows, any other value restores null.
        if (in.readByte() == 0x01) {
            assets = new ArrayList<String>();
            in.readList(assets, String.class.getClassLoader());
        } else {
            assets = null;
        }
        // readValue returns whatever writeValue stored, null included, so an absent nested object
        // comes back as null.
        copy = (Copy) in.readValue(Copy.class.getClassLoader());
        payload = (Payload) in.readValue(Payload.class.getClassLoader());
        vast = (Vast) in.readValue(Vast.class.getClassLoader());
        hosted = in.readByte() != 0x00;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(json);

        dest.writeString(sdkType);
        dest.writeString(creative_tag);
        dest.writeString(bridge_url);
        dest.writeString(html);
        // The presence byte goes before the list so the reader knows whether to call readList at
        // all.
        if (assets == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(assets);
        }
        // writeValue tags each value with its type, so Copy and Payload travel as Parcelables and
        // Vast, being only Serializable, goes through Java serialization.
        dest.writeValue(copy);
        dest.writeValue(payload);
        dest.writeValue(vast);
        dest.writeByte((byte) (hosted ? 0x01 : 0x00));
    }

    @SuppressWarnings("unused")
    public static final Parcelable.Creator<Ad> CREATOR = new Parcelable.Creator<Ad>() {
        @Override
        public Ad createFromParcel(Parcel in) {
            return new Ad(in);
        }

        @Override
        public Ad[] newArray(int size) {
            return new Ad[size];
        }
    };


    @Override
    public String toString() {
        // Debug text covering every field except json.
        return "Ad{" +
                ", sdkType='" + sdkType + '\'' +
                ", creative_tag='" + creative_tag + '\'' +
                ", bridge_url='" + bridge_url + '\'' +
                ", html='" + html + '\'' +
                ", assets=" + assets +
                ", copy=" + copy +
                ", payload=" + payload +
                ", vast=" + vast +
                ", hosted=" + hosted +
                '}';
    }
}
