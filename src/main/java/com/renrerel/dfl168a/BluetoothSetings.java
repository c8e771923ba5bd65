/*
 * Lets the user pick a Bluetooth device and hands it back to the caller. It lists bonded devices
 * and, if asked, devices found by discovery. Each shown device is kept twice: as a DeviceItem row
 * in the adapter and as a BluetoothDevice in mBluetoothDevices, both appended together in onCreate
 * and mFoundReceiver. A tap returns the matching BluetoothDevice under the "BTDevice" extra with
 * result code 5. Two receivers may be registered in onCreate, and their flags tell onDestroy which
 * ones to unregister.
 */
package com.renrerel.dfl168a;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class BluetoothSetings extends AppCompatActivity {
    private ListView mListView;
    /**
     * These flags are set right after each registerReceiver call, because unregistering a receiver
     * that was never registered throws IllegalArgumentException.
     */
    private boolean HasRegisterBroadcast=false;
    private boolean HasRegisterStateBroadcast=false;
    /**
     * This is the adapter's backing list, so adapter.add appends here and refreshes the ListView.
     */
    private ArrayList<DeviceItem> mDeviceArrayList;
    private myArrayAdapter adapter;
    /**
     * Holds the real device behind each row, so a click can return the full BluetoothDevice and
     * not just its display strings.
     */
    private ArrayList<BluetoothDevice> mBluetoothDevices;
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (HasRegisterBroadcast) unregisterReceiver(mFoundReceiver);
        if (HasRegisterStateBroadcast) unregisterReceiver(mStateReceiver);
    }

    /**
     * BluetoothDevice.getType, used here and in mFoundReceiver, needs API 18.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bluetooth_setings);
        mListView=findViewById(R.id.BTlist);
        mDeviceArrayList=new ArrayList<DeviceItem>();
        adapter=new myArrayAdapter(this,mDeviceArrayList);
        mBluetoothDevices=new ArrayList<BluetoothDevice>();
        BluetoothAdapter bluetoothAdapter=BluetoothAdapter.getDefaultAdapter();
        // enable() returns before the adapter is on, and until then it lists no bonded devices and
        // can't scan, so the screen is built again once the adapter reports STATE_ON.
        if (!bluetoothAdapter.isEnabled())
        {
            // Registering before enable() means the STATE_ON broadcast caused by that call can't
            // arrive before a receiver is in place.
            registerReceiver(mStateReceiver,new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
            HasRegisterStateBroadcast=true;
        }
        bluetoothAdapter.enable();
        mListView.setAdapter(adapter);
        // Without the "SCAN" extra, only bonded devices are shown and no ACTION_FOUND receiver is
        // registered.
        boolean scan=getIntent().getBooleanExtra("SCAN",false);
        // Bonded devices are added before any discovery result, so they always fill the top rows.
        Set<BluetoothDevice> bondedDevices=bluetoothAdapter.getBondedDevices();
        for (BluetoothDevice device:bondedDevices)
        {

            mBluetoothDevices.add(device);
            String TypeStr;
            // Each label carries a "Paired" prefix, so a bonded LE device shows "Paired LE" and an
            // unrecognised type shows just "Paired".
            int type=device.getType();
            if (BluetoothDevice.DEVICE_TYPE_CLASSIC==type) TypeStr="Paired BR/EDR";
            else if (BluetoothDevice.DEVICE_TYPE_LE==type) TypeStr="Paired LE";
            else if (BluetoothDevice.DEVICE_TYPE_DUAL==type) TypeStr="Paired BR/EDR/LE";
            else if (BluetoothDevice.DEVICE_TYPE_UNKNOWN==type) TypeStr="Paired Unknown";
            else TypeStr="Paired";
            adapter.add(new DeviceItem(device.getName(),device.getAddress(),TypeStr));
        }
        if (scan)
        {

            // Both location permissions are requested if either one is missing. Request code 8 is
            // the value onRequestPermissionsResult checks for.
            if (PackageManager.PERMISSION_GRANTED != ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)||
                    PackageManager.PERMISSION_GRANTED != ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
            ) ActivityCompat.requestPermissions(this, new String[]{
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION},8);
            // The receiver is registered before startDiscovery so the first ACTION_FOUND
            // broadcasts are not lost.
            registerReceiver(mFoundReceiver,new IntentFilter(BluetoothDevice.ACTION_FOUND));
            HasRegisterBroadcast=true;
            // A scan that is already running is cancelled so that startDiscovery begins a fresh
            // one.
            if (bluetoothAdapter.isDiscovering()) bluetoothAdapter.cancelDiscovery();
            bluetoothAdapter.startDiscovery();
        }
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                Intent intent=new Intent();
                // The row position matches mBluetoothDevices only while both lists grow in step.
                intent.putExtra("BTDevice",mBluetoothDevices.get(position));
                // The caller reads the chosen device from the "BTDevice" parcelable extra when the
                // result code is 5.
                setResult(5,intent);
                finish();
            }
        });
    }

    /**
     * Display strings for one row. Status holds the type label, not a connection state.
     */
    class DeviceItem
    {
        public String name;
        public String Address;
        public String Status;
        public DeviceItem(String name,String Address,String Status)
        {
            this.name=name;
            this.Address=Address;
            this.Status=Status;
        }
    }
    class myArrayAdapter extends ArrayAdapter<DeviceItem>
    {
        public myArrayAdapter(@NonNull Context context, @NonNull List<DeviceItem> objects) {
            // The resource id is 0 because getView inflates R.layout.mylistview itself and never
            // uses the base class's default view.
            super(context, 0, objects);
        }
        @NonNull
        @Override
        public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
            DeviceItem deviceItem=getItem(position);
            // A recycled row is reused and filled with new text; a new one is inflated only when
            // none is given.
            if (null==convertView)
            {
                convertView= LayoutInflater.from(BluetoothSetings.this).inflate(R.layout.mylistview,parent,false);

            }
            TextView Btname=convertView.findViewById(R.id.BTName);
            TextView address=convertView.findViewById(R.id.MacAddr);
            TextView status=convertView.findViewById(R.id.Status);
            Btname.setText(deviceItem.name);
            address.setText(deviceItem.Address);
            status.setText(deviceItem.Status);
            return convertView;
        }
    }
    int ACTION_REQUEST_MULTIPLE_PERMISSION = 1;

    private BroadcastReceiver mFoundReceiver=new BroadcastReceiver() {
        @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
        @Override
        public void onReceive(Context context, Intent intent) {
            if (BluetoothDevice.ACTION_FOUND.equals(intent.getAction()))
            {
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                // BluetoothDevice.equals compares addresses, so a bonded device found again, or
                // one reported more than once, adds no second row.
                if (mBluetoothDevices.contains(device)) return;
                mBluetoothDevices.add(device);
                String TypeStr;
                int type=device.getType();
                // Found devices get the same labels without the "Paired" prefix, and an
                // unrecognised type gets a single space.
                if (BluetoothDevice.DEVICE_TYPE_CLASSIC==type) TypeStr="BR/EDR";
                else if (BluetoothDevice.DEVICE_TYPE_LE==type) TypeStr="LE";
                else if (BluetoothDevice.DEVICE_TYPE_DUAL==type) TypeStr="BR/EDR/LE";
                else if (BluetoothDevice.DEVICE_TYPE_UNKNOWN==type) TypeStr="Unknown";
                else TypeStr=" ";

                adapter.add(new DeviceItem(device.getName(),device.getAddress(),TypeStr));
            }
        }
    };

    private BroadcastReceiver mStateReceiver=new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // ERROR is the default, so a broadcast without the extra never matches. recreate()
            // runs onDestroy, which unregisters this receiver, and then onCreate again with the
            // adapter on, so the bonded list fills and this receiver isn't registered again.
            if (BluetoothAdapter.STATE_ON==intent.getIntExtra(BluetoothAdapter.EXTRA_STATE,BluetoothAdapter.ERROR)) recreate();
        }
    };

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A discovery started before fine location was granted finds nothing, so it starts again.
        if (8==requestCode && grantResults.length>0 && PackageManager.PERMISSION_GRANTED==grantResults[0])
        {
            BluetoothAdapter bluetoothAdapter=BluetoothAdapter.getDefaultAdapter();
            if (bluetoothAdapter.isDiscovering()) bluetoothAdapter.cancelDiscovery();
            bluetoothAdapter.startDiscovery();
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

    }
}
