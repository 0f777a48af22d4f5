package com.bumptech.glide;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.manager.RequestManagerRetriever;
import com.mirefen.core.GlideRequests;

import java.util.Collections;
import java.util.Set;

/**
 * Looked up by name when Glide starts; its factory makes Glide.with return GlideRequests, which
 * GlideApp relies on.
 */
@SuppressWarnings("unused")
final class GeneratedAppGlideModuleImpl extends GeneratedAppGlideModule {
    /**
     * Glide builds this class reflectively with a Context, so this constructor signature must stay
     * even though the context is not used.
     */
    GeneratedAppGlideModuleImpl(Context context) {
    }

    @NonNull
    @Override
    Set<Class<?>> getExcludedModuleClasses() {
        // No library Glide modules are excluded.
        return Collections.emptySet();
    }

    @NonNull
    @Override
    RequestManagerRetriever.RequestManagerFactory getRequestManagerFactory() {
        // Every RequestManager Glide creates is then a GlideRequests, so casting what Glide.with
        // returns to GlideRequests holds.
        return GlideRequests::new;
    }
}
