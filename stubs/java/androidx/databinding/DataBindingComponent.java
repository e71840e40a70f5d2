// Stand-in for the interface the data-binding compiler generates in each app (no binding adapters here).
package androidx.databinding;

public interface DataBindingComponent {
}
