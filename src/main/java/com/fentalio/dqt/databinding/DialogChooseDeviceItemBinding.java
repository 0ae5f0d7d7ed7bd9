package com.fentalio.dqt.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.view.View;
import android.widget.TextView;

import com.fentalio.dqt.R;

/** Binding for layout/dialog_choose_device_item: the views with an id. */
public class DialogChooseDeviceItemBinding extends ViewDataBinding {

    public final TextView tvName;
    public final TextView tvAddress;

    public DialogChooseDeviceItemBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        this.tvName = (TextView) root.findViewById(R.id.tvName);
        this.tvAddress = (TextView) root.findViewById(R.id.tvAddress);
    }
}
