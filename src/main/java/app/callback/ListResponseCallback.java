/*
 * Moves a search response onto the UI thread by wrapping it in a JsonResultTask, which updates the
 * fragment's list. Responses that arrive after the fragment has left its activity are dropped.
 */
package app.callback;

import android.view.View;

import androidx.annotation.Nullable;

import com.matkit.base.fragment.BaseListFragment;

import service.RequestCallback;

public class ListResponseCallback implements RequestCallback {
    public final BaseListFragment fragment;
    public final View loadingView;
    public final boolean reset;

    public ListResponseCallback(BaseListFragment fragment, View loadingView, boolean reset) {
        this.fragment = fragment;
        this.loadingView = loadingView;
        this.reset = reset;
    }

    @Override
    public void onResult(final boolean response, @Nullable Object... results) {
        // Without an activity there is no UI thread to post to, so the result is discarded.
        if (fragment.getActivity() == null) return;
        // The reset flag is passed along so the task knows whether to clear the list first.
        fragment.getActivity().runOnUiThread(new JsonResultTask(this,
                loadingView,
                response,
                results,
                reset));
    }
}
