/* Stand-in for the androidx data binding runtime (not served by Maven Central): binds views by id and tag for the
   hand-written *BindingImpl classes, finding them through the app's DataBinderMapperImpl. */
package androidx.databinding;

/** The app-wide mapper: the app module's own mapper and, through it, its dependencies. */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new com.belravel.nba.mobileapp.DataBinderMapperImpl());
    }
}
