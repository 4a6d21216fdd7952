/*
 * Update dialog with a progress bar, a download button and a list of update notes shown in a
 * RecyclerView through DownloadAdapter. Callers set the notes list and the download listener
 * before show(). show() then calls refresh, which either offers a dismiss icon when there are no
 * notes or reveals the notes section and gives the list to the adapter. Progress goes straight to
 * ProgressBarView, so it only works once onCreate has looked up the views.
 */
package com.lantazo.hxShop.units.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lantazo.hxShop.R;
import com.lantazo.hxShop.ui.my.adapter.DownloadAdapter;
import com.lantazo.hxShop.units.ui.ProgressBarView;

import java.util.List;

public class DownloadDialog extends Dialog {
    private Button download_bt;
    private RelativeLayout download_rel;
    private LinearLayout update_line;
    private ImageView download_dismiss;
    private OnItemClickListener onItemClickListener;
    private ProgressBarView progressBarView;
    private int progressValue;
    private List<String> updateDataList;
    private RecyclerView update_rv;
    private DownloadAdapter downloadAdapter;
    private Context context;

    public DownloadDialog(Context context) {
        super(context);
        // The constructor's context is kept for building the layout manager and adapter in
        // initView.
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.download_dialog);
        initView();
    }


    /**
     * progressBarView is null until onCreate runs during the first show(), so this must not be
     * called before then.
     */
    public void setProgressValue(int progressValue) {
        progressBarView.setProgress(progressValue);
    }

    private void initView() {
        progressBarView = findViewById(R.id.progress_bar_view);
        download_rel = findViewById(R.id.download_rel);
        download_bt = findViewById(R.id.download_bt);
        update_line = findViewById(R.id.update_line);
        download_dismiss = findViewById(R.id.download_dismiss);
        download_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The download listener must be set before the button is tapped. The dialog
                // neither closes nor starts anything itself.
                onItemClickListener.onItemClick();
            }
        });
        update_rv = findViewById(R.id.update_rv);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        update_rv.setLayoutManager(linearLayoutManager);
        downloadAdapter = new DownloadAdapter(context);
        update_rv.setAdapter(downloadAdapter);
    }

    public void setDownloadListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public void show() {
        super.show();
        // refresh runs after super.show(), so initView has found the views by now.
        refresh();
    }

    public void refresh() {
        // A null list and an empty list both count as no notes. This method only shows the dismiss
        // icon in that case.
        if (updateDataList == null || updateDataList.size() == 0) {
            download_dismiss.setVisibility(View.VISIBLE);
            // Each refresh in this state installs a new listener, replacing the previous one.
            download_dismiss.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        } else {
            // With notes present, the section is revealed and the adapter receives the list that
            // was last passed to setUpdateDataList.
            update_line.setVisibility(View.VISIBLE);
            downloadAdapter.setList(updateDataList);
        }
    }

    public void setUpdateDataList(List<String> updateDataList) {
        this.updateDataList = updateDataList;
    }

    public interface OnItemClickListener {
        void onItemClick();
    }
}
