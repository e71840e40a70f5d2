package unnamed;

import android.view.View;

import androidx.databinding.DataBindingComponent;

/** Concrete binding the mapper creates for its layout (what data binding generates as the Impl class). */
public class LayoutSingleSelectionDesignBinding extends StaticBinding {
    public LayoutSingleSelectionDesignBinding(DataBindingComponent component, View root) {
        super(component, root, 0);
    }
}
