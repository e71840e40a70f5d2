package unnamed;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import com.mobile.canaraepassbook.R;

/** Concrete binding the mapper creates for its layout (what data binding generates as the Impl class). */
public class FragmentPbookAnalysisTab2Binding extends SpendTransactionBinding {
    public FragmentPbookAnalysisTab2Binding(DataBindingComponent component, View root) {
        super(component, root, 0, root.findViewById(R.id.container), root.findViewById(R.id.summaryText), root.findViewById(R.id.pieChart));
    }

    @Override
    public void setAccountDetails(AnalysisTabFragment accountDetails) {
        this.accountDetails = accountDetails;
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
