/*
 * Empty class with no members, state or behaviour.
 */
package com.brabevel.common.widget.LargeImageView.glide;

public class GlideMarker {
}
