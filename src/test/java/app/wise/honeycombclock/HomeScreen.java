/*
 * Follows the same path as the configuration tests: the fake host creates one widget, the activity
 * is opened for it and a swatch view is clicked. It then lays the host's view out at 135 by 135,
 * saves it as a PNG and prints the result code and the stored colour. Nothing is asserted, so a
 * missing or unknown colour name only prints the choices and returns.
 */
package app.wise.honeycombclock;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.View.MeasureSpec;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

/**
 * The start: plays the home screen's part. It adds a widget, taps the swatch named by -Dcolour on the
 * widget's configuration screen and draws the widget as the host shows it into target/widget-COLOUR.png.
 * Run with: mvn -q test -Dtest=HomeScreen -Dcolour=red (not part of the test run).
 */
@RunWith(RobolectricTestRunner.class)
public class HomeScreen
{
	/**
	 * The names double as view ids, looked up by name at the click, so they must match the
	 * layout's ids.
	 */
	private static final List<String> swatches = Arrays.asList("blue", "red", "green", "yellow", "black", "white");
	
	@Test
	public void addWidgetAndPickColour() throws IOException
	{
		// The empty default is not in the list, so a run without -Dcolour takes the early return.
		String colour = System.getProperty("colour", "");
		if(!swatches.contains(colour))
		{
			System.out.println("Name one of the swatches with -Dcolour: " + String.join(", ", swatches));
			return;
		}
		
		Application application = RuntimeEnvironment.getApplication();
		ShadowAppWidgetManager host = shadowOf(AppWidgetManager.getInstance(application));
		int widget_id = host.createWidgets(ClockWidgetProvider.class, R.layout.widget_layout, 1)[0];
		Intent intent = new Intent(application, ClockConfigurationActivity.class).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widget_id);
		Activity activity = Robolectric.buildActivity(ClockConfigurationActivity.class, intent).setup().get();
		// getIdentifier turns the swatch name into the view id in the app's own package.
		activity.findViewById(activity.getResources().getIdentifier(colour, "id", activity.getPackageName())).performClick();
		
		View widget = host.getViewFor(widget_id);
		// The host's view has not been laid out, so without measure and layout it would draw at
		// zero size; 135 matches the face bitmap.
		widget.measure(MeasureSpec.makeMeasureSpec(135, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(135, MeasureSpec.EXACTLY));
		widget.layout(0, 0, 135, 135);
		Bitmap picture = Bitmap.createBitmap(135, 135, Bitmap.Config.ARGB_8888);
		widget.draw(new Canvas(picture));
		String file = "target/widget-" + colour + ".png";
		// FileOutputStream throws if the target directory does not exist yet.
		try(FileOutputStream out = new FileOutputStream(file))
		{
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		
		int result_code = shadowOf(activity).getResultCode();
		// Any code other than RESULT_OK is printed as RESULT_CANCELED.
		System.out.println("widget " + widget_id + ": result " + (result_code == Activity.RESULT_OK ? "RESULT_OK" : "RESULT_CANCELED")
			+ ", stored colour #" + Integer.toHexString(ClockConfigurationActivity.loadColorPref(application, widget_id)).toUpperCase()
			+ ", picture " + file);
	}
}
