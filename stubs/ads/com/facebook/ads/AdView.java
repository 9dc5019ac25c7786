// Stand-in for Facebook Audience Network, which no registry here serves: a banner view that shows no ad.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View implements Ad {
    private final String placementId;

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
        this.placementId = placementId;
        setMinimumHeight((int) (adSize.getHeight() * context.getResources().getDisplayMetrics().density));
    }

    public void loadAd() {
        setContentDescription(placementId);
    }

    public void destroy() {
        setVisibility(GONE);
    }
}
