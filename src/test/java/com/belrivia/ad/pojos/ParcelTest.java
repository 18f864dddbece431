/*
 * Checks the Parcelable code of Ad and its parts (Copy, Payload, Vast), and of AdMarkup and
 * AdSize. The first test fills every field and puts the objects into an Intent. It then writes the
 * extras Bundle to a Parcel and reads a fresh Bundle back, so each value goes through
 * writeToParcel and CREATOR. The second test parcels an empty Ad and expects its assets, copy and
 * vast to come back null rather than empty.
 */
package com.belrivia.ad.pojos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;

import com.belrivia.ad.AdSize;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 15: the ad travels to AdViewActivity in its Intent and comes back whole. */
@RunWith(RobolectricTestRunner.class)
public class ParcelTest {

    @Test
    public void adAndItsPartsComeBackWholeFromAnIntent() {
        Ad ad = new Ad();
        ad.setJson("{\"creative_tag\":\"http://a/c.html\"}");
        ad.setSdkType("verve");
        ad.setCreative_tag("http://a/c.html");
        ad.setHtml("<html></html>");
        ad.setAssets(new ArrayList<String>(Arrays.asList("a.png", "b.mp4")));
        ad.setHosted(true);
        Copy copy = new Copy();
        copy.setBrandName("Brand");
        ad.setCopy(copy);
        Payload payload = new Payload();
        payload.setAdsvrLineItemID("1");
        payload.setAdsvrFlightID("2");
        payload.setAdsvrAdvertiserID("3");
        payload.setAdsvrOrderID("4");
        payload.setAdsvrCreativeID("5");
        ad.setPayload(payload);
        Vast vast = new Vast();
        vast.setXml("<VAST/>");
        vast.addImpression("http://a/imp");
        vast.addTrackingEvent("start", "http://a/start");
        ad.setVast(vast);

        Intent intent = new Intent();
        intent.putExtra("ad", ad);
        intent.putExtra("markup", new AdMarkup("bid", "<VAST/>"));
        // The cast selects the Parcelable overload of putExtra, so AdSize is written through its
        // own Parcelable code.
        intent.putExtra("size", (android.os.Parcelable) AdSize.MEDIUM_RECTANGLE);
        Parcel parcel = Parcel.obtain();
        // The whole extras Bundle is flattened, and setDataPosition(0) rewinds the parcel so
        // reading starts at the first byte written.
        intent.getExtras().writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Bundle bundle = Bundle.CREATOR.createFromParcel(parcel);
        // The Bundle unparcels its values only when they are first read, and it needs a class
        // loader that can find the SDK's classes to locate their CREATORs.
        bundle.setClassLoader(Ad.class.getClassLoader());

        Ad back = bundle.getParcelable("ad");
        assertEquals(ad.getJson(), back.getJson());
        assertEquals("verve", back.getSdkType());
        assertEquals("http://a/c.html", back.getCreative_tag());
        assertEquals("<html></html>", back.getHtml());
        assertEquals(Arrays.asList("a.png", "b.mp4"), back.getAssets());
        assertTrue(back.isHosted());
        assertEquals("Brand", back.getCopy().getBrandName());
        assertEquals(Arrays.asList("1", "2", "3", "4", "5"), Arrays.asList(back.getPayload().getAdsvrLineItemID(),
                back.getPayload().getAdsvrFlightID(), back.getPayload().getAdsvrAdvertiserID(),
                back.getPayload().getAdsvrOrderID(), back.getPayload().getAdsvrCreativeID()));
        assertEquals("<VAST/>", back.getVast().getXml());
        assertEquals("http://a/imp", back.getVast().getImpressions().get(0).getUrl());
        assertEquals("start", back.getVast().getTrackingEvents().get(0).getEventType());
        AdMarkup markup = bundle.getParcelable("markup");
        assertEquals("bid", markup.getId());
        assertEquals("<VAST/>", markup.getAdm());
        // The value read back is expected to equal the original constant and still map to
        // "300x250".
        assertEquals(AdSize.MEDIUM_RECTANGLE, bundle.getParcelable("size"));
        assertEquals("300x250", ((AdSize) bundle.getParcelable("size")).getAdRequestValue());
    }

    @Test
    public void nullPartsStayNull() {
        Parcel parcel = Parcel.obtain();
        // A freshly constructed Ad with no fields set.
        new Ad().writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        // Reads through Ad.CREATOR directly, with no Bundle involved.
        Ad back = Ad.CREATOR.createFromParcel(parcel);
        assertNull(back.getAssets());
        assertNull(back.getCopy());
        assertNull(back.getVast());
    }
}
