/*
 * Opens a named RMS record store, creating it if absent, and passes control to a subclass:
 * loadRecords when the store holds records, createRecords when it is empty. Failures in open and
 * close are rethrown as Exceptions whose messages are prefixed with the store name and the step.
 */
import javax.microedition.rms.RecordStore;

public abstract class RecordStorage {
	/** 
	 * Name of the record store
	 */
	private String name;
	/** 
	 * The record store
	 */
	private RecordStore store;

	RecordStorage(String name) {
		this.name = name;
	}
	
	public void open() throws Exception {
		try {
			store = RecordStore.openRecordStore(name, true);
			if (store.getNumRecords() > 0) {
				loadRecords();
			} else {
				createRecords();
			}
		} catch(Exception e) {
			throw new Exception(name + "::open::" + e);
		}
	}

	public void close() throws Exception {
		if (store != null) {
			try {
				store.closeRecordStore();
			} catch(Exception e) {
				throw new Exception(name + "::close::" + e);
			}
		}
	}
	
	public RecordStore getStore() {
		return store;
	}
	
	public String getName() {
		return name;
	}
	
	abstract void loadRecords() throws Exception;
	
	abstract void createRecords() throws Exception;
}
