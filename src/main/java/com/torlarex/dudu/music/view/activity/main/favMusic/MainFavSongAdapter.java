/*
 * List adapter for the favourites screen. Each row shows a 1-based number, title and singer. The
 * row of the song set through selectMusic swaps its number for a playing indicator. Row height is
 * fixed once, from the screen height. getPositionForSection gives the sidebar the first row with a
 * given sort letter.
 */
package com.torlarex.dudu.music.view.activity.main.favMusic;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.torlarex.dudu.music.R;
import com.torlarex.dudu.music.common.util.CommonUtil;
import com.torlarex.dudu.music.repertory.db.entiy.Music;
import com.torlarex.dudu.music.view.base.BaseAdapterEx;

public class MainFavSongAdapter extends BaseAdapterEx<Music> {

    private Music nowPlay;
    private int itemHeight = 0;

    public MainFavSongAdapter(Context context) {
        super(context);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(displayMetrics);
        // Divides before multiplying, so with heightPixels 1920 the height is 1920/45 = 42, times
        // 4 = 168 px, not 170.
        itemHeight = displayMetrics.heightPixels / 45 * 4;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;

        if (convertView == null) {
            viewHolder = new ViewHolder();
            // Inflating against parent with attachToRoot false gives the row layout params, which
            // the lines below need to set the height.
            convertView = inflate.inflate(R.layout.item_list_main_fav_song, parent, false);

            viewHolder.tv_num = convertView.findViewById(R.id.tv_num);
            viewHolder.title = convertView.findViewById(R.id.title);
            viewHolder.singer = convertView.findViewById(R.id.singer);
            viewHolder.iv_playing = convertView.findViewById(R.id.iv_playing);

            convertView.setTag(viewHolder);

            // The height is set only on inflation; recycled rows keep it.
            ViewGroup.LayoutParams params = convertView.getLayoutParams();
            params.height = itemHeight;
            convertView.setLayoutParams(params);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        Music music = items.get(position);
        // The number follows the position and is set on every call. The title and singer are
        // rebound only when the row now shows a different Music by equals.
        viewHolder.tv_num.setText(String.valueOf(position + 1));
        if (!music.equals(viewHolder.model)) {
            viewHolder.title.setText(music.getTitle());
            viewHolder.singer.setText(music.getSinger());

            viewHolder.model = music;
        }

        // Both branches set both visibilities, so a recycled row never keeps the playing indicator
        // from an earlier song. nowPlay is null until the first selectMusic.
        if (CommonUtil.equals(nowPlay, music)) {
            viewHolder.tv_num.setVisibility(View.GONE);
            viewHolder.iv_playing.setVisibility(View.VISIBLE);
        } else {
            viewHolder.tv_num.setVisibility(View.VISIBLE);
            viewHolder.iv_playing.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * Redraws every visible row so the indicator moves to the new song.
     */
    public void selectMusic(Music nowPlay) {
        this.nowPlay = nowPlay;
        this.notifyDataSetChanged();
    }

    /**
     * Linear scan that returns the first matching index, or -1 when no item has that letter.
     */
    public int getPositionForSection(String sectionStr) {
        for (int index = 0; index < this.getCount(); index++) {
            if (CommonUtil.equals(this.getItem(index).getPinyinSortLetters(), sectionStr)) {
                return index;
            }
        }
        return -1;
    }

    private static class ViewHolder {
        private TextView tv_num;
        private TextView title;
        private TextView singer;
        private View iv_playing;

        /**
         * The Music last bound to this row, compared in getView to skip rebinding the title and
         * singer.
         */
        private Music model;
    }
}
