/*
 * Keeps the five best names and scores, best first, in two parallel arrays and mirrors them as one
 * record of the store inherited from RecordStorage. loadRecords reads the record picked by the
 * filter and createRecords adds the current table as a new record; either one sets recordId, which
 * add then overwrites after every insertion. toBytes writes each entry as a UTF name followed by
 * an int score, and loadRecords reads them back in that same order.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordFilter;

public final class HighScores extends RecordStorage {
	/** 
	 * Number of entries, best first
	 */
	private static final int COUNT = 5;
	/** 
	 * Name written for an empty nick
	 */
	private String defaultName;
	/** 
	 * Picks the record holding the table, null for the first one
	 */
	private RecordFilter filter;
	/** 
	 * Id of the record holding the table
	 */
	private int recordId;
	/**
	 * Index 0 holds the best entry; scores start at zero, so a fresh table is five empty names
	 * with score 0.
	 */
	private String[] names = new String[COUNT];
	private int[] scores = new int[COUNT];

	public HighScores(String name, String defaultName, RecordFilter filter) {
		super(name);
		this.defaultName = defaultName;
		this.filter = filter;
		// Names start as "" rather than null because writeUTF throws on null, and toBytes writes
		// all five slots.
		for (int i = 0; i < COUNT; i++) {
			names[i] = "";
		}
	}

	public String[] getNames() {
		// Returns the live array, so callers see later adds without asking again.
		return names;
	}

	public int[] getScores() {
		return scores;
	}

	public boolean qualifies(int score) {
		// Strictly greater than fifth place: on a fresh table 1 qualifies and 0 does not, and a
		// tie with fifth place is refused.
		return score > scores[COUNT - 1];
	}

	public void add(int score, String name) throws Exception {
		int i = COUNT - 1;
		// Shifts entries down while the new score beats the one above; an equal score stops the
		// shift, so a newer tie ranks below the older one. Example: adding 250 to 500, 400, 350,
		// 300, 200 stops at once at i = 4, because 250 is not above 300, and replaces the 200.
		for (; i > 0 && score > scores[i - 1]; i--) {
			names[i] = names[i - 1];
			scores[i] = scores[i - 1];
		}
		names[i] = name.length() == 0 ? defaultName : name;
		scores[i] = score;
		byte[] data = toBytes();
		getStore().setRecord(recordId, data, 0, data.length);
	}

	void loadRecords() throws Exception {
		RecordEnumeration records = getStore().enumerateRecords(filter, null, false);
		recordId = records.nextRecordId();
		// Reads the five pairs in exactly the order toBytes wrote them.
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(getStore().getRecord(recordId)));
		for (int i = 0; i < COUNT; i++) {
			names[i] = in.readUTF();
			scores[i] = in.readInt();
		}
	}

	void createRecords() throws Exception {
		byte[] data = toBytes();
		recordId = getStore().addRecord(data, 0, data.length);
	}

	private byte[] toBytes() throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		for (int i = 0; i < COUNT; i++) {
			out.writeUTF(names[i]);
			out.writeInt(scores[i]);
		}
		return bytes.toByteArray();
	}
}
