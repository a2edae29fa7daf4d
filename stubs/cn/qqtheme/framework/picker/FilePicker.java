// Stand-in for AndroidPicker's cn.qqtheme.framework.picker.FilePicker (not served here): the folder
// picker AllMusicView opens, as an android.app.AlertDialog.
package cn.qqtheme.framework.picker;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Environment;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Picks a directory (mode 0, the only mode stood in for). The dialog starts at external storage,
 * its title is the current folder, and it lists "上一级" (while there is a parent) then the folders
 * in the current one, sorted by name; a tap goes into the row's folder. Folders whose name starts
 * with "." are listed only after setShowHideDir(true). "确定" hands the current folder's path to
 * the listener, "取消" closes.
 */
public class FilePicker {

    public interface OnFilePickListener {
        void onFilePicked(String currentPath);
    }

    private final Activity activity;
    private boolean fillScreen = false;
    private boolean showHideDir = false;
    private OnFilePickListener onFilePickListener;

    private AlertDialog dialog;
    private ArrayAdapter<String> adapter;
    private File currentDir;
    private final List<File> rows = new ArrayList<>();

    public FilePicker(Activity activity, int mode) {
        this.activity = activity;
    }

    public void setFillScreen(boolean fillScreen) {
        this.fillScreen = fillScreen;
    }

    public void setShowHideDir(boolean showHideDir) {
        this.showHideDir = showHideDir;
    }

    public void setOnFilePickListener(OnFilePickListener listener) {
        this.onFilePickListener = listener;
    }

    public void show() {
        ListView listView = new ListView(activity);
        adapter = new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, new ArrayList<String>());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> open(rows.get(position)));

        currentDir = Environment.getExternalStorageDirectory();
        dialog = new AlertDialog.Builder(activity)
                .setTitle(currentDir.getAbsolutePath())
                .setView(listView)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", (d, which) -> {
                    if (onFilePickListener != null) {
                        onFilePickListener.onFilePicked(currentDir.getAbsolutePath());
                    }
                })
                .create();
        open(currentDir);
        dialog.show();
        if (fillScreen) {
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    private void open(File dir) {
        currentDir = dir;
        List<File> dirs = new ArrayList<>();
        File[] files = dir.listFiles();
        if (files != null) {
            for (File f : files) {
                if (f.isDirectory() && (showHideDir || !f.getName().startsWith("."))) {
                    dirs.add(f);
                }
            }
        }
        Collections.sort(dirs, (a, b) -> a.getName().compareToIgnoreCase(b.getName()));

        rows.clear();
        List<String> names = new ArrayList<>();
        File parent = dir.getParentFile();
        if (parent != null) {
            rows.add(parent);
            names.add("上一级");
        }
        for (File f : dirs) {
            rows.add(f);
            names.add(f.getName());
        }
        adapter.clear();
        adapter.addAll(names);
        dialog.setTitle(dir.getAbsolutePath());
    }
}
