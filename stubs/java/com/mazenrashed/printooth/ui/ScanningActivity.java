/*
 * Stand-in for Printooth's printer chooser (see Printooth.java): lists the device's paired Bluetooth
 * devices; the one tapped becomes the printer and the screen closes with RESULT_OK.
 */
package com.mazenrashed.printooth.ui;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.mazenrashed.printooth.Printooth;

public class ScanningActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("Pilih Printer");
        LinearLayout list = new LinearLayout(this);
        list.setOrientation(LinearLayout.VERTICAL);
        BluetoothAdapter adapter = ((BluetoothManager) getSystemService(BLUETOOTH_SERVICE)).getAdapter();
        if (adapter != null) {
            // Lists only devices already paired; Printooth's own screen also scans for nearby
            // printers and can pair one. No adapter leaves an empty list.
            for (final BluetoothDevice device : adapter.getBondedDevices()) {
                Button button = new Button(this);
                button.setText(device.getName() + "\n" + device.getAddress());
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Printooth.INSTANCE.setPrinter(device.getAddress());
                        setResult(RESULT_OK);
                        finish();
                    }
                });
                list.addView(button);
            }
        }
        setContentView(list);
    }
}
