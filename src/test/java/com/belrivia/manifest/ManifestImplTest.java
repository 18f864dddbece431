/*
 * Fetches the manifest through ManifestImpl against the shared stub server and checks four things:
 * the device body that gets posted, the ttl-based reuse of a fetched manifest, how COPPA, GDPR and
 * geo data set the values in the Macros singleton, and that a manifest handed in through AdModule
 * replaces the post. Each fetch needs a PhoneManagerImpl that has already read its device and app
 * info. Tests that need a device location grant the permission and plant a last known location
 * through Robolectric shadows.
 */
package com.belrivia.manifest;

import static com.belrivia.TestSupport.APP_ID;
import static com.belrivia.TestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.belrivia.TestSupport;
import com.belrivia.ad.VerveHandler;
import com.belrivia.ad.module.AdModule;
import com.belrivia.api.InterstitialAd;
import com.belrivia.internal.api.VerveContext;
import com.belrivia.macros.Macros;
import com.belrivia.phone.PhoneManagerImpl;
import com.belrivia.stubs.AdServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 9: the manifest is fetched with the device body, kept for its ttl, and sets the macros. */
@RunWith(RobolectricTestRunner.class)
public class ManifestImplTest {

    private AdServer server;
    private Application context;

    @Before
    public void setUp() throws Exception {
        server = AdServer.shared();
        context = RuntimeEnvironment.getApplication();
    }

    /**
     * Calls getDeviceInfo and then getAppInfo for APP_ID before handing the phone to
     * fetchManifest, so each test gets an already-read phone.
     */
    private PhoneManagerImpl phone() {
        PhoneManagerImpl phone = new PhoneManagerImpl(context);
        phone.getDeviceInfo();
        phone.getAppInfo(APP_ID);
        return phone;
    }

    /**
     * Without the fine-location permission in the package info, the planted location would not
     * count as known; the planted values are 51.5 and -0.1.
     */
    private void knowDeviceLocation() {
        shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName())
                .requestedPermissions = new String[]{Manifest.permission.ACCESS_FINE_LOCATION};
        Location location = new Location(LocationManager.NETWORK_PROVIDER);
        location.setLatitude(51.5);
        location.setLongitude(-0.1);
        location.setAccuracy(20);
        location.setTime(1000);
        shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.NETWORK_PROVIDER, location);
    }

    @Test
    public void postsTheDeviceBodyAndKeepsTheManifestUntilItsTtlRunsOut() throws Exception {
        // "ttl-app" is served with a short ttl, so the 600 ms sleep below must outlast it.
        ManifestImpl manifestImpl = new ManifestImpl("ttl-app");
        PhoneManagerImpl phone = phone();
        int before = server.getManifestBodies().size();

        assertNotNull(manifestImpl.fetchManifest(phone));
        // The second fetch comes within the ttl, so only one body may be posted for the two
        // fetches.
        manifestImpl.fetchManifest(phone);
        assertEquals(before + 1, server.getManifestBodies().size());
        // Index "before" is the first body this test posted.
        JSONObject body = new JSONObject(server.getManifestBodies().get(before));
        assertEquals("4.0.0.003", body.getString("sdk"));
        assertEquals(context.getPackageName(), body.getJSONObject("device_info").getString("package_name"));
        assertEquals("Android", body.getJSONObject("device_info").getString("system_name"));

        Thread.sleep(600);
        manifestImpl.fetchManifest(phone);
        assertEquals(before + 2, server.getManifestBodies().size());
    }

    @Test
    public void anUnknownAppGetsNoManifest() {
        // An app the server does not know yields null from fetchManifest rather than an exception.
        assertNull(new ManifestImpl("unknown-app").fetchManifest(phone()));
    }

    @Test
    public void coppaOrGdprZeroesTheDeviceIdAndLocation() {
        knowDeviceLocation();
        PhoneManagerImpl phone = phone();
        // This baseline fetch shows the unrestricted values: the planted latitude and COPPA
        // "false".
        new ManifestImpl(APP_ID).fetchManifest(phone);
        assertEquals("51.5", Macros.getInstance().get("%LAT%"));
        assertEquals("false", Macros.getInstance().get("%COPPA%"));

        for (String app : new String[]{"coppa-app", "gdpr-app"}) {
            // Fetching APP_ID again before each restricted app puts the macros back to
            // unrestricted values, so each app is seen changing them on its own.
            new ManifestImpl(APP_ID).fetchManifest(phone);
            new ManifestImpl(app).fetchManifest(phone);
            assertEquals(app, "0.0", Macros.getInstance().get("%LAT%"));
            assertEquals(app, "0.0", Macros.getInstance().get("%LONG%"));
            assertEquals(app, "00000000-0000-0000-0000-000000000000", Macros.getInstance().get("%DEVICE_ID%"));
            assertEquals(app, "true", Macros.getInstance().get("%COPPA%"));
        }
    }

    @Test
    public void geoFillsTheLocationOnlyWhenNoneIsKnown() {
        // No device location is known yet, so the latitude and longitude come from the manifest's
        // geo data (40.0 and -73.0).
        new ManifestImpl(APP_ID).fetchManifest(phone());
        assertEquals("40.0", Macros.getInstance().get("%LAT%"));
        assertEquals("-73.0", Macros.getInstance().get("%LONG%"));

        knowDeviceLocation();
        // Once a device location is known it wins over the geo data, so the latitude becomes 51.5.
        new ManifestImpl(APP_ID).fetchManifest(phone());
        assertEquals("51.5", Macros.getInstance().get("%LAT%"));
    }

    @Test
    public void aManifestHandedInByTheModuleHostIsUsedInsteadOfThePost() throws Exception {
        TestSupport.Listener listener = new TestSupport.Listener();
        VerveHandler.getInstance().resetManifestForDebug(APP_ID);
        // The manifest JSON is read from the stub server's data files and handed to AdModule
        // inside a VerveContext; no POST should be needed after that.
        new AdModule().initialize(new VerveContext(new VerveContext.AdConfiguration(
                new JSONObject(server.data("manifest/" + APP_ID + ".json")))));
        try {
            // Posts are counted after the module is initialized, so the load below must add none
            // of its own.
            int posts = server.getManifestBodies().size();
            new InterstitialAd(Robolectric.buildActivity(android.app.Activity.class).setup().get(), APP_ID, listener)
                    .loadInterstitialAd("fallback");
            await(() -> listener.heard("onAdReady:fallback"));
            assertEquals(posts, server.getManifestBodies().size());
        } finally {
            // Initializing with null and resetting APP_ID's manifest in the finally block keeps
            // later tests on the normal posting path, even when an assertion fails.
            new AdModule().initialize(null);
            VerveHandler.getInstance().resetManifestForDebug(APP_ID);
        }
    }
}
