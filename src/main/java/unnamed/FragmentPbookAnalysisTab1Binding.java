package unnamed;

import android.view.View;

import androidx.databinding.DataBindingComponent;

/** Concrete binding the mapper creates for its layout (what data binding generates as the Impl class). */
public class FragmentPbookAnalysisTab1Binding extends AnalysisTab1Binding {
    public FragmentPbookAnalysisTab1Binding(DataBindingComponent component, View root) {
        super(component, root);
    }

    @Override
    public void setFragment(AccountAnalysisFragment fragment) {
        this.fragment = fragment;
    }
}
