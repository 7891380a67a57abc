/*
 * Collects the phone's own location and the car's location and passes both to the registered
 * ShowLocation listeners. init must run before getInstance returns anything but null. Construction
 * subscribes to MyLocationManager and starts updates, and each fix is saved to DataPreferences
 * before listeners are called. getCarLocation registers this object for the reply and sends a
 * request, over the ClientSocket link when it is connected or to the server otherwise. The reply
 * arrives in handlerReceiveData or handleServerReceiveMsg and is tagged LOC_CAR or
 * LOC_CAR_FROMSERVER. release undoes the subscriptions and empties the listener list.
 */
package com.yh.carcontrol.utils;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.yh.apis.jxpkg.constan.Command;
import com.yh.apis.jxpkg.parcel.Pkg;
import com.yh.carcontrol.model.data.DataPreferences;
import com.yh.carcontrol.network.ClientServerConnect;
import com.yh.carcontrol.network.ClientSocket;
import com.yh.carcontrol.network.IOnReceiveLisenter;
import com.yh.carcontrol.protocol.DataPacket;
import com.yh.carcontrol.protocol.ProtocolParam;
import com.yh.global.YHLocation;
import com.yh.log.Log;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.json.JSONObject;

public class GetYHLocation implements ClientServerConnect.IOnServerReceiveListener, IOnReceiveLisenter
{
    /**
     * Source tags passed with onRecvCarLocation: LOC_CAR for replies over the socket,
     * LOC_CAR_FROMSERVER for server replies.
     */
    public static final int LOC_CAR = 0;
    public static final int LOC_CAR_FROMSERVER = 2;
    private static volatile GetYHLocation instance;
    /**
     * Listeners are notified in insertion order, and adding one already present (by equals) does
     * nothing.
     */
    ArrayList<ShowLocation> mShowLocations = new ArrayList<>();

    public static void init(Context context)
    {
        if (instance == null)
        {
            synchronized (GetYHLocation.class)
            {
                if (instance == null)
                {
                    instance = new GetYHLocation(context);
                    // Only the first call creates the instance; later calls change nothing, not
                    // even the context.
                    instance.setContext(context);
                }
            }
        }
    }

    public static GetYHLocation getInstance()
    {
        return instance;
    }

    private Context context;
    public Context getContext()
    {
        return context;
    }

    public void setContext(Context mContext)
    {
        this.context = mContext;
    }

    private GetYHLocation(Context context)
    {
        this.context = context;
        MyLocationManager.getInstance(context).addOnLocationListener(onLocationListener);
        getUserLocation();
    }

    public void addShowLocationListener(ShowLocation showLocation)
    {
        if (!mShowLocations.contains(showLocation))
        {
            mShowLocations.add(showLocation);
        }
    }

    public void removeShowLocationListener(ShowLocation showLocation)
    {
        mShowLocations.remove(showLocation);
    }

    private MyLocationManager.OnLocationListener onLocationListener = new MyLocationManager.OnLocationListener()
    {
        @Override
        public void onReceiveLocation(BDLocation location)
        {
            Log.e("用户位置更新 = %s:%s %s" ,  location.getLatitude(), location.getLongitude(), location.getCity());
            YHLocation yhLocation = new YHLocation();
            yhLocation.setLat(location.getLatitude());
            yhLocation.setLng(location.getLongitude());
            // Stores the city and coordinates before notifying the listeners.
            DataPreferences.putLocLoction(context, location.getCity(), location.getLatitude(), location.getLongitude());
            for (ShowLocation showLocation : mShowLocations)
            {
                showLocation.onRecvUserLocation(yhLocation);
            }
        }
    };

    public void getUserLocation()
    {
        Log.e("getUserLocation");
        MyLocationManager.getInstance(context).start();
    }
    public void getCarLocation()
    {
        // The socket link is preferred, and the server is asked only when it is not connected,
        // identifying the car by phone number and device ID.
        if (ClientSocket.getInstance().isConnected())
        {
            getCarLocationFromBle();
        }
        else
        {
            getCarLocationFromServer(Utils.getUtilsInstance().getPhoneNum(context), RecordDataBaseHelper.getInstance().getDeviceID());
        }
    }
    public void getCarLocationFromBle()
    {
        // Registers for the socket reply before sending the request so that the answer is not
        // missed.
        ClientSocket.getInstance().addOnReceiveLisenter(this);
        DataPacketEventUtil.sendGetCarLocation();
    }

    public void getCarLocationFromServer(String phone, String devid)
    {
            ClientServerConnect.getInstance().addOnServerReceiveListener(this);
            PkgSendServer.getInstance().sendToGetLocationFromService(phone, devid, "", "", 0);

    }

    public interface ShowLocation
    {
        // 用户自己位置
        void onRecvUserLocation(YHLocation yhLocation);

        // 汽车位置
        void onRecvCarLocation(YHLocation yhLocation, int type);
    }

    @Override
    public void handleServerReceiveMsg(Pkg pkg)
    {
        try
        {
            // Other commands are ignored, and the JSON text is read from string field 1 of the
            // package.
            if(pkg.cmd == Command.POSTGIS.GPS.CMD_POSTGIS_QUERY_GPS)
            {
                String json = pkg.getStr(1);
                JSONObject object = new JSONObject(json);
                // Only JSON that has a the_geom key is parsed, and a null parse result notifies no
                // one.
                if (object.has("the_geom"))
                {
                    YHLocation yhLocation = YHLocation.fromServiceJson(json);
                    if (yhLocation != null)
                    {
                        for (ShowLocation showLocation : mShowLocations)
                        {
                            showLocation.onRecvCarLocation(yhLocation, LOC_CAR_FROMSERVER);
                        }
                    }
                }
            }
        }
        catch (Exception e)
        {
            // Bad JSON or any other failure is logged and drops the reply without notifying
            // listeners.
            e.printStackTrace();
            return;
        }
    }

    @Override
    public void handleServerErroMsg(Pkg pkg)
    {

    }

    public void release()
    {
        MyLocationManager.getInstance(context).stop();
        mShowLocations.clear();
        // Unregisters from both reply sources so that later replies no longer reach this object.
        ClientSocket.getInstance().removeOnReceiveLisenter(this);
        ClientServerConnect.getInstance().removeOnServerReceiveListener(this);
    }

    public void handlerReceiveData(byte[] socketByte, int socketDataSize)
    {

        DataPacket dataPacket = new DataPacket(socketByte, socketDataSize);
        String json;
        switch (dataPacket.getActionId())
        {
            // 车辆位置
            case ProtocolParam.GET_LASTLOC:
                try
                {
                    // The socket payload is UTF-16LE text holding the location JSON; other action
                    // IDs are ignored.
                    json = new String(dataPacket.getActionData(), "UTF-16LE");
                    YHLocation yhLocation = YHLocation.fromJson(json);
                    for (ShowLocation showLocation : mShowLocations)
                    {
                        showLocation.onRecvCarLocation(yhLocation, LOC_CAR);
                    }
                } catch (UnsupportedEncodingException e)
                {
                    e.printStackTrace();
                }

                break;

        }
    }
}
