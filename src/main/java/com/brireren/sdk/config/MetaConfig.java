/*
 * Reads text configuration bundled with the app from two places. getMetaConfig opens the installed
 * package file as a zip, finds an entry under META-INF and returns its Base64-decoded content as
 * UTF-8 text. getConfigContent returns the raw text of a file in the assets directory. Both catch
 * every exception, log it and return null, so callers must treat null as not found or unreadable.
 */
package com.brireren.sdk.config;

import android.content.pm.ApplicationInfo;
import android.util.Base64;

import com.brireren.sdk.utils.AppUtils;
import com.brireren.sdk.utils.LogUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * meta-data 配置工具类
 */

public class MetaConfig {

    /**
     * Entries are matched by prefix, so a name of "cfg" also matches an entry such as
     * META-INF/cfg_extra. Only the first matching entry in zip order is read, and the result is
     * null when nothing matches.
     */
    public static String getMetaConfig(String metaFileName) {
        ZipFile zipfile = null;
        InputStream is = null;
        String value = null;
        try {
            String meta = "META-INF/" + metaFileName;
            byte[] bytes;
            ApplicationInfo appinfo = AppUtils.getContext().getApplicationInfo();
            String sourceDir = appinfo.sourceDir;
            // sourceDir is the path of the installed package file, a zip archive whose entries
            // include the META-INF folder.
            zipfile = new ZipFile(sourceDir);
            Enumeration<? extends ZipEntry> e = zipfile.entries();
            while (e.hasMoreElements()) {
                ZipEntry entry = e.nextElement();
                String entryName = entry.getName();
                if (entryName.startsWith(meta)) {
                    is = zipfile.getInputStream(entry);
                    bytes = new byte[1024];
                    int iNum = 0;
                    StringBuilder sb = new StringBuilder();
                    while ((iNum = is.read(bytes)) != -1) {
                        sb.append(new String(bytes, 0, iNum));
                    }

                    is.close();
                    // 通过base64解码
                    byte[] decodeByte = Base64.decode(sb.toString().getBytes(), Base64.DEFAULT);
                    value = new String(decodeByte, "UTF8");
                    break;
                }
            }
        } catch (Exception e) {
            LogUtils.e("MetaConfig date error: " + e.getMessage());
        } finally {
            try {
                if (zipfile != null) {
                    zipfile.close();
                }
                if (is != null) {
                    is.close();
                }
            } catch (Exception e) {
                LogUtils.e("MetaConfig date IOError: " + e.getMessage());
            }
        }
        return value;
    }

    /**
     * assets目录下的文件内容
     */
    public static String getConfigContent(String name) {
        InputStream is = null;
        String sdkInfo = null;
        try {
            is = AppUtils.getContext().getAssets().open(name);
            byte[] bytes = new byte[1024];
            int iNum = 0;
            // Decoded once at the end, so a character split between two reads stays whole.
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            while ((iNum = is.read(bytes)) != -1) {
                bos.write(bytes, 0, iNum);
            }
            is.close();
            sdkInfo = bos.toString();
        } catch (Exception e) {
            LogUtils.e(name + " file dismiss or not exit！");
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return sdkInfo;
    }
}
