/*
 * Checks the Bluetooth device-picking screen under Robolectric by driving the real activity
 * against the shadow default adapter. Bonded devices must be listed in the adapter's order, each
 * with a status built from its type. Tapping a row must finish the screen with result 5 and that
 * device. With the "SCAN" extra, the screen must also ask for location permission, run discovery
 * and append each newly found device once. The helpers build shadow devices, seed the adapter's
 * bonded set and launch the screen, then read rows back through the list's own adapter, so adapter
 * state set before start is what the screen sees at setup.
 */
package com.renrerel.dfl168a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBluetoothDevice;

@RunWith(RobolectricTestRunner.class)
public class BluetoothSetingsTest {
    /**
     * Used only as a matcher for hasReceiverForIntent and as a template copied with new
     * Intent(FOUND) before extras are added, so the shared static instance is never changed.
     */
    private static final Intent FOUND = new Intent(BluetoothDevice.ACTION_FOUND);

    private static BluetoothDevice device(String address, String name, int type) {
        BluetoothDevice device = ShadowBluetoothDevice.newInstance(address);
        shadowOf(device).setName(name);
        shadowOf(device).setType(type);
        return device;
    }

    /**
     * The LinkedHashSet keeps the varargs order, which is why the expected row lists follow
     * argument order. "SCAN" is added only when scan is true, so the plain case is the extra being
     * absent rather than false. setup() takes the activity through create, start and resume before
     * returning.
     */
    private static ActivityController<BluetoothSetings> start(boolean scan, BluetoothDevice... bonded) {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(new LinkedHashSet<>(List.of(bonded)));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BluetoothSetings.class);
        if (scan) intent.putExtra("SCAN", true);
        return Robolectric.buildActivity(BluetoothSetings.class, intent).setup();
    }

    /** Each row as "name|address|status", read through the screen's own adapter. */
    private static List<String> rows(BluetoothSetings activity) {
        ListView list = activity.findViewById(R.id.BTlist);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Passing null as the recycled view makes the adapter build a fresh row for every
            // position, so each row is read from its own views.
            View row = list.getAdapter().getView(i, null, list);
            rows.add(((TextView) row.findViewById(R.id.BTName)).getText() + "|"
                    + ((TextView) row.findViewById(R.id.MacAddr)).getText() + "|"
                    + ((TextView) row.findViewById(R.id.Status)).getText());
        }
        return rows;
    }

    /**
     * BluetoothDevice equality compares addresses, so the result extra only has to carry the same
     * address as expected.
     */
    private static void tap(BluetoothSetings activity, int position, BluetoothDevice expected) {
        shadowOf((ListView) activity.findViewById(R.id.BTlist)).performItemClick(position);
        assertTrue(activity.isFinishing());
        assertEquals(5, shadowOf(activity).getResultCode());
        assertEquals(expected, shadowOf(activity).getResultIntent().getParcelableExtra("BTDevice"));
    }

    @Test
    public void listsBondedDevicesByTypeAndReturnsTheTappedOne() {
        BluetoothDevice le = device("00:00:00:00:00:02", "Le", BluetoothDevice.DEVICE_TYPE_LE);
        // Type 7 is none of the four named type constants, so its row should show "Paired" with no
        // type suffix.
        BluetoothSetings activity = start(false,
                device("00:00:00:00:00:01", "Classic", BluetoothDevice.DEVICE_TYPE_CLASSIC), le,
                device("00:00:00:00:00:03", "Dual", BluetoothDevice.DEVICE_TYPE_DUAL),
                device("00:00:00:00:00:04", "Unknown", BluetoothDevice.DEVICE_TYPE_UNKNOWN),
                device("00:00:00:00:00:05", "Other", 7)).get();

        assertTrue(BluetoothAdapter.getDefaultAdapter().isEnabled());
        assertEquals(List.of("Classic|00:00:00:00:00:01|Paired BR/EDR", "Le|00:00:00:00:00:02|Paired LE",
                "Dual|00:00:00:00:00:03|Paired BR/EDR/LE", "Unknown|00:00:00:00:00:04|Paired Unknown",
                "Other|00:00:00:00:00:05|Paired"), rows(activity));
        // Without "SCAN" nothing listens for or looks for more devices.
        assertFalse(shadowOf(RuntimeEnvironment.getApplication()).hasReceiverForIntent(FOUND));
        assertFalse(BluetoothAdapter.getDefaultAdapter().isDiscovering());
        // Position 1 is the second row, which is the LE device.
        tap(activity, 1, le);
    }

    @Test
    public void listsTheBondedDevicesOnceBluetoothHasTurnedOn() {
        // While it is off the adapter lists no bonded devices; they are there once it reports STATE_ON.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setState(BluetoothAdapter.STATE_OFF);
        // The screen starts with an empty bonded set and only then gets one device, so the row it
        // shows must come from re-reading the adapter when STATE_ON arrives.
        ActivityController<BluetoothSetings> controller = start(false);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(
                Set.of(device("00:00:00:00:00:01", "Bonded", BluetoothDevice.DEVICE_TYPE_CLASSIC)));
        Intent on = new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
                .putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_ON);
        controller.get().sendBroadcast(on);
        // Broadcasts are delivered on the main looper, so it must be idled before the rows are
        // checked.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(List.of("Bonded|00:00:00:00:00:01|Paired BR/EDR"), rows(controller.get()));
        // After STATE_ON has been handled, no receiver is left registered for the state-change
        // intent.
        assertFalse(shadowOf(RuntimeEnvironment.getApplication()).hasReceiverForIntent(on));
    }

    @Test
    public void scanAppendsEachNewFoundDeviceOnceAndUnregistersOnDestroy() {
        BluetoothDevice bonded = device("00:00:00:00:00:01", "Bonded", BluetoothDevice.DEVICE_TYPE_CLASSIC);
        ActivityController<BluetoothSetings> controller = start(true, bonded);
        BluetoothSetings activity = controller.get();
        assertTrue(Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions)
                .contains(Manifest.permission.ACCESS_FINE_LOCATION));
        assertTrue(BluetoothAdapter.getDefaultAdapter().isDiscovering());
        // The discovery begun before location was granted ends having found nothing; the grant starts another.
        BluetoothAdapter.getDefaultAdapter().cancelDiscovery();
        // Simulates the result for request code 8 with both location permissions granted.
        activity.onRequestPermissionsResult(8,
                new String[] {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertTrue(BluetoothAdapter.getDefaultAdapter().isDiscovering());

        BluetoothDevice le = device("00:00:00:00:00:12", "Le", BluetoothDevice.DEVICE_TYPE_LE);
        // "Le again" repeats address ...:12, and bonded is already in the list; neither may add a
        // row, so the LE row keeps its first name.
        for (BluetoothDevice found : List.of(
                device("00:00:00:00:00:11", "Classic", BluetoothDevice.DEVICE_TYPE_CLASSIC), le,
                device("00:00:00:00:00:13", "Dual", BluetoothDevice.DEVICE_TYPE_DUAL),
                device("00:00:00:00:00:14", "Unknown", BluetoothDevice.DEVICE_TYPE_UNKNOWN),
                device("00:00:00:00:00:15", "Other", 7),
                device("00:00:00:00:00:12", "Le again", BluetoothDevice.DEVICE_TYPE_LE),
                bonded)) {
            activity.sendBroadcast(new Intent(FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, found));
        }
        shadowOf(Looper.getMainLooper()).idle();

        // Found devices show their type with no "Paired" prefix, and the unnamed type 7 shows a
        // single space.
        assertEquals(List.of("Bonded|00:00:00:00:00:01|Paired BR/EDR", "Classic|00:00:00:00:00:11|BR/EDR",
                "Le|00:00:00:00:00:12|LE", "Dual|00:00:00:00:00:13|BR/EDR/LE",
                "Unknown|00:00:00:00:00:14|Unknown", "Other|00:00:00:00:00:15| "), rows(activity));
        // Row 0 is the bonded device and row 1 is Classic, so position 2 is the first found LE
        // device.
        tap(activity, 2, le);
        controller.destroy();
        // Destroying the activity must unregister the ACTION_FOUND receiver.
        assertFalse(shadowOf(RuntimeEnvironment.getApplication()).hasReceiverForIntent(FOUND));
    }

    @Test
    public void scanAsksForNoPermissionAlreadyGranted() {
        // With both permissions already held, no request is made, yet scanning still registers the
        // ACTION_FOUND receiver.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        BluetoothSetings activity = start(true).get();
        assertNull(shadowOf(activity).getLastRequestedPermission());
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).hasReceiverForIntent(FOUND));
    }
}
