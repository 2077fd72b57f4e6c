/*
 * Each test drives PrinterBinder through one Recorder that appends a string per callback to
 * events, so a test checks order by comparing that list. setUp hands the binder an enabled default
 * adapter, connect() opens the socket a test needs and clears the log, and await() idles the main
 * looper until an expected event shows up, since callbacks arrive on the main thread. Bytes sent
 * are read back from the shadow socket's output pipe with drain() and compared as hex text built
 * by bytes(), gbk() and join(). One test compiles and runs the README example against the same
 * classpath.
 */
package com.lorrovik.printer.binder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;

import com.lorrovik.printer.PrinterCommand;
import com.lorrovik.printer.bluetooth.BluetoothReceiver;
import com.lorrovik.printer.bluetooth.BluetoothScanCallback;
import com.lorrovik.printer.callback.IConnectCallback;
import com.lorrovik.printer.callback.ProcessData;
import com.lorrovik.printer.callback.TaskCallback;
import com.lorrovik.printer.factory.PrinterManufacturers;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.tools.ToolProvider;

/** The printer library as a host drives it, against Robolectric's Bluetooth adapter, device and socket. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PrinterBinderTest {
    /**
     * The address given to the shadow device and to each connect call; tests compare it with the
     * socket's remote device.
     */
    private static final String MAC = "00:11:22:AA:BB:CC";
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Shared log filled by Recorder and cleared by connect() and by the tests before each step
     * whose order they check.
     */
    private final List<String> events = new ArrayList<>();
    private BluetoothAdapter adapter;
    private PrinterBinder binder;

    /** Every callback of the library, written down as it arrives on the main thread. */
    private final Recorder recorder = new Recorder();

    /**
     * Implements all three callback interfaces so one object can be passed to scan, connect and
     * send; the found and status callbacks add the device address or the state text to their
     * string.
     */
    private class Recorder implements BluetoothScanCallback, IConnectCallback, TaskCallback {
        public void onScanFinish() { events.add("finished"); }
        public void onScanning() { events.add("scanning"); }
        public void onScanning(BluetoothDevice device) { events.add("found " + device.getAddress()); }
        public void onConnecting() { events.add("connecting"); }
        public void onConnectResult(boolean ok) { events.add("connected " + ok); }
        public void onConnectStatus(BluetoothSocket socket, String state) { events.add("status " + state); }
        public void onLostConnect(BluetoothSocket socket) { events.add("lost"); }
        public void onSucceed() { events.add("sent"); }
        public void onFailed() { events.add("failed"); }
    }

    @Before
    public void setUp() {
        // The binder gets the shadow default adapter, enabled, so scans and connections run
        // against Robolectric; failuresAreReported builds a second binder without one.
        adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        binder = new PrinterBinder();
        binder.setBluetoothAdapter(adapter);
    }

    @Test
    public void scanConnectAndPrintSendsEscPosBytesToTheSocket() throws Exception {
        BluetoothReceiver receiver = new BluetoothReceiver();
        receiver.setBinder(binder);
        IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        // The receiver forwards discovery broadcasts through the binder to the scan callback
        // passed to onScanBluetoothDevice.
        app.registerReceiver(receiver, filter);
        binder.onScanBluetoothDevice(recorder);
        assertTrue(adapter.isDiscovering());
        BluetoothDevice printer = ShadowBluetoothDevice.newInstance(MAC);
        // The test sends the discovery broadcasts itself; idling the main looper afterwards
        // delivers them to the receiver in the order sent.
        app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_STARTED));
        app.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, printer));
        app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("scanning", "found " + MAC, "finished"), events);

        BluetoothSocket socket = connect();
        assertEquals(MAC, socket.getRemoteDevice().getAddress());
        events.clear();
        // Connecting again to an address that is already connected reports the result at once,
        // with no connecting step and no wait.
        binder.onConnectBluetoothDevice(MAC, recorder);
        assertEquals(Arrays.asList("connected true"), events);

        // 384 px at one bit a pixel is 48 bytes a row; blackening the first 8 pixels sets exactly
        // the first of those bytes.
        Bitmap logo = Bitmap.createBitmap(384, 1, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 8; x++) {
            logo.setPixel(x, 0, Color.BLACK);
        }
        events.clear();
        binder.writeSendBluetoothData(recorder, new ProcessData() {
            @Override
            public List<byte[]> processDataBeforeSend(PrinterCommand cmd) {
                // The manufacturer is set before any command is built; the expected bytes below
                // are those for XPrinter.
                cmd.setPrinterManufacturers(PrinterManufacturers.XPrinter);
                try {
                    return Arrays.asList(cmd.initPrint(), cmd.normalText("小票", 2, cmd.ALIGNMENT_CENTER, true),
                            cmd.printTwoColumn("合计", "9.90", 1), cmd.printThreeColumn("可乐", "x2", "6.00", 1),
                            cmd.printBarCode("12345678", 2, cmd.ALIGNMENT_CENTER, 80),
                            cmd.printQrCode(cmd.ALIGNMENT_CENTER, "NO.1", 6, 1, 0),
                            cmd.printBitmap(logo), cmd.printAndPaperFeed(3));
                } catch (IOException e) {
                    throw new UncheckedIOException(e);
                }
            }
        });
        ByteArrayOutputStream sent = new ByteArrayOutputStream();
        InputStream sink = shadowOf(socket).getOutputStreamSink();
        // done is read before draining, so the round that first sees "sent" still moves every byte
        // written before it; draining on each poll also keeps the 1 KB pipe from filling while the
        // send is still writing.
        await("sent", () -> {
            boolean done = events.contains("sent");
            drain(sink, sent);
            return done;
        });

        ByteArrayOutputStream want = new ByteArrayOutputStream();
        want.write(bytes(0x1B, 0x40));
        want.write(bytes(0x1B, 0x61, 1, 0x1D, 0x21, 0x10, 0x1B, 0x45, 1));
        want.write(gbk("小票"));
        // two columns: the right text ends at 384 px (336 = 384 - 4 chars x 12 px)
        want.write(join(bytes(0x1B, 0x21, 0), gbk("合计"), bytes(0x1B, 0x24, 0x50, 1), gbk("9.90"), bytes(0x1B, 0x64, 2)));
        // The middle column starts at 192, half of 384, and the right one again at 336.
        want.write(join(bytes(0x1B, 0x21, 0), gbk("可乐"), bytes(0x1B, 0x24, 192, 0), gbk("x2"),
                bytes(0x1B, 0x24, 0x50, 1), gbk("6.00"), bytes(0x1B, 0x64, 2)));
        // barcode: centred, module width 2, height 80, CODE128 of 8 characters
        want.write(bytes(0x1B, 0x61, 1, 0x1D, 0x77, 2, 0x1D, 0x68, 80, 0x1D, 0x6B, 0x49, 8));
        want.write(gbk("12345678"));
        // QR code (GS ( k): model 2, module size 6, error level M, store 4 bytes of data, print
        want.write(bytes(0x1B, 0x61, 1, 0x1D, 0x28, 0x6B, 4, 0, 0x31, 0x41, 0x32, 0,
                0x1D, 0x28, 0x6B, 3, 0, 0x31, 0x43, 6, 0x1D, 0x28, 0x6B, 3, 0, 0x31, 0x45, 0x31,
                0x1D, 0x28, 0x6B, 7, 0, 0x31, 0x50, 0x30));
        want.write(gbk("NO.1"));
        want.write(bytes(0x1D, 0x28, 0x6B, 3, 0, 0x31, 0x51, 0x30));
        // raster bitmap (GS v 0), 48 bytes a row, 1 row: the 8 black dots on the left
        want.write(bytes(0x1D, 0x76, 0x30, 0, 48, 0, 1, 0, 0xFF));
        want.write(new byte[47]);
        want.write(bytes(0x1B, 0x64, 2, 0x1B, 0x64, 2, 0x1B, 0x64, 2));
        assertEquals(hex(want.toByteArray()), hex(sent.toByteArray()));
    }

    @Test
    public void columnLinesTakeLongItemNamesWhole() throws Exception {
        PrinterCommand cmd = new PrinterCommand();
        cmd.setPrinterManufacturers(PrinterManufacturers.XPrinter);
        String name = "新鲜水果拼盘礼盒".repeat(13); // 208 GBK bytes, 2496 px: the right column goes to the next line
        // The right column's start drops to 300, 0x2C + 256, which is 384 minus 7 chars x 12 px
        // for "\n\t\t9.90": the price goes to a new line after two tabs.
        assertEquals(hex(join(bytes(0x1B, 0x21, 0), gbk(name), bytes(0x1B, 0x24, 0x2C, 1), gbk("\n\t\t9.90"),
                bytes(0x1B, 0x64, 2))), hex(cmd.printTwoColumn(name, "9.90", 1)));
        // The three-column line keeps its usual 192 and 336 starts and writes the long name whole.
        assertEquals(hex(join(bytes(0x1B, 0x21, 0), gbk(name), bytes(0x1B, 0x24, 192, 0), gbk("x2"),
                bytes(0x1B, 0x24, 0x50, 1), gbk("6.00"), bytes(0x1B, 0x64, 2))), hex(cmd.printThreeColumn(name, "x2", "6.00", 1)));
    }

    /** README's "Printer library" example, compiled as it stands there and run: it scans, then prints once connected. */
    @Test
    public void readmeExampleScansThenPrintsOnceConnected() throws Exception {
        // Reads README.md from the working directory and takes the first java fence after the "##
        // Printer library" heading, up to the next fence.
        String readme = new String(Files.readAllBytes(Paths.get("README.md")), StandardCharsets.UTF_8);
        int from = readme.indexOf("```java", readme.indexOf("## Printer library")) + "```java".length();
        Path dir = Files.createTempDirectory("readme");
        Path source = Files.write(dir.resolve("ReceiptPrinter.java"),
                readme.substring(from, readme.indexOf("```", from)).getBytes(StandardCharsets.UTF_8));
        // The compiler returns 0 on success; getSystemJavaCompiler yields null on a runtime
        // without a JDK, so this test needs one.
        assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, "-encoding", "UTF-8",
                "-cp", System.getProperty("java.class.path"), "-d", dir.toString(), source.toString()));
        // The loader delegates to the test's own class loader, so the compiled class sees the same
        // Context, BluetoothScanCallback and TaskCallback types that the reflective lookups pass
        // in.
        Class<?> type = new URLClassLoader(new URL[]{dir.toUri().toURL()}, getClass().getClassLoader()).loadClass("ReceiptPrinter");
        Object host = type.getConstructor(Context.class).newInstance(app);

        type.getMethod("scan", BluetoothScanCallback.class).invoke(host, recorder);
        assertTrue(adapter.isDiscovering());
        // print is invoked while discovery is still running, with no wait in between.
        type.getMethod("print", String.class, TaskCallback.class).invoke(host, MAC, recorder);
        await("sent", () -> events.contains("sent"));
        // The example's binder field is read to reach its socket; only the start of the sent bytes
        // is checked.
        PrinterBinder used = ReflectionHelpers.getField(host, "binder");
        ByteArrayOutputStream sent = new ByteArrayOutputStream();
        drain(shadowOf(used.getBluetoothSocketList().get(0)).getOutputStreamSink(), sent);
        assertTrue(hex(sent.toByteArray()).startsWith(hex(join(bytes(0x1B, 0x40, 0x1B, 0x61, 1), bytes(0x1D, 0x21, 0x10, 0x1B, 0x45, 1), gbk("小票\n")))));
    }

    @Test
    public void monitorReportsPaperOutThenTheLostPrinter() throws Exception {
        BluetoothSocket socket = connect();
        // Bytes written to the input feeder are what the binder reads from the socket, as if the
        // printer had sent them.
        OutputStream fromPrinter = shadowOf(socket).getInputStreamFeeder();
        // The write runs on its own thread and is joined before waiting, so both bytes are in the
        // pipe before the first idle.
        Thread printer = new Thread(() -> {
            try {
                fromPrinter.write(new byte[]{0x0C, 0x00});
                fromPrinter.flush();
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        });
        printer.start();
        printer.join();
        // once the printer's side is gone, the next read fails: the connection is lost
        await("lost", () -> events.contains("lost"));
        // The two bytes give two status reports in that order before the loss; afterwards the
        // binder no longer lists the socket and it is closed.
        assertEquals(Arrays.asList("status 开盖/纸尽", "status 正常", "lost"), events);
        assertTrue(binder.getBluetoothSocketList().isEmpty());
        assertFalse(socket.isConnected());
    }

    @Test
    public void failuresAreReported() throws Exception {
        PrinterBinder noBluetooth = new PrinterBinder();
        try {
            noBluetooth.onScanBluetoothDevice(recorder);
            fail("scan without an adapter");
        } catch (Exception e) {
            assertEquals("the device is not support to bluetooth", e.getMessage());
        }

        // With the adapter off the connect fails: the callback gets connecting, then false, and no
        // socket is kept.
        shadowOf(adapter).setEnabled(false);
        binder.onConnectBluetoothDevice(MAC, recorder);
        await("connect result", () -> events.contains("connected false"));
        assertEquals(Arrays.asList("connecting", "connected false"), events);
        assertTrue(binder.getBluetoothSocketList().isEmpty());

        shadowOf(adapter).setEnabled(true);
        BluetoothSocket socket = connect();
        // Closing the socket first makes the send fail before ProcessData runs; the lambda throws
        // if it is ever called.
        socket.close();
        binder.writeSendBluetoothData(recorder, cmd -> {
            throw new AssertionError("nothing is built for a closed socket");
        });
        await("send result", () -> events.contains("failed"));
        assertFalse(events.contains("sent"));
    }

    /**
     * Connects to MAC, waits for success, checks the exact two events, then clears the log so the
     * caller sees only later events; returns the first socket the binder holds.
     */
    private BluetoothSocket connect() {
        events.clear();
        binder.onConnectBluetoothDevice(MAC, recorder);
        await("connection", () -> events.contains("connected true"));
        assertEquals(Arrays.asList("connecting", "connected true"), events);
        events.clear();
        return binder.getBluetoothSocketList().get(0);
    }

    /**
     * Polls every 10 ms for up to 10 s, idling the main looper first in each round so callbacks
     * posted to it run before the check; on timeout it fails and lists the events seen so far.
     */
    private void await(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what + "; events " + events);
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Moves what the socket received so far into out (the pipe holds 1 KB). */
    private static void drain(InputStream sink, ByteArrayOutputStream out) {
        try {
            byte[] buffer = new byte[4096];
            int n;
            // Reads only while available() reports bytes, so it never blocks on a pipe the writer
            // has not closed.
            while (sink.available() > 0 && (n = sink.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * Narrows each int to a byte, so values above 0x7F such as 192 or 0xFF can be written as plain
     * literals.
     */
    private static byte[] bytes(int... values) {
        byte[] result = new byte[values.length];
        for (int i = 0; i < values.length; i++) {
            result[i] = (byte) values[i];
        }
        return result;
    }

    private static byte[] gbk(String text) {
        return text.getBytes(Charset.forName("GBK"));
    }

    private static byte[] join(byte[]... parts) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] part : parts) {
            out.write(part);
        }
        return out.toByteArray();
    }

    /**
     * Two uppercase hex digits and a space per byte; a negative byte such as (byte) 0xFF still
     * prints as FF, because %02X formats a Byte's own two's-complement bits.
     */
    private static String hex(byte[] data) {
        StringBuilder sb = new StringBuilder();
        for (byte b : data) {
            sb.append(String.format("%02X ", b));
        }
        return sb.toString();
    }
}
