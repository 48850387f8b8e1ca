// Stand-in for the Google Mobile Ads SDK, which no registry serves: an ad request carries nothing.
package com.google.android.gms.ads;

public final class AdRequest {
}
