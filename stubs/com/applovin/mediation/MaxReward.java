// Stand-in for AppLovin MAX's reward (ad service).
package com.applovin.mediation;

/**
 * Empty; AppLovin's MaxReward gives a label and an amount.
 */
public interface MaxReward {
}
