package com.syvitro.beatx.remote.object;

/**
 * An item marked for deletion: its id and its type (genre, song or singer).
 */
public class DeleteObject {
    private String id;
    private int type;

    public DeleteObject(String id, int type) {
        this.id = id;
        this.type = type;
    }

    public String getId() {
        return id;
    }

    public int getType() {
        return type;
    }
}
