/*
 * Reads title, artist, album and duration from the tags of a local mp3, flac or wav file with
 * jaudiotagger. A reader is chosen from the file extension. Each text field is re-encoded by first
 * finding a charset that round-trips the string and then decoding its bytes as GB2312. Any failure
 * gives null rather than a partial object.
 */
package com.torlarex.dudu.music.common;

import com.torlarex.dudu.music.common.util.CommonUtil;

import java.io.File;

import org.jaudiotagger.audio.AudioFile;
import org.jaudiotagger.audio.flac.FlacFileReader;
import org.jaudiotagger.audio.generic.AudioFileReader;
import org.jaudiotagger.audio.mp3.MP3FileReader;
import org.jaudiotagger.audio.wav.WavFileReader;
import org.jaudiotagger.tag.FieldKey;
import org.jaudiotagger.tag.Tag;

public class LocalMusicFileInfo {

    private String title;
    private String artist;
    private String album;
    private Integer duration;

    public String getTitle() {
        return title;
    }

    public String getArtist() {
        return artist;
    }

    public String getAlbum() {
        return album;
    }

    public Integer getDuration() {
        return duration;
    }

    /**
     * Returns null for an unsupported extension, and for any exception such as a missing file, a
     * file with no tag (tag is then null) or an unusable encoding name.
     */
    public static LocalMusicFileInfo loadLocalPath(String sourcePath) {

        try {

            LocalMusicFileInfo localMusicFileInfo = new LocalMusicFileInfo();

            AudioFileReader reader = createReader(sourcePath);
            if (reader == null) {
                return null;
            }
            AudioFile f = reader.read(new File(sourcePath));
            Tag tag = f.getTag();
            localMusicFileInfo.title = tag.getFirst(FieldKey.TITLE);
            // Text that round-trips through GB2312 is returned unchanged, because it is encoded
            // and decoded with the same charset. If only ISO-8859-1 round-trips, each char becomes
            // one byte, and pairs of bytes of 0x80 or above are then decoded as single GB2312
            // characters.
            localMusicFileInfo.title = new String(localMusicFileInfo.title.getBytes(getEncoding(localMusicFileInfo.title)), "gb2312");
            localMusicFileInfo.artist = tag.getFirst(FieldKey.ARTIST);
            localMusicFileInfo.artist = new String(localMusicFileInfo.artist.getBytes(getEncoding(localMusicFileInfo.artist)), "gb2312");
            localMusicFileInfo.album = tag.getFirst(FieldKey.ALBUM);
            localMusicFileInfo.album = new String(localMusicFileInfo.album.getBytes(getEncoding(localMusicFileInfo.album)), "gb2312");
            // The track length is in whole seconds; times 1000 gives milliseconds, so 215 s
            // becomes 215000.
            localMusicFileInfo.duration = f.getAudioHeader().getTrackLength() * 1000;

            return localMusicFileInfo;

        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Matches the extension case-insensitively, so "A.MP3" gets an MP3 reader. Returns null when
     * CommonUtil.isNull reports the path, or for any other extension.
     */
    private static AudioFileReader createReader(String sourcePath) {
        if (CommonUtil.isNull(sourcePath)) {
            return null;
        }
        if (sourcePath.toLowerCase().endsWith(".mp3")) {
            return new MP3FileReader();
        }
        if (sourcePath.toLowerCase().endsWith(".flac")) {
            return new FlacFileReader();
        }
        if (sourcePath.toLowerCase().endsWith(".wav")) {
            return new WavFileReader();
        }
        return null;
    }

    /**
     * Tries four charsets in order and returns the first whose encode-then-decode gives back the
     * same string. Order matters: plain ASCII already passes GB2312, so it never reaches the later
     * candidates.
     */
    private static String getEncoding(String str) {
        String encode = "GB2312";
        try {
            if (str.equals(new String(str.getBytes(encode), encode))) {
                return encode;
            }
        } catch (Exception exception) {

        }
        encode = "ISO-8859-1";
        try {
            if (str.equals(new String(str.getBytes(encode), encode))) {
                return encode;
            }
        } catch (Exception exception) {

        }
        encode = "UTF-8";
        try {
            if (str.equals(new String(str.getBytes(encode), encode))) {
                return encode;
            }
        } catch (Exception exception) {

        }
        encode = "GBK";
        try {
            if (str.equals(new String(str.getBytes(encode), encode))) {
                return encode;

            }
        } catch (Exception exception) {

        }
        return "";
    }

    @Override
    public String toString() {
        return "LocalMusicFileInfo{" +
                "title='" + title + '\'' +
                ", artist='" + artist + '\'' +
                ", album='" + album + '\'' +
                ", duration=" + duration +
                '}';
    }
}
