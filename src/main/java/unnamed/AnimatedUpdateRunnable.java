/*
 * Runnable that, each time it runs, applies an animation update to the stored view and then starts
 * the stored value animator.
 */
package unnamed;

import android.animation.ValueAnimator;
import android.view.View;

public final class AnimatedUpdateRunnable implements Runnable {
    public final View view;
    public final AnimationState state;
    public final AnimationCallback callback;
    public final ValueAnimator animator;

    public AnimatedUpdateRunnable(View view, AnimationState state, AnimationCallback callback, ValueAnimator animator) {
        this.view = view;
        this.state = state;
        this.callback = callback;
        this.animator = animator;
    }

    @Override
    public final void run() {
        AnimationState state = this.state;
        AnimationCallback callback = this.callback;
        // The update finishes before start is called, so if update throws, the animator is not
        // started on that run.
        AnimationHelpers.update(view, state, callback);
        animator.start();
    }
}
