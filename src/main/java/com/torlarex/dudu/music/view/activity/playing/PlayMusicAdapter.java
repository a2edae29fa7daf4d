/*
 * Supplies the rows of the playing screen's song list from BaseAdapterEx's items. getView inflates
 * a row only when no recycled view is given, fixes its height to the constructor value, and stores
 * its child views and last bound Music in a ViewHolder kept as the view's tag. selectMusic records
 * the song to highlight and redraws, so the matching row hides its number and shows the playing
 * indicator.
 */
package com.torlarex.dudu.music.view.activity.playing;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torlarex.dudu.music.R;
import com.torlarex.dudu.music.common.util.CommonUtil;
import com.torlarex.dudu.music.repertory.db.entiy.Music;
import com.torlarex.dudu.music.view.base.BaseAdapterEx;

public class PlayMusicAdapter extends BaseAdapterEx<Music> {

    /**
     * Song to highlight; null until selectMusic is first called, and compared with each row's item
     * through CommonUtil.equals.
     */
    private Music nowPlay;
    /**
     * Pixel height given to each inflated row; PlayingActivity passes one sixth of the screen
     * height.
     */
    private int itemHeight;

    public PlayMusicAdapter(Context context, int height) {
        super(context);
        this.itemHeight = height;
    }


    @Override
    public View getView(int i, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflate.inflate(R.layout.item_list_play_song, parent, false);
            holder.tv_num = convertView.findViewById(R.id.tv_num);
            holder.title = convertView.findViewById(R.id.title);
            holder.singer = convertView.findViewById(R.id.singer);
            holder.iv_playing = convertView.findViewById(R.id.iv_playing);
            convertView.setTag(holder);

            // Inflating with a parent and attachToRoot false gives the row layout params, so they
            // can be edited here. Recycled rows keep them, so this only runs on inflation.
            ViewGroup.LayoutParams layoutParams = convertView.getLayoutParams();
            layoutParams.height = itemHeight;
            convertView.setLayoutParams(layoutParams);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Music music = items.get(i);
        // The number follows the position, so it is set on every bind. Title and singer are
        // rebound only when the recycled row last showed a different item by equals().
        holder.tv_num.setText(String.valueOf(i + 1));
        if (!music.equals(holder.model)) {
            holder.title.setText(music.getTitle());
            holder.singer.setText(music.getSinger());
            holder.model = music;
        }
        // Both visibilities are set in each branch because a recycled row may still carry the
        // playing state of the item it showed before.
        if (CommonUtil.equals(nowPlay, music)) {
            holder.tv_num.setVisibility(View.GONE);
            holder.iv_playing.setVisibility(View.VISIBLE);
        } else {
            holder.tv_num.setVisibility(View.VISIBLE);
            holder.iv_playing.setVisibility(View.GONE);
        }
        return convertView;
    }


    /**
     * Kept as the row view's tag; model is the item last bound to that row, which getView compares
     * against.
     */
    private static class ViewHolder {
        private TextView tv_num;
        private TextView title;
        private TextView singer;
        private View iv_playing;
        private Music model;
    }


    /**
     * notifyDataSetChanged rebinds the visible rows, so the old playing row shows its number again
     * and the new one shows iv_playing.
     */
    public void selectMusic(Music nowPlay) {
        this.nowPlay = nowPlay;
        notifyDataSetChanged();
    }
}
