/*
 * Shows the app entries in selectedList as a one-column list where the user ticks items, with a
 * title that shows how many items are ticked out of the total. onCreate builds the list and wires
 * the buttons, then loadData gives the static list to the adapter and onDataReady redraws the list
 * and recounts. Ticks are stored on each SizeItem through setSelected, so row clicks and the
 * select-all button both change the items themselves and then refresh the view. Confirm and back
 * only close the screen.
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
import sd.AppSelectAdapter;
import sd.SizeItem;

public class AppSelectActivity extends BaseActivity implements AdapterClickHost.ItemClickListener<SizeItem> {
    /**
     * Static, and read only by loadData during onCreate; the items in it carry their own tick
     * state.
     */
    public static ArrayList<SizeItem> selectedList;
    private RecyclerView recyclerView;
    private AppSelectAdapter adapter;

    private void loadData() {
        adapter.clearItems();
        adapter.setData(selectedList);
        // onCreate calls this on the main thread, so runOnUiThread runs onDataReady at once rather
        // than queuing it.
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
        // Example: with 5 items, 2 of them ticked, the title reads 已选(2/5).
        setTitleText(String.format(Locale.getDefault(), "已选(%d/%d)", count, adapter.getItems().size()));
    }

    private void onConfirmClick(View view) {
        finish();
    }

    /**
     * Acts as a toggle: if every item is ticked it clears them all, otherwise it ticks them all.
     * An empty list counts as all ticked, so it takes the clearing branch and shows 0/0.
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
            // Both numbers are the item count because every item was just ticked; for example, 4
            // items gives 已选(4/4).
            setTitleText(String.format(Locale.getDefault(), "已选(%s/%d)", adapter.getItems().size(), adapter.getItems().size()));
        }
        adapter.refresh();
    }

    @Override
    public void onItemClick(AdapterClickHost host, int position, View view, SizeItem item) {
        // Only row position is redrawn, but the title count rescans every item.
        item.setSelected(!item.isSelected());
        updateSelectedCount();
        // The count is updated before the row redraw, so the title already matches the new tick
        // state.
        host.refreshItem(position);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_photo_select);
        setDarkTopBar(true);
        recyclerView    = findViewById(R.id.Activity_VideoPhotoSelect_List);
        // A span count of 1 gives a single column, one item per row.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 1);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter = new AppSelectAdapter(this));
        adapter.setItemClickListener(this);

        setOtherTitle("全选");

        // Must come after setAdapter, because loadData writes into adapter.
        loadData();
        findViewById(R.id.Activity_VideoPhotoSelect_Btn_OK).setOnClickListener(this::onConfirmClick);
        setBackClickListener(this::onBackClick);
        setOtherClickListener(this::toggleSelectAll);
    }
}
