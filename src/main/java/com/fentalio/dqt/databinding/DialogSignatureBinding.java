package com.fentalio.dqt.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.fentalio.dqt.R;
import com.garretec.handwrite.HandWriteView;

/** Binding for layout/dialog_signature: the views with an id. */
public class DialogSignatureBinding extends ViewDataBinding {

    public final TextView tvDes;
    public final HandWriteView handWriteView;
    public final Button btnClear;
    public final Button btnCancel;
    public final Button btnConfirm;

    public DialogSignatureBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        this.tvDes = (TextView) root.findViewById(R.id.tvDes);
        this.handWriteView = (HandWriteView) root.findViewById(R.id.handWriteView);
        this.btnClear = (Button) root.findViewById(R.id.btnClear);
        this.btnCancel = (Button) root.findViewById(R.id.btnCancel);
        this.btnConfirm = (Button) root.findViewById(R.id.btnConfirm);
    }
}
