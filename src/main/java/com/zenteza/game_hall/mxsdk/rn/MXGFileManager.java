/*
 * Exposes a React Native module, "MXRFileManager", for file system work: reading and writing text,
 * listing directories, deleting, copying and moving, stat, locating asset files, unzipping, and
 * HTTP downloads. Most methods wrap a FileHelper or java.io call and settle the promise with "ok",
 * a value, or the caught exception. During a download, progress goes to JS as "msgFromNative"
 * device events, and the promise stays pending until the download succeeds or fails. findSubObj is
 * the shared listing routine behind subFiles, subDir and subObj, each of which passes its own
 * filter.
 */
package com.zenteza.game_hall.mxsdk.rn;

import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.annotation.RequiresApi;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.zenteza.game_hall.MainApplication;
import com.zenteza.game_hall.mxsdk.core.AppContext;
import com.zenteza.game_hall.mxsdk.device.AppUtil;
import com.zenteza.game_hall.mxsdk.device.AssetUnzipper;
import com.zenteza.game_hall.mxsdk.device.DeviceInfo;
import com.zenteza.game_hall.mxsdk.net.callback.ResultCallback;
import com.zenteza.game_hall.mxsdk.net.callback.StringFilter;
import com.zenteza.game_hall.mxsdk.net.util.FileHelper;
import com.zenteza.game_hall.mxsdk.net.util.HttpClient;
import com.zenteza.game_hall.mxsdk.net.util.ZipUtil;
import com.zenteza.game_hall.mxsdk.net.download.DownloadCallback;
import com.zenteza.game_hall.mxsdk.net.download.DownloadRequest;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

public class MXGFileManager extends MXGBase {

    public MXGFileManager(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Nullable
    @Override
    public Map<String, Object> getConstants() {
        final Map<String, Object> constants = new HashMap<>();
        // The temp path is derived from the root directory, e.g. root "/data/x" gives
        // "/data/x/temp".
        String rootDir = AppUtil.getRootDir();
        constants.put("docPath", rootDir);
        constants.put("appPath", AppUtil.getAssetsDir());
        constants.put("tempPath", rootDir + "/temp");
        constants.put("appInfo", AppContext.getInstance().getAppInfo());
        constants.put("clientId", DeviceInfo.getClientId());
        constants.put("sdcardPath", DeviceInfo.getSdcardPath());
        constants.put("agent", "db");
        return constants;
    }

    @Override
    public String getName() {
        return "MXRFileManager";
    }

    @ReactMethod
    public void read(String path, Promise resultPromise) {
        try {
            resultPromise.resolve(FileHelper.read(path));
        } catch (Exception e) {
            resultPromise.reject(e);
        }

    }

    @ReactMethod
    public void append(String path, String str, Promise resultPromise) {
        try {
            FileHelper.writeString(path, str, true);
            resultPromise.resolve("ok");
        } catch (Exception e) {
            resultPromise.reject(e);
        }

    }

    @ReactMethod
    public void write(String path, String str, Promise resultPromise) {
        try {
            FileHelper.writeString(path, str, false);
            resultPromise.resolve("ok");
        } catch (Exception e) {
            resultPromise.reject(e);
        }

    }

    @ReactMethod
    public void aquireAllDir(String path, Promise resultPromise) {
        try {
            File file = new File(path);
            String[] children = file.list();
            WritableArray array = Arguments.createArray();
            if (file.exists() && file.isDirectory()) {
                for (int i = 0; i < children.length; i++) {
                    File childFile = new File(path, children[i]);
                    if (childFile.exists() && childFile.isDirectory()) {
                        array.pushString(children[i]);
                    }
                }
            }
            resultPromise.resolve(array);
        } catch (Exception e) {
            resultPromise.reject(e);
        }

    }

    @ReactMethod
    public void mkdir(String path, Promise resultPromise) {
        try {
            File file = new File(path);
            file.mkdirs();
            // Resolves the same string whether mkdirs created the directories or they already
            // existed.
            resultPromise.resolve("has exists");
        } catch (Exception e) {
            resultPromise.reject(e);
        }

    }

    @ReactMethod
    public void download(String args, Promise resultPromise) {
        try {
            // A one-element array serves as a mutable holder for the last emitted percent, since
            // the listener can only capture effectively final locals.
            int[] oldProgress = new int[]{0};

            JSONObject jsonObject = JSON.parseObject(args);
            DownloadRequest downloadRequest = new DownloadRequest();
            downloadRequest.setUri(Uri.parse(jsonObject.getString("fromUrl")));
            downloadRequest.setTag(jsonObject.getString("jobId"));

            // The single target path is split into the file name and parent directory that
            // DownloadRequest takes.
            File file = new File(jsonObject.getString("toFile"));
            downloadRequest.setFileName(file.getName());
            downloadRequest.setCacheDir(file.getParent());
            downloadRequest.setListener(new DownloadCallback() {
                @Override
                public void onSuccess(String savedFilePath) {
                    Log.d(LOGGER_TAG, "download success:" + savedFilePath);
                    WritableMap map = new WritableNativeMap();
                    // Concatenating with "" makes a null tag arrive in JS as the text "null".
                    map.putString("jobId", downloadRequest.getTag() + "");
                    map.putInt("statusCode", 8);
                    map.putDouble("bytesWritten", 0);
                    map.putString("toFile", savedFilePath);
                    map.putString("type", "complete");
                    resultPromise.resolve(map);
                }

                @Override
                public void onProgress(float progress, float bytesWritten, float contentLength) {

                    Log.d(LOGGER_TAG, "download programs:" + downloadRequest.getContentLength() + "   :" + progress);
                    WritableMap eventData = Arguments.createMap();
                    eventData.putString("msg", "download");
                    eventData.putString("type", "progress");

                    WritableMap map = Arguments.createMap();
                    map.putString("jobId", downloadRequest.getTag());
                    map.putDouble("bytesWritten", bytesWritten);
                    map.putDouble("contentLength", contentLength);
                    // Whole percent of the download: 512 of 2048 bytes gives 25. A zero
                    // contentLength makes the float division NaN or Infinity, which the int cast
                    // turns into 0 or Integer.MAX_VALUE.
                    int nowProgress = (int) Math.floor(bytesWritten * 100 / contentLength);
                    eventData.putMap("content", map);
                    // only emit when the whole-percent value changes
                    if (nowProgress != oldProgress[0]) {
                        oldProgress[0] = nowProgress;
                        sendEvent(getReactApplicationContext(), "msgFromNative", eventData);
                    }
                }

                @Override
                public void onFailure(Throwable throwable) {
                    Log.d("react-native", "download failure:" + throwable.getMessage());
                    // Failures reject with code "100" and the throwable.
                    resultPromise.reject("100", throwable);
                }
            });
            HttpClient.download(downloadRequest);
        } catch (Exception e) {
            resultPromise.reject(e);
        }

    }

    private void sendEvent(ReactContext reactContext,
                           String eventName,
                           @Nullable WritableMap params) {
        reactContext
                .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit(eventName, params);
    }

    @ReactMethod
    public void remove(String path, Promise resultPromise) {
        try {
            FileHelper.delete(new File(path));
            resultPromise.resolve("ok");
        } catch (Exception e) {
            resultPromise.reject(e);
        }
    }

    @ReactMethod
    public void removeToPath(String path, Promise resultPromise) {
        // Same deletion as remove, but without a try, so an exception from delete is not turned
        // into a rejection.
        FileHelper.delete(new File(path));
        resultPromise.resolve("ok");
    }

    @ReactMethod
    public void moveToPath(String sourcePath, String destPath, ReadableMap options, Promise resultPromise) {
        // The options map is only logged.
        Log.i(LOGGER_TAG, String.format("source:%s  target:%s  options:%s", sourcePath, destPath, options.toString()));
        try {
            boolean isSuccess = FileHelper.copy(sourcePath, destPath);
            if (isSuccess) {
                // The source is deleted only after copy reports success; a failed copy rejects
                // with code "100" and keeps the source.
                FileHelper.delete(new File(sourcePath));
                resultPromise.resolve(destPath);
            } else {
                resultPromise.reject("100", "copy error.");
            }
        } catch (Exception e) {
            resultPromise.reject(e);
        }

    }

    @ReactMethod
    public void currJobId(Promise resultPromise) {
        try {
            // Always resolves the fixed value 9.
            resultPromise.resolve(9);
        } catch (Exception e) {
            resultPromise.reject(e);
        }

    }

    @ReactMethod
    public void readStrFromFile(String path, Promise resultPromise) {
        // Resolves whatever readString returns, without its own error handling.
        String str = FileHelper.readString(path);
        resultPromise.resolve(str);
    }

    @ReactMethod
    public void exists(String path, Promise resultPromise) {
        try {
            File file = new File(path);
            if (file.exists()) {
                resultPromise.resolve(true);
            } else {
                resultPromise.resolve(false);
            }
        } catch (Exception e) {
            resultPromise.reject(e);
        }
    }

    /**
     * Resolves with the child names that pass the filter, skipping any name that starts with "__".
     * It rejects with code "100" when the path is missing or is not a directory.
     */
    protected void findSubObj(final String path, Promise resultPromise, StringFilter<? super String> filter) {
        File file = new File(path);
        if (file.exists() && file.isDirectory()) {
            try {
                WritableArray array = Arguments.createArray();
                for (int j = 0; j < file.list().length; j++) {
                    String fileName = file.list()[j];
                    if (!fileName.startsWith("__") && filter.accept(fileName)) {
                        array.pushString(fileName);
                    }
                }
                resultPromise.resolve(array);
            } catch (Exception e) {
                resultPromise.reject(e);
            }

        } else {
            resultPromise.reject("100", path + " is not exists or is not directory.");
        }

    }

    /**
     * java.nio.file, used here for creation and modification times, is only available from API 26.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    @ReactMethod
    public void stat(String tempPath, Promise resultPromise) {
        try {
            File file = new File(tempPath);
            if (file.exists()) {
                BasicFileAttributes bfa = Files.readAttributes(file.toPath(), BasicFileAttributes.class);
                WritableMap map = Arguments.createMap();
                map.putDouble("ctime", bfa.creationTime().toMillis());
                map.putDouble("mtime", bfa.lastModifiedTime().toMillis());
                map.putDouble("size", file.length());
                // type and mode are always sent as empty strings.
                map.putString("type", "");
                map.putString("mode", "");
                resultPromise.resolve(map);
            } else {
                resultPromise.reject("100", "path is not exist");
            }
        } catch (Exception e) {
            resultPromise.reject(e);
        }
    }

    @ReactMethod
    public void move(String sourceStr, String destPathStr, ReadableMap options, Promise resultPromise) {
        try {
            // The source goes only once the copy stands, and not when it is the copy itself.
            if (FileHelper.copy(sourceStr, destPathStr)
                    && !new File(sourceStr).getCanonicalFile().equals(new File(destPathStr).getCanonicalFile())) {
                FileHelper.delete(new File(sourceStr));
            }
            // Resolves "ok" even when the copy reports failure, in which case the source is kept.
            resultPromise.resolve("ok");
        } catch (Exception e) {
            resultPromise.reject(e);
        }

    }


    @ReactMethod
    public void copy(String sourceStr, String destPathStr, ReadableMap options, Promise resultPromise) {
        try {
            // The copy's boolean result is ignored, so this resolves "ok" unless copy throws.
            FileHelper.copy(sourceStr, destPathStr);
            resultPromise.resolve("ok");
        } catch (Exception e) {
            resultPromise.reject(e);
        }

    }

    @ReactMethod
    public void subFiles(final String path, Promise resultPromise) {
        // The filter rebuilds each child's full path and keeps only entries that exist and are not
        // directories.
        findSubObj(path, resultPromise, subname -> {
            String curpath = path + File.separator + subname;
            File file = new File(curpath);
            return file.exists() && !file.isDirectory();
        });
    }

    @ReactMethod
    public void subDir(final String path, Promise resultPromise) {
        // Keeps only child entries that exist and are directories.
        findSubObj(path, resultPromise, subname -> {
            String curpath = path + File.separator + subname;
            File file = new File(curpath);
            return file.exists() && file.isDirectory();
        });
    }

    @ReactMethod
    public void subObj(final String path, Promise resultPromise) {
        // Accepts every child, so only the "__" prefix rule in findSubObj removes names.
        findSubObj(path, resultPromise, s -> true);
    }

    @ReactMethod
    public void resFile(String filename, String folder, Promise resultPromise) {
        // Joins the assets directory with filename and folder as an extension: "logo" and "png"
        // give "<assets>/logo.png". Only an existing regular file resolves, with its absolute
        // path.
        String filepath = AppUtil.getAssetsDir() + File.separator + filename + "." + folder;
        File file = new File(filepath);
        if (file.exists() && !file.isDirectory()) {
            try {
                resultPromise.resolve(file.getAbsolutePath());
            } catch (Exception e) {
                resultPromise.reject(e);
            }

        } else {
            resultPromise.reject("100", filepath + " is not exists.");
        }

    }

    @ReactMethod
    public void unzipToTarget(String srcPath, String toPath, Promise resultPromise) {
        try {
            if (srcPath.startsWith("android_asset")) {
                // startsWith means indexOf returns 0 here, and adding 14 skips the 13 letters of
                // "android_asset" plus the following separator: "android_asset/games/a.zip" gives
                // "games/a.zip".
                int index = srcPath.indexOf("android_asset") + 14;
                String subPath = srcPath.substring(index);
                AssetUnzipper.unzipAsset(MainApplication.getInstance(), subPath, toPath);
                // The asset branch resolves with the target path once unzipAsset returns.
                resultPromise.resolve(toPath);
            } else {
                File srcFile = new File(srcPath);
                File toFile = new File(toPath);
                // An existing target is deleted first, so files from an earlier extraction do not
                // remain next to the new ones.
                if (toFile.exists()) {
                    FileHelper.delete(toFile);
                }
                Log.d("react-native", "prepareUnzip the file:" + srcFile.getAbsoluteFile() + "\n to:" + toFile.getAbsoluteFile());
                Log.d("react-native", "thread:" + Thread.currentThread().getId());
                // Entry names are decoded as GBK, and the unzip callback's string is what the
                // promise resolves with.
                ZipUtil.unzip(srcPath, toPath, "GBK", new ResultCallback<String>() {
                    @Override
                    public void onError(int code, String msg) {
                        resultPromise.reject(String.valueOf(code), msg);
                    }

                    @Override
                    public void onResult(String str) {
                        resultPromise.resolve(str);
                    }
                });
            }


        } catch (Exception e) {
            resultPromise.reject(e);
        }

    }


}
