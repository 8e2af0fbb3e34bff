package app;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

/**
 * The high scores in RMS. A record is the name, written with writeUTF, followed by the score as
 * an int. load() fills names and scores in step, highest score first.
 */
public final class ScoreStore {
	public RecordStore recordStore;
	public String storeName = "HighScores";
	public String[] names = new String[0];
	public int[] scores = new int[0];

	public final void load() {
		names = new String[0];
		scores = new int[0];
		try {
			recordStore = RecordStore.openRecordStore(storeName, true);
			RecordEnumeration records = recordStore.enumerateRecords(null, null, false);
			int count = records.numRecords();
			String[] readNames = new String[count];
			int[] readScores = new int[count];
			for (int n = 0; n < count; n++) {
				DataInputStream in = new DataInputStream(new ByteArrayInputStream(records.nextRecord()));
				String name = in.readUTF();
				int score = in.readInt();
				in.close();
				// insert keeping the highest score first
				int i = n;
				while (i > 0 && readScores[i - 1] < score) {
					readNames[i] = readNames[i - 1];
					readScores[i] = readScores[i - 1];
					i--;
				}
				readNames[i] = name;
				readScores[i] = score;
			}
			records.destroy();
			recordStore.closeRecordStore();
			names = readNames;
			scores = readScores;
		} catch (Exception e) {
			System.out.println("Exception in loading records from RMS.");
			try {
				recordStore.closeRecordStore();
			} catch (Exception notOpen) {
			}
		}
	}
}
