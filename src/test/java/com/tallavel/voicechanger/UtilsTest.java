/*
 * Checks the Utils helpers that rewrite file paths, format seconds and format file or folder
 * sizes. Sizes are tested on real files in a temporary folder, each given an exact length by
 * RandomAccessFile.setLength without writing data.
 */
package com.tallavel.voicechanger;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.RandomAccessFile;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {
    /**
     * JUnit creates a new folder before each test and deletes it afterwards.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test // name rules, with and without an extension, and a dot only in a folder name
    public void pathRules() {
        assertEquals("/a/b_output.mp3", Utils.addFileNameFrom("/a/b.mp3", "_output"));
        // The dot in "a.d" belongs to the folder, so no extension is found and the suffix goes at
        // the end.
        assertEquals("/a.d/b_output", Utils.addFileNameFrom("/a.d/b", "_output"));
        assertEquals("/a/b.wav", Utils.changeFileExtensionTo("/a/b.mp3", ".wav"));
        assertEquals("/a.d/b.wav", Utils.changeFileExtensionTo("/a.d/b", ".wav"));
        assertEquals("/a/X.wav", Utils.changeFileNameTo("/a/b.wav", "X"));
        assertEquals("/a.d/X", Utils.changeFileNameTo("/a.d/b", "X"));
        assertEquals("b.mp3", Utils.getFileNameAndExtensionFromUrl("/a/b.mp3"));
        assertEquals("b.mp3", Utils.getFileNameAndExtensionFromUrl("b.mp3"));
        assertEquals("00:00", Utils.formatSeconds(0));
        // 3665 s is 61 min 5 s; minutes are not carried into hours.
        assertEquals("61:05", Utils.formatSeconds(3665));
    }

    @Test // sizes of a file in each unit, of a folder summed with its subfolders, of a missing path
    public void sizeRules() throws Exception {
        File dir = tmp.newFolder("d");
        // Bytes are also given two decimals, unlike the "0B" of a missing path.
        assertEquals("100.00B", Utils.getAutoFileOrFilesSize(sized(new File(dir, "a"), 100)));
        assertEquals("1.50KB", Utils.getAutoFileOrFilesSize(sized(new File(dir, "b"), 1536)));
        // 3 << 19 is 1,572,864 bytes, which is 1.5 × 1,048,576, so "1.50MB".
        assertEquals("1.50MB", Utils.getAutoFileOrFilesSize(sized(new File(dir, "c"), 3 << 19)));
        assertEquals("1.50GB", Utils.getAutoFileOrFilesSize(sized(new File(dir, "e"), 3L << 29)));
        new File(dir, "sub").mkdir();
        // Chosen so the folder totals 4 << 29 bytes: the other files sum to 100 + 1536 + (3 << 19)
        // + (3 << 29), and this file adds (1 << 29) minus the first three. That gives 2^31 bytes,
        // which is 2.00GB.
        sized(new File(dir, "sub/f"), (1 << 29) - 1536 - 100 - (3 << 19));
        assertEquals("2.00GB", Utils.getAutoFileOrFilesSize(dir.getPath()));
        assertEquals("0B", Utils.getAutoFileOrFilesSize(new File(dir, "missing").getPath()));
    }

    /**
     * Creates or truncates f to exactly size bytes and returns its path for the size helpers.
     */
    static String sized(File f, long size) throws Exception {
        try (RandomAccessFile r = new RandomAccessFile(f, "rw")) {
            r.setLength(size);
        }
        return f.getPath();
    }
}
