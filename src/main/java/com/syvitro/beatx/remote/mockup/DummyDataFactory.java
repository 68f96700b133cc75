/*
 * Supplies a device list: getListDeviceConnect returns a new empty ArrayList on each call, so
 * callers may fill it freely.
 */
package com.syvitro.beatx.remote.mockup;

import com.syvitro.beatx.remote.object.DeviceObject;

import java.util.ArrayList;
import java.util.List;

public class DummyDataFactory {
    public static List<DeviceObject> getListDeviceConnect() {
        return new ArrayList<>();
    }
}
