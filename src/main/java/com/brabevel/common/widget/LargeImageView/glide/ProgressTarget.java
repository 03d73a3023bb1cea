package com.brabevel.common.widget.LargeImageView.glide;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.Target;

public abstract class ProgressTarget<T, Z> extends DelegatingTarget<Z> implements OkHttpProgressGlideModule.ProgressListener {
    private T model;
    /**
     * Starts true, so the target counts as released until start() registers it.
     */
    private boolean released = true;

    /**
     * Create an instance to monitor download progress
     *
     * @param model  Glide model
     * @param target the target to delegate to
     */
    public ProgressTarget(T model, Target<Z> target) {
        super(target);
        this.model = model;
    }

    public final T getModel() {
        return model;
    }

    /**
     * Starts listening for progress after delegating.
     */
    @Override
    public void onLoadStarted(Drawable placeholder) {
        // The listener is registered only after the delegate has handled this call.
        super.onLoadStarted(placeholder);
        start();
    }

    /**
     * Stops listening for progress before delegating.
     */
    @Override
    public void onLoadFailed(Exception e, Drawable errorDrawable) {
        // Unregistering comes first, so no progress update reaches the listener once the result is
        // being delivered.
        release();
        super.onLoadFailed(e, errorDrawable);
    }

    /**
     * Stops listening for progress before delegating.
     */
    @Override
    public void onLoadCleared(Drawable placeholder) {
        release();
        super.onLoadCleared(placeholder);
    }

    /**
     * Stops listening for progress before delegating the resource.
     */
    @Override
    public void onResourceReady(Z resource, GlideAnimation<? super Z> transition) {
        release();
        super.onResourceReady(resource, transition);
    }

    /**
     * Clears this target and sets a new model.
     */
    public final void setModel(T model) {
        // The model is replaced only after Glide.clear(this) returns, so anything that call triggers still
        // sees the old model.
        Glide.clear(this);
        this.model = model;
    }

    private void release() {
        released = true;
        // describe() must run before the model is cleared, or the unregister key would not match
        // the registered one.
        OkHttpProgressGlideModule.unregisterListener(describe(this.model));
        // After this, a second release unregisters under the key "null".
        this.model = null;
    }

    private void start() {
        OkHttpProgressGlideModule.registerListener(describe(this.model), this);
        released = false;
    }

    /**
     * Key under which progress is tracked for the model.
     * Called in both {@link #start()} and {@link #release()}.
     */
    protected String describe(T model) {
        // The same model must always yield the same key, since registration and removal are
        // matched by it. A null model gives "null".
        return String.valueOf(model);
    }

    @Override
    public float getProgress() {
        return 1.0f;
    }
}
