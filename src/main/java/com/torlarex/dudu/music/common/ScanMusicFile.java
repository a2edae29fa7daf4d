/*
 * Walks a directory tree depth-first and collects files ending in ".wav", ".mp3" or ".flac" into a
 * list that callers read through getMusicFiles.
 */
package com.torlarex.dudu.music.common;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ScanMusicFile {

    /**
     * The list grows across calls and is never cleared, so scanning the same folder twice adds its
     * files twice.
     */
    private List<File> musicFiles =new ArrayList<>();

    public List<File> getMusicFiles() {
        return musicFiles;
    }

    /**
     * listFiles returns null for a path that is not a directory or cannot be read; that path is
     * then skipped. Subdirectories are handled by recursion before the loop moves on to the next
     * sibling.
     */
    public void getSDcardFile(File file) {
        if (file == null){
            return;
        }
        File[] files = file.listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            if (f == null || !f.exists()) {
                continue;
            }

            if (f.isDirectory()) {
                getSDcardFile(f);
            } else {
                if (!f.exists()) {
                    continue;
                }
                // Each file is added at most once, because the extension checks are exclusive
                // branches.
                if (isWavFile(f.getAbsolutePath())) {
                    musicFiles.add(f);
                } else if (isMp3File(f.getAbsolutePath())) {
                    musicFiles.add(f);
                } else if (isFlacFile(f.getAbsolutePath())) {
                    musicFiles.add(f);
                }
            }

        }
    }

    /**
     * Unlike LocalMusicFileInfo.createReader, these checks are case-sensitive, so "song.MP3" is not
     * collected.
     */
    private boolean isWavFile(String filePath) {
        return filePath.endsWith(".wav");
    }

    private boolean isMp3File(String filePath) {
        return filePath.endsWith(".mp3");
    }

    private boolean isFlacFile(String filePath) {
        return filePath.endsWith(".flac");
    }
}
