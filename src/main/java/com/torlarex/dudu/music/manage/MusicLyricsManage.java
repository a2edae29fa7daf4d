package com.torlarex.dudu.music.manage;

import com.torlarex.dudu.music.repertory.server.CommonService;

import java.io.IOException;

/**
 * Lyrics search on the app's server.
 */
public class MusicLyricsManage {

    /**
     * Lyrics for keyword (the caller sends "singer-title"), the song's duration and an optional
     * file hash, or null when the server has none.
     */
    public static DownloadLyricsResult searchLyrics(String keyword, String duration, String hash) throws IOException {
        return CommonService.get("lyrics/search", DownloadLyricsResult.class,
                "keyword", keyword,
                "duration", duration,
                "hash", hash);
    }

    public static class DownloadLyricsResult {
        /**
         * The LRC text, Base64 encoded.
         */
        private String content;
        /**
         * Name of the charset the decoded content is written in.
         */
        private String charset;

        public String getContent() {
            return content;
        }

        public String getCharset() {
            return charset;
        }
    }
}
