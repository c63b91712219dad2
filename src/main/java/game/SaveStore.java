/*
 * Stores byte arrays under string titles using two record stores. The data store holds the
 * payloads, and the title store holds one text record per title pointing at its payload's record
 * id. loadData and saveData both resolve a title through findRecordId, which scans every title
 * record. saveData writes the payload first, then adds or rewrites the title record, relying on
 * findRecordId having just set titleRecordId.
 */
package game;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

final class SaveStore {

	private static SaveStore instance = new SaveStore();
	private String dbStoreName = "lq_3dumc_db";
	private String titleStoreName = "lq_3dumc_title";
	// the id of the title record that findRecordId found last
	private int titleRecordId;

	private SaveStore() {
	}

	public static SaveStore getInstance() {
		return instance;
	}

	/**
	 * Each store is deleted in its own try block, so a missing store does not stop deletion of the
	 * other.
	 */
	public final void clearStores() {
		try {
			RecordStore.deleteRecordStore(dbStoreName);
		} catch (Exception exception1) {
		}
		try {
			RecordStore.deleteRecordStore(titleStoreName);
		} catch (Exception exception) {
		}
	}

	public final byte[] loadData(String title) {
		byte[] res = null;
		int idx = findRecordId(title);
		RecordStore rs = null;
		try {
			if (idx != -1) {
				rs = RecordStore.openRecordStore(dbStoreName, true);
				res = rs.getRecord(idx);
			}
		} catch (Exception e) {
		} finally {
			if (rs != null) {
				try {
					rs.closeRecordStore();
				} catch (Exception ignored) {
				}
			}
		}
		return res;
	}

	// Title records have the form "<store>~<title>~<recordId>"
	private int findRecordId(String title) {
		RecordStore rs = null;
		try {
			rs = RecordStore.openRecordStore(titleStoreName, true);
			RecordEnumeration re = rs.enumerateRecords(null, null, true);
			do {
				if (!re.hasNextElement()) {
					break;
				}
				int recId = re.nextRecordId();
				String name = new String(rs.getRecord(recId));
				// The key runs from the first '~' to the next one, and the id follows the last
				// '~'. A record without a second '~' throws, which ends the scan and returns -1.
				int start = name.indexOf('~') + 1;
				int end = name.indexOf('~', start);
				String key = name.substring(start, end);
				if (key.equals(title)) {
					titleRecordId = recId;
					start = name.lastIndexOf('~') + 1;
					end = name.length();
					return Integer.parseInt(name.substring(start, end));
				}
			} while (true);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (rs != null) {
				try {
					rs.closeRecordStore();
				} catch (Exception ignored) {
				}
			}
		}
		return -1;
	}

	/**
	 * Failures are silently ignored; if the data record cannot be written, no title record is
	 * written either.
	 */
	public final void saveData(String title, byte[] data) {
		RecordStore rs = null;
		boolean updated = false;
		int idx = findRecordId(title);
		try {
			rs = RecordStore.openRecordStore(dbStoreName, true);
			// A new payload's id comes from addRecord and is written into the new title record
			// below.
			if (idx == -1) {
				idx = rs.addRecord(data, 0, data.length);
			} else {
				updated = true;
				rs.setRecord(idx, data, 0, data.length);
			}
		} catch (Exception e) {
			return;
		} finally {
			if (rs != null) {
				try {
					rs.closeRecordStore();
				} catch (Exception ignored) {
				}
			}
		}
		try {
			rs = RecordStore.openRecordStore(titleStoreName, true);
			byte[] record = ("" + titleStoreName + "~" + title + '~' + idx).getBytes();
			if (updated) {
				// titleRecordId was set by the findRecordId call at the top of this method.
				rs.setRecord(titleRecordId, record, 0, record.length);
			} else {
				rs.addRecord(record, 0, record.length);
			}
		} catch (Exception ignored) {
		} finally {
			if (rs != null) {
				try {
					rs.closeRecordStore();
				} catch (Exception ignored) {
				}
			}
		}
	}
}
