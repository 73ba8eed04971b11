// Stand-in for AppLovin MAX's SDK configuration (ad service): carries nothing here.
package com.applovin.sdk;

/**
 * This holds nothing here, while AppLovin's configuration exposes values such as the country code.
 */
public class AppLovinSdkConfiguration {
}
