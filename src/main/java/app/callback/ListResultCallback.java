/*
 * Receives a page of list results and hands it to the main thread as a ListUpdateTask, which
 * applies the items, cursor and more-pages flag to the fragment.
 */
package app.callback;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.matkit.base.fragment.BaseListFragment;

import java.util.List;

import util.ListResultListener;
import util.LoadMoreCallback;

public final class ListResultCallback implements ListResultListener {
    public final BaseListFragment fragment;
    public final LoadMoreCallback callback;
    public final View loadingView;
    public final boolean reset;

    public ListResultCallback(BaseListFragment fragment, LoadMoreCallback callback, View loadingView, boolean reset) {
        this.fragment = fragment;
        this.callback = callback;
        this.loadingView = loadingView;
        this.reset = reset;
    }

    @Override
    public final void onResult(List items, String cursor, Integer total, Boolean hasMore, List extraItems, int page) {
        // Posted through a main-looper Handler because this listener may be called off the main
        // thread, and Android views may only be changed on it.
        new Handler(Looper.getMainLooper()).post(
                new ListUpdateTask(fragment,
                        callback,
                        items,
                        hasMore,
                        loadingView,
                        reset,
                        cursor));
    }
}
