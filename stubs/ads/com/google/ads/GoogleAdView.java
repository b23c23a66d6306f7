// Stand-in for the ad service's GoogleAdView (the ad SDK is not served): a view that layouts
// can inflate and that shows no ad.
package com.google.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class GoogleAdView extends View {
	public GoogleAdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void showAds(AdSenseSpec spec) {
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// No ad is shown, so the view takes no height.
		setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), 0);
	}
}
