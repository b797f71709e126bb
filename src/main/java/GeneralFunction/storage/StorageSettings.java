package GeneralFunction.storage;

/**
 * Which storage the gallery shows (0 phone, 1 SD card) and whether the SD card has come or gone
 * since the last check (nothing in the app reports such a change yet).
 */
public class StorageSettings {
    /**
     * Static and unsynchronized: one value for the whole process, read and written without locks.
     */
    private static int storeLocation = 0;
    private static boolean storageChanged = false;
    private static boolean sdCardRemoved = false;

    /**
     * 0 phone, 1 SD card. Other values are stored as given.
     */
    public static void setStoreLocation(int location) {
        storeLocation = location;
    }

    public static int getStoreLocation() {
        return storeLocation;
    }

    public static boolean hasStorageChanged() {
        return storageChanged;
    }

    public static boolean isSdCardRemoved() {
        return sdCardRemoved;
    }

    public static void clearStorageChanged() {
        storageChanged = false;
    }
}
