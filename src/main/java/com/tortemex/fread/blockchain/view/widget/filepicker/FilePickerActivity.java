/*
 * Browses the device's files in a list and returns the chosen file's path. show switches the
 * current folder and rebuilds the shared files list, with the parent first and sorted children
 * after, then refreshes the adapter. The adapter labels each entry and sends taps to choose, which
 * either opens a folder through show or ends the activity with the file's path.
 */
package com.tortemex.fread.blockchain.view.widget.filepicker;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melrevia.common.utils.CommonUtils;
import com.talnoria.blockChain.R;
import com.tortemex.fread.blockchain.account.SessionManager;
import com.tortemex.fread.blockchain.view.base.FYBaseBlockChainActivity;
import com.tortemex.fread.blockchain.view.widget.filepicker.constants.FilePickerKeys;
import com.tortemex.fread.blockchain.view.widget.filepicker.widget.EmptyRecyclerView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Lets the user choose a key file on the storage: starts in the backup folder (or the storage root),
 * a folder opens, ".." goes up, a file is returned under FilePickerKeys.KEY_SELECTED_PATHS.
 */
public class FilePickerActivity extends FYBaseBlockChainActivity {

    private TextView pathText;
    private final List<File> files = new ArrayList<>();
    /**
     * Reads files and dir from the activity, so both must change only through show, which also
     * notifies the adapter.
     */
    private final RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_file_picker, parent, false)) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            final File file = files.get(position);
            // An entry counts as the up link only when it equals the current folder's parent, the
            // entry show put first.
            boolean up = dir.getParentFile() != null && file.equals(dir.getParentFile());
            ((TextView) holder.itemView).setText(up ? ".." : file.isDirectory() ? file.getName() + "/" : file.getName());
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    choose(file);
                }
            });
        }

        @Override
        public int getItemCount() {
            return files.size();
        }
    };
    /**
     * The folder now listed; it stays null until initViews calls show.
     */
    private File dir;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_file_picker;
    }

    @Override
    protected void initViews() {
        pathText = (TextView) findViewById(R.id.file_picker_path);
        EmptyRecyclerView list = (EmptyRecyclerView) findViewById(R.id.file_picker_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter);
        list.setEmptyView(findViewById(R.id.file_picker_empty));
        File backups = new File(SessionManager.accountDir);
        // Falls back to the storage root when the backup folder does not exist yet.
        show(backups.isDirectory() ? backups : new File(CommonUtils.getRootPath()));
    }

    private void show(File folder) {
        dir = folder;
        pathText.setText(folder.getPath());
        files.clear();
        // listFiles returns null for an unreadable folder or an I/O error, which leaves only the
        // up entry.
        File[] children = folder.listFiles();
        if (children != null) {
            // File compares by path, so entries sort by name with folders and files mixed.
            Arrays.sort(children);
            files.addAll(Arrays.asList(children));
        }
        if (folder.getParentFile() != null) {
            // Inserted at index 0 after sorting, so ".." always stays on top. A folder with no
            // parent, such as "/", gets no up entry.
            files.add(0, folder.getParentFile());
        }
        adapter.notifyDataSetChanged();
    }

    private void choose(File file) {
        if (file.isDirectory()) {
            show(file);
            return;
        }
        ArrayList<String> paths = new ArrayList<>();
        paths.add(file.getPath());
        // The single path goes into a list under KEY_SELECTED_PATHS.
        setResult(RESULT_OK, new Intent().putStringArrayListExtra(FilePickerKeys.KEY_SELECTED_PATHS, paths));
        finish();
    }
}
