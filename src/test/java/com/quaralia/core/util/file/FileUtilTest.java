package com.quaralia.core.util.file;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * UpdateChecker cuts the last character off formatSize's text and parses the rest as a number.
 */
public class FileUtilTest {

    @Test
    public void formatSizeIsNumberAndOneUnit() {
        long[] sizes = {0, 1023, 1536, 5L * 1024 * 1024 + 1, 3L * 1024 * 1024 * 1024};
        String[] expected = {"0.00B", "1023.00B", "1.50K", "5.00M", "3.00G"};
        for (int i = 0; i < sizes.length; i++) {
            String text = FileUtil.formatSize(sizes[i]);
            assertEquals(expected[i], text);
            Double.parseDouble(text.substring(0, text.length() - 1));
        }
    }
}
