package com.velvirix.uapp.bn;

/** Origin code of listening practice by topic type. */
public class ListeningQuestionToPracticeFrame {
    public static final int FROM_LISTENINGQUESTION_PRACTICE = 0x21;
}
