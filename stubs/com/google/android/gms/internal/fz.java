// Stand-in for the ads SDK's internal helper that the filter task uses to run its work: it runs
// the Runnable at once on the calling thread, so the work is done when a() returns.
package com.google.android.gms.internal;

public class fz {

    public static void a(Runnable runnable) {
        runnable.run();
    }
}
