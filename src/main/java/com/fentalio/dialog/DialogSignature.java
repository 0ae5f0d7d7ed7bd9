package com.fentalio.dialog;

import android.app.Dialog;
import android.content.Context;
import android.databinding.DataBindingUtil;
import android.graphics.Bitmap;
import android.util.Base64;
import android.view.LayoutInflater;

import com.fentalio.dqt.R;
import com.fentalio.dqt.databinding.DialogSignatureBinding;
import com.fentalio.utils.LogUtil;

import java.io.ByteArrayOutputStream;

/**
 * The customer signs on a HandWriteView; confirm hands the signature over as a Base64 PNG.
 */
public class DialogSignature extends Dialog {

    private static final String TAG = "DialogSignature";

    public interface DialogSignatureInterface {

        void onSignSuccess(String sign);

        void onSignFailed(String msg);
    }

    public DialogSignature(Context context, String des, final DialogSignatureInterface listener) {
        super(context);
        final DialogSignatureBinding binding = DataBindingUtil.inflate(LayoutInflater.from(context),
                R.layout.dialog_signature, null, false);
        setContentView(binding.getRoot());
        setCanceledOnTouchOutside(false);
        binding.tvDes.setText(des);
        binding.btnClear.setOnClickListener(v -> binding.handWriteView.clear());
        binding.btnCancel.setOnClickListener(v -> dismiss());
        binding.btnConfirm.setOnClickListener(v -> {
            if (!binding.handWriteView.isSign()) {
                listener.onSignFailed("请先签名");
                return;
            }
            Bitmap bitmap = binding.handWriteView.getBitmap();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            bitmap.recycle();
            String sign = Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
            LogUtil.i(TAG, "signature png " + out.size() + " bytes");
            dismiss();
            listener.onSignSuccess(sign);
        });
    }
}
