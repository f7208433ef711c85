/*
 * Saves, queries, updates and deletes plain objects through DbManager against a real SQLite
 * database under Robolectric. Painting has no annotations and no accessors, and its fields,
 * including a list of integers, are what gets stored and read back.
 */
package com.daltedex.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.daltedex.module_pixelpaint.data.DbManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DbManagerTest {

    /** A stored picture's progress. */
    public static class Painting {
        /**
         * Zero until saved; save fills in the row id, and each later save gets a larger one.
         */
        long id;
        String name;
        int progress;
        boolean finished;
        /**
         * Stored with the object and read back as an equal list.
         */
        List<Integer> colors;
    }

    @Test
    public void objectsRoundTripThroughSqlite() {
        // each test has a new application and database folder: open the database anew
        ReflectionHelpers.setStaticField(DbManager.class, "liteOrm", null);
        DbManager db = DbManager.getInstance();
        Painting cat = new Painting();
        // The quote characters check that text survives storage without being broken by SQL
        // quoting.
        cat.name = "cat's \"face\"";
        cat.progress = 40;
        cat.colors = Arrays.asList(1, 2, 3);
        db.save(cat);
        // dog keeps the defaults for progress, finished and colors, including a null list.
        Painting dog = new Painting();
        dog.name = "dog";
        db.save(dog);
        assertTrue(cat.id > 0 && dog.id > cat.id);

        // Rows are expected back in save order, so index 0 is cat.
        List<Painting> stored = db.query(Painting.class);
        assertEquals(2, stored.size());
        assertEquals("cat's \"face\"", stored.get(0).name);
        assertEquals(Arrays.asList(1, 2, 3), stored.get(0).colors);

        cat.progress = 100;
        cat.finished = true;
        // update rewrites the existing row by id rather than adding one, and delete removes dog,
        // which leaves a single row holding the new values.
        db.update(cat);
        db.delete(dog);
        stored = db.query(Painting.class);
        assertEquals(1, stored.size());
        assertEquals(100, stored.get(0).progress);
        assertTrue(stored.get(0).finished);
    }
}
