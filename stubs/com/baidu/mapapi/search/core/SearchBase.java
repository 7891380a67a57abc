/*
 * Stand-in for the map vendor's search SDK (com.baidu.mapapi.search.core): what the searches
 * share. Each has one listener, answers it from the main looper, and stops answering once
 * destroyed.
 */
package com.baidu.mapapi.search.core;

import android.os.Handler;
import android.os.Looper;

import java.util.function.Consumer;

public abstract class SearchBase<L> {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private volatile L listener;

    protected void setListener(L listener) {
        this.listener = listener;
    }

    protected void answer(final Consumer<L> delivery) {
        handler.post(() -> {
            L current = listener;
            if (current != null) {
                delivery.accept(current);
            }
        });
    }

    public void destroy() {
        listener = null;
    }
}
