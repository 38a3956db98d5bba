package com.nortara.bluristic.storage;

import android.text.TextUtils;

import java.io.File;

class MountStorage extends StorageLocation {

    private String label, name;

    private boolean readable;

    private boolean writable;

    /**
     * Consumes two tokens from the splitter, name then path, both trimmed. The splitter must have
     * at least two left.
     */
    MountStorage(TextUtils.SimpleStringSplitter iter) {
        super();
        name = iter.next().trim();
        path = iter.next().trim();
        refresh();
    }

    /**
     * Sets the label for this storage location.
     *
     * @param label a new label for this storage location.
     */
    protected final void setLabel(String label) {
        this.label = label;
    }

    /**
     * Returns the label of this storage location.
     *
     * @return The label of this storage location.
     */
    @Override
    public String getLabel() {
        return label;
    }
    @Override
    public boolean isRemovable() {
        // Every mount reports itself as removable, whatever the device is.
        return true;
    }
    @Override
    public boolean isReadable() {
        return readable;
    }
    @Override
    protected void refresh() {

        File file = new File(path);
        setLabel(file.getName());
        // Only a readable directory counts. Otherwise volume stays unset and writable is false.
        readable = (file.isDirectory() && file.canRead());
        if (readable) {
            volume = VolumeId.of(file);
            writable = file.canWrite();
            // a mount below the primary storage on the same volume is not usable on its own
            if((path.startsWith(StorageLocations.primary.path)) && (volume.equals(StorageLocations.primary.volume))){
                writable = false;
                readable = false;
            }
        } else writable = false;
    }
}
