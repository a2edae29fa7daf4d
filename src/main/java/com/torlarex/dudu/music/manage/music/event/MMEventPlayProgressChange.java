/*
 * Event holding one int playback progress value, set through a setter that returns the same
 * instance so it can be chained, and printed by toString.
 */
package com.torlarex.dudu.music.manage.music.event;

public class MMEventPlayProgressChange {
    private int current;


    public int getCurrent() {
        return current;
    }

    public MMEventPlayProgressChange setCurrent(int current) {
        this.current = current;
        return this;
    }

    @Override
    public String toString() {
        return "MMEventPlayProgressChange{" +
                " current=" + current +
                '}';
    }
}
