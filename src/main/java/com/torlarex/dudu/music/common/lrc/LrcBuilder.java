package com.torlarex.dudu.music.common.lrc;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Parses LRC text into timed rows.
 */
public class LrcBuilder {

    // [mm:ss], [mm:ss.xx] or [mm:ss.xxx]
    private static final Pattern STAMP = Pattern.compile("\\[(\\d+):(\\d{1,2})(?:[.:](\\d{1,3}))?\\]");

    /**
     * The rows of the LRC text, ordered by time. A line with several stamps
     * ("[00:10.00][01:20.00]text") gives one row per stamp; lines that do not start with a time
     * stamp ([ti:..], [ar:..], plain text) are skipped. Null text gives no rows.
     */
    public static List<LrcRow> getLrcRows(String lrcText) {
        List<LrcRow> rows = new ArrayList<>();
        if (lrcText == null) {
            return rows;
        }
        // a byte order mark left by the decoding would hide the first line's stamp
        for (String line : lrcText.replace("\uFEFF", "").split("\\r?\\n|\\r")) {
            Matcher matcher = STAMP.matcher(line.trim());
            List<String> texts = new ArrayList<>();
            List<Long> times = new ArrayList<>();
            int end = 0;
            // the stamps standing one after another at the start of the line
            while (matcher.find() && matcher.start() == end) {
                long minutes = Long.parseLong(matcher.group(1));
                long seconds = Long.parseLong(matcher.group(2));
                long millis = 0;
                String fraction = matcher.group(3);
                if (fraction != null) {
                    // ".5" is 500 ms, ".50" is 500 ms, ".500" is 500 ms
                    millis = Long.parseLong(fraction);
                    for (int i = fraction.length(); i < 3; i++) {
                        millis *= 10;
                    }
                }
                texts.add(matcher.group().substring(1, matcher.group().length() - 1));
                times.add((minutes * 60 + seconds) * 1000 + millis);
                end = matcher.end();
            }
            String content = line.trim().substring(end).trim();
            for (int i = 0; i < times.size(); i++) {
                rows.add(new LrcRow(texts.get(i), times.get(i), content));
            }
        }
        // stable: rows with the same time keep their order in the text
        Collections.sort(rows);
        return rows;
    }
}
