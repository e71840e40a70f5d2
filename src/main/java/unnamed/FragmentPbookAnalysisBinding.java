package unnamed;

import android.view.View;

import androidx.databinding.DataBindingComponent;

/** Concrete binding the mapper creates for its layout (what data binding generates as the Impl class). */
public class FragmentPbookAnalysisBinding extends AnalysisBinding {
    public FragmentPbookAnalysisBinding(DataBindingComponent component, View root) {
        super(component, root);
    }

    @Override
    public void setHandler(com.mobile.canaraepassbook.PBookAnalysis handler) {
        this.handler = handler;
    }
}
