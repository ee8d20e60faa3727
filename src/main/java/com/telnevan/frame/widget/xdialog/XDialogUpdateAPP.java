/*
 * A dialog that runs the update flow: download, save, install. A confirm click sends a GET to
 * appDownUrl through BaseHttp. On success the bytes are saved with FileUtil, confirm is relabelled
 * and rewired to install, and install runs at once. install either opens the unknown-sources
 * settings page on API 26+ when that permission is missing, or calls openApk, which launches the
 * system installer with a FileProvider Uri and dismisses the dialog.
 */
package com.telnevan.frame.widget.xdialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.telnevan.frame.R;
import com.telnevan.frame.comn.callback.HttpCallBack;
import com.telnevan.frame.core.HttpFrame.BaseHttp;
import com.telnevan.frame.util.FileUtil;
import com.telnevan.frame.widget.toast.BaseToast;

/**
 * 版本更新框<br/>
 * 点“立即更新”下载安装包并打开安装界面。Android 8 以上没有“安装未知应用”权限时先打开授权页
 * （requestCode 为 REQUEST_INSTALL_PERMISSION），activity 在 onActivityResult 中收到 RESULT_OK 后调用 openApk()。
 */
public class XDialogUpdateAPP extends Dialog {
	/**
	 * Passed to startActivityForResult; the host activity compares it in onActivityResult before
	 * calling openApk().
	 */
	public static final int REQUEST_INSTALL_PERMISSION = 0xFF01;

	private final Activity activity;
	private final TextView version;
	private final TextView content;
	private final TextView confirm;
	private final TextView cancel;
	/**
	 * The saved file goes into FileUtil's save directory under this name, replacing any earlier
	 * download with the same name.
	 */
	private String fileName = "update.apk";
	/**
	 * Must be set before confirm is clicked; it is passed to BaseHttp unchanged.
	 */
	private String appDownUrl;
	/**
	 * Null until a download has been saved; openApk checks it first.
	 */
	private String apkPath;

	public XDialogUpdateAPP(Activity activity) {
		super(activity, R.style.XDialogSubmit);
		this.activity = activity;
		View view = LayoutInflater.from(activity).inflate(R.layout.base_xdialog_update_app, null);
		version = (TextView) view.findViewById(R.id.base_update_version);
		content = (TextView) view.findViewById(R.id.content);
		confirm = (TextView) view.findViewById(R.id.confirm);
		cancel = (TextView) view.findViewById(R.id.cancel);
		confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				download();
			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		setContentView(view);
		setCanceledOnTouchOutside(false);
	}

	public XDialogUpdateAPP setFileName(String fileName) {
		this.fileName = fileName;
		return this;
	}

	public XDialogUpdateAPP setMsg(String msg) {
		content.setText(msg);
		return this;
	}

	public XDialogUpdateAPP setAppDownUrl(String appDownUrl) {
		this.appDownUrl = appDownUrl;
		return this;
	}

	public XDialogUpdateAPP setUpdataVersionCode(String versionCode) {
		version.setText(versionCode);
		return this;
	}

	private void download() {
		// Both buttons are disabled during the download, so no second download can start and the
		// cancel button cannot close the dialog.
		confirm.setEnabled(false);
		cancel.setEnabled(false);
		confirm.setText("正在下载…");
		BaseHttp.getInstance().get(appDownUrl, new HttpCallBack(1) {
			@Override
			public void onSuccess(byte[] bytes) {
				apkPath = FileUtil.saveLocal2ByteArray(bytes, fileName);
				// An empty path means the save failed; this is handled like a failed download,
				// restoring the buttons and showing a toast.
				if (apkPath.length() == 0) {
					onFail();
					return;
				}
				confirm.setText("立即安装");
				confirm.setEnabled(true);
				cancel.setEnabled(true);
				// Replaces the download listener, so later taps retry the install without
				// downloading again.
				confirm.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						install();
					}
				});
				install();
			}

			@Override
			public void onFail() {
				confirm.setText("立即更新");
				confirm.setEnabled(true);
				cancel.setEnabled(true);
				BaseToast.getInstance().setMsg("下载失败，请稍后重试").show();
			}
		});
	}

	private void install() {
		// canRequestPackageInstalls only exists from API 26, so the version check must come first
		// in the short-circuit.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
				&& !activity.getPackageManager().canRequestPackageInstalls()) {
			// The package: Uri opens the settings page for this app only.
			activity.startActivityForResult(new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES,
					Uri.parse("package:" + activity.getPackageName())), REQUEST_INSTALL_PERMISSION);
		} else {
			openApk();
		}
	}

	/**
	 * 打开系统安装界面安装已下载的安装包（还没下载完成时不做任何事）
	 */
	public void openApk() {
		if (apkPath == null || apkPath.length() == 0) {
			return;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(FileUtil.createFileProviderUri(apkPath), "application/vnd.android.package-archive");
		// NEW_TASK starts the installer in its own task, and the read grant lets the installer
		// open the content Uri.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
		activity.startActivity(intent);
		// The dialog is dismissed only after the installer has been started.
		dismiss();
	}
}
