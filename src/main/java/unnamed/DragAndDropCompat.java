/*
 * Routes drag-and-drop and paste events to a view's content receiver through ViewContentSupport on
 * API levels below 31. handleDrop checks the API level, drag origin, receiver and hosting
 * activity. It accepts drag starts on views other than TextViews and passes drops to DropHandler,
 * which requests drag permissions and delivers the clip with source 3. handlePaste does the same
 * for the paste menu items, using the clipboard clip with source 1.
 */
package unnamed;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Build;
import android.text.Selection;
import android.text.Spannable;
import android.view.DragEvent;
import android.view.View;
import android.widget.TextView;

public final class DragAndDropCompat {

    /**
     * Returns true only for a drag start on a view that is not a TextView, or for a drop passed to
     * DropHandler. Every other case returns false.
     */
    public static boolean handleDrop(View view, DragEvent event) {
        // Only handled on API levels 24 to 30.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
                || Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return false;
        }

        // Only handle global drop
        if (event.getLocalState() != null) {
            return false;
        }

        // Only handle views that have a content receiver set
        if (ViewContentSupport.getContentReceiver(view) == null) {
            return false;
        }

        final Activity activity = findActivity(view);
        // findActivity returns null when the view's context chain reaches no Activity, for example
        // with an application context.
        if (activity == null) {
            String msg = "Can't handle drop: no activity: view=" + view;
            return false;
        }

        if (event.getAction() == DragEvent.ACTION_DRAG_STARTED) {
            // accept the drag only if the view is not a TextView
            return !(view instanceof TextView);
        } else if (event.getAction() == DragEvent.ACTION_DROP) {
            // A TextView first gets its cursor moved to the drop point; other views receive the
            // clip as it is.
            return view instanceof TextView
                    ? DropHandler.dropIntoTextView(
                    event, (TextView) view, activity
            )
                    : DropHandler.dropIntoView(event, view, activity);
        } else {
            return false;
        }
    }

    /**
     * Handles a paste action on a TextView below API level 31.
     *
     * @return A boolean indicating whether the paste action has been handled.
     */
    public static boolean handlePaste(TextView textView, int id) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            return false;
        }

        if (ViewContentSupport.getContentReceiver(textView) == null) {
            return false;
        }
        if (id != android.R.id.paste && id != android.R.id.pasteAsPlainText) {
            return false  ;
        }

        ClipboardManager clipboard =
                (ClipboardManager) textView.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = clipboard == null ? null : clipboard.getPrimaryClip();
        // A missing clipboard service or an empty clip skips delivery, but the paste is still
        // reported as handled.
        if (clip != null && clip.getItemCount() > 0) {
            // source 1: clipboard; flag 1: paste as plain text
            ViewContentSupport.performReceiveContent(
                    textView,
                    new ReceivedContent.Builder(clip, 1)
                            .setFlags(id == android.R.id.paste ? 0 : 1)
                            .build()
            );
        }
        return true;
    }

    /**
     * Unwraps ContextWrapper layers with getBaseContext until it finds an Activity; returns null
     * when the chain ends at a context that is not a wrapper.
     */
    public static Activity findActivity(View view) {
        Context context = view.getContext();
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    public static final class DropHandler {

        /**
         * Requesting permissions first lets the receiver read content URIs in the clip. The batch
         * edit groups the cursor move and the insertion, and finally ends it even if delivery
         * throws.
         */
        public static boolean dropIntoTextView(DragEvent event, TextView textView, Activity activity) {
            activity.requestDragAndDropPermissions(event);
            int offset = textView.getOffsetForPosition(event.getX(), event.getY());
            textView.beginBatchEdit();
            try {
                // The cast requires the TextView's text to be Spannable, as editable text is.
                Selection.setSelection((Spannable) textView.getText(), offset);
                // source 3: drag and drop
                ViewContentSupport.performReceiveContent(
                        textView,
                        new ReceivedContent.Builder(
                                event.getClipData(),
                                3
                        ).build()
                );
            } finally {
                textView.endBatchEdit();
            }
            return true;
        }

        /**
         * Like dropIntoTextView without cursor placement; always returns true.
         */
        public static boolean dropIntoView(DragEvent event, View view, Activity activity) {
            activity.requestDragAndDropPermissions(event);
            // source 3: drag and drop
            ViewContentSupport.performReceiveContent(
                    view,
                    new ReceivedContent.Builder(
                            event.getClipData(),
                            3
                    ).build()
            );
            return true;
        }
    }
}
