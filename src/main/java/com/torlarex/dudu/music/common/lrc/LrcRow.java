package com.torlarex.dudu.music.common.lrc;

/**
 * One timed lyric line: the time it starts at, in milliseconds, and its text.
 */
public class LrcRow implements Comparable<LrcRow> {
    // the stamp as written, e.g. "01:02.50"
    private String timeText;
    private long time;
    private String content;

    public LrcRow(String timeText, long time, String content) {
        this.timeText = timeText;
        this.time = time;
        this.content = content;
    }

    public String getTimeText() {
        return timeText;
    }

    public long getTime() {
        return time;
    }

    public String getContent() {
        return content;
    }

    @Override
    public int compareTo(LrcRow another) {
        return Long.compare(time, another.time);
    }

    @Override
    public String toString() {
        return "[" + timeText + "]" + content;
    }
}
