/*
 * Abstract view binding for a spending summary screen, built on StaticBinding, that holds a
 * container layout, a summary text view and a pie chart. The constructor passes the binding
 * component, root view and local field count to StaticBinding, then stores the three views.
 * Subclasses must implement setAccountDetails for the public accountDetails field.
 */
package unnamed;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.github.mikephil.charting.charts.PieChart;

public abstract class SpendTransactionBinding extends StaticBinding {

  public AnalysisTabFragment accountDetails;

  /**
   * Left to subclasses; the shown code neither calls it nor assigns accountDetails.
   */
  public abstract void setAccountDetails(AnalysisTabFragment accountDetails) ;
  @NonNull
  public final  RelativeLayout container;

   
  @NonNull
  public final TextView summaryText;

  
  @NonNull
  public final  PieChart pieChart;


   

  /**
   * The three views are final, so they are fixed at construction and cannot be replaced later.
   */
  public SpendTransactionBinding(Object _bindingComponent, View _root, int _localFieldCount,
                                    @NonNull
                                       RelativeLayout container,
                                    @NonNull
                                       TextView summaryText,
                                    @NonNull
                                    PieChart pieChart
                                    ) {
    super(_bindingComponent, _root, _localFieldCount);
    this.container = container;

    this.summaryText = summaryText;

    this.pieChart = pieChart;

  }

}
