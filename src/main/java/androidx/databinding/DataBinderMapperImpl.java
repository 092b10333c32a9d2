// The app build's mapper joiner: the class a data-binding build generates in the app module so
// that DataBindingUtil consults the app's mapper and, through it, the mappers it depends on.
package androidx.databinding;

public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    addMapper(new com.nortavan.totaldominationdota.DataBinderMapperImpl());
  }
}
