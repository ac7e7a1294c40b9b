package com.telrivan.benyalai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.telrivan.benyalai.activity.MainActivity;
import com.telrivan.benyalai.activity.SplashScreenActivity;
import com.telrivan.benyalai.epubtest.MyApplication;

import org.junit.Test;

import java.time.Duration;

/** J1 start, J2 main tabs, J42 push. */
public class StartShellTest extends AppTest {

    @Test
    public void j1_splashSavesConfigRegistersPushAndOpensMain() {
        Activity main = startApp();
        assertTrue(main instanceof MainActivity);
        assertEquals("http://127.0.0.1:18080/", MyApplication.prefs(app).getString("webservice_root_path", ""));
        assertEquals(1, server.devices().size());
    }
}
