/*
 * Application-wide helper singleton plus static utilities. Settings are persisted in
 * SharedPreferences files: FILE_DEVID holds mileage and visitor permission, FILE_USERS_INFO holds
 * the user's phone number, first-run flags and server address, KEY_Handle_PREFERENCES holds the
 * control mode, and FILE_CARINFO holds the hardware ID. Each preferences write uses commit() and
 * returns its success flag. The phone number and visit type are also kept in fields of the single
 * instance returned by getUtilsInstance, so they persist for the process. Other methods validate
 * text with regexes, read device and network state, convert map coordinates, gather contacts and
 * inspect running tasks.
 */
package com.yh.carcontrol.utils;

import android.app.ActivityManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.baidu.mapapi.utils.CoordinateConverter.CoordType;
import com.baidu.mapapi.utils.DistanceUtil;
import com.yh.carcontrol.view.HomeActivity;
import com.yh.log.Log;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Utils {

    /**
     * WeChat app ID that WeiXinShareMessage passes to WXAPIFactory and registerApp.
     */
    public final static String APP_ID = "YOUR_WECHAT_APP_ID";//微信ID

    /**
     * 自定义广播ACTION，推送时用。
     */
    public static final String ACTION_PUSH = "com.yh.carcontrol.push";

    public final static int TIMEOUT = 15000;

    /**
     * Release host and port are the defaults that getServerURL and getServerPort return when no
     * server has been saved.
     */
    public final static String Release_Socket_URL = "service.example";
    public final static String Debug_Socket_URL = "192.168.13.215";
    public final static int Release_Socket_PORT = 9911;

    /**
     * Volatile so the double-checked locking in getUtilsInstance never exposes a partly
     * constructed instance to another thread.
     */
    private static volatile Utils utils;
    private static String KEY_HWID = "hwid";
    private String KEY_Handle_PREFERENCES = "handsettings";
    private String KEY_HANDLESETTING = "defaulthandle";
    private String FILE_USERS_INFO = "isFirstInstall";
    private String KEY_FIRST_INSTALL_VALUE = "firstInstall";
    private String KEY_FIRST_INTO_MAP = "firstintomap";
    private String KEY_FIRST_BIND_DEV = "firstbinddev";
    /**
     * Mainland pattern: 11 digits starting with 1 and then 3, 4, 5, 7 or 8. Hong Kong pattern: 852
     * followed by 8 digits. isMobileNum accepts either.
     */
    private static Pattern patternMobile = Pattern.compile("^((\\+086\\-)|(086\\-))?^1[34578]\\d{9}$");
    private static Pattern patternHKMobile = Pattern.compile("^(852)\\d{8}$");
    /**
     * In-memory copy of the user's phone number, set by savaPhoneNum or loaded lazily by
     * getPhoneNum.
     */
    private String userPhoneNum;
    private String KEY_PHONE_NUM = "phoneNumber";

    private String KEY_SERVER_RUL = "serverurl";
    private String KEY_SERVER_PORT = "serverport";

    private String FILE_DEVID = "filedeviceid";
    private String KEY_VISIT_TYPE = "visittype";
    private String KEY_PERMISSION = "visitpermission";
    private String KEY_MILEAGE = "mileage";

    private String FILE_CARINFO = "carInfo";

    /**
     * Held only in memory, never written to preferences, so it returns to 0 when the process
     * restarts.
     */
    private int visitType = 0;
    /**
     * Column order must match the index constants below; getPhoneContacts reads only the name and
     * number columns.
     */
    private final String[] PHONES_PROJECTION = new String[] {
            Phone.DISPLAY_NAME, Phone.NUMBER, Photo.PHOTO_ID,Phone.CONTACT_ID };
    private static final int PHONES_DISPLAY_NAME_INDEX = 0;
    private static final int PHONES_NUMBER_INDEX = 1;
    /** 头像ID */
    private static final int PHONES_PHOTO_ID_INDEX = 2;
    /** 联系人的ID */
    private static final int PHONES_CONTACT_ID_INDEX = 3;


    /**
     * Double-checked locking: the unsynchronized first check avoids locking once the instance
     * exists, and the second check inside the lock stops two threads from each creating one.
     */
    public static Utils getUtilsInstance() {
        if (utils == null) {
            synchronized (Utils.class) {
                if (utils == null) {
                    utils = new Utils();
                }

            }
        }
        return utils;
    }

    /**
     * Mileage is stored as a string; commit() writes synchronously and returns whether the write
     * succeeded.
     */
    public boolean saveMileage(Context context, String mileage){
        Editor editor = null;
        SharedPreferences sp = context.getSharedPreferences(FILE_DEVID, Context.MODE_PRIVATE);
        editor = sp.edit();
        editor.putString(KEY_MILEAGE, mileage);
        return editor.commit();
    }
    public String getMileage(Context context){
        SharedPreferences sp = context.getSharedPreferences(FILE_DEVID, Context.MODE_PRIVATE);
        return sp.getString(KEY_MILEAGE, "");
    }
    public int getVisitPermission(Context context){
        SharedPreferences sp = context.getSharedPreferences(FILE_DEVID, Context.MODE_PRIVATE);
        // Returns -1 when no permission has ever been saved.
        int permission = sp.getInt(KEY_PERMISSION, -1);
        return permission;
    }
    /**
     * The context is ignored; this returns the in-memory value, 0 until saveVisitType is called in
     * this process.
     */
    public int getVisitType(Context context){
        return visitType;
    }

    /**
     * Always returns true because it only sets the field.
     */
    public boolean saveVisitType(Context context, int type){
        visitType = type;
        return true;
    }

    public boolean saveVisitorPermission(Context context,int visitPermission){
        Editor editor = null;
        SharedPreferences sp = context.getSharedPreferences(FILE_DEVID, Context.MODE_PRIVATE);
        editor = sp.edit();
        editor.putInt(KEY_PERMISSION,visitPermission);
        return editor.commit();
    }

    public static int getScreenHeight(Context context) {
        WindowManager _wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics _dspMetrics = new DisplayMetrics();
        // Sizes are in pixels for the default display.
        _wm.getDefaultDisplay().getMetrics(_dspMetrics);
        return _dspMetrics.heightPixels;
    }

    public static int getScreenWidth(Context context) {
        WindowManager _wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics _dspMetrics = new DisplayMetrics();
        _wm.getDefaultDisplay().getMetrics(_dspMetrics);
        return _dspMetrics.widthPixels;
    }

    public String getCurrentDate() {
        // Formats local time in 24-hour form to the second.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
        String d = sdf.format(curDate);
        return d;
    }

    public int getDefaultControlMode(Context context){
        SharedPreferences sp = context.getSharedPreferences(
                KEY_Handle_PREFERENCES, Context.MODE_PRIVATE);
        // The mode is stored as a string (see saveHandControlMode) with "0" as default; a
        // non-numeric stored value makes parseInt throw NumberFormatException.
        String controlStr = sp.getString(KEY_HANDLESETTING,"0");
        int controlMode = Integer.parseInt(controlStr);
        // Any value outside 0 to 2 falls back to 0; for example, a stored "5" yields 0.
        if(controlMode != 0 && controlMode != 1 && controlMode != 2){
            controlMode = 0;
        }
        return controlMode;
    }

    public boolean saveHandControlMode(Context context,int controlMode){
        // Saved as a string so getDefaultControlMode can parse it back.
        String controlStr = String.valueOf(controlMode);
        Editor editor = null;
        SharedPreferences sp = context.getSharedPreferences(
                KEY_Handle_PREFERENCES, Context.MODE_PRIVATE);
        editor = sp.edit();
        editor.putString(KEY_HANDLESETTING, controlStr);
        return editor.commit();
    }


    public boolean savaPhoneNum(Context context, String phoneNum) {

        Log.e("保存当前用户:%s", phoneNum);
        // The cache is updated before validation, so a rejected value still becomes what
        // getPhoneNum returns in this process.
        userPhoneNum = phoneNum;
        // A null number or the fixed value compared here is not persisted and the method returns
        // false.
        if(userPhoneNum == null || userPhoneNum.equals("34343434343"))return false;
        Editor editor = null;
        SharedPreferences sp = context.getSharedPreferences(
                FILE_USERS_INFO, Context.MODE_PRIVATE);
        editor = sp.edit();
        editor.putString(KEY_PHONE_NUM, phoneNum);
        return editor.commit();
    }

    public String getPhoneNum(Context context) {
        // Preferences are read only while the cache is null or empty; returns "" if nothing was
        // ever saved.
        if(TextUtils.isEmpty(userPhoneNum)){
            SharedPreferences sp = context.getSharedPreferences(
                    FILE_USERS_INFO, Context.MODE_PRIVATE);
            userPhoneNum = sp.getString(KEY_PHONE_NUM, "");
        }
        return userPhoneNum;
    }



    public boolean saveIsFirstInstall(Context context,boolean isFirst){
        Editor editor = null;
        SharedPreferences sp = context.getSharedPreferences(
                FILE_USERS_INFO, Context.MODE_PRIVATE);
        editor = sp.edit();
        editor.putBoolean(KEY_FIRST_INSTALL_VALUE, isFirst);
        return editor.commit();
    }

    public boolean isFirstInstall(Context context){
        SharedPreferences sp = context.getSharedPreferences(
                FILE_USERS_INFO, Context.MODE_PRIVATE);
        // The first-run flags default to true, so a fresh install reports "first" until the
        // matching save method stores false.
        boolean isShow = sp.getBoolean(KEY_FIRST_INSTALL_VALUE,true);
        return isShow;
    }

    public boolean saveIsFirstIntoMap(Context context,boolean isFirst){
        Editor editor = null;
        SharedPreferences sp = context.getSharedPreferences(
                FILE_USERS_INFO, Context.MODE_PRIVATE);
        editor = sp.edit();
        editor.putBoolean(KEY_FIRST_INTO_MAP, isFirst);
        return editor.commit();
    }

    public boolean isFirstIntoMap(Context context){
        boolean isFirst;
        SharedPreferences sp = context.getSharedPreferences(
                FILE_USERS_INFO, Context.MODE_PRIVATE);
        isFirst = sp.getBoolean(KEY_FIRST_INTO_MAP, true);
        return isFirst;
    }

    public boolean saveIsFirstBindDev(Context context,boolean isFirst){
        Editor editor = null;
        SharedPreferences sp = context.getSharedPreferences(
                FILE_USERS_INFO, Context.MODE_PRIVATE);
        editor = sp.edit();
        editor.putBoolean(KEY_FIRST_BIND_DEV, isFirst);
        return editor.commit();
    }

    public boolean getIsFirstBindDev(Context context){
        boolean isFirst;
        SharedPreferences sp = context.getSharedPreferences(
                FILE_USERS_INFO, Context.MODE_PRIVATE);
        isFirst = sp.getBoolean(KEY_FIRST_BIND_DEV, true);
        return isFirst;
    }




    public boolean saveHardWareID(Context context,String id){
        Editor editor = null;
        SharedPreferences sp = context.getSharedPreferences(
                FILE_CARINFO, Context.MODE_PRIVATE);
        editor = sp.edit();
        editor.putString(KEY_HWID, id);
        return editor.commit();
    }

    public String getHardWareID(Context context){
        SharedPreferences sp = context.getSharedPreferences(
                FILE_CARINFO, Context.MODE_PRIVATE);
        // Returns "" when no hardware ID has been saved.
        String carInfo = sp.getString(KEY_HWID, "");
        return carInfo;
    }

    public boolean isMobileNum(String mobiles) {
        // For example, 13812345678 matches the mainland pattern and 85212345678 the Hong Kong one.
        return patternMobile.matcher(mobiles).matches()||patternHKMobile.matcher(mobiles).matches();
    }

    public boolean isLicense(String license) {
        // Exactly five characters of uppercase letters, digits or underscores: "A1234" passes,
        // "a1234" and "A123" fail.
        Pattern p = Pattern.compile("^[A-Z_0-9]{5}$");
        Matcher m = p.matcher(license);
        return m.matches();
    }

    public boolean isRegion(String province) {
        // With matches() the whole string must fit one alternative, so only a single ASCII letter
        // of either case passes.
        Pattern p = Pattern.compile("^([A-Z])|([a-z]){1}$");
        Matcher m = p.matcher(province);
        return m.matches();
    }

    public String getIdentifyCode(String message) {
        String regEx = "[^0-9]";
        Pattern p = Pattern.compile(regEx);
        // Deletes every non-digit, so "code: 4821." gives "4821"; a message with no digits gives
        // "".
        String code = p.matcher(message).replaceAll("").trim();
        return code;
    }






    public boolean saveServerURL(Context context, String url) {
        Editor editor = null;
        SharedPreferences sp = context.getSharedPreferences(
                FILE_USERS_INFO, Context.MODE_PRIVATE);
        editor = sp.edit();
        editor.putString(KEY_SERVER_RUL, url);
        return editor.commit();
    }

    public boolean saveServerPort(Context context, int port) {
        Editor editor = null;
        SharedPreferences sp = context.getSharedPreferences(
                FILE_USERS_INFO, Context.MODE_PRIVATE);
        editor = sp.edit();
        editor.putInt(KEY_SERVER_PORT, port);
        return editor.commit();
    }

    public String getServerURL(Context context) {
        SharedPreferences sp = context.getSharedPreferences(
                FILE_USERS_INFO, Context.MODE_PRIVATE);
        // Falls back to Release_Socket_URL when no server URL has been saved.
        String url = sp.getString(KEY_SERVER_RUL, Release_Socket_URL);
        return url;
    }

    public int getServerPort(Context context) {
        SharedPreferences sp = context.getSharedPreferences(
                FILE_USERS_INFO, Context.MODE_PRIVATE);
        // Falls back to Release_Socket_PORT when no port has been saved.
        int port = sp.getInt(KEY_SERVER_PORT, Release_Socket_PORT);
        return port;
    }

    public String getWifiName(Context context) {
        WifiManager mWifiManager = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
        String wifiName = mWifiManager.getConnectionInfo().getSSID();
        // The SSID is often reported wrapped in double quotes; when the first character is a quote
        // the first and last characters are dropped, so "\"Home\"" becomes Home.
        if (wifiName.substring(0, 1).equals("\"")) {
            wifiName = wifiName.substring(1, wifiName.length() - 1);
        }
        return wifiName;
    }

    public boolean isNetWork(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();

        // True only when an active network exists and reports itself available; no active network
        // gives false.
        if (activeNetInfo != null) {
            boolean netInfo = activeNetInfo.isAvailable();
            if (netInfo)
                return true;
            else {
                return false;
            }
        }
        return false;
    }

    public LatLng converLatLngBd0911(LatLng sourceLatLng) {
        CoordinateConverter converter = new CoordinateConverter();
        // The input is treated as a raw GPS coordinate and converted into the coordinate system
        // used by the Baidu map SDK.
        converter.from(CoordType.GPS);
        // sourceLatLng待转换坐标
        converter.coord(sourceLatLng);
        LatLng desLatLng = converter.convert();
        return desLatLng;
    }

    public String getContactsName(Context context, String phone) {
        String nameString = "陌生人";
        try {
            // The user's own saved number is checked first and answered with the "yourself" label,
            // before the contacts are queried.
            if(getPhoneNum(context).equals(phone)){
                return "你自己";
            }
            // Stored contact numbers have spaces removed, so phone must also be space-free for the
            // exact equals match; the first matching contact wins.
            ArrayList<ContactsInfo> contactsInfos = getPhoneContacts(context);
            for (ContactsInfo tmp: contactsInfos) {
                if (tmp.contactsPhone.equals(phone)) {
                    nameString = tmp.contactsName;
                    break;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return nameString;
    }

    /**
     * Builds the list in two passes: phone contacts first, then SIM entries. Each number has
     * spaces stripped and is kept only if isMobileNum accepts it. Duplicates among phone contacts
     * are all kept; the SIM pass skips an entry only when a number and non-null name pair already
     * in the list matches it exactly.
     */
    public ArrayList<ContactsInfo> getPhoneContacts(Context context) {
        ArrayList<ContactsInfo> contactsInfos = new ArrayList<ContactsInfo>();

        ContentResolver resolver = context.getContentResolver();

        // 获取手机联系人
        Cursor phoneCursor = resolver.query(Phone.CONTENT_URI,PHONES_PROJECTION, null, null, null);

        // The query can return null, for example when the provider is unavailable, so each cursor
        // is checked before use and closed afterwards.
        if (phoneCursor != null) {
            while (phoneCursor.moveToNext()) {

                //得到手机号码
                String phoneNumber = phoneCursor.getString(PHONES_NUMBER_INDEX);
                if(phoneNumber != null)
                    phoneNumber = phoneNumber.replaceAll(" ","").trim();
                //当手机号码为空或不是手机号时 跳过当前循环
                if (TextUtils.isEmpty(phoneNumber) || !isMobileNum(phoneNumber))continue;

                //得到联系人名称
                String contactName = phoneCursor.getString(PHONES_DISPLAY_NAME_INDEX);

                ContactsInfo contactsInfo = new ContactsInfo();
                contactsInfo.contactsName = contactName;
                contactsInfo.contactsPhone = phoneNumber;

                contactsInfos.add(contactsInfo);
            }
        }
        if (phoneCursor != null) {
            phoneCursor.close();
        }



        // 获取SIM卡联系人
        Uri uri = Uri.parse("content://icc/adn");
        Cursor simCursor = resolver.query(uri, PHONES_PROJECTION, null, null,
                null);
        if (simCursor != null) {

            while (simCursor.moveToNext()) {
                //得到手机号码
                String phoneNumber = simCursor.getString(PHONES_NUMBER_INDEX);
                if(phoneNumber != null)
                    phoneNumber = phoneNumber.replaceAll(" ","").trim();
                //当手机号码为空或不是手机号时 跳过当前循环
                if (TextUtils.isEmpty(phoneNumber) || !isMobileNum(phoneNumber))continue;


                //得到联系人名称
                String contactName = simCursor.getString(PHONES_DISPLAY_NAME_INDEX);

                ContactsInfo contactsInfo = new ContactsInfo();
                contactsInfo.contactsName = contactName;
                contactsInfo.contactsPhone = phoneNumber;

                // Same number with a different or null name still counts as new, so one number can
                // appear under two names.
                boolean isExist = false;
                for(int i=0;i<contactsInfos.size();i++){
                    if(contactsInfos.get(i).contactsPhone.equals(phoneNumber)){
                        if(contactName != null && contactName.equals(contactsInfos.get(i).contactsName)){
                            isExist = true;
                            break;
                        }
                    }
                }
                if(!isExist)contactsInfos.add(contactsInfo);
            }

        }

        if (simCursor != null) {
            simCursor.close();
        }

        return contactsInfos;
    }

    /**
     *  计算距离，返回单位是米
     */
    public static double getDistance(double lat1,double lng1,double lat2,double lng2){
        return DistanceUtil.getDistance(new LatLng(lat1,lng1), new LatLng(lat2,lng2));
    }

    /**
     * HomeActivity 是否在运行
     */
    public static boolean isHomeActivityRunning(Context context){
        // Scans up to 100 recent tasks and checks only each task's top activity, so a HomeActivity
        // lying under another activity in its task is not detected.
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasksInfo = activityManager.getRunningTasks(100);
        if(tasksInfo != null){
            for (ActivityManager.RunningTaskInfo taskInfo:tasksInfo){
                String pkg = taskInfo.topActivity.getPackageName();
                // The package check limits matches to this application's own tasks.
                if(pkg.equals(context.getApplicationContext().getPackageName())){
                    String act = taskInfo.topActivity.getClassName();
                    if(act.equals(HomeActivity.class.getName())){
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * HomeActivity 是否在堆栈最前面
     */
    public static boolean isHomeActivityTop(Context context){
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Requests only the most recent task, so the result is true only when that task's top
        // activity is HomeActivity.
        List<ActivityManager.RunningTaskInfo> tasksInfo = activityManager.getRunningTasks(1);
        if(tasksInfo != null){
            for (ActivityManager.RunningTaskInfo taskInfo:tasksInfo){
                String pkg = taskInfo.topActivity.getPackageName();
                if(pkg.equals(context.getApplicationContext().getPackageName())){
                    String act = taskInfo.topActivity.getClassName();
                    if(act.equals(HomeActivity.class.getName())){
                        return true;
                    }
                }
            }
        }
        return false;
    }

}
