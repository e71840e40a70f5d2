/*
 * Check box whose button can be tinted from the theme. The constructor reads an explicit button
 * tint and a use-theme-colors flag; when that flag is set and no tint exists, attaching to a
 * window installs a lazily built four-state tint list derived from accent, foreground and
 * background theme colors.
 */
package unnamed;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;

public class MaterialThemeCheckBox extends TintableCheckBox {

    public static final int defaultStyleRes = Styles.checkBoxWidget;

    /**
     * Rows pair with the colors array by index; a negated attribute means the state must be
     * absent, so the four rows cover each enabled and checked combination.
     */
    public static final int[][] stateList = {
            new int[]{android.R.attr.state_enabled, android.R.attr.state_checked},
            new int[]{android.R.attr.state_enabled, -android.R.attr.state_checked},
            new int[]{-android.R.attr.state_enabled, android.R.attr.state_checked},
            new int[]{-android.R.attr.state_enabled, -android.R.attr.state_checked}
    };

    public ColorStateList tintList;
    public boolean useMaterialThemeColors;

    public MaterialThemeCheckBox(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, Attrs.checkboxStyleAttr);
    }

    public MaterialThemeCheckBox(Context context, AttributeSet attributeSet, int defStyleAttr) {
        // The context is wrapped before super() so getContext() returns the themed one used to
        // read attributes below.
        super(ThemeContexts.wrap(context, attributeSet, defStyleAttr, defaultStyleRes), attributeSet, defStyleAttr);
        Context themedContext = getContext();
        TypedArray obtainStyledAttributes = StyledAttributes.obtain(themedContext, attributeSet, Styleables.checkBox, defStyleAttr, defaultStyleRes);
        if (obtainStyledAttributes.hasValue(Styleables.checkBoxButtonTint)) {
            ButtonTints.set(this, ResourceColors.getColorStateList(themedContext, obtainStyledAttributes, Styleables.checkBoxButtonTint));
        }
        useMaterialThemeColors = obtainStyledAttributes.getBoolean(Styleables.checkBoxUseMaterialThemeColors, false);
        obtainStyledAttributes.recycle();
    }

    private ColorStateList getMaterialThemeColorsTintList() {
        // Built once and cached, so a later theme change is not picked up. Enabled and checked
        // uses the accent at 1.0, enabled unchecked the foreground at 0.54, and both disabled rows
        // the foreground at 0.38, each layered over the background.
        if (tintList == null) {
            int accentColor = ThemeColors.resolve(this, Attrs.colorAccentAttr);
            int foregroundColor = ThemeColors.resolve(this, Attrs.colorForegroundAttr);
            int backgroundColor = ThemeColors.resolve(this, Attrs.colorBackgroundAttr);
            int[][] states = stateList;
            int[] colors = new int[states.length];
            colors[0] = ThemeColors.layer(backgroundColor, accentColor, 1.0f);
            colors[1] = ThemeColors.layer(backgroundColor, foregroundColor, 0.54f);
            colors[2] = ThemeColors.layer(backgroundColor, foregroundColor, 0.38f);
            colors[3] = ThemeColors.layer(backgroundColor, foregroundColor, 0.38f);
            tintList = new ColorStateList(states, colors);
        }
        return tintList;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // An existing tint, from XML or set earlier, takes precedence over theme colors.
        if (useMaterialThemeColors && ButtonTints.get(this) == null) {
            setUseMaterialThemeColors(true);
        }
    }

    public void setUseMaterialThemeColors(boolean enabled) {
        useMaterialThemeColors = enabled;
        if (enabled) {
            ButtonTints.set(this, getMaterialThemeColorsTintList());
        } else {
            ButtonTints.set(this, null);
        }
    }
}
