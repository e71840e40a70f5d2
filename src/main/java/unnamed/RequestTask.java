/*
 * Calls the fragment's sendRequest with the first argument on the AsyncTask worker thread and
 * sends any exception to the fragment's handleRequestFailure, so no exception leaves
 * doInBackground.
 */
package unnamed;

import android.os.AsyncTask;

/** Runs one request of a BaseRequestFragment off the main thread. */
public class RequestTask extends AsyncTask<String, Void, Void> {
    private final BaseRequestFragment fragment;

    public RequestTask(BaseRequestFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    protected Void doInBackground(String... params) {
        try {
            fragment.sendRequest(params[0]);
        } catch (Exception e) {
            fragment.handleRequestFailure("");
        }
        return null;
    }
}
