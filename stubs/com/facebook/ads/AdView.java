// Stand-in for the Audience Network banner view: an ad service, not rebuilt here.
// It takes a placement id and a size, but requests and shows no ad.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {
    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
    }

    public void loadAd() {
    }

    /**
     * Empty here; the real view frees its ad resources.
     */
    public void destroy() {
    }
}
