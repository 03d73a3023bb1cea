/*
 * Forwards each Glide Target callback to a wrapped target, and does nothing for a callback when
 * that target is null. Subclasses override single callbacks and call super to pass them on, so
 * they can add work before or after the delegate runs. The request is stored in this object as
 * well as forwarded, and getRequest reads only the stored copy.
 */
package com.brabevel.common.widget.LargeImageView.glide;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SizeReadyCallback;
import com.bumptech.glide.request.target.Target;

public class DelegatingTarget<Z> implements Target<Z> {
    /**
     * May be null; every forwarding method checks it before calling through.
     */
    protected final Target<Z> target;
    /**
     * Kept here, so getRequest() works even when there is no delegate.
     */
    private Request request;

    public DelegatingTarget(Target<Z> target) {
        this.target = target;
    }

    @Override
    public void onLoadStarted(Drawable placeholder) {
        if (target != null) {
            target.onLoadStarted(placeholder);
        }
    }

    @Override
    public void onLoadFailed(Exception e, Drawable errorDrawable) {
        if (target != null) {
            target.onLoadFailed(e, errorDrawable);
        }
    }

    @Override
    public void onLoadCleared(Drawable placeholder) {
        if (target != null) {
            target.onLoadCleared(placeholder);
        }
    }

    @Override
    public void onResourceReady(Z resource, GlideAnimation<? super Z> transition) {
        if (target != null) {
            target.onResourceReady(resource, transition);
        }
    }

    @Override
    public void getSize(SizeReadyCallback cb) {
        // The size callback is only ever answered by the delegate; with a null delegate cb is not
        // called from here.
        if (target != null) {
            target.getSize(cb);
        }
    }

    @Override
    public void onStart() {
        if (target != null) {
            target.onStart();
        }
    }

    @Override
    public void onStop() {
        if (target != null) {
            target.onStop();
        }
    }

    @Override
    public void onDestroy() {
        if (target != null) {
            target.onDestroy();
        }
    }

    @Override
    public void setRequest(Request request) {
        // Stored before forwarding, so getRequest returns this value whatever the delegate keeps.
        this.request = request;
        if (target != null) {
            target.setRequest(request);
        }
    }

    @Override
    public Request getRequest() {
        return this.request;
    }
}
