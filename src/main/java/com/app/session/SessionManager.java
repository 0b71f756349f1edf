/*
 * Saves the login session as a JSON file so the user id and session id survive restarts. onLogin
 * writes the current RuntimeData sid and userId with fastjson. loadSession reads the file back
 * and, when both fields are non-empty, puts them into RuntimeData and marks the user logged in.
 * onLogout deletes the file. All three find the same path through getSessionFile, getSessionDir
 * and getAppStorageRoot. By default that is <external
 * storage>/Android/temp/<package>/files/temp.dat, or the bare external root in place of
 * Android/temp when that directory can't be made. It is a cache "key" directory when useCacheDir
 * is set. One instance is created lazily through the holder class.
 */
package com.app.session;

import android.content.Context;
import android.text.TextUtils;

import com.app.model.RuntimeData;
import com.app.util.FileUtil;
import com.app.util.MLog;
import com.app.util.StorageUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class SessionManager {

    protected static class InstanceHolder {
        public final static SessionManager instance = new SessionManager();
    }

    public static SessionManager getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * When true, the session file goes under FileUtil's cache path instead of external storage.
     */
    private boolean useCacheDir = false;

    /**
     * 从存储中读取session数据
     */
    public SessionInfo loadSession(Context context) {
        String sessionJson = readSessionJson(context);
        if (TextUtils.isEmpty(sessionJson)) {
            return null;
        }
        // The parsed object is returned even when incomplete. A file holding only a sid yields an
        // object but no login in RuntimeData.
        SessionInfo info = com.alibaba.fastjson.JSON.parseObject(sessionJson, SessionInfo.class);

        if (info != null && !TextUtils.isEmpty(info.getUserId()) && !TextUtils.isEmpty(info.getSid())) {
            RuntimeData.getInstance().setUserId(info.getUserId());
            RuntimeData.getInstance().setSid(info.getSid());
            RuntimeData.getInstance().setLoginStatus(true);
        }
        return info;
    }

    /**
     * 登录成功后保存session, so that the next start finds the user logged in.
     */
    public void onLogin() {
        Context context = RuntimeData.getInstance().getContext();
        // With createFlag true a missing file is created empty. null means creation failed, and
        // nothing is saved.
        File sessionFile = getSessionFile(context, true);
        if (sessionFile == null) {
            return;
        }
        SessionInfo info = new SessionInfo();
        info.setSid(RuntimeData.getInstance().getSid());
        info.setUserId(RuntimeData.getInstance().getUserId());
        // false opens for overwrite, so each login replaces the previous session rather than
        // appending.
        try (FileOutputStream out = new FileOutputStream(sessionFile, false)) {
            out.write(com.alibaba.fastjson.JSON.toJSONString(info).getBytes("UTF-8"));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 退出登录时删除session
     */
    public void onLogout() {
        // With createFlag false a File is returned even when absent, hence the exists check.
        File sessionFile = getSessionFile(RuntimeData.getInstance().getContext(), false);
        if (sessionFile != null && sessionFile.exists()) {
            sessionFile.delete();
        }
    }

    public String readSessionJson(Context context) {
        if (context == null) {
            return null;
        }

        File sessionFile = getSessionFile(context, false);
        // A missing file has length 0 too, so both cases are treated as no session.
        if (sessionFile == null || sessionFile.length() == 0) {
            return null;
        }

        try (InputStream inStream = new FileInputStream(sessionFile)) {
            // Reads the whole file with one read sized by available(). Any exception is printed
            // and null returned.
            byte[] buffer = new byte[inStream.available()];
            inStream.read(buffer);
            return new String(buffer, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private String getAppStorageRoot() {
        // 外部存储的根目录
        String extDir = StorageUtil.getExternalStorageDirectory();
        String rootDir = extDir + File.separator + "Android/temp";
        File tempDir = new File(rootDir);
        // Uses the existing directory or creates it; if mkdirs fails, falls back to the bare
        // external root.
        if ((tempDir.exists() && tempDir.isDirectory()) || tempDir.mkdirs()) {
            return tempDir.getAbsolutePath();
        }
        return extDir;
    }

    private String getSessionDir(Context context) {
        String pkgName = context.getPackageName();
        String targetPath = this
                .getAppStorageRoot() + File.separator + pkgName + File.separator + "files";
        if(useCacheDir) {
            // The cache variant does not include the package name in the path.
            targetPath = FileUtil.getCachePath()+"/key";
        }
        MLog.e("SessionPath","AndroidPkgPath:"+targetPath);
        File file = new File(targetPath);
        // The mkdirs result is not checked; a failure shows up later when the file is created or
        // opened.
        if (!file.exists() || !file.isDirectory()) {
            file.mkdirs();
        }
        return file.getAbsolutePath();
    }

    private File getSessionFile(Context context, boolean createFlag) {
        String targetPath = getSessionDir(context) + "/temp" + ".dat";
        File file = new File(targetPath);
        if (file.exists()) {
            return file;
        }

        // Without createFlag a nonexistent File is returned, never null; with it, null signals
        // failed creation.
        if (createFlag) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
                file = null;
            }
        }
        return file;
    }

}
