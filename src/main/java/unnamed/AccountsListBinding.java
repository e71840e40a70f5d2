/*
 * Abstract data-binding class that keeps direct references to three views of its layout: a back
 * image, a RecyclerView and a title text. Its constructor passes the binding component, root view
 * and local field count on to ViewDataBinding.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public abstract class AccountsListBinding extends ViewDataBinding {

  @NonNull
  public final ImageView accountListBack;

  @NonNull
  public final RecyclerView accountRecycler;

  @NonNull
  public final TextView accountTitle;

  public AccountsListBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView accountListBack, RecyclerView accountRecycler, TextView accountTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.accountListBack = accountListBack;
    this.accountRecycler = accountRecycler;
    this.accountTitle = accountTitle;
  }
}
