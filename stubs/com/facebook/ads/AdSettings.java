// Stand-in for Facebook Audience Network's settings (ad service).
package com.facebook.ads;

public class AdSettings {
    /**
     * The options are ignored here, while Audience Network stores them.
     */
    public static void setDataProcessingOptions(String[] options) {
    }
}
