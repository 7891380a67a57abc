/*
 * Shows a calendar of dates delivered in an intent for one device, and forwards a GPS query reply
 * to IWantToGoFragment. onNewIntent fills dateList and devIdStr, then initCaldendar builds the
 * picker from them; handleServerReceiveMsg does not use that state.
 */
package com.yh.carcontrol.view.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.yh.apis.jxpkg.parcel.Pkg;
import com.yh.carcontrol.R;
import com.yh.carcontrol.model.data.ServiceProtocalParam;
import com.yh.carcontrol.utils.JSONTools;
import com.yh.carcontrol.view.base.BaseFragment;
import com.yh.carcontrol.view.component.calendarutil.CalendarPickerView;
import com.yh.executor.ThreadExecutor;
import com.yh.library.ui.TaskProgressDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONObject;

/**
 * 日历
 */
public class CalendarFragment extends BaseFragment
{
    /**
     * Action and extra keys that onNewIntent expects: KEY_DATE carries the JSON text turned into
     * dates, KEY_DEVID the device id passed on to the picker.
     */
    public static String ACTION_CALENDAR = "com.yh.calendar";

    public static String KEY_DATE = "key_date";
    public static String KEY_DEVID = "key_devid";

    private CalendarPickerView calendarPickerView;
    /**
     * Dates shown by the picker; replaced on each matching intent.
     */
    private ArrayList<Calendar> dateList = new ArrayList<Calendar>();
    private String devIdStr;
    private String geomJson;

    @Override
    protected void mInit()
    {
        mRootView.findViewById(R.id.id_back).setOnClickListener(this);
        
        calendarPickerView = (CalendarPickerView) mRootView.findViewById(R.id.calendar_view);
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.id_back:
                changeFragment(CarListFragment.class.getName());
                break;

            default:
                break;
        }
    }

    private void initCaldendar()
    {
        // Needs a non-empty dateList: the old picker view is destroyed, then the first entry
        // becomes the minimum, the last the maximum and the selected date, so the range depends on
        // the order getCalendarList returns.
        calendarPickerView.destroyView();

        Date minDate = dateList.get(0).getTime();
        Date maxDate = dateList.get(dateList.size() - 1).getTime();
        calendarPickerView.init(minDate, maxDate, dateList, devIdStr).withSelectedDate(maxDate);
    }

    @Override
    public void onNewIntent(Intent intent)
    {
        if (null != intent)
        {
            String actionString = intent.getAction();

            // Only intents with ACTION_CALENDAR are handled; any other action is ignored.
            if (actionString.equals(ACTION_CALENDAR))
            {
                String msgString = intent.getStringExtra(KEY_DATE);
                devIdStr = intent.getStringExtra(KEY_DEVID);

                dateList.clear();

                dateList = JSONTools.getJsonToolsInstance().getCalendarList(msgString);
                // An empty list shows a toast instead of building the picker, since initCaldendar
                // reads the first and last entries.
                if (dateList.size() > 0)
                {
                    ThreadExecutor.post(new Runnable()
                    {

                        @Override
                        public void run()
                        {
                            initCaldendar();
                        }
                    });
                }
                else
                {
                    Toast.makeText(mActivity, "暂无数据", Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    @Override
    protected View onInflate(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.calendar_picker_fragment, container, false);
    }

    @Override
    public int getFragmentLayoutId()
    {
        return R.id.main_fragment;
    }

    @Override
    public void handleServerReceiveMsg(Pkg pkg)
    {
        // Only CMD_POSTGIS_QUERY_GPS replies are handled: the string at index 1 is parsed as JSON
        // and, when it has a "data" key, the whole string is passed on unchanged as "key_extdata"
        // with action "com.yh.draw.path.line".
        if (pkg.cmd == ServiceProtocalParam.CMD_POSTGIS_QUERY_GPS)
        {
            String msgString = pkg.getStr(1);

            try
            {
                JSONObject jsonObject = new JSONObject(msgString);

                if (jsonObject.has("data"))
                {
                    Intent intent = new Intent("com.yh.draw.path.line");
                    intent.putExtra("key_extdata", msgString);
                    changeFragment(IWantToGoFragment.class.getName(), intent);
                }

                // The "GetLocationFromService" dialog is closed whether or not data was present,
                // but not when parsing throws, since this call sits inside the try.
                TaskProgressDialog.cancel("GetLocationFromService");
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
    }
}
