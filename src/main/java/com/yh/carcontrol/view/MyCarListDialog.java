/*
 * Coordinates two server round trips through one listener: the car-list request and the address
 * send are told apart by pkg.cmd. Each trip has its own TaskProgressDialog tag,
 * "sendToServerGetCarInfo" or "sendAddressToDev". Whether a tagged progress dialog is still shown
 * decides whether a reply is still wanted and whether the listener must stay registered. target
 * has to be set before the car-list reply arrives, because it is copied into the runnable that
 * builds the picker and is handed to the list adapter.
 */
package com.yh.carcontrol.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import com.yh.apis.jxpkg.parcel.Pkg;
import com.yh.carcontrol.database.bean.AddressInfo;
import com.yh.carcontrol.database.bean.Car;
import com.yh.carcontrol.model.data.ServiceProtocalParam;
import com.yh.carcontrol.network.ClientServerConnect;
import com.yh.carcontrol.utils.Log;
import com.yh.carcontrol.utils.PkgSendServer;
import com.yh.carcontrol.view.component.wheelview.adapters.CarFriendListAdapter;
import com.yh.executor.ArgsRunnable;
import com.yh.executor.ThreadExecutor;
import com.yh.library.ui.TaskProgressDialog;
import com.yh.library.utils.TimeTask;

import java.util.ArrayList;

/**
 * Fetches the user's car list, lets the user pick one, and sends target's address to it. show()
 * registers this object as a server listener. Success, error, timeout, no cars, or dismissing the
 * picker without a send in flight each remove it again.
 */
public class MyCarListDialog implements ClientServerConnect.IOnServerReceiveListener {
    private Context context;
    /**
     * Kept as a field because the item click listener reads the chosen Car and the address JSON
     * back from it.
     */
    private CarFriendListAdapter carFriendListAdapter;
    private AlertDialog.Builder carFriendListDialog;
    private AddressInfo target;

    public MyCarListDialog(Context context) {
        this.context = context;
    }

    public AddressInfo getTarget() {
        return target;
    }

    public void setTarget(AddressInfo target) {
        this.target = target;
    }

    @Override
    public void handleServerReceiveMsg(Pkg pkg) {
        // Replies for any other cmd fall through both switches untouched.
        switch (pkg.cmd) {
        case ServiceProtocalParam.CMD_UC_POST_GPS_OTHER:
            ThreadExecutor.showToast("发送成功!");
            ClientServerConnect.getInstance().removeOnServerReceiveListener(
                    MyCarListDialog.this);
            TaskProgressDialog.cancel("sendAddressToDev");
            break;

        case ServiceProtocalParam.CMD_UC_GET_CAR_LIST:
            // A reply is acted on only while the list wait dialog is still up. If that dialog has
            // timed out or been cancelled, the reply goes straight to the cancel call below.
            if (TaskProgressDialog.isShown("sendToServerGetCarInfo")) {
                String msgString = pkg.getStr(1);
                ArrayList<Car> myCar = Car.getMyCarFromJson(msgString);
                if (myCar.size() > 0) {
                    // myCar and target are passed as runnable arguments, so the picker uses the
                    // values from the moment the reply came in, even if setTarget is called
                    // afterwards.
                    ThreadExecutor.post(new ArgsRunnable(myCar, target) {

                        @Override
                        public void run() {
                            ArrayList<Car> myCar = (ArrayList<Car>) getArgs(0);
                            AddressInfo target = (AddressInfo) getArgs(1);
                            carFriendListDialog = new AlertDialog.Builder(
                                    context);
                            carFriendListDialog.setTitle("发送到哪辆车？");
                            carFriendListAdapter = new CarFriendListAdapter(
                                    context, myCar, target);

                            carFriendListDialog.setAdapter(carFriendListAdapter,
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(
                                                DialogInterface dialog,
                                                int which) {
                                            // which is the clicked row's position, so the row
                                            // order in the adapter maps directly to the Car
                                            // chosen.
                                            Car carInfo = (Car) carFriendListAdapter
                                                    .getItem(which);
                                            Log.e(getClass().getSimpleName(),
                                                    "CarFriendListDialog  onClick carInfo id="
                                                            + carInfo.getId()
                                                            + "selectItem="
                                                            + which);
                                            // This second tagged dialog marks a send in flight.
                                            // The dismiss listener below checks it to decide
                                            // whether to keep the server listener.
                                            TaskProgressDialog dialog2 = TaskProgressDialog
                                                    .create(context,
                                                            "sendAddressToDev");
                                            dialog2.setMessage("正在发送...");
                                            dialog2.setTimeOut(15000);
                                            // On timeout only the listener is removed and a
                                            // failure toast shown. A reply that arrives later is
                                            // no longer delivered here.
                                            dialog2.setOnTimeOutListener(new TimeTask.OnTimeOutListener() {
                                                @Override
                                                public void onTimeOut() {
                                                    ClientServerConnect
                                                            .getInstance()
                                                            .removeOnServerReceiveListener(
                                                                    MyCarListDialog.this);
                                                    ThreadExecutor
                                                            .showToast("发送失败!");
                                                }
                                            });
                                            dialog2.show();
                                            // The address goes to the selected car's did as the
                                            // JSON built by the adapter. Success or failure comes
                                            // back as CMD_UC_POST_GPS_OTHER.
                                            PkgSendServer.getInstance()
                                                    .sendAddressToDev(
                                                            carInfo.getDid(),
                                                            carFriendListAdapter
                                                                    .getAddressJson());
                                        }
                                    });

                            Dialog dialog = carFriendListDialog.create();
                            // For a plain list item, AlertDialog calls the click listener before
                            // it dismisses itself. After a pick, the send dialog is therefore
                            // already shown, and the listener stays registered to receive the send
                            // result. Closing the picker without a pick removes the listener.
                            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                                @Override
                                public void onDismiss(DialogInterface di) {
                                    if (!TaskProgressDialog
                                            .isShown("sendAddressToDev")) {
                                        ClientServerConnect.getInstance()
                                                .removeOnServerReceiveListener(
                                                        MyCarListDialog.this);
                                    }
                                }
                            });
                            // Outside touches do not close the picker, so only a pick or a cancel,
                            // such as the back key, leads to the dismiss listener.
                            dialog.setCanceledOnTouchOutside(false);
                            dialog.show();
                        }
                    });
                } else {
                    // An empty list ends the flow here with a toast and no picker.
                    ThreadExecutor.showToast("您还没有绑定属于您的车机，无法离线发送导航!");
                    ClientServerConnect.getInstance().removeOnServerReceiveListener(MyCarListDialog.this);
                }
            }
            // The list wait dialog is cancelled whichever branch ran, including when the reply is
            // ignored.
            TaskProgressDialog.cancel("sendToServerGetCarInfo");
            break;
        }
    }

    @Override
    public void handleServerErroMsg(Pkg pkg) {
        switch (pkg.cmd) {
        case ServiceProtocalParam.CMD_UC_POST_GPS_OTHER:
            ThreadExecutor.showToast("发送失败!");
            ClientServerConnect.getInstance().removeOnServerReceiveListener(
                    MyCarListDialog.this);
            TaskProgressDialog.cancel("sendAddressToDev");
            break;
        // A car-list error ends the flow silently: no toast here, just unregistering and closing
        // the wait dialog.
        case ServiceProtocalParam.CMD_UC_GET_CAR_LIST:
            ClientServerConnect.getInstance().removeOnServerReceiveListener(
                    MyCarListDialog.this);
            TaskProgressDialog.cancel("sendToServerGetCarInfo");
            break;
        }
    }

    /**
     * The wait dialog is shown and the listener added before the request goes out, so a fast reply
     * still finds the listener registered and the dialog shown. Without that order, the isShown
     * check above would drop the reply.
     */
    public void show() {
        TaskProgressDialog dialog = TaskProgressDialog.create(context,
                "sendToServerGetCarInfo");
        dialog.setMessage("正在获取列表,请稍后...");
        dialog.setTimeOut(15000);
        dialog.setOnTimeOutListener(new TimeTask.OnTimeOutListener() {
            @Override
            public void onTimeOut() {
                ThreadExecutor.showToast("获取车辆列表失败！");
                ClientServerConnect.getInstance()
                        .removeOnServerReceiveListener(MyCarListDialog.this);
            }
        });
        dialog.show();
        ClientServerConnect.getInstance().addOnServerReceiveListener(this);
        PkgSendServer.getInstance().sendToServerGetCarInfo();
    }
}
