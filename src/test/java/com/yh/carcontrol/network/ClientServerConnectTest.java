package com.yh.carcontrol.network;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.yh.apis.jxpkg.parcel.Pkg;
import com.yh.apis.jxpkg.parser.PkgParser;
import com.yh.carcontrol.AppDriver;
import com.yh.carcontrol.view.MyCarListDialog;
import com.yh.executor.ThreadExecutor;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** How ClientServerConnect hands the server's packages to its listeners. */
@RunWith(RobolectricTestRunner.class)
public class ClientServerConnectTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() throws Exception {
        ClientServerConnect.getInstance().release();
        ThreadExecutor.release();
        new AppDriver().close();
    }

    private static void serverSends(int cmd, int status) {
        Pkg pkg = Pkg.rawPkg();
        pkg.cmd = cmd;
        pkg.put((byte) status);
        pkg.put("{}");
        byte[] frame = PkgParser.parsers(pkg);
        ClientServerConnect.getInstance().onMessage(ByteBuffer.wrap(frame), 0, frame.length);
    }

    @Test
    public void everyListenerGetsEachPackageEvenWhenTheOneBeforeLeavesOnIt() {
        ThreadExecutor.init(app);
        ClientServerConnect.init(app);
        final List<String> got = new ArrayList<String>();
        ClientServerConnect.getInstance().addOnServerReceiveListener(new MyCarListDialog(app));
        ClientServerConnect.getInstance().addOnServerReceiveListener(new ClientServerConnect.IOnServerReceiveListener() {
            @Override
            public void handleServerReceiveMsg(Pkg pkg) {
                got.add("ok " + pkg.cmd);
            }

            @Override
            public void handleServerErroMsg(Pkg pkg) {
                got.add("error " + pkg.cmd);
            }
        });

        serverSends(10616915, 0); // the car list dialog's "sent": it shows so and stops listening
        serverSends(10616915, 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("发送成功!", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("ok 10616915", "error 10616915"), got);
    }
}
