/*
 * Declares one callback taking a string. InstallationPackageReceiver passes it the installed
 * target package name.
 */
package com.bradaro.logoquiz.controller;

public interface CreditAppListener {

	public void onBonusApp(String result);
}
