// Stand-in for AppLovin MAX's load or display error (ad service).
package com.applovin.mediation;

/**
 * Empty here; AppLovin's MaxError also gives a code and message.
 */
public interface MaxError {
}
