// Stand-in for Facebook Audience Network's ad (ad service).
package com.facebook.ads;

public interface Ad {
}
