package com.nortara.bluristic.storage;

import java.io.File;

/**
 * Subclasses must set path in their constructor, because getFile() and getPath() read it directly.
 */
public abstract class StorageLocation {

    /**
     * volume can stay null for a location that was found unreadable.
     */
    protected VolumeId volume;

    protected String path;

     public StorageLocation () {

     }

    /**
     * Re-reads the properties of this storage location.
     */
    protected void refresh() {
    }

    /**
     * Returns a user-friendly label for this storage location.
     *
     * @return The label of this storage location.
     */
    public abstract String getLabel();

    /**
     * Returns whether this storage location is a removable device.
     *
     * @return Whether this storage location is removable.
     */
    public abstract boolean isRemovable();

    /**
     * Returns whether this storage location is readable.
     *
     * @return Whether this storage location is readable.
     */
    public abstract boolean isReadable();

    /**
     * Returns a {@code File} representing this storage location.
     *
     * @return A {@code File} representing this storage location.
     */
    public final File getFile() {
        // A new File is built on each call. Whether it exists is not checked.
        return new File(path);
    }

    /**
     * Returns the path of this storage location.
     *
     * @return The path of this storage location.
     */
    public final String getPath() {
        return path;
    }
}
