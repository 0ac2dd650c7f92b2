/* Stand-in for Fabric, Crashlytics and Answers (crash and analytics services no registry serves): they record nothing. */
package com.crashlytics.android.answers;

public class CustomEvent {
    public CustomEvent(String name) {}

    public CustomEvent putCustomAttribute(String key, Number value) {
        return this;
    }
}
