package com.torlarex.dudu.music.common.lrc;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

public class LrcBuilderTest {

    private static List<String> rows(String lrc) {
        List<String> rows = new ArrayList<>();
        for (LrcRow row : LrcBuilder.getLrcRows(lrc)) {
            rows.add(row.getTime() + " " + row.getContent());
        }
        return rows;
    }

    /** Several stamps on a line give a row each, rows come in time order, lines without a stamp are left out. */
    @Test
    public void stampsOrderAndLinesWithoutStamp() {
        String lrc = "\uFEFF[ti:Song]\r\n[ar:Singer]\r\n"
                + "[00:10.00][01:20.50]chorus\r\n"
                + "plain text\r\n"
                + "[00:05.5]first\r\n"
                + "[00:30.123]middle [00:40.00] not a stamp\r\n"
                + "[02:00]\r\n";
        assertEquals(Arrays.asList("5500 first", "10000 chorus", "30123 middle [00:40.00] not a stamp",
                "80500 chorus", "120000 "), rows(lrc));
        assertEquals(0, LrcBuilder.getLrcRows(null).size());
    }
}
