/*
 * Runs a file-based update: show() starts a background scan of every device for files in the
 * configured folder with the configured suffix, a single-choice list dialog lets the user pick
 * one, and the pick is handed to ClientUpdateUnit and started. The unit reports back through
 * localUICallBack, which updates a horizontal ProgressDialog, showing or hiding its retry, cancel
 * and OK buttons per state, and then forwards each event to an optional external callback.
 * Subclasses must set suffix and folder before calling show(). The unit is registered lazily in
 * getUpdateUnit and unregistered when a result arrives or release() is called.
 */
package com.yh.multimedia.update;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.yh.log.Log;
import com.yh.mediaprovider.YHMediaFile;
import com.yh.mediaprovider.manager.DeviceManager;
import com.yh.multimedia.common.R;
import com.yh.multimedia.communication.serial.ClientUpdateUnit;
import com.yh.multimedia.communication.serial.ClientUpdateUnit.UpdateUICallBack;

import java.io.File;
import java.io.FilenameFilter;
import java.text.DecimalFormat;
import java.util.ArrayList;

public class UpdateUi {
    private Context mContext = null;
    private AlertDialog.Builder mListDialog = null;
    private ProgressDialog mUpdatePg = null;
    private ClientUpdateUnit mUpdateUnit = null;
    private String mEndStr = "";
    /**
     * Folder name appended to each device root path during the scan.
     */
    private String DIRNAME = "";
    /**
     * Backs the list adapter; it is only cleared or filled on the UI thread, in onPreExecute and
     * onPostExecute.
     */
    private ArrayList<File> mFiles = new ArrayList<File>();
    /**
     * Kept so a new scan can cancel one still running.
     */
    private AsyncTask<Void, Void, ArrayList<File>> searchFilesTask = null;
    /**
     * External listener set by callers; it may stay null, so every forward is null-checked.
     */
    private UpdateUICallBack mUpdateUICallBack = null;
    /**
     * Registered on the update unit in getUpdateUnit; each method updates the progress dialog
     * first and then forwards the event unchanged.
     */
    private UpdateUICallBack localUICallBack = new UpdateUICallBack() {

        @Override
        public void setUpdateMode(int updateMode) {
            if (mUpdateUICallBack != null) {
                mUpdateUICallBack.setUpdateMode(updateMode);
            }
        }

        @Override
        public void setUpdateAppResult(boolean succed, int errorCode) {
            // Success leaves only the OK button visible; failure leaves only retry visible and
            // appends the code to the message, e.g. errorCode 5 shows the failure text followed by
            // "5".
            if (mUpdatePg != null) {
                if(succed){
                    mUpdatePg.setMessage(mContext.getString(R.string.str_updata_suceed));
                    mUpdatePg.setTitle(mContext.getString(R.string.str_updata_suceed));
                    mUpdatePg.getButton(Dialog.BUTTON_POSITIVE).setVisibility(View.GONE);
                    mUpdatePg.getButton(Dialog.BUTTON_NEGATIVE).setVisibility(View.GONE);
                    mUpdatePg.getButton(Dialog.BUTTON_NEUTRAL).setVisibility(View.VISIBLE);
                }else{
                    mUpdatePg.setMessage(mContext.getString(R.string.str_updata_failed) + String.valueOf(errorCode));
                    mUpdatePg.setTitle(mContext.getString(R.string.str_updata_failed_tip));
                    mUpdatePg.getButton(Dialog.BUTTON_POSITIVE).setVisibility(View.VISIBLE);
                    mUpdatePg.getButton(Dialog.BUTTON_NEGATIVE).setVisibility(View.GONE);
                    mUpdatePg.getButton(Dialog.BUTTON_NEUTRAL).setVisibility(View.GONE);
                }
                // The unit is released once a result arrives, so the next getUpdateUnit call
                // registers a fresh one.
                releaseUpdateUnit();
                // The dialog is reshown if it had been closed, but only while the Activity is not
                // finishing; the cast requires the context to be an Activity.
                if(!mUpdatePg.isShowing()){
                    if(!((Activity) mContext).isFinishing()) {
                        mUpdatePg.show();
                        // The window size is applied after show() so the dialog is resized each
                        // time it appears.
                        mUpdatePg.getWindow().setLayout(400, 300);
                    }
                }
            }
            if (mUpdateUICallBack != null) {
                mUpdateUICallBack.setUpdateAppResult(succed, errorCode);
            }

        }

        @Override
        public void setStartUpdateFlag() {
            // Starting an update resets progress to 0 and leaves only the cancel button visible.
            if (mUpdatePg != null) {
                if(!((Activity) mContext).isFinishing()) {
                    mUpdatePg.show();
                    mUpdatePg.getWindow().setLayout(400, 300);
                    mUpdatePg.getButton(Dialog.BUTTON_NEGATIVE).setVisibility(View.VISIBLE);
                    mUpdatePg.getButton(Dialog.BUTTON_POSITIVE).setVisibility(View.GONE);
                    mUpdatePg.getButton(Dialog.BUTTON_NEUTRAL).setVisibility(View.GONE);
                    mUpdatePg.setTitle(mContext.getString(R.string.str_updata_updataing_tip));
                    mUpdatePg.setProgress(0);
                }
            }
            if (mUpdateUICallBack != null) {
                mUpdateUICallBack.setStartUpdateFlag();
            }
        }

        @Override
        public void setProgress(int curPro, int maxPos) {
            if (mUpdatePg != null) {
                // Cancel stays visible only until the first progress report; from then on it is
                // hidden.
                if (mUpdatePg.getButton(Dialog.BUTTON_NEGATIVE).getVisibility() == View.VISIBLE) {
                    mUpdatePg.getButton(Dialog.BUTTON_NEGATIVE).setVisibility(View.GONE);
                }
                // The maximum is reset on every report, so the bar shows curPro out of maxPos,
                // e.g. 50 of 200 fills a quarter.
                mUpdatePg.setMax(maxPos);
                mUpdatePg.setProgress(curPro);
            }
            if (mUpdateUICallBack != null) {
                mUpdateUICallBack.setProgress(curPro, maxPos);
            }
        }

        @Override
        public void setCancelUpdateFlag() {
            if (mUpdateUICallBack != null) {
                mUpdateUICallBack.setCancelUpdateFlag();
            }
        }

        @Override
        public void setBIOSVersion(String version) {
            if (mUpdateUICallBack != null) {
                mUpdateUICallBack.setBIOSVersion(version);
            }
        }

        @Override
        public void setAppVerion(String version) {
            if (mUpdateUICallBack != null) {
                mUpdateUICallBack.setAppVerion(version);
            }
        }
    };

    public UpdateUi(Context context) {
        init(context);
    }

    private void init(Context context) {
        // With a null context nothing is built and mContext stays null.
        if (null != context) {
            mContext = context;
            mUpdatePg = new ProgressDialog(context);
            // Not cancelable, so the back key cannot close the dialog; only its buttons do.
            mUpdatePg.setCancelable(false);
            mUpdatePg.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            mUpdatePg.setTitle(mContext.getString(R.string.str_updata_updataing_tip));
            mUpdatePg.setIcon(android.R.drawable.ic_menu_upload);

            // Retry reopens the existing file list without rescanning.
            mUpdatePg.setButton(Dialog.BUTTON_POSITIVE, mContext.getString(R.string.str_updata_retry), new Dialog.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int arg1) {
                    showListDialog();
                    dialog.dismiss();
                }
            });
            mUpdatePg.setButton(Dialog.BUTTON_NEGATIVE, mContext.getString(R.string.str_updata_cancel), new Dialog.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int arg1) {
                    // Asks the unit to stop the transfer.
                    getUpdateUnit().stopFileTransfer();
                }
            });
            mUpdatePg.setButton(Dialog.BUTTON_NEUTRAL, mContext.getString(R.string.str_updata_ok), new Dialog.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int arg1) {
                    dialog.dismiss();
                }
            });

        }
    }

    /**
     * Synchronized so concurrent callers share one registration; the callback is attached once, at
     * registration.
     */
    public synchronized ClientUpdateUnit getUpdateUnit() {
        if (null == mUpdateUnit) {
            mUpdateUnit = ClientUpdateUnit.registUpdateUnit();
            mUpdateUnit.setUICallBack(localUICallBack);
        }
        return mUpdateUnit;
    }

    /**
     * List adapter over mFiles; each row's radio button reflects selectItem.
     */
    private BaseAdapter mBiosAdapter = new BaseAdapter() {

        @Override
        public View getView(int position, View view, ViewGroup arg2) {
            File data = mFiles.get(position);
            ViewHolder holder;
            // A recycled row reuses the holder stored in its tag; otherwise the row is inflated
            // and a holder attached.
            if (view != null) {
                holder = (ViewHolder) view.getTag();
                holder.textViewFileName.setText(data.getName());
                holder.textViewFilePath.setText(data.getAbsolutePath());
                holder.textViewFileSize.setText(FormetFileSize(data.length()));
            } else {
                LayoutInflater inflate = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = (View) inflate.inflate(R.layout.setup_view_bioslist_item, null);
                holder = new ViewHolder();
                holder.textViewFileName = (TextView) view.findViewById(R.id.textViewFileName);
                holder.textViewFilePath = (TextView) view.findViewById(R.id.textViewFilePath);
                holder.textViewFileSize = (TextView) view.findViewById(R.id.textViewFileSize);
                holder.radioBtn = (RadioButton) view.findViewById(R.id.radiobtn);
                // The radio button is not clickable, so taps reach the row and the single-choice
                // listener instead.
                holder.radioBtn.setClickable(false);
                view.setTag(holder);
                holder.textViewFileName.setText(data.getName());
                holder.textViewFilePath.setText(data.getAbsolutePath());
                holder.textViewFileSize.setText(FormetFileSize(data.length()));
            }

            // Checked state is set on every bind because recycled rows keep the previous row's
            // state.
            if (position == selectItem) {
                holder.radioBtn.setChecked(true);
            } else {
                holder.radioBtn.setChecked(false);
            }
            return view;
        }

        class ViewHolder {
            public TextView textViewFileName = null;
            public TextView textViewFilePath = null;
            public TextView textViewFileSize = null;
            public RadioButton radioBtn = null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public Object getItem(int position) {
            return mFiles.get(position);

        }

        @Override
        public int getCount() {
            return mFiles.size();
        }
    };
    /**
     * Index into mFiles of the chosen file; reset to 0 by show() and when the builder is first
     * created.
     */
    int selectItem = 0;

    private void showListDialog() {
        // The builder is created once and reused; its listeners read the current mFiles and
        // selectItem, and each call creates a new dialog from it.
        if (null == mListDialog) {
            selectItem = 0;
            mListDialog = new AlertDialog.Builder(mContext);
            mListDialog.setTitle(mContext.getString(R.string.str_updata_choosefile_tip));
            mListDialog.setSingleChoiceItems(mBiosAdapter, selectItem, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Log.e("setSingleChoiceItems:%s", which);
                    // Tapping a row only records the index and refreshes the radio buttons;
                    // nothing starts until OK.
                    selectItem = which;
                    mBiosAdapter.notifyDataSetChanged();

                }
            });
            mListDialog.setNegativeButton(mContext.getString(R.string.str_updata_cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            mListDialog.setPositiveButton(mContext.getString(R.string.str_updata_ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // the list may be empty when no update file was found
                    File UpdateFile = selectItem < mFiles.size() ? mFiles.get(selectItem) : null;
                    // Existence and readability are checked at confirm time, since the scan may
                    // have run earlier.
                    if (UpdateFile != null && UpdateFile.exists() && UpdateFile.canRead()) {
                        if (null != mUpdatePg) {
                            mUpdatePg.setMessage(mContext.getString(R.string.str_updata_updataing_tip) + UpdateFile.getAbsolutePath());
                        }
                        // The file is added to the unit before the update is started.
                        getUpdateUnit().addUpdateFile(UpdateFile);
                        getUpdateUnit().startUpdate(1);
                    } else {
                        Toast.makeText(mContext, mContext.getString(R.string.str_updata_filenotexsit_tip), Toast.LENGTH_LONG).show();
                    }
                }
            });
        }
        // The dialog is only shown when the context is an Activity that is not finishing.
        if ((null != mContext) && (mContext instanceof Activity) && !((Activity) mContext).isFinishing()) {
            AlertDialog dialog = mListDialog.create();
            dialog.show();
            dialog.getWindow().setLayout(400, 400);
        }

    }

    private String FormetFileSize(long fileS) {
        // Thresholds are powers of 1024, e.g. 1536 gives 1536 / 1024 = 1.5, formatted "1.50KB".
        DecimalFormat df = new DecimalFormat("#.00");
        String fileSizeString;
        if (fileS < 1024) {
            fileSizeString = df.format((double) fileS) + "B";
        } else if (fileS < 1048576) {
            fileSizeString = df.format((double) fileS / 1024) + "KB";
        } else if (fileS < 1073741824) {
            fileSizeString = df.format((double) fileS / 1048576) + "M";
        } else {
            fileSizeString = df.format((double) fileS / 1073741824) + "G";
        }
        return fileSizeString;
    }

    private void searchFiles() {
        // A cancelled earlier scan still runs its onCancelled, which also opens the list dialog.
        if (null != searchFilesTask) {
            searchFilesTask.cancel(true);
        }
        searchFilesTask = new AsyncTask<Void, Void, ArrayList<File>>() {
            @Override
            protected void onPreExecute() {
                // The list is cleared on the UI thread; onPostExecute fills it with the scan result.
                mFiles.clear();
                mBiosAdapter.notifyDataSetChanged();
                super.onPreExecute();
            }

            @Override
            protected ArrayList<File> doInBackground(Void... params) {

                // Every device from DeviceManager is checked for the folder at its root path.
                DeviceManager deviceManager = DeviceManager.getInstance(mContext);
                ArrayList<File> found = new ArrayList<File>();
                ArrayList<YHMediaFile> devicesArrayList = deviceManager.getTotalDevicesList();
                for (YHMediaFile devices : devicesArrayList) {
                    File dirBios = new File(devices.getPath() + File.separator + DIRNAME);
                    // Missing, unreadable or non-directory paths are skipped.
                    if (dirBios.exists() && dirBios.canRead() && dirBios.isDirectory()) {
                        FilenameFilter filter = new FilenameFilter() {

                            @Override
                            public boolean accept(File dir, String filename) {
                                return filename.endsWith(mEndStr);
                            }
                        };

                        // Only direct children are listed, not subfolders; listFiles returns null
                        // on an I/O error, hence the check.
                        File[] binFiles = dirBios.listFiles(filter);
                        if (null != binFiles) {
                            for (File binfile : binFiles) {
                                found.add(binfile);
                            }
                        }
                    }
                }
                // Returns a new list; mFiles is only updated on the UI thread.
                return found;
            }

            @Override
            protected void onPostExecute(ArrayList<File> result) {
                // The scan result replaces the list before the dialog opens, so the dialog shows
                // only this scan's files.
                mFiles.clear();
                mFiles.addAll(result);
                mBiosAdapter.notifyDataSetChanged();
                showListDialog();
                super.onPostExecute(result);
            }

            @Override
            protected void onCancelled() {
                mBiosAdapter.notifyDataSetChanged();
                showListDialog();
                super.onCancelled();
            }
        };
        searchFilesTask.execute();
    }

    public void show() {
        // The selection is reset before scanning; the list dialog appears once the scan completes.
        selectItem = 0;
        searchFiles();
    }

    public void release() {
        // The progress dialog is closed only if showing, then the unit is unregistered.
        if (null != mUpdatePg && mUpdatePg.isShowing()) {
            mUpdatePg.cancel();
        }
        releaseUpdateUnit();
    }

    private void releaseUpdateUnit() {
        if (null != mUpdateUnit) {
            // Unregistration is static, and the field is cleared so getUpdateUnit registers again
            // on next use.
            ClientUpdateUnit.unRegistUpdateUnit();
            mUpdateUnit = null;
        }
    }

    public void setUpdateUICallBack(UpdateUICallBack callBack) {
        this.mUpdateUICallBack = callBack;
    }

    /**
     * Accepts the no-op adapter so callers can override only the events they need.
     */
    public void setUpdateUICallBack(UpdateUICallBackAdapter callBack) {
        this.mUpdateUICallBack = callBack;
    }

    /**
     * 获取 app 版本
     */
    public void getAppVersion() {
        // Registers the unit and its callback first, then issues the static version request.
        getUpdateUnit();
        ClientUpdateUnit.getAppVersion();
    }

    public void setFileEndStr(String str) {
        mEndStr = str;
    }

    public void setFileDir(String dir) {
        DIRNAME = dir;
    }

    /**
     * Empty implementations of every callback, for partial overriding.
     */
    public static class UpdateUICallBackAdapter implements UpdateUICallBack {

        @Override
        public void setUpdateMode(int updateMode) {

        }

        @Override
        public void setUpdateAppResult(boolean succed, int errorCode) {

        }

        @Override
        public void setStartUpdateFlag() {

        }

        @Override
        public void setCancelUpdateFlag() {

        }

        @Override
        public void setProgress(int curPro, int maxPos) {

        }

        @Override
        public void setBIOSVersion(String version) {

        }

        @Override
        public void setAppVerion(String version) {

        }

    }
}
