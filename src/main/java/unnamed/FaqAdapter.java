package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;

/** FAQ questions as groups, each with its answers as children. */
public class FaqAdapter extends BaseExpandableListAdapter {
    private final Context context;
    private final List<String> titles;
    private final HashMap<String, List<String>> answers;

    public FaqAdapter(Context context, List<String> titles, HashMap<String, List<String>> answers) {
        this.context = context;
        this.titles = titles;
        this.answers = answers;
    }

    @Override public int getGroupCount() { return titles.size(); }
    @Override public int getChildrenCount(int group) { return answers.get(titles.get(group)).size(); }
    @Override public Object getGroup(int group) { return titles.get(group); }
    @Override public Object getChild(int group, int child) { return answers.get(titles.get(group)).get(child); }
    @Override public long getGroupId(int group) { return group; }
    @Override public long getChildId(int group, int child) { return child; }
    @Override public boolean hasStableIds() { return false; }
    @Override public boolean isChildSelectable(int group, int child) { return true; }

    @Override
    public View getGroupView(int group, boolean expanded, View view, ViewGroup parent) {
        return text(view, (String) getGroup(group), 56, AppFonts.mediumFont);
    }

    @Override
    public View getChildView(int group, int child, boolean last, View view, ViewGroup parent) {
        return text(view, (String) getChild(group, child), 24, AppFonts.regularFont);
    }

    private View text(View view, String text, int leftPadding, android.graphics.Typeface font) {
        TextView textView = view instanceof TextView ? (TextView) view : new TextView(context);
        float density = context.getResources().getDisplayMetrics().density;
        textView.setPadding((int) (leftPadding * density), (int) (8 * density), (int) (8 * density), (int) (8 * density));
        textView.setTypeface(font);
        textView.setText(text);
        return textView;
    }
}
