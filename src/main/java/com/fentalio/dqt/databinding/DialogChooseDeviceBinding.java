package com.fentalio.dqt.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.view.View;
import android.widget.LinearLayout;

import com.fentalio.dqt.R;

/** Binding for layout/dialog_choose_device: the views with an id. */
public class DialogChooseDeviceBinding extends ViewDataBinding {

    public final LinearLayout llDevices;

    public DialogChooseDeviceBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        this.llDevices = (LinearLayout) root.findViewById(R.id.llDevices);
    }
}
