/* Stand-in for Fabric, Crashlytics and Answers (crash and analytics services no registry serves): they record nothing. */
package com.crashlytics.android;

public class Crashlytics {}
