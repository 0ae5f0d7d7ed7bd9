package com.fentalio.dqt.update;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.support.v4.content.FileProvider;
import android.view.LayoutInflater;
import android.view.View;

import com.fentalio.dqt.R;
import com.fentalio.dqt.callback.IClick;
import com.fentalio.dqt.databinding.DialogUpdateBinding;
import com.fentalio.net.HttpUtils;
import com.fentalio.utils.CommonUtil;
import com.fentalio.utils.LogUtil;
import com.hjq.toast.ToastUtils;

import java.io.File;

/**
 * Software update: downloads the APK at url into the files dir, shows the progress, then
 * hands it to the package installer.
 */
public class DialogUpdate2 extends Dialog {

    private static final String TAG = "DialogUpdate2";

    public DialogUpdate2(final Context context, final String url, String title, final IClick click) {
        super(context);
        final DialogUpdateBinding binding = DataBindingUtil.inflate(LayoutInflater.from(context),
                R.layout.dialog_update, null, false);
        setContentView(binding.getRoot());
        // only the buttons close it, so click1/click2 always follow
        setCancelable(false);
        binding.tvTitle.setText(CommonUtil.isNull(title) ? "发现新版本，是否立即更新？" : title);
        binding.progressBar.setMax(100);
        binding.progressBar.setVisibility(View.GONE);
        binding.tvProgress.setVisibility(View.GONE);
        binding.btnCancel.setOnClickListener(v -> {
            dismiss();
            click.click2();
        });
        binding.btnUpdate.setOnClickListener(v -> {
            LogUtil.i(TAG, "download " + url);
            binding.btnUpdate.setEnabled(false);
            binding.progressBar.setProgress(0);
            binding.progressBar.setVisibility(View.VISIBLE);
            binding.tvProgress.setText("正在下载 0%");
            binding.tvProgress.setVisibility(View.VISIBLE);
            File target = new File(context.getFilesDir(), "update.apk");
            HttpUtils.getInstance().download(url, target, new HttpUtils.DownloadCallback() {
                @Override
                public void onProgress(int percent) {
                    binding.progressBar.setProgress(percent);
                    binding.tvProgress.setText("正在下载 " + percent + "%");
                }

                @Override
                public void onSuccess(File file) {
                    // cancelled meanwhile: click2 has already run
                    if (!isShowing()) {
                        return;
                    }
                    dismiss();
                    install(context, file);
                    click.click1();
                }

                @Override
                public void onFailure(String msg) {
                    if (!isShowing()) {
                        return;
                    }
                    ToastUtils.show("下载失败，请稍后重试");
                    dismiss();
                    click.click2();
                }
            });
        });
    }

    private static void install(Context context, File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file),
                "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            // e.g. no installer
            LogUtil.e(TAG, "install failed: " + e);
            ToastUtils.show("安装失败");
        }
    }
}
