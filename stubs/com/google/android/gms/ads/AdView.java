// Stand-in for the ad service's banner view (no registry here serves it): an empty view that
// never shows an ad. The app only looks it up and hides it.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
