package com.brabevel.common.widget.anim;

/**
 * Global switch for the pivot transitions of ActivityTransition.
 */
public class TransitionConfig {
    public static boolean enabled = true;
}
