/*
 * Robolectric tests of the clock widget as a fake host renders it: which background and hand
 * colour each stored tint selects, that one time-tick receiver redraws every widget, and that a
 * tap opens the configuration for that widget. tints and hands_colors are parallel arrays, so
 * index i gives a stored tint and the hand colour expected with it. assertFace, shared with the
 * configuration tests, reads the rendered ImageViews and uses handsShow and drawnAt to find both
 * hands on the bitmap at the current time, allowing one minute of lag.
 */
package app.wise.honeycombclock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

@RunWith(RobolectricTestRunner.class)
public class ClockWidgetProviderTest
{
	/**
	 * Ordered as the blue, red, green, yellow, black and white swatches, each with alpha 77.
	 */
	static final String[] tints = { "#770000FF", "#77FF0000", "#7700FF00", "#77FFFF00", "#77000000", "#77FFFFFF" };
	static final int[] hands_colors = { -3355393, -13108, -3342388, -52, -3355444, -5592406 };
	
	private final Application application = RuntimeEnvironment.getApplication();
	private final ShadowAppWidgetManager host = shadowOf(AppWidgetManager.getInstance(application));
	
	@Test
	public void addedWidgetsWithNoTintShowDefaultHandsAndNoBackground()
	{
		// -13108 is the value paired with the red tint: with nothing stored, the hands take that
		// colour and the background stays empty.
		for(int widget_id : host.createWidgets(ClockWidgetProvider.class, R.layout.widget_layout, 2))
			assertFace(host.getViewFor(widget_id), 0, -13108);
	}
	
	@Test
	public void minuteTickRedrawsEveryWidget()
	{
		// Widgets added one by one: each brings its own update, and one receiver redraws them all.
		int[] widget_ids = { host.createWidget(ClockWidgetProvider.class, R.layout.widget_layout), host.createWidget(ClockWidgetProvider.class, R.layout.widget_layout) };
		for(int widget_id : widget_ids)
			ClockConfigurationActivity.saveColorPref(application, widget_id, Color.parseColor(tints[4]));
		application.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
		// The broadcast only queues delivery; idling the main looper runs the receiver before the
		// checks.
		shadowOf(Looper.getMainLooper()).idle();
		for(int widget_id : widget_ids)
			assertFace(host.getViewFor(widget_id), Color.parseColor(tints[4]), hands_colors[4]);
		// Two widgets added separately must still leave just one receiver registered for the tick.
		assertEquals(1, shadowOf(application).getReceiversForIntent(new Intent(Intent.ACTION_TIME_TICK)).size());
	}
	
	@Test
	public void eachStoredTintSelectsItsBackgroundAndHandColour()
	{
		int widget_id = host.createWidgets(ClockWidgetProvider.class, R.layout.widget_layout, 1)[0];
		// Each tint is stored on the same widget in turn and updateView is called directly, so
		// each pass tests the overwrite as well as the lookup.
		for(int counter = 0; counter < tints.length; counter++)
		{
			ClockConfigurationActivity.saveColorPref(application, widget_id, Color.parseColor(tints[counter]));
			ClockWidgetProvider.updateView(application, widget_id);
			assertFace(host.getViewFor(widget_id), Color.parseColor(tints[counter]), hands_colors[counter]);
		}
	}
	
	@Test
	public void tapOnWidgetOpensConfigurationForThatWidget()
	{
		// Two widgets exist, so the started intent has to name the first one's id, not merely some
		// id.
		int widget_id = host.createWidgets(ClockWidgetProvider.class, R.layout.widget_layout, 2)[0];
		host.getViewFor(widget_id).findViewById(R.id.clockWidget).performClick();
		// Idling lets the click's queued launch run before getNextStartedActivity is read.
		shadowOf(Looper.getMainLooper()).idle();
		Intent started = shadowOf(application).getNextStartedActivity();
		assertEquals(ClockConfigurationActivity.class.getName(), started.getComponent().getClassName());
		assertEquals(widget_id, started.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
	}
	
	/**
	 * Checks the widget as the host shows it: the background image in the tint (none for 0) and
	 * the 135 px face with its centre ring and both hands at the current time.
	 */
	static void assertFace(View widget, int tint, int hands_color)
	{
		Drawable background = ((ImageView) widget.findViewById(R.id.background)).getDrawable();
		if(tint == 0)
			assertNull(background);
		else
		{
			Bitmap image = ((BitmapDrawable) background).getBitmap();
			// The centre pixel must equal the tint exactly, alpha included.
			assertEquals(tint, image.getPixel(image.getWidth() / 2, image.getHeight() / 2));
		}
		
		Bitmap face = ((BitmapDrawable) ((ImageView) widget.findViewById(R.id.hands)).getDrawable()).getBitmap();
		assertEquals(135, face.getWidth());
		assertEquals(135, face.getHeight());
		// (74,67) is 7 px right of the centre (67,67) and must carry hands_color at any time of
		// day.
		assertEquals(hands_color, face.getPixel(74, 67));
		Calendar drawn = Calendar.getInstance();
		// The face may have been drawn in the minute before this one.
		if(!handsShow(face, drawn))
			drawn.add(Calendar.MINUTE, -1);
		assertTrue("hands", handsShow(face, drawn));
	}
	
	/** The hour hand crosses radius 30 and only the minute hand reaches radius 50. */
	private static boolean handsShow(Bitmap face, Calendar time)
	{
		int minute = time.get(Calendar.MINUTE);
		// Calendar.HOUR runs 0 to 11; the hour hand moves 30 degrees an hour plus half a degree a
		// minute (integer division), and -90 moves 0 degrees from three o'clock to twelve. At 3:45
		// the hour angle is 3*30+22-90=22 and the minute angle 45*6-90=180.
		return drawnAt(face, time.get(Calendar.HOUR) * 30 + minute / 2 - 90, 30) && drawnAt(face, minute * 6 - 90, 50);
	}
	
	private static boolean drawnAt(Bitmap face, int degrees, int radius)
	{
		// With y growing downward, angles run clockwise around (67,67): 0 degrees at radius 50
		// gives (117,67), and -90 degrees at radius 30 gives (67,37).
		long x = 67 + Math.round(radius * Math.cos(Math.toRadians(degrees)));
		long y = 67 + Math.round(radius * Math.sin(Math.toRadians(degrees)));
		// Any non-transparent pixel counts as a hand, so the check works for every hand colour.
		return Color.alpha(face.getPixel((int) x, (int) y)) > 0;
	}
}
