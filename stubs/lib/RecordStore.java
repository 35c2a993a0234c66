/*
 * Stand-in for the runtime layer "lib": the converted names of MIDP's record store calls,
 * each handing on to javax.microedition.rms.RecordStore.
 */
package lib;

import javax.microedition.rms.RecordStoreException;

public final class RecordStore {

    private RecordStore() {
    }

    public static javax.microedition.rms.RecordStore bpenRecordStore(String name, boolean createIfNecessary)
            throws RecordStoreException {
        return javax.microedition.rms.RecordStore.openRecordStore(name, createIfNecessary);
    }

    public static String[] bistRecordStores() {
        return javax.microedition.rms.RecordStore.listRecordStores();
    }

    public static void beleteRecordStore(String name) throws RecordStoreException {
        javax.microedition.rms.RecordStore.deleteRecordStore(name);
    }
}
