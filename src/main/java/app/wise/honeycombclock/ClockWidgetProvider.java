/*
 * Draws an analogue clock widget as a bitmap of two hands over a coloured background image.
 * onUpdate registers one ACTION_TIME_TICK receiver on the application context and redraws each
 * widget it is given; after that, the receiver redraws every widget of this provider each minute.
 * updateView loads the colour that ClockConfigurationActivity saved for the widget and picks a
 * matching hand colour and background drawable. It then draws the hands for the current time, adds
 * a tap that reopens the configuration screen and pushes the views to the manager. Its working
 * values live in static fields shared by every call.
 */
package app.wise.honeycombclock;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.widget.RemoteViews;
import android.widget.Toast;

import java.util.Calendar;

public class ClockWidgetProvider extends AppWidgetProvider
{					
	// Redraws every widget on each minute tick
	private BroadcastReceiver clockInfoReceiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{	
			// The ids are read from the manager on each tick, so widgets added after this receiver
			// was registered are redrawn too.
			int[] current_ids = AppWidgetManager.getInstance(context).getAppWidgetIds(new ComponentName(context, ClockWidgetProvider.class));
			for(int counter = 0, length = current_ids.length; counter < length; counter++)
				updateView(context, current_ids[counter]);
		}
	};
	
	/**
	 * Builds a new RemoteViews for one widget on each call and sends it whole, so nothing from an
	 * earlier update has to survive.
	 */
	static void updateView(Context context, int widgetId)
	{
		// Calendar.HOUR is the 12-hour field, 0 to 11, which fits a dial of twelve 30-degree
		// steps.
		hour = Calendar.getInstance().get(Calendar.HOUR);
    	minute = Calendar.getInstance().get(Calendar.MINUTE);
		
		canvas_color = ClockConfigurationActivity.loadColorPref(context, widgetId);
		
		// Hand colour follows the chosen background tint
		hands_color = -13108;
		// The checks are independent ifs. A colour matching none of them, such as the 0 returned
		// for an unsaved widget, keeps the value set just above.
		if(canvas_color == Color.parseColor("#770000FF"))
		{
			hands_color = -3355393;
		}
        
        if(canvas_color == Color.parseColor("#77FF0000"))
        {
        	hands_color = -13108;
        }
        
        if(canvas_color == Color.parseColor("#7700FF00"))
        {
        	hands_color = -3342388;
        }
        
        if(canvas_color == Color.parseColor("#77FFFF00"))
        {
        	hands_color = -52;
        }
        
        if(canvas_color == Color.parseColor("#77000000"))
        {
        	hands_color = Color.LTGRAY;
        }
        
        if(canvas_color == Color.parseColor("#77FFFFFF"))
        {
        	hands_color = -5592406;
        }
        
        Paint paint = new Paint();
        paint.setAntiAlias(true);
		paint.setColor(hands_color);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(2);
		
		// Integer maths: each hour is 30 degrees, and over 60 minutes the hour hand moves a
		// further 30 degrees, floored by the division. Subtracting 90 moves Canvas's zero angle
		// from the right to the top. At 3:45 this gives 90 + 22 - 90 = 22 degrees.
		double angle_hour = ((hour * 30) + ((minute * 30) / 60)) - 90;
		// Six degrees per minute, so at 15 minutes the angle is 0 and the hand points right, to
		// the 3 position.
		double angle_minute = (minute * 6) - 90;
		
		RemoteViews view = new RemoteViews(context.getApplicationContext().getPackageName(), R.layout.widget_layout);
		
		// A fresh transparent bitmap of size by size pixels on each call; the tint comes from the
		// separate background image, not from this canvas.
		bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Canvas canvas=new Canvas(bitmap);
		
		Intent activity = new Intent(context.getApplicationContext(), ClockConfigurationActivity.class);
		activity.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
		activity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// Using the widget id as the request code keeps one PendingIntent per widget; with a
		// shared code, FLAG_UPDATE_CURRENT would overwrite the id extra and every widget would
		// open the screen for the last one drawn.
		PendingIntent pendingIntent = PendingIntent.getActivity(context, widgetId, activity, PendingIntent.FLAG_UPDATE_CURRENT);
		view.setOnClickPendingIntent(R.id.clockWidget, pendingIntent);
		
		paint.setStrokeWidth(3);
		// Hub circle of radius ceter_radius centred at (67, 67), since size/2 is integer division
		// of 135.
		canvas.drawCircle(size/2, size/2, ceter_radius, paint);
		
		// Each hand starts on the hub rim and ends at a fraction of size from the centre: about
		// 40.9 pixels (135 / 3.3) for this hour hand and about 58.7 pixels (135 / 2.3) for the
		// minute hand below.
		canvas.drawLine((float) ((ceter_radius * Math.cos(Math.toRadians(angle_hour))) + (size / 2)),
						(float) ((ceter_radius * Math.sin(Math.toRadians(angle_hour))) + (size / 2)),
						(float) ((Math.cos(Math.toRadians(angle_hour)) * size / 3.3) + (size / 2)),
						(float) ((Math.sin(Math.toRadians(angle_hour)) * size / 3.3) + (size / 2)), paint);
		
		paint.setStrokeWidth(2);
		canvas.drawLine((float) ((ceter_radius * Math.cos(Math.toRadians(angle_minute))) + (size / 2)),
						(float) ((ceter_radius * Math.sin(Math.toRadians(angle_minute))) + (size / 2)),
						(float) ((Math.cos(Math.toRadians(angle_minute)) * size / 2.3) + (size / 2)),
						(float) ((Math.sin(Math.toRadians(angle_minute)) * size / 2.3) + (size / 2)), paint);
		
		view.setImageViewBitmap(R.id.hands, bitmap);
		
        // The background drawable is chosen by the same six comparisons; with no match, the image
        // keeps whatever the layout defines.
        if(canvas_color == Color.parseColor("#770000FF"))
        	view.setImageViewResource(R.id.background, R.drawable.background_default);
        if(canvas_color == Color.parseColor("#77FF0000"))
        	view.setImageViewResource(R.id.background, R.drawable.background_red);
        if(canvas_color == Color.parseColor("#7700FF00"))
        	view.setImageViewResource(R.id.background, R.drawable.background_green);
        if(canvas_color == Color.parseColor("#77FFFF00"))
        	view.setImageViewResource(R.id.background, R.drawable.background_yellow);
        if(canvas_color == Color.parseColor("#77000000"))
        	view.setImageViewResource(R.id.background, R.drawable.background_black);
        if(canvas_color == Color.parseColor("#77FFFFFF"))
        	view.setImageViewResource(R.id.background, R.drawable.background_white);
        
        try
        {
        	// The manager is fetched here, as the configuration screen may run before any onUpdate
        	// in this process.
        	AppWidgetManager.getInstance(context).updateAppWidget(widgetId, view);
        }
        catch(Exception e) { Toast.makeText(context, e.getMessage(), Toast.LENGTH_LONG).show(); }
	}
	
	@Override
    public void onUpdate(Context context, AppWidgetManager widgetManager, int[] widgetIds)
    {
		try
		{
			// ACTION_TIME_TICK is delivered only to receivers registered at runtime. Registering
			// on the application context keeps the receiver beyond this broadcast. One receiver per
			// application redraws every widget, so later updates register none.
			if(receiver_context != context.getApplicationContext())
				context.getApplicationContext().registerReceiver(clockInfoReceiver, new IntentFilter(Intent.ACTION_TIME_TICK));
			receiver_context = context.getApplicationContext();
		}
		catch(Exception e) { Toast.makeText(context, e.getMessage(), Toast.LENGTH_LONG).show(); }
		
		// The ids and manager are kept from this update.
		widget_ids = widgetIds;
		widget_manager = widgetManager;
		
        // Only the ids passed with this broadcast are redrawn here; the tick receiver covers all
        // widgets each minute.
        for(int counter = 0, length = widget_ids.length; counter < length; counter++)
			updateView(context, widget_ids[counter]);
    }
	
	public int left_x, left_y;
	public int right_x, right_y;
	public int[] widget_ids;
	
	static int level;
	static double voltage;
	static double temperature;
	static double scale;
	static long time_millis;
	/**
	 * Radius of the hub circle in pixels, which is also the distance from the centre where each
	 * hand starts.
	 */
	static int ceter_radius = 7;	
	static int canvas_color = Color.BLUE;
	static int hands_color = Color.WHITE;
	static int hour;
	static int minute;
	/**
	 * Width and height of the hands bitmap in pixels; the centre and both hand lengths are derived
	 * from it.
	 */
	static int size = 135;
	static int show_additional;
	/**
	 * Bitmap from the most recent draw, replaced on each updateView call.
	 */
	static Bitmap bitmap;
	static AppWidgetManager widget_manager;
	/**
	 * Application context that the tick receiver was registered on; onUpdate compares against it
	 * so that registration happens only once per process.
	 */
	static Context receiver_context;
}
