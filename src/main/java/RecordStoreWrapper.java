/*
 * Reads and writes single records in a named RMS record store, opening the store for each call and
 * closing it again before returning, on both success and failure.
 */
import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordStore;

public final class RecordStoreWrapper {
	
	String name;

	private RecordStore store;

		public RecordStoreWrapper(String storeName) {
			name = storeName;
		}

		/**
		 * Overwrites recordId when it exists, otherwise appends and returns the new id; on any
		 * other failure recordId is returned unchanged.
		 */
		public int saveRecord(int recordId, byte[] record) {

		int result = recordId;

		try {           
				store = RecordStore.openRecordStore(name, true);           
				try {
					store.getRecord(recordId);
					store.setRecord(recordId, record, 0, record.length);
				} catch (InvalidRecordIDException ex) {
					result = store.addRecord(record, 0, record.length);
				}
				store.closeRecordStore();            
		} catch (Exception ex) {
			try { store.closeRecordStore(); } catch (Exception e) {}
		}
			return result;

		}

	public byte[] loadRecord(int recordId) {
        try {
            // Opened with create set to false, so a missing store throws and null is returned.
            store = RecordStore.openRecordStore(name, false);
            byte[] result = store.getRecord(recordId);
            store.closeRecordStore();
            return result;
			} catch (Exception ex) {
			    try { store.closeRecordStore(); } catch (Exception e) {}
			    return null;
			}
	}

}
