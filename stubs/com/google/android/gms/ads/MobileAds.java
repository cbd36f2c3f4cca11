// Stand-in for the Mobile Ads SDK, which no reachable registry serves: it only remembers that the app initialised it.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds
{
	static String application_code;
	
	public static void initialize(Context context, String application_code)
	{
		MobileAds.application_code = application_code;
	}
}
