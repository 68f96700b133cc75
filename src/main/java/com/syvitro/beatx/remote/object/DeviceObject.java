/*
 * Describes a device by numeric id, name and MAC address, with equality decided by MAC address
 * alone.
 */
package com.syvitro.beatx.remote.object;

public class DeviceObject {

    private int id;
    private String namedevice;
    private String macAddress;


    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getNamedevice() {
        return namedevice;
    }

    public void setNamedevice(String namedevice) {
        this.namedevice = namedevice;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    @Override
    public boolean equals(Object arr) {
        // The argument must be a DeviceObject because it is cast directly. Two objects with
        // different ids or names but the same address are equal, and this object's address must be
        // non-null.
        DeviceObject deviceObject = (DeviceObject) arr;
        return getMacAddress().equals(deviceObject.macAddress);
    }
}
