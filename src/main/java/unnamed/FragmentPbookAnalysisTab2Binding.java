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
}
