/*
 * Shows the items of the static selectedVideos list in a four-column grid and lets the user change
 * which of them are selected. Tapping an item flips its selected flag. The top bar's secondary
 * button selects every item, or clears every item when all are already selected. After each change
 * the title shows the selected count over the total. onCreate builds the adapter before loadVideos
 * fills it. The back and done buttons both just close the activity.
 */
package com.prilevan.switcher.activity.oldPhone;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prilevan.switcher.R;
import com.prilevan.switcher.base.BaseActivity;

import java.util.ArrayList;
import java.util.Locale;

import sd.AdapterClickHost;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import sd.SizeItem;
import sd.VideoListAdapter;

public class VideoSelectActivity extends BaseActivity implements AdapterClickHost.ItemClickListener<SizeItem> {
    /**
     * Read only by loadVideos; nothing here assigns it, so whoever opens this activity must set it
     * before onCreate runs.
     */
    public static ArrayList<SizeItem> selectedVideos;
    private RecyclerView recyclerView;
    private VideoListAdapter adapter;

    private void loadVideos() {
        adapter.clearItems();
        adapter.setData(selectedVideos);
        // loadVideos is called from onCreate on the main thread, so runOnUiThread runs refreshList
        // at once rather than posting it.
        runOnUiThread(() -> refreshList());
    }

    private void refreshList() {
        adapter.refresh();
        // Recomputed after every refresh so the title counter matches the data just loaded.
        updateSelectedCount();
    }

    /**
     * @usage 返回键
     */
    private void onBackClicked(View v) {
        finish();
    }

    /**
     * @usage 更新选中数量显示
     */
    private void updateSelectedCount() {
        // Counts by scanning every item; for example 10 items with 3 selected gives a title of
        // 已选(3/10).
        int selectCount = 0;
        for (SizeItem item : adapter.getItems()) {
            if (item.isSelected()) selectCount++;
        }
        setTitleText(String.format(Locale.getDefault(), "已选(%d/%d)", selectCount, adapter.getItems().size()));
    }

    /**
     * @usage 完成按钮
     */
    private void onOkClicked(View v) {
        finish();
    }

    /**
     * @usage 全选按钮
     */
    private void onSelectAllClicked(View v) {
        // Stays true when the list is empty, so an empty list takes the clear branch and the title
        // reads 0/0.
        boolean fullChecked = true;
        for (SizeItem item : adapter.getItems()) {
            if (!item.isSelected()) {
                fullChecked = false;
                break;
            }
        }

        if (fullChecked) {
            for (SizeItem item : adapter.getItems()) {
                item.setSelected(false);
            }
            setTitleText(String.format(Locale.getDefault(), "已选(0/%d)", adapter.getItems().size()));
        } else {
            for (SizeItem item : adapter.getItems()) {
                item.setSelected(true);
            }
            // Every item is now selected, so the size fills both placeholders; 12 items gives
            // 已选(12/12).
            setTitleText(String.format(Locale.getDefault(), "已选(%s/%d)", adapter.getItems().size(), adapter.getItems().size()));
        }
        // One full refresh after the loop covers every changed item.
        adapter.refresh();
    }

    @Override
    public void onItemClick(AdapterClickHost host, int position, View view, SizeItem item) {
        // Flips one item, recounts over the whole list, then redraws only that position.
        item.setSelected(!item.isSelected());
        updateSelectedCount();
        host.refreshItem(position);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_photo_select);
        setDarkTopBar(true);

        final RequestManager glide = Glide.with(this);

        //数据展示控件
        recyclerView = findViewById(R.id.Activity_VideoPhotoSelect_List);
        GridLayoutManager layoutManager = new GridLayoutManager(this, 4);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new VideoListAdapter(this, glide);
        recyclerView.setAdapter(adapter);
        adapter.setItemClickListener(this);

        setOtherTitle("全选");
        // Must come after the adapter is created and attached, because loadVideos uses it.
        loadVideos();
        findViewById(R.id.Activity_VideoPhotoSelect_Btn_OK).setOnClickListener(v -> onOkClicked(v));
        setBackClickListener(v -> onBackClicked(v));
        setOtherClickListener(v -> onSelectAllClicked(v));
    }
}
