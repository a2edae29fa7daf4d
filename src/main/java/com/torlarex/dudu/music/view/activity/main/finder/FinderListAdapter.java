package com.torlarex.dudu.music.view.activity.main.finder;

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

public class FinderListAdapter extends BaseAdapterEx<FinderListAdapter.FinderItem> {

    /**
     * Height in pixels given to every newly inflated cell, so all rows of the grid line up.
     */
    private int itemHeight;

    public FinderListAdapter(Context context) {
        super(context);
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(dm);
        // Takes 96% of the screen width, subtracts 40dp and keeps 6/25 of the rest. On a 1080px
        // wide screen where 40dp converts to 120px, (1036.8 − 120) × 6 / 25 ≈ 220px.
        itemHeight = (int) ((dm.widthPixels * 0.96 - ViewUtils.dip2px(context, 40)) * 6 / 25f);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflate.inflate(R.layout.item_grid_main_music_list, parent, false);
            viewHolder.cover = convertView.findViewById(R.id.cover);
            viewHolder.title = convertView.findViewById(R.id.title);
            convertView.setTag(viewHolder);

            // The height is set only when a cell is inflated, since recycled cells already carry
            // it.
            ViewGroup.LayoutParams lp = convertView.getLayoutParams();
            lp.height = itemHeight;
            convertView.setLayoutParams(lp);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        FinderItem model = items.get(position);
        // FinderItem does not override equals, so this is an identity check. A recycled cell skips
        // rebinding only while it holds the very same object, and the new items built on each
        // folder reload always rebind.
        if (!model.equals(viewHolder.model)) {

            viewHolder.title.setText(model.getName());

            if (CommonUtil.isNotNull(model.getCover())) {
                if (model.getCover().startsWith("http://") || model.getCover().startsWith("https://")) {
                    ImageManage.self().loadImage(model.getCover(), viewHolder.cover, R.mipmap.ic_list_default);
                } else {
                    Bitmap coverBm = MusicCoverManage.loadLocalCover(model.getCover());
                    if (coverBm != null) viewHolder.cover.setImageBitmap(coverBm);
                    else
                        viewHolder.cover.setImageResource(R.mipmap.ic_list_default);
                }
            } else {
                viewHolder.cover.setImageResource(R.mipmap.ic_list_default);
            }
            viewHolder.model = model;
        }
        return convertView;
    }

    /**
     * Remembers the item last bound to the cell so getView can skip a repeated image load.
     */
    private static class ViewHolder {
        private ImageView cover;
        private TextView title;
        private FinderItem model;
    }


    public static class FinderItem {
        private String path;
        private String cover;
        private String name;

        public String getPath() {
            return path;
        }

        public FinderItem setPath(String path) {
            this.path = path;
            return this;
        }

        public String getCover() {
            return cover;
        }

        public FinderItem setCover(String cover) {
            this.cover = cover;
            return this;
        }

        public String getName() {
            return name;
        }

        public FinderItem setName(String name) {
            this.name = name;
            return this;
        }
    }
}
