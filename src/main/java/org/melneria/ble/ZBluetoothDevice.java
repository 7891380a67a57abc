package org.melneria.ble;

/**
 * A device seen by a scan: its advertised name (null when it has none), its address and its
 * signal strength.
 */
public class ZBluetoothDevice {
    private String name;
    private final String address;
    private final int rssi;

    public ZBluetoothDevice(String name, String address, int rssi) {
        this.name = name;
        this.address = address;
        this.rssi = rssi;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }
}
