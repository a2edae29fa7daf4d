package com.torlarex.dudu.music.manage;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.torlarex.dudu.music.common.LogEx;
import com.torlarex.dudu.music.common.util.CommonUtil;
import com.torlarex.dudu.music.repertory.db.entiy.CoverTemp;
import com.torlarex.dudu.music.repertory.db.manage.DatabaseManage;
import com.torlarex.dudu.music.repertory.server.CommonService;

import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.tag.Tag;
import org.jaudiotagger.tag.images.Artwork;

import java.io.File;
import java.io.IOException;

/**
 * Song covers: the artwork embedded in the file, else a cover url found by the server's cover
 * search and kept in CoverTemp under the song's path.
 */
public class MusicCoverManage {

    public interface LoadCoverCallback {
        /**
         * key is the search key given to loadCover, url the cover image's address.
         */
        void onLoad(String key, String url);
    }

    /**
     * The file's embedded artwork, or null when it has none or cannot be read.
     */
    public static Bitmap loadLocalCover(String path) {
        Artwork artwork = readArtwork(path);
        if (artwork == null) {
            return null;
        }
        byte[] data = artwork.getBinaryData();
        if (data == null) {
            return null;
        }
        return BitmapFactory.decodeByteArray(data, 0, data.length);
    }

    public static boolean haveLocalCover(String path) {
        return readArtwork(path) != null;
    }

    /**
     * Finds a cover url for the song at path: the one stored in CoverTemp for the path, else the
     * server's cover search by key ("title-singer"), whose url is then stored. The callback gets
     * key and url, on the calling thread; it is not called when no cover is found.
     */
    public static void loadCover(String key, String path, LoadCoverCallback callback) {
        CoverTemp coverTemp = DatabaseManage.getBean(CoverTemp.class, "key=?", path);
        if (coverTemp != null && CommonUtil.isNotNull(coverTemp.getUrl())) {
            callback.onLoad(key, coverTemp.getUrl());
            return;
        }
        try {
            CoverSearchResult result = CommonService.get("cover/search", CoverSearchResult.class, "key", key);
            if (result == null || CommonUtil.isNull(result.getUrl())) {
                return;
            }
            CoverTemp newCoverTemp = new CoverTemp();
            newCoverTemp.setKey(path);
            newCoverTemp.setUrl(result.getUrl());
            DatabaseManage.insert(newCoverTemp);
            callback.onLoad(key, result.getUrl());
        } catch (IOException e) {
            LogEx.e(MusicCoverManage.class, "封面搜索失败:" + key + " " + e);
        }
    }

    private static Artwork readArtwork(String path) {
        try {
            Tag tag = AudioFileIO.read(new File(path)).getTag();
            return tag == null ? null : tag.getFirstArtwork();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Data of the cover search answer.
     */
    private static class CoverSearchResult {
        private String url;

        public String getUrl() {
            return url;
        }
    }
}
