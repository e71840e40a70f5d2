// Stand-in for the root mapper the data-binding compiler generates: DataBindingUtil looks layouts up through it.
package androidx.databinding;

public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new com.mobile.canaraepassbook.DataBinderMapperImpl());
    }
}
