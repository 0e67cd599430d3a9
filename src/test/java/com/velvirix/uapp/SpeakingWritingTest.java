/*
 * Runs TPOActivity under Robolectric against an in-process HttpServer on a free loopback port. The
 * server records each request into hits and answers with the JSON queued in answers for that path.
 * setUp points the record-upload and login URLs at the server, copies the bundled resource assets
 * into the speaking folder, sets loadData and a user name and password, and starts the activity;
 * tearDown stops the server and restores both URLs. Tests seed pending audio_record rows with
 * record(), call onTONext(12) or setMgo(19), then check row status, the stored speaking answer,
 * multipart request bodies and the screen that opened() builds from the launched intent.
 */
package com.velvirix.uapp;

import static com.velvirix.uapp.TestSupport.*;
import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.DatabaseUtils;
import android.widget.ListView;

import com.sun.net.httpserver.HttpServer;
import com.velvirix.uapp.activity.SpeakingTPOActivity;
import com.velvirix.uapp.ak.TPOActivity;
import com.velvirix.uapp.cv.FileUtils;
import com.velvirix.uapp.fragment.WritingTPOActivity;
import com.velvirix.uapp.ua.Data;
import com.velvirix.uapp.ua.Define;
import com.velvirix.uapp.vn.PreferenceUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** TPOActivity's writing part, speaking upload and offline login, against a local server. */
@RunWith(RobolectricTestRunner.class)
public class SpeakingWritingTest {
    /**
     * Read once when the class is initialized, before any setUp overwrites the Define fields, so
     * tearDown can put the original URLs back after every test.
     */
    private static final String ADD = Define.ADD_RECORDURL, LOGIN = Define.LOGIN_URL;
    private static final String SPEAK = "Describe a place you enjoy visiting and explain why.";
    /**
     * A thread-safe list because the server's handler thread appends while the test thread polls
     * size() and reads entries.
     */
    private final List<String> hits = new CopyOnWriteArrayList<>(); // "path\nbody" per request
    /**
     * Keyed by request path such as "/record/add"; a path with no entry gets an empty 200 reply.
     */
    private final Map<String, String> answers = new ConcurrentHashMap<>();
    private HttpServer server;
    private TPOActivity activity;
    /**
     * Taken from the Data singleton, so the token and credentials set here are the ones the
     * activity reads when it decides whether to log in.
     */
    private final Data.UserBean user = Data.getInstance().getUserBean();

    @Before
    public void setUp() throws Exception {
        reset();
        // Port 0 lets the OS pick a free port, so parallel runs do not collide; the real port is
        // read back after start().
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            String path = ex.getRequestURI().getPath();
            // The whole body is read before replying, so a multipart upload is captured complete
            // for field() to parse later.
            hits.add(path + "\n" + new String(ex.getRequestBody().readAllBytes(), UTF_8));
            byte[] out = answers.getOrDefault(path, "").getBytes(UTF_8);
            // For an empty answer the length is 0, which HttpServer treats as a chunked body that
            // close() then ends.
            ex.sendResponseHeaders(200, out.length);
            ex.getResponseBody().write(out);
            ex.close();
        });
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        Define.ADD_RECORDURL = base + "/record/add";
        Define.LOGIN_URL = base + "/user/login";
        // set 1 counts as intact only with its audio in the speaking folder
        new File(Define.getBaseTpoSpeakFilePath()).mkdirs();
        // Files.copy without REPLACE_EXISTING fails if a file of that name already exists, so the
        // speaking folder must not hold these names when setUp runs.
        for (String name : app().getAssets().list("resource")) {
            try (InputStream in = app().getAssets().open("resource/" + name)) {
                Files.copy(in, new File(Define.getBaseTpoSpeakFilePath(), name).toPath());
            }
        }
        // Sets the flag that the first-tap import in TPOActivityTest sets once it finishes, so
        // these tests start with the bank treated as loaded.
        PreferenceUtils.setPrefBoolean(app(), "loadData", true);
        user.setUserName("amy");
        user.setPassword("pw");
        activity = Robolectric.buildActivity(TPOActivity.class).setup().get();
        // The list adapter is assigned asynchronously after setup, so setUp waits for it rather
        // than checking at once.
        assertTrue(waitFor(() -> ((ListView) activity.findViewById(R.id.tpolistView)).getAdapter() != null));
    }

    @After
    public void tearDown() {
        server.stop(0);
        Define.ADD_RECORDURL = ADD;
        Define.LOGIN_URL = LOGIN;
    }

    /** setMgo(19) asks for read permission, then opens WritingTPOActivity with writing part 1 only. */
    @Test
    public void writingPartOpensWithItsQuestions() {
        activity.setMgo(19);
        // Robolectric records a permission request as a started activity with
        // ACTION_REQUEST_PERMISSIONS; that intent is consumed here, so the later checks see only
        // real screens.
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(activity).getNextStartedActivity().getAction());
        settle();
        // Before the grant nothing else may start, even after queued work has run.
        assertNull(shadowOf(activity).getNextStartedActivity());
        grantRequested(activity);
        String shown = opened(WritingTPOActivity.class);
        assertTrue(shown, shown.contains("Summarize the reading and evaluate its claim."));
        // Text from a different question of the set must not appear, showing that only writing
        // part 1 is passed on.
        assertFalse(shown, shown.contains("learn a skill from a teacher"));
    }

    /** With nothing to upload, onTONext(12) opens SpeakingTPOActivity with set 1's speaking question, once. */
    @Test
    public void speakingPartOpensWithItsQuestion() {
        // No token and no pending records are set up, so an empty hits list proves that neither
        // login nor upload was attempted.
        activity.onTONext(12);
        assertTrue(opened(SpeakingTPOActivity.class).contains(SPEAK));
        settle();
        // settle() flushes queued work first, so a null here rules out a second launch of the
        // speaking screen.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(hits.isEmpty());
    }

    /** With a token, onTONext(12) posts part 1's pending files and params; "121" marks all, "124" only those named; both store "Y". */
    @Test
    public void uploadMarksRecordsAsAnswered() throws Exception {
        // With a token present the login step is skipped, so hits.get(0) is the upload request
        // itself.
        user.setTokenId("tok");
        record("a.amr", 12);
        record("b.amr", 30);
        // The message lists the uploaded file names joined by "#", matching the recordAddress
        // values in audio_record.
        answers.put("/record/add", answer("121", "a.amr#b.amr"));
        activity.onTONext(12);
        // The upload is asynchronous, so the test waits for the last file's status, then reads the
        // other file's status directly.
        assertTrue(waitFor(() -> status("b.amr") == 1));
        assertEquals(1, status("a.amr"));
        assertEquals("Y", speakingAnswer());
        assertTrue(opened(SpeakingTPOActivity.class).contains(SPEAK));
        String body = hits.get(0);
        assertTrue(body.startsWith("/record/add"));
        assertTrue(body, body.contains("name=\"file\"; filename=\"a.amr\"") && body.contains("name=\"file\"; filename=\"b.amr\""));
        assertTrue(body.contains("voice a.amr") && body.contains("voice b.amr"));
        // Durations are joined by "#" in insertion order, so record 12 then 30 gives "12#30";
        // tpoNum and questionNum both come out as 1.
        assertEquals("amy tok 1 1 12#30", field(body, "username") + " " + field(body, "tokenId") + " "
                + field(body, "tpoNum") + " " + field(body, "questionNum") + " " + field(body, "recordDuration"));

        // Resetting every status to 0 and deleting the stored speaking answer makes the second
        // round prove that both are written again.
        setStatus(0);
        bankDb().delete("user_info", "moudle=?", new String[]{"speaking"});
        // With "124" only the named file is marked, so a.amr stays 0 while b.amr becomes 1.
        answers.put("/record/add", answer("124", "b.amr"));
        activity.onTONext(12);
        assertTrue(waitFor(() -> status("b.amr") == 1));
        assertEquals(0, status("a.amr"));
        assertEquals("Y", speakingAnswer());
    }

    /** Without a token the offline login runs first: "100" stores the token and uploads; another code uploads nothing. */
    @Test
    public void offlineLoginGatesTheUpload() throws Exception {
        // No token is set here, so onTONext(12) must log in before it uploads.
        record("a.amr", 12);
        answers.put("/user/login", answer("100", "tok9"));
        answers.put("/record/add", answer("121", "a.amr"));
        activity.onTONext(12);
        assertTrue(waitFor(() -> status("a.amr") == 1));
        assertEquals("tok9", user.getTokenId());
        // hits.get(0) is the login request carrying the stored credentials; hits.get(1) is the
        // upload that follows, sent with the new token.
        assertEquals("amy pw", field(hits.get(0), "username") + " " + field(hits.get(0), "password"));
        assertEquals("tok9", field(hits.get(1), "tokenId"));
        assertTrue(opened(SpeakingTPOActivity.class).contains(SPEAK));

        // Clearing the token forces a second login; the "101" reply below must stop the flow
        // before any upload.
        user.setTokenId(null);
        setStatus(0);
        answers.put("/user/login", answer("101", "wrong password"));
        activity.onTONext(12);
        // The login is hit number 3; settle() and the recheck then show that no upload followed
        // it.
        assertTrue(waitFor(() -> hits.size() == 3));
        settle();
        assertEquals(3, hits.size());
        assertTrue(hits.get(2).startsWith("/user/login"));
        assertEquals(0, status("a.amr"));
        assertNull(user.getTokenId());
        // The speaking screen still opens after a failed login, with nothing uploaded.
        assertTrue(opened(SpeakingTPOActivity.class).contains(SPEAK));
    }

    /** Waits for the next screen TPOActivity starts and returns the text it shows. */
    private String opened(Class<? extends Activity> screen) {
        // A one-slot array lets the lambda store the intent it found, since a lambda can only
        // capture effectively final locals.
        Intent[] next = new Intent[1];
        assertTrue(waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null));
        assertEquals(screen.getName(), next[0].getComponent().getClassName());
        // The target screen is built from the captured intent, so its extras decide what it
        // displays; the returned text is that of its content view.
        return text(Robolectric.buildActivity(screen, next[0]).setup().get().findViewById(android.R.id.content));
    }

    /**
     * The message is inserted unescaped, so callers must pass text without quotes or backslashes.
     */
    private static String answer(String code, String message) {
        return "{\"responseCode\":\"" + code + "\",\"message\":\"" + message + "\"}";
    }

    /** A pending recording of set 1, speaking part 1, with its file. */
    private static void record(String name, int duration) throws Exception {
        File dir = new File(FileUtils.getAudioRecordFilePath());
        dir.mkdirs();
        // The file content "voice " plus the name is what uploadMarksRecordsAsAnswered looks for
        // in the request body.
        Files.write(new File(dir, name).toPath(), ("voice " + name).getBytes(UTF_8));
        ContentValues v = new ContentValues();
        v.put("tpoNum", 1);
        v.put("partNum", 1);
        v.put("recordDuration", duration);
        v.put("recordAddress", name);
        // Status 0 marks the row pending; the upload tests expect 1 after a matching server reply.
        v.put("status", 0);
        userDb().insert("audio_record", null, v);
    }

    private static int status(String name) {
        // longForQuery throws if no row matches, so the name must have been inserted through
        // record().
        return (int) DatabaseUtils.longForQuery(userDb(), "SELECT status FROM audio_record WHERE recordAddress=?", new String[]{name});
    }

    private static void setStatus(int status) {
        ContentValues v = new ContentValues();
        v.put("status", status);
        // A null where clause updates every row in audio_record.
        userDb().update("audio_record", v, null, null);
    }

    private static String speakingAnswer() {
        // Reads the answer for set 1, speaking part 1, question 1, type "tpo", the row an accepted
        // upload writes "Y" into.
        return DatabaseUtils.stringForQuery(bankDb(), "SELECT userAnswer FROM user_info WHERE tpoNum=? AND moudle=? AND partNum=? AND questionNum=? AND type=?",
                new String[]{"1", "speaking", "1", "1", "tpo"});
    }

    /** The value of a plain multipart form field. */
    private static String field(String body, String name) {
        // Matches the field's header line, skips any further header lines up to the blank line,
        // and captures the next line; for example, name="username", CRLF, CRLF, "amy", CRLF gives
        // "amy". File parts such as name="file"; filename=... cannot match, because a CRLF must
        // follow the closing quote directly.
        Matcher m = Pattern.compile("name=\"" + name + "\"\r\n(?:[^\r\n]+\r\n)*\r\n([^\r\n]*)\r\n").matcher(body);
        return m.find() ? m.group(1) : null;
    }
}
