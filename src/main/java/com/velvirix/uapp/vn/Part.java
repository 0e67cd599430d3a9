/*
 * Collects the questions of one part. The list is created once and returned itself, not as a copy,
 * so callers add to it in place, as ParserTPO's fill does.
 */
package com.velvirix.uapp.vn;

import com.velvirix.uapp.Question;

import java.util.ArrayList;
import java.util.List;

/** The questions of one module part. */
public class Part {
    private int partNum;
    private final List<Question> questions = new ArrayList<>();

    public int getPartNum() { return partNum; }
    public void setPartNum(int partNum) { this.partNum = partNum; }
    public List<Question> getQuestions() { return questions; }
}
