/*
 * Signs in as the administrator, launches the chart screen and checks that each of its four graph
 * fragments shows a WebView with the bundled report.html asset as its last loaded URL. It then
 * reads that asset and requires inline SVG and no src attribute starting with http, so the graphs
 * render from the asset alone.
 */
package com.velnora.chart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.velnora.AppTestCase;
import com.velnora.chart.activity.ChartActivity;
import com.velnora.common.activity.R;

import org.junit.Test;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class ChartTest extends AppTestCase {

	@Test
	public void chartShowsTheReportInFourGraphs() throws Exception {
		Activity dashboard = signIn(ADMIN, ADMIN_PASSWORD);
		ChartActivity chart = launch(new Intent(dashboard, ChartActivity.class));
		for (int id : new int[] {R.id.graph_one, R.id.graph_two, R.id.graph_three, R.id.graph_four}) {
			WebView graph = (WebView) chart.getSupportFragmentManager().findFragmentById(id).getView().findViewById(R.id.tutView);
			assertTrue(graph.isShown());
			assertEquals("file:///android_asset/report.html", shadowOf(graph).getLastLoadedUrl());
		}
		try (InputStream page = chart.getAssets().open("report.html")) {
			String html = new String(page.readAllBytes(), StandardCharsets.UTF_8);
			assertTrue(html.contains("<svg") && !html.contains("src=\"http"));
		}
	}
}
