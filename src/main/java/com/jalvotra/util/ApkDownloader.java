/*
 * Downloads, verifies and installs a new APK described by an UpdataInfo. promptIfNewer compares
 * version codes, stops UpdateChecker's timer and shows a confirm dialog. Confirming opens a
 * progress dialog and starts a worker thread running run(). That thread reuses an existing file or
 * streams the download into a temp file. It then posts to DownloadHandler on the main thread:
 * message 1 updates progress, and message 2 checks the MD5, installs the file and reports the
 * update. Cancelling sets a shared flag, and for bugfix updates it ends the process.
 */
package com.jalvotra.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvotra.bean.UpdataInfo;
import com.jalvotra.dialog.ConfirmDialog;
import com.jalvotra.dialog.DownloadDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

@SuppressLint("HandlerLeak")
public class ApkDownloader implements Runnable {
	
	Context context;
	
	private String appName;
	private String downloadUrl;
	private String downloadDir;
	private File apkFile;
	private String versionExplain;
	String versionName;
	Integer versionCode;
	/**
	 * Percentage written by the download thread; DownloadHandler reads this field directly to set
	 * the bar.
	 */
	int progress;
	DownloadDialog progressDialog;
	ProgressBar progressBar;
	TextView progressText;
	/**
	 * When true, cancelling either dialog ends the whole process instead of just closing the
	 * dialog.
	 */
	boolean bugfix;
	/**
	 * Set by ProgressDismissListener; the download loop reads it after writing each chunk and
	 * stops.
	 */
	boolean cancelled = false;
	private String md5;
	
	
	/**
	 * The no-argument Handler binds to the constructing thread's Looper. The downloader must
	 * therefore be built on the main thread, so that DownloadHandler's view updates run there.
	 */
	private Handler handler = new DownloadHandler(this);
	
	/** 构造器 */
	public ApkDownloader(Context context, UpdataInfo updataInfo) {
		this.context = context;
		this.appName = updataInfo.getApp_name();
		this.downloadUrl = updataInfo.getDownload_url();
		this.versionName = updataInfo.getApp_version_public();
		this.versionCode = updataInfo.getApp_version_code();
		this.versionExplain = updataInfo.getApp_version_explain();
		// Only an is_bugfix value of exactly 1 counts; null or any other value gives false.
		this.bugfix = updataInfo.getIs_bugfix()!=null&&updataInfo.getIs_bugfix()==1;
		this.md5 = updataInfo.getMd5();
	}

	int getVersionCode(Context context) {
		return PackageInfoUtils.getVersionCode(context);
	}
	
	String getVersionName(Context context) {
		return PackageInfoUtils.getVersionName(context);
	}

	/**
	 * Hashes the file and compares the hash with the server MD5. On a mismatch it deletes the
	 * file, so the next run downloads again instead of reusing it. An IOException yields false
	 * without showing a message.
	 */
	final boolean verifyApk() {
		boolean isVerified=false;
		try {
			apkFile = getApkFile();
			String localMd5 =Md5Utils.getFileMd5(apkFile);
			if(localMd5.equals(md5)) {
				isVerified=true;
			} else {
				Toast.makeText(context, "更新版本校验MD5错误，请退出程序重新更新或到应用商店更新本应用", Toast.LENGTH_SHORT).show();
				
				apkFile.delete();
			}
			
		} catch (IOException e) {
		}
		return isVerified;
	}

	/**
	 * 比较最新版本和现在的版本
	 * 
	 * @param newVerCode
	 * @return true 有，false 没有
	 */
	private boolean isNewerVersion(int newVerCode) {
		int verCode = getVersionCode(context);

		// The comparison is strict: installed 5 and offered 5 gives false.
		if (newVerCode > verCode) {
			return true;
		}
		return false;
	}
	
	/**
	 * 获取apkFile对象
	 * @return
	 */
	private File getApkFile() {
		// The directory is chosen only once, and mkdir creates only its last level.
		if (StringUtils.isEmpty(downloadDir)) {
			downloadDir = Environment.getExternalStorageDirectory() + "/download";
			File appDir = new File(downloadDir);
			if (!appDir.exists()) {
				appDir.mkdir();
			}
		}
		// Cached, so run, verifyApk and installApk share one file, for example App_1.2.apk for
		// appName App and versionName 1.2.
		if (apkFile == null) {
			apkFile = new File(downloadDir, appName + "_" + versionName + ".apk");
		}
		return apkFile;
	}
	
	/**
	 * 显示下载进度对话框
	 */
	final void showDownloadDialog() {
		progressDialog = new DownloadDialog(context);
		progressDialog.setTitle("下载更新");
		if(bugfix) {
			progressDialog.setCancelText("取消并退出");
		}
		progressBar = progressDialog.getProgressBar();
		progressText = progressDialog.getMessageView();
		progressDialog.setListener(new ProgressDismissListener(this));

		progressDialog.show();
		// The download starts after the dialog exists because the handler writes to its bar and
		// text.
		startDownload();
	}

	/**
	 * 开始下载最新apk
	 */
	private void startDownload() {
		Thread thread = new Thread(this);
		thread.start();
	}

	/**
	 * 安装Apk文件
	 */
	final void installApk() {
		// 获取当前文件路径
		File apkFile = getApkFile();
		// A missing file, for example one deleted after a failed MD5 check, means no installer is
		// launched.
		if (!apkFile.exists()) {
			return;
		}
		
		// 1、打开文件
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// 2、设置数据类型
		intent.setDataAndType(Uri.parse("file://" + apkFile.toString()), "application/vnd.android.package-archive");
		// 3、启动安装界面
		context.startActivity(intent);
	}
	
	/** 下载与保存安装包 */
	private void downloadApk() {
		try {
			// 判断SD卡是否已挂载
			String storageState = Environment.getExternalStorageState();
			// downloadDir was already set because run calls getApkFile first. Without mounted
			// external storage nothing is downloaded, but the dialog is still dismissed below.
			if (storageState.equals(Environment.MEDIA_MOUNTED)) {
				URL url = new URL(downloadUrl);
				HttpURLConnection conn = (HttpURLConnection) url.openConnection();
				
				conn.setRequestMethod("GET");
				conn.setConnectTimeout(10000);
				conn.setReadTimeout(10000);
				conn.connect();
				int length = conn.getContentLength();
				InputStream is = conn.getInputStream();

				// 设置文件临时字段
				File tempFile = new File(downloadDir, appName + "_" + versionName + ".apk" + ".temp");
				FileOutputStream fos = new FileOutputStream(tempFile);

				int count = 0;// 当前读取的byte
				byte buf[] = new byte[1024];// 设置缓冲区大小
				do {
					int numread = is.read(buf);
					// Math.max keeps the end-of-stream value of -1 from lowering the count.
					count += Math.max(numread, 0);
					// Example: 512 of 2048 bytes gives 25. The final empty read also sends a
					// progress message.
					progress = (int) (((float) count / length) * 100);
					// 更新进度
					Message msg = new Message();
					msg.obj = progress+"%";
					msg.what = 1;
					handler.sendMessage(msg);
					// The rename happens before message 2 so that verifyApk finds the finished
					// file.
					if (numread <= 0) {
						// 下載完成
						tempFile.renameTo(getApkFile());
						// 安装文件
						handler.sendEmptyMessage(2);
						break;
					}
					// 写入文件
					fos.write(buf, 0, numread);
				} while (!cancelled);// 循环直到取消

				// 关闭流
				fos.close();
				is.close();
			}

		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		if(progressDialog != null){
			progressDialog.dismiss();
		}
	}
	
	public void showUpdateDialog(){
		ConfirmDialog dialog = new ConfirmDialog(context);
		dialog.setTitle("发现新版本(" + versionName + ")");
        String msg = versionExplain;
        // An empty explanation is replaced by a default question.
        if(msg.equals("")){
        	msg = "是否立即更新版本？";        	
        }
        dialog.setMessage(msg);
        dialog.setConfirmText("立即下载");
        if(bugfix) {
        	dialog.setCancelText("退出应用");
        }else {
        	dialog.setCancelText("稍后更新");
        }
        // The dialog is not cancelable, so the choice always goes through UpdateConfirmListener.
        dialog.setCancelable(false);
        dialog.setListener(new UpdateConfirmListener(this));
        dialog.show();
	}

	/**
	 * 提示最新版本
	 * @param newVerCode
	 */
	public boolean promptIfNewer(int newVerCode) {
		boolean isNewerVersion = isNewerVersion(newVerCode);
		if (isNewerVersion) {
			// Stops further periodic checks while this prompt is handled. A cancelled Timer cannot
			// be scheduled again.
			UpdateChecker.cancelTimer();
			showUpdateDialog();
		}
		return isNewerVersion;
	}

	@Override
	public void run() {
		File apkFile=getApkFile();
		// A file already present for this version skips the download and goes straight to
		// verification and install through message 2.
		if(apkFile.exists()) {
			Log.e("FilePath", apkFile.getAbsolutePath());
			Log.e("FilePath", apkFile.toString());
			handler.sendEmptyMessage(2);
		} else {
			downloadApk();
		}
	}
}
