/* Stand-in for Fabric, Crashlytics and Answers (crash and analytics services no registry serves): they record nothing. */
package com.crashlytics.android.answers;

public class Answers {
    private static final Answers INSTANCE = new Answers();

    public static Answers getInstance() {
        return INSTANCE;
    }

    public void logCustom(CustomEvent event) {}
}
