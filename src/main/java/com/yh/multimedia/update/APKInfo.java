/*
 * Reads package metadata through PackageManager, either from an APK file on disk or from an
 * installed package, and derives version codes, version names, package names and labels from it.
 * Each accessor calls one of the two lookup methods and substitutes a fallback when that lookup
 * yields null: 0 for an archive's version code, -1 for an installed version code, a string
 * resource for a missing version name, and an empty string for package names and labels.
 */
package com.yh.multimedia.update;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.yh.multimedia.common.R;

public class APKInfo {
	/**
	 * 获取未安装的apk信息
	 * @param archiveFilePath apk绝对路径
	 */
    public static PackageInfo getUninstallAPKInfo(Context ctx, String archiveFilePath){  
        PackageManager pm = ctx.getPackageManager();  
        // getPackageArchiveInfo parses the file without installing it and returns null when the
        // file cannot be parsed; GET_ACTIVITIES also fills in the activity list.
        PackageInfo pakinfo = pm.getPackageArchiveInfo(archiveFilePath, PackageManager.GET_ACTIVITIES);
       return pakinfo;
    }
    
    /**
     * 获取已经安装的apk信息
     * @param pak apk packageName
     */
    public static PackageInfo getInstallAPKInfo(Context ctx, String pak) {
        PackageManager pm =  ctx.getPackageManager();
        PackageInfo pakinfo = null;
            try {
                // A package that is not installed throws NameNotFoundException, which is only
                // printed, so the method returns null in that case.
                pakinfo = pm.getPackageInfo(pak,PackageManager.GET_ACTIVITIES);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            } 
        return pakinfo;
    }
    
    /**
     * 获取未安装的apk versionCode
     * @param apkFilePath apk绝对路径
     */
    public static int getUninstallAPKVersionCode(Context ctx, String apkFilePath) {
        // 0 is returned for an unreadable archive, unlike -1 for a missing installed package, so
        // callers must test the two differently.
        int versionCode = 0;
        PackageInfo pakinfo = getUninstallAPKInfo(ctx, apkFilePath);
        if(pakinfo != null) {
            versionCode = pakinfo.versionCode;
        }
        return versionCode;
    }
    
    /**
     * 获取已安装的apk的versionCode
     * @param pak apk packageName
     */
    public static int getInstallAPKVersionCode(Context ctx, String pak) {
        int versionCode = -1;
        PackageInfo pakinfo = getInstallAPKInfo(ctx, pak);
        if(pakinfo != null) {
            versionCode = pakinfo.versionCode;
        }
        return versionCode;
    }
    
    /**
     * 获取当前安装apk 版本名称,如果未安装,返回 未安装
     * @param pak apk packageName
     */
    public static  String getInstallAPKVersion(Context ctx, String pak) {
        // The resource text is kept only when the package is not installed; otherwise it is
        // replaced by versionName.
        String version = ctx.getString(R.string.str_updata_uninstall);
        PackageInfo pakinfo = getInstallAPKInfo(ctx,pak);
        if(pakinfo != null){
            version = pakinfo.versionName;
        }
        return version ;
    }
 
    /**
     * 获取未安装的apk的包名packageName
     * @param pak apk绝对路径
     */
    public static String getUninstallAPKPackageName(Context ctx, String pak){  
        String packageName = "";
        PackageInfo pakinfo = getUninstallAPKInfo(ctx,pak);
        if(pakinfo != null){
            packageName = pakinfo.packageName;
        }
         return packageName;
    }
    
    /**
     * 获取已安装apk的app name
     */
    public static String getInstallAPKLabel(Context ctx, String packageName){  
        String label = "";
        PackageInfo pakinfo = getInstallAPKInfo(ctx,packageName);
        if(pakinfo != null){
            // The label is loaded through PackageManager, so it can be a localized resource rather
            // than the package name.
            label = pakinfo.applicationInfo.loadLabel(ctx.getPackageManager()).toString();
        }
         return label;
     }
}
