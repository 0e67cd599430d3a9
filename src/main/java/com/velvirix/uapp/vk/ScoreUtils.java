/*
 * Scales correct answers linearly onto 0–30 and rounds, so 7 of 10 gives 21. A zero total gives 0
 * instead of dividing by zero.
 */
package com.velvirix.uapp.vk;

/** Section scores on the 30-point scale. */
public class ScoreUtils {
    public static int getReadingScore(int total, int correct) {
        return total == 0 ? 0 : Math.round(correct * 30f / total);
    }

    public static int getListeningScore(int total, int correct) {
        return getReadingScore(total, correct);
    }
}
