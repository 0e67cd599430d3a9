/*
 * Tests set downloads started from TPOActivity's grid against an in-process HttpServer under
 * /download/. Every request gets the same zip, built in setUp from set 2's bank JSON and one
 * 64-byte audio file, except a path ending in /TPO3.zip, which gets a 404. hits counts requests;
 * when hold is set, the handler waits on gate, so a test can observe and cancel a download in
 * progress before releasing it. Define.DOWNLOAD_URL is redirected in setUp and restored in
 * tearDown.
 */
package com.velvirix.uapp;

import static com.velvirix.uapp.TPOActivityTest.*;
import static com.velvirix.uapp.TestSupport.*;
import static org.junit.Assert.*;

import com.sun.net.httpserver.HttpServer;
import com.velvirix.uapp.ak.TPOActivity;
import com.velvirix.uapp.db.TPODAO;
import com.velvirix.uapp.db.TPOStatusDAOImpl;
import com.velvirix.uapp.ua.Define;
import com.velvirix.uapp.uo.TPOStatus;
import com.velvirix.uapp.vn.PreferenceUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** Set downloads from the grid against a local server serving TPO<n>.zip (TPO3.zip is missing). */
@RunWith(RobolectricTestRunner.class)
public class TPODownloadTest {
    /**
     * Captured when JUnit constructs the test instance, before setUp overwrites DOWNLOAD_URL.
     */
    private final String url = Define.DOWNLOAD_URL;
    private final AtomicInteger hits = new AtomicInteger();
    /**
     * A single count; tearDown counts it down so that any handler still waiting is released before
     * the server stops.
     */
    private final CountDownLatch gate = new CountDownLatch(1);
    /**
     * volatile because the server's handler thread reads it.
     */
    private volatile boolean hold;
    private HttpServer server;

    @Before
    public void setUp() throws Exception {
        reset();
        // Storage permission is granted in advance, so a download does not pause for a permission
        // request.
        grantStorage();
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        // Closing the ZipOutputStream writes the central directory, which must happen before
        // toByteArray() or the archive is incomplete.
        try (ZipOutputStream z = new ZipOutputStream(b)) {
            z.putNextEntry(new ZipEntry("TPO2.json"));
            z.write(stubBank().getBytes("UTF-8"));
            z.putNextEntry(new ZipEntry("tpo2_l1.mp3"));
            z.write(new byte[64]);
        }
        byte[] zip = b.toByteArray();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/download/", ex -> {
            hits.incrementAndGet();
            try {
                // With hold false the timeout is 0, so await returns at once; with hold true it
                // waits until countDown or 10 seconds.
                gate.await(hold ? 10 : 0, TimeUnit.SECONDS);
            } catch (InterruptedException ignored) {
            }
            boolean ok = !ex.getRequestURI().getPath().endsWith("/TPO3.zip");
            // A length of -1 tells HttpServer to send no body with the 404.
            ex.sendResponseHeaders(ok ? 200 : 404, ok ? zip.length : -1);
            if (ok) {
                ex.getResponseBody().write(zip);
            }
            ex.close();
        });
        server.start();
        Define.DOWNLOAD_URL = "http://127.0.0.1:" + server.getAddress().getPort() + "/download/";
    }

    @After
    public void tearDown() {
        gate.countDown();
        server.stop(0);
        Define.DOWNLOAD_URL = url;
    }

    private static TPOActivity startWithGrid() {
        TPOActivity a = start();
        // Opens the grid popup so tiles can be clicked and the bottom button acts as download-all.
        togglePopup(a);
        return a;
    }

    // Single download: tile turns available, status row, audio and bank stored; the set can then be opened.
    @Test
    public void singleDownloadInstallsSet() {
        TPOActivity a = startWithGrid();
        clickTile(a, 1);
        // The download runs in the background, so the test polls until tile 1 shows set 2 as
        // downloaded.
        assertTrue(waitFor(() -> tile(a, 1).equals("TPO 2\n已下载")));
        TPOStatus s = new TPOStatusDAOImpl(a).getTPOStatus(2);
        assertEquals("Y", s.getStatus());
        // The status row lists the audio file unpacked from the zip, but not the bank JSON.
        assertEquals("tpo2_l1.mp3", s.getFiles());
        assertTrue(speakFile("tpo2_l1.mp3").isFile());
        // The imported bank gives set 2's reading part 1 two questions.
        assertEquals(2, new TPODAO(a).getCountBytpoNumAndModuleWithPart(2, 1, "reading"));
        settle();
        clickTile(a, 1);
        assertEquals(2, PreferenceUtils.getPrefInt(a, "tponumber", 1));
        assertTrue(row(a, 1).startsWith("Passage 1  0/2"));
        // Deleting the unpacked audio makes checkFilesIsExist report the set damaged (true).
        assertTrue(speakFile("tpo2_l1.mp3").delete());
        assertTrue(a.checkFilesIsExist(2));
    }

    // A failed download (404) leaves the tile downloadable and says so.
    @Test
    public void failedDownloadKeepsTileDownloadable() {
        TPOActivity a = startWithGrid();
        clickTile(a, 2);
        assertTrue(waitFor(() -> "下载失败".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals("TPO 3\n下载", tile(a, 2));
        // A failed download writes no status row for set 3.
        assertNull(new TPOStatusDAOImpl(a).getTPOStatus(3));
    }

    // Download-all shows the cancel label while it runs; cancel stops it after the current file.
    @Test
    public void downloadAllStopsAfterCancel() {
        hold = true;
        TPOActivity a = startWithGrid();
        a.findViewById(R.id.oneKeyDownload).performClick();
        // The first request has reached the handler and is being held, so download-all is running.
        assertTrue(waitFor(() -> hits.get() == 1));
        assertEquals("取消下载", button(a));
        a.findViewById(R.id.oneKeyDownload).performClick();
        assertEquals("一键下载", button(a));
        gate.countDown();
        assertTrue(waitFor(() -> tile(a, 1).equals("TPO 2\n已下载")));
        settle();
        // Only one request was ever made: after cancel, the held file finishes but no further set
        // is fetched.
        assertEquals(1, hits.get());
        assertEquals("TPO 4\n下载", tile(a, 3));
    }
}
