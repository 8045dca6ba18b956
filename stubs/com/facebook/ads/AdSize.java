// Stand-in for the Audience Network banner sizes: an ad service, not rebuilt here.
package com.facebook.ads;

public enum AdSize {
    /**
     * Only one size exists here; Audience Network offers several.
     */
    BANNER_HEIGHT_50
}
