/*
 * Exercises each local SQLite helper on the Robolectric app context. Each test inserts rows, reads
 * them back through getAll and the column getters, applies the helper's update methods, then
 * deletes. deleteFirstThenAll is the shared last step: it deletes the first row by its _id and
 * then deletes all rows, checking getAll after each step. rows and column read a fresh cursor from
 * before its first row, and rows skips column 0, which is _id.
 */
package com.pelleto.projek.db;

import static org.junit.Assert.*;

import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.LongConsumer;
import java.util.function.Supplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DbTest {
    /**
     * A single Context for every helper in the test.
     */
    final Context app = RuntimeEnvironment.getApplication();

    /** Rows of getAll as lists of their columns after _id. */
    static List<List<String>> rows(Cursor c) {
        List<List<String>> rows = new ArrayList<>();
        // moveToNext starts from the cursor's current position, so callers must pass a fresh
        // cursor or rows will be missed.
        while (c.moveToNext()) {
            List<String> row = new ArrayList<>();
            // Starts at column 1 to leave out _id.
            for (int i = 1; i < c.getColumnCount(); i++) row.add(c.getString(i));
            rows.add(row);
        }
        return rows;
    }

    static List<String> column(Cursor c, String name) {
        List<String> values = new ArrayList<>();
        while (c.moveToNext()) values.add(c.getString(c.getColumnIndexOrThrow(name)));
        return values;
    }

    static Cursor first(Cursor c) {
        // Getters read the current row. On an empty cursor, moveToFirst returns false and later
        // reads fail.
        c.moveToFirst();
        return c;
    }

    /** Deletes the first row by its _id, then all; checks what getAll gives after each. */
    static void deleteFirstThenAll(Supplier<Cursor> all, LongConsumer delete, Runnable deleteAll) {
        List<List<String>> before = rows(all.get());
        // Column 0 of getAll is _id, which the delete method takes.
        delete.accept(first(all.get()).getLong(0));
        // Only the first row may go; the rest must keep their order.
        assertEquals(before.subList(1, before.size()), rows(all.get()));
        deleteAll.run();
        assertEquals(0, all.get().getCount());
    }

    @Test
    public void flaggingKeepsEachValueInTheColumnTheJobsReadByPosition() {
        flagging f = new flagging(app);
        // Values v1 to v28 are all different, so a value stored in the wrong column shows up as a
        // mismatch.
        String[] v = new String[28];
        for (int i = 0; i < 28; i++) v[i] = "v" + (i + 1);
        f.insert(v[0], v[1], v[2], v[3], v[4], v[5], v[6], v[7], v[8], v[9], v[10], v[11], v[12], v[13],
                v[14], v[15], v[16], v[17], v[18], v[19], v[20], v[21], v[22], v[23], v[24], v[25], v[26], v[27]);
        // A second row lets the test show that update changes every row, not just the first.
        f.insert("find", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "");
        // Splash, next_handle and cancel_order read the first row by column position
        assertEquals(Arrays.asList(v), rows(f.getAll()).get(0));
        // update sets the method on all rows, so both rows read "selesai".
        f.update("selesai");
        assertEquals(Arrays.asList("selesai", "selesai"), column(f.getAll(), "method"));
        deleteFirstThenAll(f::getAll, f::Delete, f::deleteAll);
    }

    @Test
    public void buffJemputTujuan() {
        sqlite_buff_jemput_tujuan b = new sqlite_buff_jemput_tujuan(app);
        b.insert("jemput", "-6.59", "106.80", "Stasiun Bogor", "2");
        b.insert("tujuan", "-6.60", "106.81", "Kebun Raya", "");
        Cursor c = first(b.getAll());
        assertEquals(Arrays.asList("jemput", "-6.59", "106.80", "Stasiun Bogor", "2"), Arrays.asList(
                b.getMethod(c), b.getLatitude(c), b.getLongitude(c), b.getLokasi(c), b.getJarak(c)));
        deleteFirstThenAll(b::getAll, b::Delete, b::deleteAll);
    }

    @Test
    public void kotaLabelsAreGroupedByCity() {
        db_kota k = new db_kota(app);
        k.insert("1", "Bogor");
        k.insert("2", "Depok");
        k.insert("3", "Bogor");
        // Three inserts but two labels: the duplicate city appears once.
        assertEquals(Arrays.asList("Bogor", "Depok"), k.getAllLabels());
        Cursor c = first(k.getAll());
        assertEquals(Arrays.asList("1", "Bogor"), Arrays.asList(k.getId_kota(c), k.getKota(c)));
        deleteFirstThenAll(k::getAll, k::Delete, k::deleteAll);
    }

    @Test
    public void historyKotaCountsMatchingAndAllRows() {
        db_history_kota h = new db_history_kota(app);
        h.insert("Bogor", "Stasiun Bogor", "-6.59", "106.79", "1");
        h.insert("Bogor", "Kebun Raya", "-6.60", "106.80", "0");
        // The padded arguments still match one row, so Count is expected to ignore the spaces
        // around them.
        assertEquals(1, h.Count(" Bogor ", "Stasiun Bogor ").getCount());
        assertEquals(0, h.Count("Depok", "Stasiun Bogor").getCount());
        // getI gives the total row count whatever city is passed: 2 here, although no row is for
        // Depok.
        assertEquals(2, h.getI("Depok"));
        Cursor c = first(h.getAll());
        assertEquals(Arrays.asList("Bogor", "Stasiun Bogor", "-6.59", "106.79", "1"), Arrays.asList(
                h.getHeader(c), h.getIsi(c), h.getLatitude(c), h.getLongitude(c), h.getFavorite(c)));
        deleteFirstThenAll(h::getAll, h::Delete, h::deleteAll);
    }

    @Test
    public void apiGoogle() {
        db_api_google g = new db_api_google(app);
        g.insert("Kebun Raya", "Jl. Juanda", "1.2 km", "-6.59", "106.79");
        g.insert("Stasiun", "Jl. Kapten Muslihat", "0.8 km", "-6.59", "106.79");
        Cursor c = first(g.getAll());
        assertEquals(Arrays.asList("Kebun Raya", "Jl. Juanda", "1.2 km", "-6.59", "106.79"), Arrays.asList(
                g.getheader(c), g.getbody(c), g.getjarak(c), g.getlatitude(c), g.getlongitude(c)));
        // Both Update and update set the method on every row, checked through select.
        g.Update("jemput");
        assertEquals(Arrays.asList("jemput", "jemput"), column(g.select(), "method"));
        g.update("tujuan");
        assertEquals(Arrays.asList("tujuan", "tujuan"), column(g.select(), "method"));
        deleteFirstThenAll(g::getAll, g::Delete, g::deleteAll);
    }

    @Test
    public void historyOrder() {
        history_order h = new history_order(app);
        h.insert("1", "Stasiun Bogor", "Kebun Raya", "2", "15000");
        h.insert("2", "Rumah", "Kantor", "5", "30000");
        Cursor c = first(h.getAll());
        assertEquals(Arrays.asList("1", "Stasiun Bogor", "Kebun Raya", "2", "15000"), Arrays.asList(
                h.getId_armada(c), h.getFrom(c), h.getTo(c), h.getJarak(c), h.getHarga(c)));
        deleteFirstThenAll(h::getAll, h::Delete, h::deleteAll);
    }
}
