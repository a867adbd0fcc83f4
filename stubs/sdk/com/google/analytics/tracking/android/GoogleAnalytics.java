// Stand-in for Google Analytics v3 (a tracking service): the type only.
package com.google.analytics.tracking.android;

public class GoogleAnalytics {
}
