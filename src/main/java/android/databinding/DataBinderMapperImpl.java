/*
 * Maps four dialog layout resources to their binding classes and back. getDataBinder takes a
 * layout id and an inflated root view, checks that the view's tag names that same layout, and
 * builds the matching binding. getLayoutId does the reverse lookup from tag string to layout id,
 * and convertBrIdToString reads a one-entry key table. Unknown layouts or tags give null or 0
 * rather than an exception.
 */
package android.databinding;

import android.view.View;

import com.fentalio.dqt.R;

class DataBinderMapperImpl extends android.databinding.DataBinderMapper {
  
  public DataBinderMapperImpl() {
  }

  @Override
  public android.databinding.ViewDataBinding getDataBinder(android.databinding.DataBindingComponent bindingComponent, View view, int layoutId) {
    // Each case needs a non-null tag (RuntimeException otherwise) and an exact match with that
    // layout's "_0" tag (IllegalArgumentException otherwise). This rejects a view inflated from a
    // different layout before a binding is built around it.
    switch(layoutId) {
        case R.layout.dialog_choose_device: {
          final Object tag = view.getTag();
          if(tag == null) {
            throw new java.lang.RuntimeException("view must have a tag");
          }
          if(!"layout/dialog_choose_device_0".equals(tag)) {
            throw new java.lang.IllegalArgumentException("The tag for dialog_choose_device is invalid. Received: " + tag);
          }
          return new com.fentalio.dqt.databinding.DialogChooseDeviceBinding(bindingComponent, view);
        }
        case R.layout.dialog_choose_device_item: {
          final Object tag = view.getTag();
          if(tag == null) {
            throw new java.lang.RuntimeException("view must have a tag");
          }
          if(!"layout/dialog_choose_device_item_0".equals(tag)) {
            throw new java.lang.IllegalArgumentException("The tag for dialog_choose_device_item is invalid. Received: " + tag);
          }
          return new com.fentalio.dqt.databinding.DialogChooseDeviceItemBinding(bindingComponent, view);
        }
        case R.layout.dialog_signature: {
          final Object tag = view.getTag();
          if(tag == null) {
            throw new java.lang.RuntimeException("view must have a tag");
          }
          if(!"layout/dialog_signature_0".equals(tag)) {
            throw new java.lang.IllegalArgumentException("The tag for dialog_signature is invalid. Received: " + tag);
          }
          return new com.fentalio.dqt.databinding.DialogSignatureBinding(bindingComponent, view);
        }
        case R.layout.dialog_update: {
          final Object tag = view.getTag();
          if(tag == null) {
            throw new java.lang.RuntimeException("view must have a tag");
          }
          if(!"layout/dialog_update_0".equals(tag)) {
            throw new java.lang.IllegalArgumentException("The tag for dialog_update is invalid. Received: " + tag);
          }
          return new com.fentalio.dqt.databinding.DialogUpdateBinding(bindingComponent, view);
        }
    }
    // Layout ids outside the four cases fall through to null, so callers must handle a missing
    // binding.
    return null;
  }

  @Override
  public android.databinding.ViewDataBinding getDataBinder(android.databinding.DataBindingComponent bindingComponent, View[] views, int layoutId) {
    // The multi-view overload always returns null, since no layout here is bound from several root
    // views.
    return null;
  }
  @Override
  public int getLayoutId(java.lang.String tag) {
    if (tag == null) {
      return 0;
    }
    // Switching on String.hashCode narrows the candidates cheaply. Each case still calls equals,
    // so a different tag that shares a hash falls through to break and returns 0.
    final int code = tag.hashCode();
    switch(code) {
        case 1462847735: {
          if(tag.equals("layout/dialog_signature_0")) {
            return R.layout.dialog_signature;
          }
          break;
        }
        case 1318887703: {
          if(tag.equals("layout/dialog_choose_device_item_0")) {
            return R.layout.dialog_choose_device_item;
          }
          break;
        }
        case -2057306516: {
          if(tag.equals("layout/dialog_update_0")) {
            return R.layout.dialog_update;
          }
          break;
        }
        case 1027706173: {
          if(tag.equals("layout/dialog_choose_device_0")) {
            return R.layout.dialog_choose_device;
          }
          break;
        }
    }
    return 0;
  }
  @Override
  public String convertBrIdToString(int localId) {
    // The bounds check stops negative or too-large ids from throwing. With one key, only id 0
    // resolves (to "_all"), and every other id returns null.
    if (localId >= 0 && localId < InnerBrLookup.sKeys.length) {
      return InnerBrLookup.sKeys[localId];
    }
    return null;
  }

  private static class InnerBrLookup {
    static String[] sKeys = new String[]{
      "_all"};
  }
}
