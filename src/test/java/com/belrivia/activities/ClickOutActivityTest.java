/*
 * Tests ClickOutActivity, which is started with a percent-encoded url extra and a title extra. The
 * first test walks the decor view tree to find the web view, every text and the Done button. It
 * checks that the title is shortened and the decoded URL is loaded. It also checks that http links
 * stay in the page, another scheme leaves through an intent, Back steps back in the page history
 * without finishing, and Done finishes. The second test starts the activity with no extras and
 * expects it to finish at once.
 */
package com.belrivia.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 12: the click-out screen shows the URL under the brand, and Done and Back behave. */
@RunWith(RobolectricTestRunner.class)
public class ClickOutActivityTest {

    /**
     * Pre-order walk that adds each view before its children, so the decor view comes first.
     */
    private static void collect(View view, List<View> views) {
        views.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), views);
            }
        }
    }

    @Test
    public void showsThePageUnderTheBrandAndGoesBackInIt() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ClickOutActivity.class)
                .putExtra("url", "http%3A%2F%2Fbrand.example%2Fpage").putExtra("title", "Sample Brand Outdoors");
        ClickOutActivity activity = Robolectric.buildActivity(ClickOutActivity.class, intent).setup().get();
        List<View> views = new ArrayList<View>();
        collect(activity.getWindow().getDecorView(), views);
        WebView webView = null;
        List<String> texts = new ArrayList<String>();
        TextView done = null;
        // If there are several WebViews the last one wins, and the Done button is found by its
        // text alone.
        for (View view : views) {
            if (view instanceof WebView) {
                webView = (WebView) view;
            } else if (view instanceof TextView) {
                texts.add(((TextView) view).getText().toString());
                if (((TextView) view).getText().toString().equals("Done")) {
                    done = (TextView) view;
                }
            }
        }
        // The 21-character title is expected as "Sample Brand O...", its first 14 characters
        // followed by an ellipsis. The message lists every text found, which helps when the
        // assertion fails.
        assertTrue(texts.toString(), texts.contains("Sample Brand O..."));
        assertEquals("http://brand.example/page", shadowOf(webView).getLastLoadedUrl());

        // Robolectric's WebView keeps no history of its own: the test records the two page loads.
        shadowOf(webView).pushEntryToHistory("http://brand.example/page");
        // An http link is expected to load in the same web view rather than start an activity.
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "http://brand.example/next");
        assertEquals("http://brand.example/next", shadowOf(webView).getLastLoadedUrl());
        shadowOf(webView).pushEntryToHistory("http://brand.example/next");
        // A mailto: link is expected to leave the app as an intent that carries the link as its
        // data.
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "mailto:ads@brand.example");
        assertEquals(Uri.parse("mailto:ads@brand.example"), shadowOf(activity).getNextStartedActivity().getData());

        // With two history entries, Back is expected to return to the first page and keep the
        // activity open.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        assertEquals("http://brand.example/page", webView.getUrl());
        done.performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void finishesWithoutAUrl() {
        // Intent with no url or title extras.
        ClickOutActivity activity = Robolectric.buildActivity(ClickOutActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ClickOutActivity.class)).setup().get();
        assertTrue(activity.isFinishing());
    }
}
