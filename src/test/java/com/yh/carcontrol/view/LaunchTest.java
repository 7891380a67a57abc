package com.yh.carcontrol.view;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.yh.carcontrol.AppDriver;
import com.yh.carcontrol.R;
import com.yh.carcontrol.view.fragment.IWantToGoFragment;
import com.yh.carcontrol.view.fragment.StartPageFragment;
import com.yh.carcontrol.view.fragment.VertifyPhoneNumFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The launch and its splash. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    private final AppDriver app = new AppDriver();

    @After
    public void tearDown() throws Exception {
        app.close();
    }

    @Test
    public void aRegisteredPhoneGoesOnFromTheSplashToTheMap() {
        app.registered("13812345678").launch();
        app.onScreen(IWantToGoFragment.class);
    }

    @Test
    public void anUnregisteredPhoneGetsTheStartButtonThatLeadsToRegistration() {
        app.launch();
        app.onScreen(StartPageFragment.class);
        assertEquals(View.VISIBLE, app.view(R.id.id_start).getVisibility());
        app.click(R.id.id_start);
        app.onScreen(VertifyPhoneNumFragment.class);
    }
}
