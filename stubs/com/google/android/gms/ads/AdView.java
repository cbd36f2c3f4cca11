// Stand-in for the Mobile Ads SDK's banner, which no reachable registry serves: it fetches no ad. Once Mobile Ads is
// initialised and a request is given, it shows a plain bar in the banner's place; before that it shows nothing.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View
{
	private AdRequest request;
	
	public AdView(Context context, AttributeSet attributes)
	{
		super(context, attributes);
	}
	
	public void loadAd(AdRequest request)
	{
		this.request = request;
		invalidate();
	}
	
	@Override
	protected void onDraw(Canvas canvas)
	{
		if(request != null && MobileAds.application_code != null)
			canvas.drawColor(Color.DKGRAY);
	}
}
