// Stand-in for the data binding runtime's android.databinding.ViewDataBinding, which Maven Central
// does not serve: the base of the generated bindings, holding the bound root view.
package android.databinding;

import android.view.View;

public abstract class ViewDataBinding {

    private final View mRoot;

    protected ViewDataBinding(DataBindingComponent bindingComponent, View root, int localFieldCount) {
        mRoot = root;
    }

    public View getRoot() {
        return mRoot;
    }
}
