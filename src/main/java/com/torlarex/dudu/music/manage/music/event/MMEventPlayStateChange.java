/*
 * Event carrying whether playback is running; its setter returns this so the event can be built in
 * one expression.
 */
package com.torlarex.dudu.music.manage.music.event;

public class MMEventPlayStateChange {
    private boolean running;


    public boolean isRunning() {
        return running;
    }

    public MMEventPlayStateChange setRunning(boolean running) {
        this.running = running;
        return this;
    }
}
