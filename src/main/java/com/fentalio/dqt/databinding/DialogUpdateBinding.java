package com.fentalio.dqt.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fentalio.dqt.R;

/** Binding for layout/dialog_update: the views with an id. */
public class DialogUpdateBinding extends ViewDataBinding {

    public final TextView tvTitle;
    public final ProgressBar progressBar;
    public final TextView tvProgress;
    public final Button btnUpdate;
    public final Button btnCancel;

    public DialogUpdateBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        this.tvTitle = (TextView) root.findViewById(R.id.tvTitle);
        this.progressBar = (ProgressBar) root.findViewById(R.id.progressBar);
        this.tvProgress = (TextView) root.findViewById(R.id.tvProgress);
        this.btnUpdate = (Button) root.findViewById(R.id.btnUpdate);
        this.btnCancel = (Button) root.findViewById(R.id.btnCancel);
    }
}
