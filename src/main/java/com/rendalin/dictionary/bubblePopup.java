package com.rendalin.dictionary;

/**
 * The lookup that a tap on the bubble opens over other apps: the main screen's lookup in a task of
 * its own, kept out of recents (see the manifest).
 */
public class bubblePopup extends MainActivity {
}
