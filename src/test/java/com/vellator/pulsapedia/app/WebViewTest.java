/*
 * Starts WebViewActivity with url and title extras, then checks that the title becomes the
 * activity title and that the url is the last one loaded into its web_view.
 */
package com.vellator.pulsapedia.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import org.junit.Test;

public class WebViewTest extends AppTest {

    @Test
    public void showsThePageUnderItsTitle() {
        WebViewActivity page = start(WebViewActivity.class, "url", "https://www.store.example/panduan", "title", "Panduan");
        assertEquals("Panduan", page.getTitle().toString());
        assertEquals("https://www.store.example/panduan",
                shadowOf((WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl());
    }
}
