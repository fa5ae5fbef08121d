/*
 * Lets the user tick audio entries from selectedList in a vertical list, with the title showing
 * ticked items over total items. onCreate sets up the list, loads the static list into the adapter
 * through loadData and onDataReady, and wires the confirm, back and select-all buttons. On the
 * first launch in a process it also shows a notice that only standard audio formats such as MP3,
 * WAV and FLAC are supported. Tick state lives on each SizeItem, so row clicks and select-all flip
 * it and then refresh the view. Confirm and back only close the screen.
 */
package com.prilevan.switcher.activity.oldPhone;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prilevan.switcher.R;
import com.prilevan.switcher.base.BaseActivity;

import java.util.ArrayList;
import java.util.Locale;

import sd.AdapterClickHost;
import sd.FileSelectAdapter;
import sd.MessageDialog;
import sd.SizeItem;

public class AudioSelectActivity extends BaseActivity implements AdapterClickHost.ItemClickListener<SizeItem> {
    public static ArrayList<SizeItem> selectedList;
    private RecyclerView recyclerView;
    private FileSelectAdapter adapter;
    /**
     * Static, so it outlives this activity instance; once it is true, later openings of the screen
     * skip the notice.
     */
    private static boolean warningShown = false;

    private void updateSelectedCount() {
        int count = 0;
        for (SizeItem sizeItem : adapter.getItems()) {
            if (sizeItem.isSelected()) {
                ++count;
            }
        }
        // For example, 3 ticked out of 10 items gives 已选(3/10).
        setTitleText(String.format(Locale.getDefault(), "已选(%d/%d)", count, adapter.getItems().size()));
    }

    private void onDataReady() {
        adapter.refresh();
        updateSelectedCount();
    }

    private void onBackClick(View view) {
        finish();
    }

    private void onConfirmClick(View view) {
        finish();
    }

    /**
     * If every item is already ticked, this clears all of them; otherwise it ticks all of them. An
     * empty list counts as fully ticked, so it clears and shows 0/0.
     */
    private void toggleSelectAll(View view) {
        boolean isAllSelected = true;
        for (SizeItem sizeItem : adapter.getItems()) {
            if (!sizeItem.isSelected()) {
                isAllSelected = false;
                break;
            }
        }

        if (isAllSelected) {
            for (SizeItem sizeItem : adapter.getItems()) {
                sizeItem.setSelected(false);
            }
            setTitleText(String.format(Locale.getDefault(), "已选(0/%d)", adapter.getItems().size()));
        } else {
            for (SizeItem sizeItem : adapter.getItems()) {
                sizeItem.setSelected(true);
            }
            // Every item is now ticked, so both numbers are the total.
            setTitleText(String.format(Locale.getDefault(), "已选(%s/%d)", adapter.getItems().size(), adapter.getItems().size()));
        }
        adapter.refresh();
    }

    private void loadData() {
        adapter.clearItems();
        adapter.setData(selectedList);
        // Runs on the main thread from onCreate, so onDataReady executes right away.
        runOnUiThread(this::onDataReady);
    }

    @Override
    public void onItemClick(AdapterClickHost host, int position, View view, SizeItem item) {
        // Flip this item, recount from all items, then redraw only row position.
        item.setSelected(!item.isSelected());
        updateSelectedCount();
        host.refreshItem(position);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_photo_select);
        setDarkTopBar(true);
        recyclerView    = findViewById(R.id.Activity_VideoPhotoSelect_List);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter = new FileSelectAdapter(this));
        adapter.setItemClickListener(this);

        setOtherTitle("全选");

        // Depends on adapter, which is created just above.
        loadData();
        findViewById(R.id.Activity_VideoPhotoSelect_Btn_OK).setOnClickListener(this::onConfirmClick);
        setBackClickListener(this::onBackClick);
        setOtherClickListener(this::toggleSelectAll);

        // The format notice is shown only once per process.
        if (!warningShown) {
            // The flag is set before the dialog appears, so the notice is not repeated however the
            // dialog is closed.
            warningShown = true;
            new MessageDialog(this, "因版权问题只支持MP3、WAV、FLAC等标准格式，不支持QQ音乐、网易云音乐等私有格式")
                    .setTitle("提示")
                    .setPositiveButton((dialog, which) -> dialog.cancel(), "知道了")
                    .show();
        }
    }
}
