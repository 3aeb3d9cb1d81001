/*
 * Each search, detail fetch and download runs on its own new Thread and posts view changes back
 * with runOnUiThread. The adapter reads the expanded file lists from childMaps. A new search
 * replaces that map with an empty one before swapping in the rows, so files from an earlier result
 * never attach to the new positions. Row taps and file taps both arrive through
 * onRobotItemClickList and are told apart by a null type. Every failure is routed to failed, which
 * logs it and shows a toast.
 */
package net.zalrofen.solink.app.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.zalrofen.solink.app.R;
import net.zalrofen.solink.app.ui.adapter.AdapterItemOnclickListener2;
import net.zalrofen.solink.app.ui.adapter.SearchSubtittleAdapter;
import net.zalrofen.solink.app.ui.adapter.SubtittleFileListAdapter;
import net.zalrofen.solink.app.ui.api.SubsBean;
import net.zalrofen.solink.app.ui.api.SubtittleDetail;
import net.zalrofen.solink.app.ui.listener.FastClickListener;
import net.zalrofen.solink.app.util.GetDataServer;
import net.zalrofen.solink.app.util.HorizontalProgressBarWithNumber;

/**
 * Subtitle search for the title the caller passes: the search button lists the subtitles found, a row tap
 * shows that subtitle's files and a file tap downloads it into the app's files folder. Views are filled by
 * ButterKnife.
 */
public class SearchActivity extends BaseActivity implements AdapterItemOnclickListener2 {

    @BindView(R.id.ll_back)
    LinearLayout llBack;
    @BindView(R.id.et_search)
    EditText etSearch;
    @BindView(R.id.btn_search)
    Button btnSearch;
    @BindView(R.id.rv_search)
    RecyclerView rvSearch;

    private SearchSubtittleAdapter adapter;
    /** The files of the rows opened since the last search, by row position. */
    private Map<Integer, List<SubtittleDetail.SubBean.SubsBean.FilelistBean>> childMaps = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tintManager.setStatusBarTintResource(R.color.common_top);
        tintManager.setNavigationBarTintResource(R.color.common_bottom);
        setContentView(R.layout.activity_search);
        // Fills the @BindView fields through SearchActivity_ViewBinding; they are null before this
        // call.
        ButterKnife.bind(this);

        initViews();
    }

    private void initViews() {
        llBack.setOnClickListener(new FastClickListener() {
            @Override
            protected void onFastClick(View view) {
                onBackPressed();
            }
        });
        etSearch.setText(getIntent().getStringExtra("title"));
        adapter = new SearchSubtittleAdapter(this);
        rvSearch.setLayoutManager(new LinearLayoutManager(this));
        rvSearch.setAdapter(adapter);
        btnSearch.setOnClickListener(view -> search(etSearch.getText().toString()));
    }

    private void search(String title) {
        new Thread(() -> {
            try {
                String json = GetDataServer.getSearchList(title, 0, 20);
                // The list is read from the sub.subs path of the response; a missing key or a
                // value that is not an object throws and ends in failed.
                List<SubsBean> subs = gson.fromJson(JsonParser.parseString(json).getAsJsonObject()
                        .getAsJsonObject("sub").get("subs"), new TypeToken<List<SubsBean>>() {
                }.getType());
                runOnUiThread(() -> {
                    // A fresh map drops any files opened under the old result, and it is handed to
                    // the adapter before replaceAll so the new rows see it.
                    childMaps = new HashMap<>();
                    adapter.updateData(childMaps);
                    adapter.replaceAll(subs);
                });
            } catch (Exception e) {
                failed(e);
            }
        }).start();
    }

    @Override
    public void onRobotItemClickList(String type, int position, HorizontalProgressBarWithNumber progressBar, ImageView doneView) {
        if (type == null) {
            // The id is read on the UI thread before the worker starts, while the adapter still
            // holds this row.
            String id = adapter.getSubsBean(position).getId() + "";
            new Thread(() -> {
                try {
                    SubtittleDetail detail = gson.fromJson(GetDataServer.getSubtittleDetail(id), SubtittleDetail.class);
                    runOnUiThread(() -> {
                        // Only the first entry of the detail's subs is used, and its files are
                        // stored under the tapped row's position.
                        childMaps.put(position, detail.getSub().getSubs().get(0).getFilelist());
                        adapter.updateData(childMaps);
                    });
                } catch (Exception e) {
                    failed(e);
                }
            }).start();
        } else {
            // the file row sits in its subtitle's file list
            SubtittleFileListAdapter files = (SubtittleFileListAdapter) ((RecyclerView) progressBar.getParent().getParent()).getAdapter();
            SubtittleDetail.SubBean.SubsBean.FilelistBean file = files.getSubsBean(position);
            new Thread(() -> download(file, progressBar, doneView)).start();
        }
    }

    /** Saves the file under the app's files folder, moving the row's bar, then shows its done mark. */
    private void download(SubtittleDetail.SubBean.SubsBean.FilelistBean file, HorizontalProgressBarWithNumber progressBar, ImageView doneView) {
        try {
            // execute() blocks, so download runs on the thread the caller started.
            Response response = new OkHttpClient().newCall(new Request.Builder().url(file.getUrl()).build()).execute();
            if (!response.isSuccessful()) {
                // The body is closed before throwing so the connection is released, and the
                // IOException reaches failed.
                response.body().close();
                throw new IOException("Unexpected code " + response);
            }
            long length = response.body().contentLength();
            try (InputStream in = response.body().byteStream();
                 OutputStream out = new FileOutputStream(new File(getFilesDir(), new File(file.getF()).getName()))) {
                byte[] buffer = new byte[4096];
                long done = 0;
                // read returns -1 at the end of the stream, which ends the loop; the try then
                // closes both streams.
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                    done += n;
                    // Progress is a percentage of contentLength: for example, 2048 of 8192 bytes
                    // gives 25. The bar is updated only when the length is positive.
                    int progress = (int) (done * 100 / length);
                    if (length > 0) runOnUiThread(() -> progressBar.setProgress(progress));
                }
            }
            runOnUiThread(() -> {
                // Sets the file's b flag, then swaps the progress bar for the done mark.
                file.setB(true);
                progressBar.setVisibility(View.GONE);
                doneView.setVisibility(View.VISIBLE);
            });
        } catch (IOException e) {
            failed(e);
        }
    }

    private void failed(Exception e) {
        e.printStackTrace();
        // The toast is posted to the UI thread because every caller runs on a worker thread.
        runOnUiThread(() -> Toast.makeText(this, "请求失败", Toast.LENGTH_SHORT).show());
    }
}
