/*
 * Holds one nullable Integer, canSearchMusic, whose setter returns this so calls can be chained;
 * toString prints the field.
 */
package com.torlarex.dudu.music.repertory.server.response;

public class ActivateResponse {
    private Integer canSearchMusic;

    public Integer getCanSearchMusic() {
        return canSearchMusic;
    }

    public ActivateResponse setCanSearchMusic(Integer canSearchMusic) {
        this.canSearchMusic = canSearchMusic;
        return this;
    }


    @Override
    public String toString() {
        return "ActivateResponse{" +
            "canSearchMusic=" + canSearchMusic +
            '}';
    }
}
