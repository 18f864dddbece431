/*
 * Tests AdRequester.fetchAd against the shared AdServer using two demand sources tried as a
 * waterfall, primary then secondary. Each source URL carries the %ZONE%, %PRODUCT%, %AD_SIZE%,
 * %APP_ID% and %OS% macros, and the tests check how they are filled in the request. setUp first
 * runs PhoneManagerImpl's device and app lookups, and the tests expect the app and os values to
 * appear in the request. The server is shared and keeps every request, so adRequestsSince shows a
 * test only the ad requests it made itself.
 */
package com.belrivia.ad;

import static com.belrivia.TestSupport.APP_ID;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.belrivia.ad.pojos.Ad;
import com.belrivia.manifest.pojos.DemandSource;
import com.belrivia.phone.PhoneManagerImpl;
import com.belrivia.stubs.AdServer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 11 and the waterfall: demand-source URLs get their macros filled and are tried in order. */
@RunWith(RobolectricTestRunner.class)
public class AdRequesterTest {

    private AdServer server;
    private Queue<DemandSource> sources;

    @Before
    public void setUp() throws Exception {
        // The same server serves every test class, so its request log keeps growing and tests
        // count from a size taken beforehand.
        server = AdServer.shared();
        PhoneManagerImpl phone = new PhoneManagerImpl(RuntimeEnvironment.getApplication());
        // Device and app information is gathered before any fetch; the expected requests carry
        // "app=demo-app" and "os=Android".
        phone.getDeviceInfo();
        phone.getAppInfo(APP_ID);
        sources = new LinkedList<DemandSource>();
        for (String source : new String[]{"primary", "secondary"}) {
            DemandSource demandSource = new DemandSource();
            demandSource.setUrl(server.getBase() + "/ads/" + source
                    + "?zone=%ZONE%&product=%PRODUCT%&size=%AD_SIZE%&app=%APP_ID%&os=%OS%");
            sources.add(demandSource);
        }
    }

    /**
     * Copies the log from index before onward and keeps only "GET /ads/" lines, dropping every
     * other request the server logged.
     */
    private List<String> adRequestsSince(int before) {
        List<String> requests = new ArrayList<String>(server.getRequests());
        // subList is a view of the list it comes from, so it is copied into its own list before
        // removeIf changes it.
        requests = new ArrayList<String>(requests.subList(before, requests.size()));
        requests.removeIf(r -> !r.startsWith("GET /ads/"));
        return requests;
    }

    @Test
    public void fillsTheMacrosOfTheDemandSourceUrl() {
        int before = server.getRequests().size();
        // "my zone" is expected as "my%20zone", MEDIUM_RECTANGLE as 300x250 and BANNER as 320x50.
        // The "my zone" fetch hits both sources, while the "_b" fetch stops at primary and sends
        // an empty zone value.
        new AdRequester().fetchAd("my zone", sources, null, AdType.BANNER, AdSize.MEDIUM_RECTANGLE);
        new AdRequester().fetchAd("_b", sources, null, AdType.BANNER, AdSize.BANNER);
        assertEquals(Arrays.asList(
                "GET /ads/primary?zone=my%20zone&product=BANNER&size=300x250&app=demo-app&os=Android",
                "GET /ads/secondary?zone=my%20zone&product=BANNER&size=300x250&app=demo-app&os=Android",
                "GET /ads/primary?zone=&product=BANNER&size=320x50&app=demo-app&os=Android"),
                adRequestsSince(before));
    }

    @Test
    public void triesTheSourcesInOrderAndKeepsTheFirstAdFound() {
        AdRequester requester = new AdRequester();
        int before = server.getRequests().size();
        Ad ad = requester.fetchAd("fallback", sources, null, AdType.INTERSTITIAL, AdSize.FULLSCREEN);
        assertNotNull(ad);
        assertTrue(ad.getHtml().contains("Sample creative"));
        assertEquals("Sample Brand Outdoors", ad.getCopy().getBrandName());
        // Two ad requests for "fallback" mean primary returned no ad and secondary supplied this
        // one.
        assertEquals(2, adRequestsSince(before).size());
        // The queue still holds both sources, so fetchAd does not consume them.
        assertEquals(2, sources.size());
        // getAd returns the very ad fetched for that zone.
        assertSame(ad, requester.getAd("fallback"));

        // When no source has an ad, fetchAd returns null and nothing is stored under the zone.
        assertNull(requester.fetchAd("nothing", sources, null, AdType.INTERSTITIAL, AdSize.FULLSCREEN));
        assertNull(requester.getAd("nothing"));
    }
}
