// Stand-in for the Google Mobile Ads SDK, which no registry serves: only the close callback.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClosed() {
    }
}
