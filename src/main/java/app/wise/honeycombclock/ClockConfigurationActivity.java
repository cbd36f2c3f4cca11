/*
 * Lets the user pick one of six translucent background colours for one clock widget. onCreate
 * reads the widget id from the launching intent, sets a cancelled result in advance and wires each
 * colour button. A tap stores the colour under that id with saveColorPref, has
 * ClockWidgetProvider.updateView redraw the widget at once, then returns RESULT_OK and closes.
 * loadColorPref is the reading side, which the provider calls on each redraw. Both use one
 * preferences file per widget id, so each widget keeps its own colour.
 */
package app.wise.honeycombclock;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

public class ClockConfigurationActivity extends Activity 
{
	/**
	 * Id of the widget being configured; read once in onCreate and captured by every button
	 * listener below.
	 */
	private int appWidgetId;
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
        setContentView(R.layout.configuration);
        // The ads SDK is initialised before the banner in the layout requests its first ad.
        MobileAds.initialize(getApplicationContext(), "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        AdView adView = findViewById(R.id.adView);
        final AdRequest request = new AdRequest.Builder().build();
        adView.loadAd(request);
        
        Bundle extras = getIntent().getExtras();
		// A missing id gives INVALID_APPWIDGET_ID, which the listeners then pass on unchanged.
		appWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
		Intent resultValue = new Intent();
		resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
		// Set before any choice so that leaving with Back reports a cancel to the widget host,
		// which then drops the new widget; a colour tap replaces this result with RESULT_OK.
		setResult(RESULT_CANCELED, resultValue);
        
        // All six listeners run the same sequence and differ only in the colour string. The save
        // must come before updateView, because updateView reads the colour back from preferences
        // rather than taking it as an argument.
        findViewById(R.id.blue).setOnClickListener(new View.OnClickListener() 
        {
    		public void onClick(View v) 
    		{
    		    final Context context = ClockConfigurationActivity.this;
    			
    			canvas_color = Color.parseColor("#770000FF");
    			saveColorPref(context, appWidgetId, canvas_color);
    			ClockWidgetProvider.updateView(context, appWidgetId);
    			
    			Intent resultValue = new Intent();
    			resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
    			setResult(RESULT_OK, resultValue);
    			finish();
    		}
        });
        
        findViewById(R.id.red).setOnClickListener(new View.OnClickListener() 
        {
    		public void onClick(View v) 
    		{
    		    final Context context = ClockConfigurationActivity.this;
    		    
    		    canvas_color = Color.parseColor("#77FF0000");
    		    saveColorPref(context, appWidgetId, canvas_color);
    			ClockWidgetProvider.updateView(context, appWidgetId);
    			
    			Intent resultValue = new Intent();
    			resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
    			setResult(RESULT_OK, resultValue);
    			finish();
    		}
        });
        
        findViewById(R.id.green).setOnClickListener(new View.OnClickListener() 
        {
    		public void onClick(View v) 
    		{
    		    final Context context = ClockConfigurationActivity.this;
    		    
    		    canvas_color = Color.parseColor("#7700FF00");
    		    saveColorPref(context, appWidgetId, canvas_color);
    			ClockWidgetProvider.updateView(context, appWidgetId);
    			
    			Intent resultValue = new Intent();
    			resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
    			setResult(RESULT_OK, resultValue);
    			finish();
    		}
        });
        
        findViewById(R.id.yellow).setOnClickListener(new View.OnClickListener() 
        {
    		public void onClick(View v) 
    		{
    		    final Context context = ClockConfigurationActivity.this;
    		    
    		    canvas_color = Color.parseColor("#77FFFF00");
    		    saveColorPref(context, appWidgetId, canvas_color);
    			ClockWidgetProvider.updateView(context, appWidgetId);
    			
    			Intent resultValue = new Intent();
    			resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
    			setResult(RESULT_OK, resultValue);
    			finish();
    		}
        });
        
        findViewById(R.id.black).setOnClickListener(new View.OnClickListener() 
        {
    		public void onClick(View v) 
    		{
    			final Context context = ClockConfigurationActivity.this;
    			
    		    canvas_color = Color.parseColor("#77000000");
    			saveColorPref(context, appWidgetId, canvas_color);
    			ClockWidgetProvider.updateView(context, appWidgetId);
    			
    			Intent resultValue = new Intent();
    			resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
    			setResult(RESULT_OK, resultValue);
    			finish();
            }
        });
        
        findViewById(R.id.white).setOnClickListener(new View.OnClickListener() 
        {
    		public void onClick(View v) 
    		{
    			final Context context = ClockConfigurationActivity.this;
    			
    		    canvas_color = Color.parseColor("#77FFFFFF");
    			saveColorPref(context, appWidgetId, canvas_color);
    			ClockWidgetProvider.updateView(context, appWidgetId);
    			
    			Intent resultValue = new Intent();
    			resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
    			setResult(RESULT_OK, resultValue);
    			finish();
            }
        });
	}
	
	/**
	 * Stores the colour synchronously with commit, so the loadColorPref call inside the updateView
	 * that follows already sees the new value.
	 */
	static void saveColorPref(Context context, int appWidgetId, Integer canvas_color)
	{
		// The file name is the fixed prefix followed by the widget id, for
		// example id 5 gives "tiny_honeycomb_battery_prefs5".
		SharedPreferences preferences = context.getSharedPreferences("tiny_honeycomb_battery_prefs" + appWidgetId, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		
		editor.putInt("tiny_canvas_color", canvas_color);
		editor.commit();
	}
	
	/**
	 * Reads the colour saved for this widget id; an id that was never configured yields 0, which
	 * equals none of the six colours the provider compares against.
	 */
	static Integer loadColorPref(Context context, int appWidgetId)
	{
		SharedPreferences preferences = context.getSharedPreferences("tiny_honeycomb_battery_prefs" + appWidgetId, Context.MODE_PRIVATE);
		Integer canvas_color = preferences.getInt("tiny_canvas_color", 0);
		
		if(canvas_color == null)
			canvas_color = Color.parseColor("#77000000");
		
		return canvas_color;
	}
	
	/**
	 * Instance copy of the last colour picked on this screen; it is separate from
	 * ClockWidgetProvider's static field of the same name.
	 */
	int canvas_color = Color.parseColor("#77000000");
	int show_additional = 0;
}
