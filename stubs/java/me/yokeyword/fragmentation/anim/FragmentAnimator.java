// Stand-in for me.yokeyword.fragmentation.anim.FragmentAnimator (Fragmentation, not served by any
// registry here). A plain holder: the stand-in fragment stack runs its transactions without
// animation.
package me.yokeyword.fragmentation.anim;

public class FragmentAnimator {
}
