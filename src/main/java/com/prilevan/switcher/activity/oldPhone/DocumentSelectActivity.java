/*
 * Presents the document entries in selectedList as a vertical list with tick boxes and a title
 * count of ticked items over all items. onCreate sets up the list, then loadData passes the static
 * list to the adapter and onDataReady redraws the list and counts the ticks. Row clicks flip one
 * item, and the select-all button ticks or clears every item. Both then refresh the view. Confirm
 * and back simply finish the activity.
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
import sd.SizeItem;

public class DocumentSelectActivity extends BaseActivity implements AdapterClickHost.ItemClickListener<SizeItem> {
    /**
     * Static, and read only in loadData while the screen is being created.
     */
    public static ArrayList<SizeItem> selectedList;
    private RecyclerView recyclerView;
    private FileSelectAdapter adapter;
    private static boolean warningShown = false;

    private void loadData() {
        adapter.clearItems();
        adapter.setData(selectedList);
        // onCreate calls this on the main thread, so onDataReady runs immediately.
        runOnUiThread(this::onDataReady);
    }

    private void onDataReady() {
        adapter.refresh();
        updateSelectedCount();
    }

    private void onBackClick(View view) {
        finish();
    }

    private void updateSelectedCount() {
        int count = 0;
        for (SizeItem sizeItem : adapter.getItems()) {
            if (sizeItem.isSelected()) {
                ++count;
            }
        }
        // Example: 1 ticked out of 4 documents gives 已选(1/4).
        setTitleText(String.format(Locale.getDefault(), "已选(%d/%d)", count, adapter.getItems().size()));
    }

    private void onConfirmClick(View view) {
        finish();
    }

    /**
     * Example: with 3 items, 2 of them ticked, the scan stops at the unticked item and all 3
     * become ticked, so the title shows 3/3. With all 3 ticked, every item is cleared and the
     * title shows 0/3.
     */
    private void toggleSelectAll(View view) {
        boolean isAllSelected = true;
        for (SizeItem document : adapter.getItems()) {
            if (!document.isSelected()) {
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
            setTitleText(String.format(Locale.getDefault(), "已选(%s/%d)", adapter.getItems().size(), adapter.getItems().size()));
        }
        adapter.refresh();
    }

    @Override
    public void onItemClick(AdapterClickHost host, int position, View view, SizeItem item) {
        // Flip this item, recount, then redraw just row position.
        item.setSelected(!item.isSelected());
        updateSelectedCount();
        host.refreshItem(position);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_photo_select);
        setDarkTopBar(true);

        // The layout and ids are the same ones the other select screens use.
        recyclerView    = findViewById(R.id.Activity_VideoPhotoSelect_List);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter = new FileSelectAdapter(this));
        adapter.setItemClickListener(this);

        setOtherTitle("全选");

        // Must follow setAdapter, because loadData fills adapter.
        loadData();
        findViewById(R.id.Activity_VideoPhotoSelect_Btn_OK).setOnClickListener(this::onConfirmClick);
        setBackClickListener(this::onBackClick);
        setOtherClickListener(this::toggleSelectAll);
    }
}
