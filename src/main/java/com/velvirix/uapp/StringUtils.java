/*
 * Small text helpers: a blank check, labels for accuracy and listening-part numbers, and a per-row
 * answer summary for table questions.
 */
package com.velvirix.uapp;

import com.velvirix.uapp.bn.ListeningQuestionDetail;

import java.util.List;

/** Text helpers. */
public class StringUtils {
    public static boolean isBlank(String s) {
        return s == null || s.trim().isEmpty();
    }

    /** Difficulty from the accuracy percentage. */
    public static String getDifficultyLevel(float percent) {
        // A percent of 70 or more gets the first label and 50 to under 70 the second; for example,
        // 65 gives the second and 49.9 the third.
        return percent >= 70 ? "易" : percent >= 50 ? "中" : "难";
    }

    /** Title of listening part 1..6. */
    public static String getTitle(int listeningPart) {
        switch (listeningPart) {
            case 1: return "Conversation 1";
            case 2: return "Lecture 1";
            case 3: return "Lecture 2";
            case 4: return "Conversation 2";
            case 5: return "Lecture 3";
            case 6: return "Lecture 4";
            // Part numbers outside 1..6 give an empty title.
            default: return "";
        }
    }

    /** One line per table row: the row, the user's letter and whether it is right. */
    public static String getCorrectAnswerByDb(ListeningQuestionDetail d, String userAnswer, String correctAnswer) {
        StringBuilder sb = new StringBuilder();
        List<String> rows = d.getTableRows();
        for (int i = 0; i < rows.size(); i++) {
            // A user answer shorter than the row list leaves the later rows without a letter.
            String u = i < userAnswer.length() ? userAnswer.substring(i, i + 1) : "";
            // Compares one character at position i; regionMatches returns false when either string
            // is too short. For example, correct "AB" and user "AC" give "row1: A ✓" and "row2: C
            // ✗".
            boolean ok = correctAnswer != null && correctAnswer.regionMatches(i, userAnswer, i, 1);
            sb.append(i > 0 ? "\n" : "").append(rows.get(i)).append(": ").append(u).append(ok ? " ✓" : " ✗");
        }
        return sb.toString();
    }
}
