package com.lecloud.skin.ui;

/**
 * Callbacks from the live skin to its host view; the same as the player skin's.
 */
public interface LetvLiveUIListener extends UiEventListener {
}
