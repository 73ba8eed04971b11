// Stand-in for Google Mobile Ads' error (ad service).
package com.google.android.gms.ads;

public class AdError {
}
