/*
 * Supplies the grid tiles for song lists, each showing a MusicListItem's title and a cover. The
 * cover comes from the network when its cover path is an http or https URL, from a local file for
 * any other path, and from the default image otherwise. Rows are recycled through a ViewHolder
 * kept in the view's tag. Every new tile is forced to one height, worked out once from the screen
 * width.
 */
package com.torlarex.dudu.music.view.activity.main.musicList;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.torlarex.dudu.music.R;
import com.torlarex.dudu.music.common.util.CommonUtil;
import com.torlarex.dudu.music.common.util.ViewUtils;
import com.torlarex.dudu.music.manage.ImageManage;
import com.torlarex.dudu.music.manage.MusicCoverManage;
import com.torlarex.dudu.music.view.base.BaseAdapterEx;

public class MusicListAdapter extends BaseAdapterEx<MusicListItem> {
    /**
     * Tile height in pixels, fixed at construction and applied to every newly inflated tile.
     */
    private int itemHeight;

    public MusicListAdapter(Context context) {
        super(context);

        DisplayMetrics dm = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(dm);
        // Example: on a 1080-pixel-wide screen where dip2px(context, 40) returns 120, width is
        // 1036.8 - 120 = 916.8, so itemHeight is 916.8 * 6 / 25 = 220.03, cut to 220.
        double width = dm.widthPixels * 0.96 - ViewUtils.dip2px(context, 40.0F);
        itemHeight = (int) (width * 6 / 25);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        View view;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            view = inflate.inflate(R.layout.item_grid_main_music_list, parent,
                    false);
            viewHolder.cover = view.findViewById(R.id.cover);
            viewHolder.title = view.findViewById(R.id.title);
            view.setTag(viewHolder);

            // The layout's own height is replaced so all tiles share itemHeight; recycled views
            // keep the height set here.
            ViewGroup.LayoutParams params = view.getLayoutParams();
            params.height = itemHeight;
            view.setLayoutParams(params);
        } else {
            view = convertView;
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final MusicListItem item = items.get(position);

        // The very item the holder last showed is not re-bound, so its cover is not reloaded. A
        // reloaded item of the same list (equal by id) may carry another cover, so it is re-bound.
        if (item != viewHolder.model) {
            viewHolder.title.setText(item.getTitle());
            if (CommonUtil.isNotNull(item.getCoverPath())) {
                // Remote covers go to ImageManage with the default image as the placeholder. Any
                // other path that passes isNotNull is read as a local cover, falling back to the
                // default when no bitmap comes back.
                if (item.getCoverPath().startsWith("http://") || item.getCoverPath().startsWith("https://")) {
                    ImageManage.self().loadImage(item.getCoverPath(), viewHolder.cover,
                            R.mipmap.ic_list_default);
                } else {
                    Bitmap bitmap = MusicCoverManage.loadLocalCover(item.getCoverPath());
                    if (bitmap != null) {
                        viewHolder.cover.setImageBitmap(bitmap);
                    } else {
                        viewHolder.cover.setImageResource(R.mipmap.ic_list_default);
                    }
                }
            } else {
                viewHolder.cover.setImageResource(R.mipmap.ic_list_default);
            }

            viewHolder.model = item;
        }
        return view;

    }

    private static class ViewHolder {
        private MusicListItem model;
        private ImageView cover;
        private TextView title;
    }
}
