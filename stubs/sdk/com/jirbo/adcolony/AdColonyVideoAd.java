// Stand-in for the AdColony video ad SDK (an ad service). There is no video to play: show() tells
// the listener that the ad started and was watched to its end.
package com.jirbo.adcolony;

public class AdColonyVideoAd extends AdColonyAd {

	private final String zone;
	private AdColonyAdListener listener;

	public AdColonyVideoAd(String zone) {
		this.zone = zone;
	}

	public AdColonyVideoAd withListener(AdColonyAdListener listener) {
		this.listener = listener;
		return this;
	}

	/**
	 * True once AdColony.configure named this zone.
	 */
	public boolean isReady() {
		return AdColony.zones.contains(zone);
	}

	public void show() {
		listener.onAdColonyAdStarted(this);
		shown = true;
		listener.onAdColonyAdAttemptFinished(this);
	}
}
