/*
 * Used as with(), then the setters, then show(). show() adds a TextView with the title and message
 * to the top of the activity's content frame and posts its removal on the main looper after the
 * duration. Each banner stays in a static list until it is removed, so dismissAll can take down
 * any banner still showing from any builder.
 */
package unnamed;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/** A banner shown over the top of a screen for a set time. */
public class TipBuilder {
    private static final List<TextView> shown = new ArrayList<>();
    private final Activity activity;
    private String title = "", message = "";
    private int color;
    private long duration;

    private TipBuilder(Activity activity) {
        this.activity = activity;
    }

    public static TipBuilder with(Activity activity) {
        return new TipBuilder(activity);
    }

    public TipBuilder setTitle(String title) {
        this.title = title;
        return this;
    }

    public TipBuilder setMessage(String message) {
        this.message = message;
        return this;
    }

    public TipBuilder setColor(int colorRes) {
        this.color = colorRes;
        return this;
    }

    public TipBuilder setDuration(long millis) {
        this.duration = millis;
        return this;
    }

    public void show() {
        final TextView banner = new TextView(activity);
        banner.setText(title + "\n" + message);
        banner.setBackgroundColor(activity.getResources().getColor(color));
        banner.setPadding(24, 24, 24, 24);
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(banner,
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
        shown.add(banner);
        // Duration defaults to zero, and a zero duration removes the banner on the next pass of
        // the main loop.
        new Handler(Looper.getMainLooper()).postDelayed(() -> dismiss(banner), duration);
    }

    private static void dismiss(TextView banner) {
        // The parent check lets dismiss run twice: when a banner's timer fires after dismissAll
        // has removed it, the banner is only dropped from the list.
        if (banner.getParent() != null) ((ViewGroup) banner.getParent()).removeView(banner);
        shown.remove(banner);
    }

    public static void dismissAll() {
        // The loop walks a copy because dismiss removes each banner from shown.
        for (TextView banner : new ArrayList<>(shown)) dismiss(banner);
    }
}
