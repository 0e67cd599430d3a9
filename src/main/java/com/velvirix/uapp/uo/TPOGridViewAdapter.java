/*
 * RecyclerView adapter that shows one text tile per TPOGridItem and installs missing sets from the
 * server. All downloads run on one shared single-thread executor, so single and bulk requests
 * queue and finish one at a time. Each download fetches the set's zip to a temp file, imports its
 * JSON bank, copies the other entries to the speaking folder, saves a tpo_status row and marks the
 * tile downloaded. Progress and results reach the UI only through posts to the main-thread
 * handler, and the run counter lets a bulk loop notice that it was cancelled or superseded.
 */
package com.velvirix.uapp.uo;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.velvirix.uapp.ak.TPOActivity;
import com.velvirix.uapp.cv.ExceptionUtil;
import com.velvirix.uapp.cv.FileUtils;
import com.velvirix.uapp.db.DBManager;
import com.velvirix.uapp.db.TPODAO;
import com.velvirix.uapp.db.TPOStatusDAOImpl;
import com.velvirix.uapp.ua.CurrentTPO;
import com.velvirix.uapp.ua.Define;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/** Set grid of the TPO screen; downloads and installs the sets not yet on the device, one at a time. */
public class TPOGridViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /** Tile taps. */
    public interface louisOnItemClickListener {
        void OnItemClick(View view, int position);

        void OnItemLongClick(View view, int position);
    }

    /**
     * Static, so every adapter instance shares this one queue.
     */
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private final Handler main = new Handler(Looper.getMainLooper());
    private final Activity activity;
    private final List<TPOGridItem> list;
    private louisOnItemClickListener listener;
    /**
     * The tile downloading right now, or null; onBindViewHolder shows a percent only for this
     * item.
     */
    private volatile TPOGridItem current;
    /**
     * downloadAll and cancelDownload both increment this; a bulk loop stops once its captured
     * value no longer matches.
     */
    private volatile int run;

    public TPOGridViewAdapter(Activity activity, List<TPOGridItem> list) {
        this.activity = activity;
        this.list = list;
    }

    public void setLouisOnItemClickListener(louisOnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView tv = new TextView(activity);
        float dp = activity.getResources().getDisplayMetrics().density;
        // The height is 72 dp converted to pixels, so a density-3 screen gives 216 px.
        RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (72 * dp));
        lp.setMargins((int) (4 * dp), (int) (4 * dp), (int) (4 * dp), (int) (4 * dp));
        tv.setLayoutParams(lp);
        tv.setGravity(Gravity.CENTER);
        tv.setTextColor(Color.WHITE);
        RecyclerView.ViewHolder holder = new RecyclerView.ViewHolder(tv) {
        };
        tv.setOnClickListener(v -> {
            if (listener != null) {
                // The position may be RecyclerView.NO_POSITION if the tile is no longer bound; it
                // is passed to the listener as is.
                listener.OnItemClick(v, holder.getBindingAdapterPosition());
            }
        });
        tv.setOnLongClickListener(v -> {
            if (listener != null) {
                listener.OnItemLongClick(v, holder.getBindingAdapterPosition());
            }
            return true;
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        TPOGridItem item = list.get(position);
        TextView tv = (TextView) holder.itemView;
        tv.setBackgroundResource(item.getIconId());
        // A downloaded set shows the downloaded label, the set being fetched shows its percent,
        // and any other set shows the download prompt.
        tv.setText(item.getTitle() + "\n" + (item.getStatus() == 1 ? "已下载" : item == current ? item.getProgress() + "%" : "下载"));
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public void downloadSingle(int position) {
        TPOGridItem item = list.get(position);
        // The download is queued behind any running one; download itself skips an item that is
        // already installed.
        EXECUTOR.execute(() -> download(item));
    }

    /** Downloads every missing set in turn until cancelDownload is called. */
    public void downloadAll() {
        // A new token also makes an earlier bulk loop stop at its next item.
        int token = ++run;
        ((TPOActivity) activity).changDownloadButton(false);
        EXECUTOR.execute(() -> {
            for (TPOGridItem item : list) {
                // Checked before each set, so a cancel lets the set in progress finish but starts
                // no further one.
                if (token != run) {
                    return;
                }
                download(item);
            }
            main.post(() -> {
                // The button is restored only if no cancel or newer bulk run came since;
                // cancelDownload restores it itself.
                if (token == run) {
                    ((TPOActivity) activity).changDownloadButton(true);
                }
            });
        });
    }

    /** Stops a bulk download once the current set is finished. */
    public void cancelDownload() {
        run++;
        ((TPOActivity) activity).changDownloadButton(true);
    }

    /** Fetches item's zip, imports its bank, stores its audio files and marks the set downloaded. */
    private void download(TPOGridItem item) {
        // Only sets with status 0 are fetched, so tiles that were queued twice or are already
        // installed are skipped.
        if (item.getStatus() != 0) {
            return;
        }
        current = item;
        File zip = null;
        try {
            // The temp file lives in the cache folder and is deleted in finally, on success or
            // failure.
            zip = File.createTempFile("tpo", ".zip", activity.getCacheDir());
            Response response = CLIENT.newCall(new Request.Builder().url(Define.DOWNLOAD_URL + item.getFileName()).build()).execute();
            try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(zip)) {
                // A non-success HTTP status throws before any body is copied, so the catch shows
                // the failure toast and no status row is saved.
                if (!response.isSuccessful()) {
                    throw new IOException("HTTP " + response.code());
                }
                long total = response.body().contentLength();
                long done = 0;
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                    done += n;
                    // Progress is the percent of bytes received: 50,000 of 200,000 bytes gives 25.
                    // When the length is unknown, contentLength is -1 and progress stays 0.
                    int progress = total > 0 ? (int) (done * 100 / total) : 0;
                    // The tile is redrawn only when the whole-number percent changes, so a set
                    // causes at most about 101 posts.
                    if (progress != item.getProgress()) {
                        item.setProgress(progress);
                        changed(item);
                    }
                }
            }
            File dir = new File(Define.getBaseTpoSpeakFilePath());
            dir.mkdirs();
            StringBuilder files = new StringBuilder();
            try (ZipInputStream in = new ZipInputStream(new FileInputStream(zip))) {
                for (ZipEntry entry; (entry = in.getNextEntry()) != null; ) {
                    // Only the last path component is kept, so entries from nested folders all
                    // land flat in the speaking folder, and entries with the same name overwrite
                    // each other.
                    String name = new File(entry.getName()).getName();
                    if (entry.isDirectory()) {
                        continue;
                    }
                    if (name.endsWith(".json")) {
                        ByteArrayOutputStream json = new ByteArrayOutputStream();
                        // The JSON entry is read fully into memory and decoded as UTF-8 before the
                        // bank import.
                        FileUtils.copy(in, json);
                        TPODAO.importBank(DBManager.getInstance().getSqlDB(activity), json.toString("UTF-8"));
                    } else {
                        try (OutputStream out = new FileOutputStream(new File(dir, name))) {
                            FileUtils.copy(in, out);
                        }
                        // Stored names are joined with '#', for example "a.mp3#b.mp3", and saved
                        // as the status row's files.
                        files.append(files.length() > 0 ? "#" : "").append(name);
                    }
                }
            }
            TPOStatus status = new TPOStatus();
            status.setTponumber(item.getId());
            status.setStatus("Y");
            status.setFiles(files.toString());
            new TPOStatusDAOImpl(activity).saveTPOStatus(status);
            item.setStatus(1);
            // The screen reloads only when the installed set is the one currently chosen.
            if (item.getId() == CurrentTPO.getInstance().currentTpoNum) {
                main.post(() -> ((TPOActivity) activity).refreshActivity());
            }
        } catch (Exception e) {
            ExceptionUtil.handleException(e, "TPOGridViewAdapter##download");
            main.post(() -> ToastUtils.showNOrmalToast(activity, "下载失败"));
        } finally {
            // Runs on success and failure alike: it clears the in-progress marker and percent,
            // removes the temp zip and redraws the tile.
            current = null;
            item.setProgress(0);
            if (zip != null) {
                zip.delete();
            }
            changed(item);
        }
    }

    private void changed(TPOGridItem item) {
        // indexOf finds the tile in the list when the post runs on the main thread, not when it is
        // queued.
        main.post(() -> notifyItemChanged(list.indexOf(item)));
    }
}
