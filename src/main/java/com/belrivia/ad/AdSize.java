/*
 * Describes the fixed ad sizes, each with the size string sent in ad requests and its pixel width
 * and height, and makes them Parcelable so a size can travel in an Intent or Bundle. Parceling
 * writes the ordinal followed by the three fields; unparceling picks the constant by ordinal and
 * overwrites its fields with the values read.
 */
package com.belrivia.ad;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Wrapper class for different sized ads
 */
public enum AdSize implements Parcelable {
    BANNER("320x50", 320, 50),
    TABLET_BANNER("728x90", 728, 90),
    @Deprecated
    TABLET_RECTANGLE("300x250", 300, 250),
    /**
     * Shares the request value and dimensions of the deprecated TABLET_RECTANGLE.
     */
    MEDIUM_RECTANGLE("300x250", 300, 250),
    /**
     * Sends an empty size value and reports zero width and height.
     */
    FULLSCREEN("", 0, 0);

    private String adRequestValue;
    private int width;
    private int height;

    AdSize(String adRequestValue, int width, int height) {
        this.adRequestValue = adRequestValue;
        this.width = width;
        this.height = height;
    }

    public String getAdRequestValue() {
        return adRequestValue;
    }

    /**
     * Lists only the four fixed sizes; FULLSCREEN is not included.
     */
    public static String[] names() {
        return new String[]{"BANNER", "TABLET_BANNER", "TABLET_RECTANGLE", "MEDIUM_RECTANGLE"};
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(this.ordinal());

        out.writeString(adRequestValue);
        out.writeInt(width);
        out.writeInt(height);
    }


    public static final Parcelable.Creator<AdSize> CREATOR =
            new Parcelable.Creator<AdSize>() {
                public AdSize createFromParcel(Parcel in) {
                    // Reads must follow the write order of writeToParcel: ordinal, request value,
                    // width, height.
                    AdSize adSize = AdSize.values()[in.readInt()];

                    adSize.adRequestValue = in.readString();
                    adSize.width = in.readInt();
                    adSize.height = in.readInt();

                    return adSize;
                }

                public AdSize[] newArray(int size) {
                    return new AdSize[size];
                }
            };

    @Override
    public String toString() {
        // FULLSCREEN has no case, so its string form stays empty.
        String s = "";

        switch (this) {
            case BANNER:
                s = "BANNER";
                break;
            case TABLET_BANNER:
                s = "TABLET_BANNER";
                break;
            case TABLET_RECTANGLE:
                s = "TABLET_RECTANGLE";
                break;
            case MEDIUM_RECTANGLE:
                s = "MEDIUM_RECTANGLE";
        }

        return s;
    }
}
