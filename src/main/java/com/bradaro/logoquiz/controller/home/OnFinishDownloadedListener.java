/*
 * HomeController calls onFinish after a promo refresh has swapped new files into its cache.
 */
package com.bradaro.logoquiz.controller.home;

public interface OnFinishDownloadedListener {

	void onFinish();

}
