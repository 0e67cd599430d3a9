package com.velvirix.uapp.cv;

import com.velvirix.uapp.ua.Define;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** File helpers. */
public class FileUtils {
    public static boolean checkFileExist(String dir, String name) {
        return name != null && new File(dir, name).isFile();
    }

    /** Whether the file is in the TPO audio folder. */
    public static boolean checkFileExistFromPiketuofu(String name) {
        return checkFileExist(Define.getBaseTpoSpeakFilePath(), name);
    }

    /** Reads the whole stream as UTF-8 and closes it. */
    public static String readInputStream(InputStream in) throws IOException {
        try (InputStream is = in) {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            copy(is, bos);
            return bos.toString("UTF-8");
        }
    }

    /** Copies the rest of in to out; closes neither. */
    public static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) != -1; ) out.write(buf, 0, n);
    }

    public static String getAudioRecordFilePath() { return Define.getPathBase() + "record"; }
}
