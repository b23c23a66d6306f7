// Stand-in for the ad service's AdSenseSpec (the ad SDK is not served): it takes what
// EasyExcel sets, so that GoogleAdSense() runs, and requests no ad.
package com.google.ads;

public class AdSenseSpec {
	public enum AdType { TEXT }

	public AdSenseSpec(String clientId) {
	}

	public AdSenseSpec setCompanyName(String companyName) {
		return this;
	}

	public AdSenseSpec setAppName(String appName) {
		return this;
	}

	public AdSenseSpec setAdType(AdType adType) {
		return this;
	}

	public AdSenseSpec setAdTestEnabled(boolean adTestEnabled) {
		return this;
	}
}
