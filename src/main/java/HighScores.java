/*
 * Keeps a ten-row score table in two parallel arrays, loads it from record 1 of the "highscores"
 * record store when the object is built, and writes it back there on save. add changes only the
 * arrays, so nothing reaches the store until save runs, and close belongs last because save needs
 * the store open. Every store or stream error is swallowed, so a failed read leaves the rows it
 * had not reached as "" and 0.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

/**
 * The high-score table: 10 entries, best first, kept as one record in the phone's record store. An
 * empty entry has the name "" and the score 0.
 */
public class HighScores {
    /**
     * Index i of names and of scores is one entry, so the two arrays must always be moved
     * together.
     */
    public String[] names;
    public int[] scores;
    /**
     * Stays null if openRecordStore threw; save and close then fail inside their try blocks and do
     * nothing.
     */
    RecordStore store;

    /**
     * Opens the store, creating it on first use, and reads the table.
     */
    public HighScores() {
        names = new String[10];
        scores = new int[10];
        for (int i = 0; i < 10; i++) {
            names[i] = "";
        }
        try {
            store = RecordStore.openRecordStore("highscores", true);
            if (store.getNumRecords() > 0) {
                // save only ever writes a single record, so record 1 holds all ten entries, in the
                // same UTF-then-int order save writes them.
                DataInputStream in = new DataInputStream(new ByteArrayInputStream(store.getRecord(1)));
                for (int i = 0; i < 10; i++) {
                    names[i] = in.readUTF();
                    scores[i] = in.readInt();
                }
            }
        } catch (Exception exception) {
        }
    }

    /**
     * Puts the entry before the first lower score or empty entry; the last entry drops out.
     */
    public final void add(String name, int score) {
        int i = 0;
        // Stops at the first row that scores lower or is empty; ties go below. With scores 50, 30,
        // 0 and names "a", "b", "", adding 30 passes rows 0 and 1 and stops at i = 2.
        while (i < 10 && scores[i] >= score && names[i].length() > 0) {
            i++;
        }
        // All ten rows are filled and score at least as much, so the new score does not qualify.
        if (i >= 10) {
            return;
        }
        // Copies from the bottom upward so each row is copied before it is overwritten; the old
        // row 9 is lost.
        for (int j = 9; j > i; j--) {
            names[j] = names[j - 1];
            scores[j] = scores[j - 1];
        }
        names[i] = name;
        scores[i] = score;
    }

    public final void save() {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            for (int i = 0; i < 10; i++) {
                out.writeUTF(names[i]);
                out.writeInt(scores[i]);
            }
            byte[] data = bytes.toByteArray();
            // The first save adds the record and later saves overwrite record 1.
            if (store.getNumRecords() > 0) {
                store.setRecord(1, data, 0, data.length);
            } else {
                store.addRecord(data, 0, data.length);
            }
        } catch (Exception exception) {
        }
    }

    public final void close() {
        try {
            store.closeRecordStore();
        } catch (Exception exception) {
        }
    }
}
