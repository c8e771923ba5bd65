/*
 * Robolectric tests for the uart Bluetooth serial link. Each test builds a link on a shadow device
 * and feeds bytes into the shadow socket's input stream as the device would. It waits until the
 * link's receive thread has buffered them, then checks reading, writing, closing and failure
 * handling. A background thread advances the shadow clock so that timed reads finish; it starts
 * before each test and stops after it. The private receiveThread field is reached by reflection so
 * tests can join it after the link ends.
 */
package com.renrerel.dfl168a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothDevice;
import android.os.SystemClock;

import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.UUID;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowSystemClock;

@RunWith(RobolectricTestRunner.class)
public class UartTest {
    /**
     * Shared shadow device that each link-opening test connects to.
     */
    private final BluetoothDevice device = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");

    /** Robolectric's clock moves only when told: this moves it with real time, so timed reads end. */
    private final Thread clock = new Thread(() -> {
        try {
            while (true) {
                Thread.sleep(10);
                // Steps of 10 ms that match the real sleep keep the shadow clock near wall time,
                // so a 500 ms timeout ends after about 500 real milliseconds.
                ShadowSystemClock.advanceBy(Duration.ofMillis(10));
            }
        } catch (InterruptedException e) {
            // the test is over
        }
    });

    @Before
    public void startClock() {
        clock.start();
    }

    @After
    public void stopClock() throws InterruptedException {
        // The interrupt ends the loop through InterruptedException, and the join makes sure this
        // clock stops advancing before the next test begins.
        clock.interrupt();
        clock.join();
    }

    /** What the device sends: written from the test's own thread, which outlives the link. */
    private static void send(uart link, String data) throws IOException {
        // ISO_8859_1 turns each char into one byte, so a string's length is the byte count to wait
        // for.
        shadowOf(link.mBluetoothSocket).getInputStreamFeeder().write(data.getBytes(StandardCharsets.ISO_8859_1));
    }

    private static void awaitAvailable(uart link, int count) throws InterruptedException {
        while (link.available() != count) Thread.sleep(5);
    }

    private static String received(uart link, int count) throws IOException {
        // readNBytes blocks until count bytes have been written to the sink, so the link must
        // flush first.
        return new String(shadowOf(link.mBluetoothSocket).getOutputStreamSink().readNBytes(count), StandardCharsets.ISO_8859_1);
    }

    private static Thread receiveThread(uart link) throws ReflectiveOperationException {
        Field field = uart.class.getDeclaredField("receiveThread");
        field.setAccessible(true);
        return (Thread) field.get(link);
    }

    private static void assertEmptyAndInert(uart link) {
        // A link that never connected must report nothing on every read and must not throw on
        // writes.
        assertFalse(link.success);
        assertEquals(0, link.available());
        assertEquals(-1, link.read());
        assertEquals(-1, link.peek());
        assertEquals(0, link.readBytes(new byte[4], 4));
        assertEquals(0, link.readBytesUntil('\n', new byte[4], 4));
        assertEquals("", link.readString());
        assertEquals("", link.readStringUntil('\n'));
        assertEquals("", link.readExistingString());
        link.println("ignored");
        link.write((byte) 1);
    }

    @Test(timeout = 20000)
    public void opensAndClosesTheLinkOnADevice() throws Exception {
        uart link = new uart(device);
        assertTrue(link.success);
        send(link, "up");
        awaitAvailable(link, 2);
        assertEquals("up", link.readExistingString());

        link.close();
        // Joining proves the receive thread exits once close is called.
        receiveThread(link).join();
        assertFalse(link.success);
        assertFalse(link.mBluetoothSocket.isConnected());
    }

    @Test(timeout = 20000)
    public void theLinkEndsWhenTheDeviceHangsUp() throws Exception {
        uart link = new uart(device);
        // Closing the feeder gives the receive thread end of stream, which must clear success.
        shadowOf(link.mBluetoothSocket).getInputStreamFeeder().close();
        receiveThread(link).join();
        assertFalse(link.success);
    }

    @Test
    public void withoutADeviceOrAConnectionTheLinkStaysClosed() throws Exception {
        assertEmptyAndInert(new uart(null));

        // Robolectric's socket fails to connect once it is closed.
        device.createRfcommSocketToServiceRecord(UUID.randomUUID()).close();
        assertEmptyAndInert(new uart(device));
    }

    @Test(timeout = 20000)
    public void readsWhatTheDeviceSent() throws Exception {
        uart link = new uart(device);
        send(link, "ABCDEF,GH\nIJ");
        // Twelve bytes: read takes A, readBytes takes BCD, readBytesUntil returns EF and also
        // consumes the comma, so readStringUntil then starts at GH.
        awaitAvailable(link, 12);
        assertEquals('A', link.peek());
        assertEquals('A', link.read());
        byte[] bytes = new byte[8];
        assertEquals(3, link.readBytes(bytes, 3));
        assertEquals("BCD", new String(bytes, 0, 3, StandardCharsets.ISO_8859_1));
        assertEquals(2, link.readBytesUntil(',', bytes, 8));
        assertEquals("EF", new String(bytes, 0, 2, StandardCharsets.ISO_8859_1));
        assertEquals("GH", link.readStringUntil('\n'));
        assertEquals("IJ", link.readExistingString());
        // Everything sent has now been consumed.
        assertEquals(-1, link.read());

        send(link, "xyz");
        awaitAvailable(link, 3);
        link.clearRxd();
        assertEquals(0, link.available());

        // readString collects until the timeout passes.
        link.setTimeout(500);
        send(link, "tail");
        awaitAvailable(link, 4);
        // Elapsed time is measured on the shadow clock, which the background thread advances.
        long start = SystemClock.elapsedRealtime();
        assertEquals("tail", link.readString());
        long elapsed = SystemClock.elapsedRealtime() - start;
        // readString returns only after the timeout passes, so the elapsed time must fall between
        // 500 and 1000 ms.
        assertTrue(elapsed + " ms", elapsed >= 500 && elapsed < 1000);
    }

    @Test(timeout = 20000)
    public void sendsWhatItIsGiven() throws Exception {
        uart link = new uart(device);
        link.print("AT");
        link.println("Z");
        link.write((byte) 0x7f);
        link.write(new byte[] {'1', '2', '3'}, 2);
        link.print("!");
        link.flush();
        // println adds CR LF, and write with length 2 sends only '1' and '2': 2+1+2+1+2+1 gives
        // the 9 bytes read.
        assertEquals("ATZ\r\n\u007f12!", received(link, 9));
    }

    @Test(timeout = 20000)
    public void ringBufferKeeps255BytesAndCountsAcrossTheWrap() throws Exception {
        uart link = new uart(device);
        StringBuilder data = new StringBuilder();
        // 300 bytes of repeating alphabet, 45 more than the buffer holds.
        for (int i = 0; i < 300; i++) data.append((char) ('a' + i % 26));
        send(link, data.toString());
        awaitAvailable(link, 255);
        // The extra pause lets any bytes beyond 255 arrive, so the check shows the surplus was
        // dropped rather than still pending.
        Thread.sleep(100);
        assertEquals(data.substring(0, 255), link.readExistingString());

        // The next bytes run past the end of the buffer's array and on from its start.
        send(link, "0123456789");
        awaitAvailable(link, 10);
        assertEquals("0123456789", link.readExistingString());
    }
}
