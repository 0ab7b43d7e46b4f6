/*
 * Callback that receives each track whose broadcast yielded a title.
 */
package com.evrotia.goscreenlock.theme.zhang.getjar.util;

import com.evrotia.goscreenlock.theme.zhang.getjar.component.ItemInfo;

public interface TrackListener {
    void onTrackChanged(ItemInfo newTrack);
}
