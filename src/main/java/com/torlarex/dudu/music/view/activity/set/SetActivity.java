package com.torlarex.dudu.music.view.activity.set;

import android.widget.Switch;

import com.torlarex.dudu.music.R;
import com.torlarex.dudu.music.common.CommonData;
import com.torlarex.dudu.music.common.util.SharedPreUtil;
import com.torlarex.dudu.music.view.base.BaseActivity;

/**
 * 设置: the three switches that the app reads, each saved as soon as it changes. The defaults are
 * the ones their readers use.
 */
public class SetActivity extends BaseActivity {

    @Override
    protected int getContent() {
        return R.layout.activity_set;
    }

    @Override
    public void initView() {
        // 启动后自动播放 (MusicLibraryManage)
        bindSwitch(R.id.sw_auto_play, CommonData.SDATA_AUTO_PLAY, true);
        // 启动后自动进入播放页 (MainActivity)
        bindSwitch(R.id.sw_auto_open_play, CommonData.SDATA_AUTO_OPEN_PLAY, false);
        // 返回时退到后台, else exit (MainActivity)
        bindSwitch(R.id.sw_exit_to_back, CommonData.SDATA_EXIT_TO_BACK, true);

        findViewById(R.id.ll_back).setOnClickListener(v -> finish());
    }

    private void bindSwitch(int id, String key, boolean defValue) {
        Switch sw = findViewById(id);
        sw.setChecked(SharedPreUtil.getBoolean(key, defValue));
        sw.setOnCheckedChangeListener((buttonView, isChecked) -> SharedPreUtil.saveBoolean(key, isChecked));
    }
}
