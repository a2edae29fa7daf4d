/*
 * List adapter for songs on the main pages. Each row shows its number, title, singer, a like
 * toggle and a now-playing marker. Rows are recycled through a ViewHolder that remembers the song
 * it last showed, so text and listeners are rebound only when the song differs. Number, playing
 * marker and like icon are checked on every call. selectMusic marks the playing song, and
 * getPositionForSection finds the first row for a pinyin sort letter.
 */
package com.torlarex.dudu.music.view.activity.main;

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

public class MainMusicListAdapter extends BaseAdapterEx<Music>{
    /**
     * Fixed row height derived from the screen height in the constructor.
     */
    private int itemHeight;

    /**
     * Song drawn with the playing marker; null marks no row.
     */
    private Music nowPlay;
    public MainMusicListAdapter(Context context) {
        super(context);
        //计算item高度
        DisplayMetrics dm = new DisplayMetrics();
        ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(dm);
        // Integer division happens first. A 1920 px screen gives 1920 / 45 = 42, then 42 * 4 = 168
        // px per row.
        itemHeight = dm.heightPixels / 45 * 4;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // New rows get a holder stored in the view's tag and the fixed height; recycled rows reuse
        // both.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflate.inflate(R.layout.item_list_main_all_song, parent, false);
            holder.tv_num = convertView.findViewById(R.id.tv_num);
            holder.title = convertView.findViewById(R.id.title);
            holder.singer = convertView.findViewById(R.id.singer);
            holder.iv_playing = convertView.findViewById(R.id.iv_playing);
            holder.iv_like = convertView.findViewById(R.id.iv_like);
            convertView.setTag(holder);

            ViewGroup.LayoutParams layoutParams = convertView.getLayoutParams();
            layoutParams.height = itemHeight;
            convertView.setLayoutParams(layoutParams);
        } else {
            holder = (ViewHolder)convertView.getTag();
        }
        final Music data = items.get(position);
        // The number follows the position, so it is set on every call. Title, singer and the like
        // listener are rebound only when the holder shows a different song, as judged by
        // Music.equals.
        holder.tv_num.setText(String.valueOf(position + 1));
        if (!data.equals(holder.model)) {
            holder.title.setText(data.getTitle());
            holder.singer.setText(data.getSinger());
            holder.iv_like.setImageResource(data.isFav() ? R.mipmap.ic_like_click : R.mipmap.ic_like_normal2);
            holder.iv_like.setTag(data.isFav());
            // Reads isFav when clicked, so the click toggles the song's state at that moment
            // rather than the state shown at bind time.
            holder.iv_like.setOnClickListener(v -> {
                if (data.isFav()) {
                    MusicLibraryManage.self().musicFav(data,false);
                } else {
                    MusicLibraryManage.self().musicFav(data,true);
                }
            });
            holder.model = data;
        }
        // CommonUtil.equals decides the match. The playing row swaps its number for the playing
        // icon.
        if (CommonUtil.equals(nowPlay,data)){
            holder.tv_num.setVisibility(View.GONE);
            holder.iv_playing.setVisibility(View.VISIBLE);
        }else {
            holder.tv_num.setVisibility(View.VISIBLE);
            holder.iv_playing.setVisibility(View.GONE);
        }
        // The like icon's tag holds the Boolean last drawn. This redraws the icon when a song's
        // favourite state changed while the holder kept the same song, a case the equals check
        // above skips.
        if (!CommonUtil.equals(holder.iv_like.getTag(),data.isFav())) {
            holder.iv_like.setImageResource(data.isFav() ? R.mipmap.ic_like_click : R.mipmap.ic_like_normal2);
            holder.iv_like.setTag(data.isFav());
        }
        return convertView;

    }

    /**
     * Redraws every visible row so the old playing row drops its marker and the new one gains it.
     */
    public void selectMusic(Music music){
        nowPlay = music;
        notifyDataSetChanged();
    }

    /**
     * Linear scan that returns the first position whose sort letters equal pinyin, or -1 when none
     * do.
     */
    public int getPositionForSection(String pinyin) {
        for (int i = 0; i < getCount(); i++) {
            Music model = getItem(i);
            String pinyinSortLetters = model.getPinyinSortLetters();
            if (CommonUtil.equals(pinyinSortLetters,pinyin)){
                return i;
            }
        }
        return -1;
    }

    private static class ViewHolder {
        /**
         * Song this row last showed; null for a new holder, so the first bind always sets text.
         */
        private Music model;
        private TextView tv_num;
        private TextView title;
        private ImageView iv_like;
        private TextView singer;
        private View iv_playing;
    }

}
