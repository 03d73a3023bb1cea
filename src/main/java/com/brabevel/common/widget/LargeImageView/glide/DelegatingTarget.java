package com.brabevel.common.widget.LargeImageView.glide;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.g.b.k;
import com.bumptech.glide.g.b.m;

public class DelegatingTarget<Z> implements m<Z> {
    /**
     * May be null; every forwarding method then does nothing.
     */
    protected final m<Z> target;
    /**
     * Kept here, so c_() works even when there is no delegate.
     */
    private com.bumptech.glide.g.c request;

    public DelegatingTarget(m<Z> target) {
        this.target = target;
    }

    @Override
    public void a(Drawable placeholder) {
        if (target != null) {
            target.a(placeholder);
        }
    }

    @Override
    public void a(Exception e, Drawable errorDrawable) {
        if (target != null) {
            target.a(e, errorDrawable);
        }
    }

    @Override
    public void b(Drawable placeholder) {
        if (target != null) {
            target.b(placeholder);
        }
    }

    @Override
    public void a(Z resource, com.bumptech.glide.g.a.c<? super Z> transition) {
        if (target != null) {
            target.a(resource, transition);
        }
    }

    @Override
    public void a(k cb) {
        if (target != null) {
            target.a(cb);
        }
    }

    @Override
    public void g() {
        if (target != null) {
            target.g();
        }
    }

    @Override
    public void h() {
        if (target != null) {
            target.h();
        }
    }

    @Override
    public void i() {
        if (target != null) {
            target.i();
        }
    }

    @Override
    public void a(com.bumptech.glide.g.c request) {
        // Stored before forwarding, so this wrapper reports the request whether or not a delegate
        // exists.
        this.request = request;
        if (target != null) {
            target.a(request);
        }
    }

    @Override
    public com.bumptech.glide.g.c c_() {
        return this.request;
    }
}
