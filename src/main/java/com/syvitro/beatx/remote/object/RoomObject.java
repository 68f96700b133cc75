/*
 * Plain holder of a room's three text values, filled and read only through its setters and
 * getters; nothing is checked, trimmed or converted.
 */
package com.syvitro.beatx.remote.object;

/**
 * A room of the KAM server: id, name and area.
 */
public class RoomObject {
    /**
     * All three fields start null and stay null until their setters run.
     */
    private String id;
    private String name;
    private String area;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }
}
