// Stand-in for me.yokeyword.fragmentation.anim.DefaultNoAnimator (Fragmentation, not served by
// any registry here). A plain holder; transitions are not animated.
package me.yokeyword.fragmentation.anim;

public class DefaultNoAnimator extends FragmentAnimator {
}
