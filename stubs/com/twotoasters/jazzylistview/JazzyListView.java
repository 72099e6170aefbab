// Stand-in for JazzyListView (not served by any registry): a plain ListView. The only transition
// effect the app uses, StandardEffect, leaves the rows as they are, so it needs no animation.
package com.twotoasters.jazzylistview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

import com.twotoasters.jazzylistview.effects.StandardEffect;

public class JazzyListView extends ListView {

    public JazzyListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTransitionEffect(StandardEffect transitionEffect) {
    }
}
