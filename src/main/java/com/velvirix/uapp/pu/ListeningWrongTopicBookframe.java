package com.velvirix.uapp.pu;

/** Origin codes of the listening wrong-question book. */
public class ListeningWrongTopicBookframe {
    public static final int FROM_LISTENINGWRONGQUESTION_Y = 0x22;
    public static final int FROM_LISTENINGWRONGQUESTION_N = 0x23;
}
