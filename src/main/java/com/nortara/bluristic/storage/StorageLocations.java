package com.nortara.bluristic.storage;

/**
 * The locations that the others are measured against; StorageUtils sets them on each look-up.
 */
final class StorageLocations {

    /**
     * The primary external storage.
     */
    static StorageLocation primary;

    private StorageLocations() {
    }
}
