/*
 * Serves two jobs through the same pair of fields: it forwards a search response to a request
 * callback, and it closes a dialog once a step completes. In onResponse the target is the
 * RequestCallback and the second field is the request URL used for error reports. In onComplete
 * the target is the main tab activity and the second field is an AlertDialog.
 */
package app.callback;

import android.app.AlertDialog;

import com.android.volley.Response;
import com.matkit.theme1.activity.Theme1MainTabbarActivity;

import helper.DialogTask;

import org.json.JSONObject;

import service.ErrorReporter;
import service.RequestCallback;

import util.CompletionListener;

public final class SearchResponseListener implements Response.Listener, CompletionListener {

    /**
     * The callback for onResponse, or the activity for onComplete.
     */
    public final Object target;
    /**
     * The URL string for onResponse, or the AlertDialog for onComplete.
     */
    public final Object dialog;

    public SearchResponseListener(Object target, Object dialog) {
        this.target = target;
        this.dialog = dialog;
    }

    @Override
    public void onResponse(Object response) {
        RequestCallback callback = (RequestCallback) target;
        String url = (String) dialog;
        JSONObject jsonObjectResult = (JSONObject) response;
        try {
            // Any exception thrown while the callback handles the result is caught here, not
            // passed back to Volley.
            callback.onResult(true, jsonObjectResult);
        } catch (Exception ex) {
            // The failure is reported with the request URL, then the callback is told the search
            // failed with no results.
            ErrorReporter.report(url, ex, "SearchSpring", "searchSpring", null);
            callback.onResult(false);
        }
    }

    @Override
    public void onComplete(boolean success) {
        // The success flag is ignored, so the dialog task runs after both success and failure.
        Theme1MainTabbarActivity activity = (Theme1MainTabbarActivity) target;
        AlertDialog dialog = (AlertDialog) this.dialog;

        // Runs on the UI thread because the dialog must be changed there.
        activity.runOnUiThread(new DialogTask(activity, dialog, 1));
    }
}
