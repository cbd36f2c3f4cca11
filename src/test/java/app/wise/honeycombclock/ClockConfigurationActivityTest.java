/*
 * Robolectric tests that open the widget's configuration screen with an EXTRA_APPWIDGET_ID intent
 * and check what each swatch tap leaves behind: the stored colour, the redrawn widget face and the
 * activity's result. ShadowAppWidgetManager acts as the home screen, creating widgets and
 * rendering their remote views, and assertFace from the provider test checks the drawing. open
 * takes each activity through its full lifecycle, so views and the banner exist before a click,
 * and assertResult checks the finishing result intent.
 */
package app.wise.honeycombclock;

import static app.wise.honeycombclock.ClockWidgetProviderTest.assertFace;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAppWidgetManager;

@RunWith(RobolectricTestRunner.class)
public class ClockConfigurationActivityTest
{
	private final Application application = RuntimeEnvironment.getApplication();
	/**
	 * JUnit builds a new test object for each test, so this host always belongs to the current
	 * test's application.
	 */
	private final ShadowAppWidgetManager host = shadowOf(AppWidgetManager.getInstance(application));
	
	@Test
	public void pickingAColourStoresItRedrawsTheWidgetAndFinishes()
	{
		int widget_id = host.createWidgets(ClockWidgetProvider.class, R.layout.widget_layout, 1)[0];
		ClockConfigurationActivity activity = open(widget_id);
		activity.findViewById(R.id.green).performClick();
		assertEquals(Color.parseColor("#7700FF00"), (int) ClockConfigurationActivity.loadColorPref(application, widget_id));
		// -3342388 is the hand colour the provider test pairs with the green tint, so the face
		// must already be redrawn when the tap returns.
		assertFace(host.getViewFor(widget_id), Color.parseColor("#7700FF00"), -3342388);
		assertResult(activity, Activity.RESULT_OK, widget_id);
	}
	
	@Test
	public void pickingAColourInANewProcessRedrawsTheWidget()
	{
		int widget_id = host.createWidgets(ClockWidgetProvider.class, R.layout.widget_layout, 1)[0];
		// A restarted process has run no onUpdate yet.
		ClockWidgetProvider.widget_manager = null;
		// The yellow pick must still repaint the face, so the redraw after a tap cannot rely on
		// the provider's static manager having been set.
		open(widget_id).findViewById(R.id.yellow).performClick();
		assertFace(host.getViewFor(widget_id), Color.parseColor("#77FFFF00"), -52);
	}
	
	@Test
	public void backingOutCancelsAndStoresNothing()
	{
		// Widget 3 was never created on the host, yet backing out must still return its id, and an
		// id with nothing stored reads back as 0.
		ClockConfigurationActivity activity = open(3);
		activity.onBackPressed();
		assertResult(activity, Activity.RESULT_CANCELED, 3);
		assertEquals(0, (int) ClockConfigurationActivity.loadColorPref(application, 3));
	}
	
	@Test
	public void twoWidgetsKeepSeparateColours()
	{
		int[] widget_ids = host.createWidgets(ClockWidgetProvider.class, R.layout.widget_layout, 2);
		open(widget_ids[0]).findViewById(R.id.red).performClick();
		// The second pick must not overwrite the first, so colours are kept per widget id.
		open(widget_ids[1]).findViewById(R.id.white).performClick();
		assertEquals(Color.parseColor("#77FF0000"), (int) ClockConfigurationActivity.loadColorPref(application, widget_ids[0]));
		assertEquals(Color.parseColor("#77FFFFFF"), (int) ClockConfigurationActivity.loadColorPref(application, widget_ids[1]));
	}
	
	@Test
	public void bannerOnScreenShowsTheAdItWasGiven()
	{
		View banner = open(1).findViewById(R.id.adView);
		// createBitmap throws on a zero width or height, so this also needs the banner to have
		// been laid out at a real size.
		Bitmap shown = Bitmap.createBitmap(banner.getWidth(), banner.getHeight(), Bitmap.Config.ARGB_8888);
		banner.draw(new Canvas(shown));
		// The banner paints dark gray only after loadAd has a request and MobileAds.initialize has
		// run, so the activity must do both during setup.
		assertEquals(Color.DKGRAY, shown.getPixel(0, 0));
	}
	
	private ClockConfigurationActivity open(int widget_id)
	{
		Intent intent = new Intent(application, ClockConfigurationActivity.class).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widget_id);
		// setup() creates, starts and resumes the activity and makes it visible, so views are laid
		// out before any click.
		return Robolectric.buildActivity(ClockConfigurationActivity.class, intent).setup().get();
	}
	
	private static void assertResult(Activity activity, int result_code, int widget_id)
	{
		ShadowActivity shadow = shadowOf(activity);
		assertEquals(result_code, shadow.getResultCode());
		// The -1 default makes a missing extra fail instead of matching an id.
		assertEquals(widget_id, shadow.getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
		assertTrue(activity.isFinishing());
	}
}
