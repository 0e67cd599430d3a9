/*
 * Extends Question with the audio file names used for replay and the rows of a table question.
 * StringUtils.getCorrectAnswerByDb prints one line per entry of tableRows.
 */
package com.velvirix.uapp.bn;

import com.velvirix.uapp.Question;

import java.util.List;

/** A listening question: replay audio and table rows. */
public class ListeningQuestionDetail extends Question {
    private String introMp3, questionMp3, tableUserAnswer;
    private List<String> tableRows;

    public String getIntroMp3() { return introMp3; }
    public String getQuestionMp3() { return questionMp3; }
    public List<String> getTableRows() { return tableRows; }
    public String getTableUserAnswer() { return tableUserAnswer; }
    /**
     * Only the user's table answer has a setter.
     */
    public void setTableUserAnswer(String tableUserAnswer) { this.tableUserAnswer = tableUserAnswer; }
}
