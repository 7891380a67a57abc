/*
 * Reads package metadata through PackageManager, either from an APK archive on disk or from an app
 * already installed, and reduces it to single fields such as version code, version name, package
 * name or label. Each getter calls one of the two lookup methods and falls back to a fixed default
 * when the lookup yields null.
 */
package com.yh.carcontrol.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.yh.carcontrol.R;

public class APKInfo
{
    public static PackageInfo getUninstallAPKInfo(Context ctx, String archiveFilePath)
    {
        PackageManager pm = ctx.getPackageManager();
        // Parses the archive file without installing it, and yields null when the file cannot be
        // read as a package.
        PackageInfo pakinfo = pm.getPackageArchiveInfo(archiveFilePath, PackageManager.GET_ACTIVITIES);
        return pakinfo;
    }

    public static PackageInfo getInstallAPKInfo(Context ctx, String pak)
    {
        PackageManager pm = ctx.getPackageManager();
        PackageInfo pakinfo = null;
        try
        {
            // A package that is not installed throws NameNotFoundException, which is logged below
            // so that the method returns null instead.
            pakinfo = pm.getPackageInfo(pak, PackageManager.GET_ACTIVITIES);

        }
        catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
        }
        return pakinfo;
    }

    public static int getUninstallAPKVersionCode(Context ctx, String apkFilePath)
    {
        // An unreadable archive gives 0, while the installed lookup below gives -1, so a caller
        // comparing the two can tell which side is missing.
        int versionCode = 0;
        PackageInfo pakinfo = getUninstallAPKInfo(ctx, apkFilePath);
        if (pakinfo != null)
        {
            return pakinfo.versionCode;
        }
        return versionCode;
    }

    public static int getInstallAPKVersionCode(Context ctx, String pak)
    {
        int versionCode = -1;
        PackageInfo pakinfo = getInstallAPKInfo(ctx, pak);
        if (pakinfo != null)
        {
            return pakinfo.versionCode;
        }
        return versionCode;
    }

    public static String getAPKVersionString(Context ctx, String pak)
    {

        // Takes the six characters at indices 13 to 18 of the installed version name, or of the
        // not-installed resource text when the package is absent.
        return getInstallAPKVersion(ctx, pak).substring(13, 19);
    }

    public static String getSimpleVersion(String version)
    {
        String tempStr = version;
        // Joins the characters at indices 1, 3 and 5, so "v1.2.3" becomes "123".
        tempStr = tempStr.substring(1, 2) + tempStr.substring(3, 4) + tempStr.substring(5, 6);
        return tempStr;
    }

    public static String getInstallAPKVersion(Context ctx, String pak)
    {
        // Text returned only when the installed lookup fails.
        String version = ctx.getString(R.string.str_updata_uninstall);
        PackageInfo pakinfo = getInstallAPKInfo(ctx, pak);
        if (pakinfo != null)
        {
            return pakinfo.versionName;
        }
        return version;
    }

    public static String getUninstallAPKPackageName(Context ctx, String pak)
    {
        String packageName = "";
        PackageInfo pakinfo = getUninstallAPKInfo(ctx, pak);
        if (pakinfo != null)
        {
            return pakinfo.packageName;
        }
        return packageName;
    }

    public static String getInstallAPKLabel(Context ctx, String packageName)
    {
        String label = "";
        PackageInfo pakinfo = getInstallAPKInfo(ctx, packageName);
        if (pakinfo != null)
        {
            // The label is loaded from the installed application info through the package manager.
            return pakinfo.applicationInfo.loadLabel(ctx.getPackageManager()).toString();
        }
        return label;
    }

}
