package com.zenteza.game_hall.mxsdk.net.download;

import android.net.Uri;
import android.webkit.MimeTypeMap;

import com.zenteza.game_hall.mxsdk.device.AppUtil;
import com.zenteza.game_hall.mxsdk.net.util.IdGenerator;

/**
 * 下载请求类
 *
 */
public class DownloadRequest {

	// 下载请求的URL
	private Uri uri;

	// 下载请求对应的MIME类型
	private String mimeType;
	// 下载内容的总大小
	private long contentLength = -1;
	// 下载内容回调
	private DownloadCallback listener;
	// 下载请求的ID，由生成器生成
	private String requestId;
	// 下载请求的标记
	private String tag;
	// 下载请求的文件名
	private String fileName;
	// 下载请求对应的目标目录
	private String cacheDir;

	/**
	 * The ID comes from IdGenerator, the target directory defaults to the app cache directory, and
	 * the MIME type defaults to a generic binary type until setUri replaces it.
	 */
	public DownloadRequest() {
		this.requestId = String.valueOf(IdGenerator.nextId());
		this.cacheDir = AppUtil.getCacheDirPath();
		this.mimeType = "application/octet-stream";
	}

	public DownloadCallback getListener() {
		return listener;
	}

	public long getContentLength() {
		return contentLength;
	}

	public String getTag() {
		return tag;
	}


	public String getFileName() {
		return fileName;
	}

	public String getCacheDir() {
		return cacheDir;
	}

	public Uri getUri() {
		return uri;
	}

	public void setListener(DownloadCallback listener) {
		this.listener = listener;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public void setCacheDir(String cacheDir) {
		this.cacheDir = cacheDir;
	}

	/**
	 * Passing null throws here. The MIME type is looked up by the URI's file extension, and the
	 * default type stays when the lookup finds none.
	 */
	public void setUri(Uri uri) {
		this.uri = uri;
		MimeTypeMap mime = MimeTypeMap.getSingleton();
		String type = mime.getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(uri.toString()));
		if (type != null) {
			this.mimeType = type;
		}
	}
}
