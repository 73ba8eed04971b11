// Stand-in for Facebook Audience Network's ad error (ad service).
package com.facebook.ads;

public class AdError {
}
