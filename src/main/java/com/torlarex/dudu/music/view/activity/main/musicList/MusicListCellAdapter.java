/*
 * Fills a song row with its position number, title, singer, a like toggle and a playing marker.
 * Rows are recycled through a ViewHolder in the view's tag, and the holder keeps the last song it
 * bound. Title, singer and the like listener are refreshed only when the row's song is not equal
 * to that one. selectMusic marks the song now playing and redraws the rows. getPositionForSection
 * maps a sidebar letter to the first row carrying it.
 */
package com.torlarex.dudu.music.view.activity.main.musicList;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.torlarex.dudu.music.R;
import com.torlarex.dudu.music.common.util.CommonUtil;
import com.torlarex.dudu.music.manage.musicLibrary.MusicLibraryManage;
import com.torlarex.dudu.music.repertory.db.entiy.Music;
import com.torlarex.dudu.music.view.base.BaseAdapterEx;

public class MusicListCellAdapter extends BaseAdapterEx<Music> {
    /**
     * Song each row is compared against to swap its number for the playing marker; set only
     * through selectMusic.
     */
    private Music nowPlay;

    private int itemHeight;

    public MusicListCellAdapter(Context context) {
        super(context);
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(dm);
        // The division runs first and drops the remainder: a 1920-pixel-tall screen gives 1920 /
        // 45 = 42, then 42 * 4 = 168 pixels per row.
        itemHeight = (dm.heightPixels / 45) * 4;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        View view;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            view = inflate.inflate(R.layout.item_list_main_all_song, parent,
                    false);

            viewHolder.tv_num = view.findViewById(R.id.tv_num);
            viewHolder.title = view.findViewById(R.id.title);
            viewHolder.singer = view.findViewById(R.id.singer);
            viewHolder.iv_playing = view.findViewById(R.id.iv_playing);
            viewHolder.iv_like = view.findViewById(R.id.iv_like);

            view.setTag(viewHolder);

            ViewGroup.LayoutParams params = view.getLayoutParams();
            params.height = itemHeight;
            view.setLayoutParams(params);
        } else {
            view = convertView;
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final Music music = items.get(position);
        // The number follows the position and is set on every call. Title, singer and the like
        // listener are bound only when the model changes. The playing marker and like icon below
        // are checked on every call.
        viewHolder.tv_num.setText(String.valueOf(position + 1));
        if (!music.equals(viewHolder.model)) {
            viewHolder.title.setText(music.getTitle());
            viewHolder.singer.setText(music.getSinger());

            viewHolder.iv_like
                    .setImageResource(music.isFav() ? R.mipmap.ic_like_click
                            : R.mipmap.ic_like_normal2);
            // The tag records the favourite state the icon now shows, so the check further down
            // can tell when isFav changed while the model stayed equal.
            viewHolder.iv_like.setTag(music.isFav());
            // The listener reads isFav at click time and asks MusicLibraryManage for the opposite
            // state. The icon is not changed here; it follows on a later getView call when
            // music.isFav() differs from the tag.
            viewHolder.iv_like.setOnClickListener(v -> {
                if (music.isFav()) {
                    MusicLibraryManage.self().musicFav(music, false);
                } else {
                    MusicLibraryManage.self().musicFav(music, true);
                }
            });

            viewHolder.model = music;
        }

        // Only the row whose song equals nowPlay hides its number and shows the playing marker;
        // every other row is reset, since recycled views may carry the marker from another song.
        if (CommonUtil.equals(nowPlay, music)) {
            viewHolder.tv_num.setVisibility(View.GONE);
            viewHolder.iv_playing.setVisibility(View.VISIBLE);
        } else {
            viewHolder.tv_num.setVisibility(View.VISIBLE);
            viewHolder.iv_playing.setVisibility(View.GONE);
        }
        // Handles rows whose model stayed equal but whose favourite flag changed, e.g. a tag of
        // false against isFav true swaps in the clicked icon and stores true.
        if (!CommonUtil.equals(viewHolder.iv_like.getTag(),
                music.isFav())) {
            viewHolder.iv_like.setImageResource(music
                    .isFav() ? R.mipmap.ic_like_click
                    : R.mipmap.ic_like_normal2);
            viewHolder.iv_like.setTag(music.isFav());
        }

        return view;
    }

    /**
     * Redraws every visible row so the playing marker moves to the new song.
     */
    public void selectMusic(Music music) {
        this.nowPlay = music;
        notifyDataSetChanged();
    }

    /**
     * Linear scan from the top: the first song whose pinyin sort letters equal sectionText wins. A
     * result of -1 means none, which callers must check before scrolling.
     */
    public int getPositionForSection(String sectionText) {
        for (int i = 0; i < getCount(); i++) {
            if (CommonUtil.equals(getItem(i).getPinyinSortLetters(),
                    sectionText)) {
                return i;
            }
        }
        return -1;
    }

    private static class ViewHolder {
        private Music model;
        private TextView tv_num;
        private TextView title;
        private TextView singer;
        private View iv_playing;
        private ImageView iv_like;
    }
}
