// Stand-in for the crash reporting kit that App hands to the start-up call.
package com.crashlytics.android;

public class Crashlytics {
}
