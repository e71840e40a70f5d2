/*
 * Maps Android layout resource ids to data binding classes for six layouts. The static block fills
 * layoutIds, which maps each resource id to a local code from 1 to 6. getDataBinder looks up that
 * code, checks the root view's tag against the string expected for the layout, and then builds the
 * matching binding. collectDependencies names one more mapper for the framework to consult. The
 * multi-view overload and the tag and BR lookups return only null or 0.
 */
package com.mobile.canaraepassbook;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.List;

import unnamed.FragmentPbookAnalysisBinding;
import unnamed.FragmentPbookAnalysisTab1Binding;
import unnamed.FragmentPbookAnalysisTab2Binding;
import unnamed.FragmentPbookCompareAnalysisBinding;
import unnamed.LayoutSingleSelectionDesignBinding;
import unnamed.LayoutSingleSelectionItemsDesignBinding;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Codes start at 1 because SparseIntArray.get returns 0 for a missing key, so 0 can mean "not
   * one of these layouts".
   */
  private static final int LAYOUT_FRAGMENTPBOOKANALYSIS = 1;

  private static final int LAYOUT_FRAGMENTPBOOKANALYSISTAB1 = 2;

  private static final int LAYOUT_FRAGMENTPBOOKANALYSISTAB2 = 3;

  private static final int LAYOUT_FRAGMENTPBOOKCOMPAREANALYSIS = 4;

  private static final int LAYOUT_LAYOUTSINGLESELECTIONDESIGN = 5;

  private static final int LAYOUT_LAYOUTSINGLESELECTIONITEMSDESIGN = 6;

  /**
   * Keyed by R.layout id, valued by the local codes above; the capacity of 6 matches the six puts
   * in the static block.
   */
  public static final SparseIntArray layoutIds = new SparseIntArray(6);

  static {
    layoutIds.put(R.layout.fragment_pbook_analysis, LAYOUT_FRAGMENTPBOOKANALYSIS);
    layoutIds.put(R.layout.fragment_pbook_analysis_tab1, LAYOUT_FRAGMENTPBOOKANALYSISTAB1);
    layoutIds.put(R.layout.fragment_pbook_analysis_tab2, LAYOUT_FRAGMENTPBOOKANALYSISTAB2);
    layoutIds.put(R.layout.fragment_pbook_compare_analysis, LAYOUT_FRAGMENTPBOOKCOMPAREANALYSIS);
    layoutIds.put(R.layout.layout_single_selection_design, LAYOUT_LAYOUTSINGLESELECTIONDESIGN);
    layoutIds.put(R.layout.layout_single_selection_items_design, LAYOUT_LAYOUTSINGLESELECTIONITEMSDESIGN);
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // The list has capacity 1 because exactly one dependent mapper is added.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
    // For R.layout.fragment_pbook_analysis_tab1, get returns 2 and the tab1 case runs. For any
    // layout id not put above, get returns 0, the block is skipped and null is returned.
    int localizedLayoutId = layoutIds.get(layoutId);
    if(localizedLayoutId > 0) {
      // The tag is read once before the switch because every case compares it. A view with no tag
      // throws instead of returning null.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_FRAGMENTPBOOKANALYSIS: {
          // Only this exact tag string is accepted. Any other tag, such as one from a different
          // layout, throws IllegalArgumentException with the layout name and the tag received.
          if ("layout/fragment_pbook_analysis_0".equals(tag)) {
            return new FragmentPbookAnalysisBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_pbook_analysis is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTPBOOKANALYSISTAB1: {
          if ("layout/fragment_pbook_analysis_tab1_0".equals(tag)) {
            return new FragmentPbookAnalysisTab1Binding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_pbook_analysis_tab1 is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTPBOOKANALYSISTAB2: {
          if ("layout/fragment_pbook_analysis_tab2_0".equals(tag)) {
            return new FragmentPbookAnalysisTab2Binding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_pbook_analysis_tab2 is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTPBOOKCOMPAREANALYSIS: {
          if ("layout/fragment_pbook_compare_analysis_0".equals(tag)) {
            return new FragmentPbookCompareAnalysisBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_pbook_compare_analysis is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTSINGLESELECTIONDESIGN: {
          if ("layout/layout_single_selection_design_0".equals(tag)) {
            return new LayoutSingleSelectionDesignBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for layout_single_selection_design is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTSINGLESELECTIONITEMSDESIGN: {
          if ("layout/layout_single_selection_items_design_0".equals(tag)) {
            return new LayoutSingleSelectionItemsDesignBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for layout_single_selection_items_design is invalid. Received: " + tag);
        }
      }
    }
    // Reached only when layoutId is not in layoutIds.
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
    // Returning early here keeps views[0] below from indexing an empty array.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = layoutIds.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first view's tag is checked. Even when a tag is present, no binding is built, so
      // this overload returns null for every layout.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // Returns 0 for every tag, whatever its text.
    return 0;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Returns null for every id.
    return null;
  }
}
