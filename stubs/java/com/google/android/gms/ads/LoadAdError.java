// Stand-in for Google Mobile Ads' LoadAdError: the stand-in never fails, so this carries nothing.
package com.google.android.gms.ads;

public class LoadAdError {
}
