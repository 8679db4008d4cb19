// Stand-in for the Facebook ad SDK: no ad server, nothing ever loads.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View implements Ad {
    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
    }

    /**
     * Requests nothing, unlike the real SDK.
     */
    public void loadAd() {
    }
}
