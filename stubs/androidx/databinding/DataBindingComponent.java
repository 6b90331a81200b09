/* Stand-in for the androidx data binding runtime (not served by Maven Central): binds views by id and tag for the
   hand-written *BindingImpl classes, finding them through the app's DataBinderMapperImpl. */
package androidx.databinding;

public interface DataBindingComponent {
}
