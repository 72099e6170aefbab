// Stand-in for JazzyListView (not served by any registry): the effect that leaves rows as they are.
package com.twotoasters.jazzylistview.effects;

public class StandardEffect {
}
