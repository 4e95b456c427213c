/*
 * An empty final class with no members, state or behavior.
 */
package com.teldalio.weyue.widget.animation;

public final class AnimationHolder {
}
