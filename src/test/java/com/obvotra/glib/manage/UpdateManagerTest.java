package com.obvotra.glib.manage;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.obvotra.glib.utils.SharedUtils;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

/** The new-version download as MainActivity starts it, from a small web server holding one package. */
@RunWith(RobolectricTestRunner.class)
public class UpdateManagerTest {
    private static final byte[] PACKAGE = "PK\u0003\u0004 a new version".getBytes();
    private HttpServer http;
    private String base;

    @Before
    public void serve() throws Exception {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/", ex -> {
            boolean found = ex.getRequestURI().getPath().equals("/app.apk");
            ex.sendResponseHeaders(found ? 200 : 404, found ? PACKAGE.length : -1);
            try (OutputStream out = ex.getResponseBody()) {
                if (found) {
                    out.write(PACKAGE);
                }
            }
        });
        http.start();
        base = "http://127.0.0.1:" + http.getAddress().getPort();
    }

    @After
    public void stop() {
        http.stop(0);
    }

    /** Idles the main looper until done holds; the download runs on a thread of its own. */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; !done.getAsBoolean(); i++) {
            assertTrue("timed out", i < 1000);
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void downloadsThePackageRemembersWhereFromAndOpensTheInstaller() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File apk = new File(app.getExternalFilesDir(null), "521v_8.apk");

        // a package the server does not have: no file, nothing remembered, no installer
        UpdateManager manager = UpdateManager.getInstance(app, "");
        manager.download(base + "/old.apk", 8);
        // the try is over once its answer has reached the main thread
        waitFor(() -> !ReflectionHelpers.<Boolean>getField(manager, "downloading"));
        assertFalse(apk.exists());
        assertEquals("", SharedUtils.getData(app, "urls"));
        assertNull(shadowOf(app).getNextStartedActivity());

        // and a later try is not refused as still downloading
        UpdateManager.getInstance(app, "").download(base + "/app.apk", 8);
        waitFor(() -> !"".equals(SharedUtils.getData(app, "urls")));
        assertArrayEquals(PACKAGE, Files.readAllBytes(apk.toPath()));
        assertEquals(base + "/app.apk", SharedUtils.getData(app, "urls"));
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
    }
}
