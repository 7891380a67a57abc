package org.melneria.ble;

/**
 * Packs data for writing and unpacks what is read; the subclass defines the framing.
 */
public abstract class ZBluetoothProtocol {

    protected abstract void log(String content);

    /**
     * Drops a partly read frame. The base keeps none.
     */
    public void clear() {
    }

    public abstract byte[] unpack2Read(byte[] data, int len);

    protected abstract byte[] unpack2Read();

    public abstract byte[] unpack2Read(byte[] data);

    public abstract byte[] pack2Write(byte[] data);
}
