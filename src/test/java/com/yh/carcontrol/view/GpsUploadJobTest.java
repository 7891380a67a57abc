package com.yh.carcontrol.view;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.yh.apis.jxpkg.parcel.Pkg;
import com.yh.carcontrol.AppDriver;
import com.yh.carcontrol.model.data.ServiceProtocalParam;
import com.yh.carcontrol.network.ClientServerConnect;
import com.yh.carcontrol.protocol.DataPacket;
import com.yh.carcontrol.utils.PkgSendServer;
import com.yh.carcontrol.view.fragment.IWantToGoFragment;

import java.util.Arrays;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The car's GPS file uploaded to the cloud, and the car told how it went. */
@RunWith(RobolectricTestRunner.class)
public class GpsUploadJobTest {
	private final AppDriver app = new AppDriver();

	@After
	public void tearDown() throws Exception {
		app.close();
	}

	private void carGets(int actionId) throws Exception {
		byte[] frame = DataPacket.setSocketSendData(1, actionId, " ".getBytes("UTF-16LE"));
		app.until("the car gets 0x" + Integer.toHexString(actionId), () -> Arrays.equals(frame, app.car.shadowGatt().getLatestWrittenBytes()));
	}

	@Test
	public void theCarsTrackIsUploadedAndTheCarToldOfSuccessOrFailure() throws Exception {
		app.withServer().registered("13812345678").launch();
		app.onScreen(IWantToGoFragment.class);
		app.connectCar();
		app.carSends(0x5002, "{\"type\":\"1\",\"visitor_permission\":\"0\",\"did\":\"DID-7\"}");

		app.carSends(0x6001, "13900001111");
		carGets(0x6002);
		app.carSends(0x6004, "@relation gps\n@data\n116.40,39.90,2024-05-01 08:00:00\n116.41,39.91,2024-05-01 08:05:00\n".getBytes("UTF-8"));
		carGets(0x6005);
		app.carSends(0x6004, "@relation gps\n@data\n".getBytes("UTF-8"));
		carGets(0x6006);

		LinkedBlockingQueue<Pkg> replies = new LinkedBlockingQueue<Pkg>();
		ClientServerConnect.getInstance().addOnServerReceiveListener(new ClientServerConnect.IOnServerReceiveListener() {
			public void handleServerReceiveMsg(Pkg pkg) {
				if (pkg.cmd == ServiceProtocalParam.CMD_POSTGIS_QUERY_GPS) {
					replies.add(pkg);
				}
			}

			public void handleServerErroMsg(Pkg pkg) {
			}
		});
		PkgSendServer.getInstance().sendToGetLocationFromService("13812345678", "DID-7", "", "", 0);
		assertTrue("the car's last point", replies.poll(10, TimeUnit.SECONDS).getStr(1).contains("POINT (116.41 39.91)"));

		shadowOf((ConnectivityManager) app.app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		app.carSends(0x6001, new byte[0]);
		carGets(0x6003);
	}
}
