package com.syvitro.beatx.remote.object;

/**
 * A file or folder of the box's USB list. The type is the hash code of the media type letter:
 * 115 folder, 116 audio, 117 video.
 */
public class FileObject {
    private int id;
    private String name;
    private String path;
    private int type;
    private boolean isProcessingData;

    public FileObject(String name) {
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isProcessingData() {
        return isProcessingData;
    }

    public void setProcessingData(boolean processingData) {
        isProcessingData = processingData;
    }
}
