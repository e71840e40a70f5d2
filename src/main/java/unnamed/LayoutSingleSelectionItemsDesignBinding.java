package unnamed;

import android.view.View;

import androidx.databinding.DataBindingComponent;

/** Concrete binding the mapper creates for its layout (what data binding generates as the Impl class). */
public class LayoutSingleSelectionItemsDesignBinding extends androidx.databinding.ViewDataBinding {
    public LayoutSingleSelectionItemsDesignBinding(DataBindingComponent component, View root) {
        super(component, root, 0);
    }

    @Override
    protected void executeBindings() {
    }

    @Override
    public void invalidateAll() {
    }

    @Override
    public boolean hasPendingBindings() {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object value) {
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
