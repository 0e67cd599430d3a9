/*
 * Holds one practice question, its answers and its topic, for passing between screens. The whole
 * object is serialized when it travels in the "questionList" intent extra that
 * BaseActivity.showQuestions reads back. That is why userInfo has the Serializable type UserInfo
 * and topic is typed Serializable. showQuestions checks whether topic is a ReadingTopic to decide
 * where to print passage headings.
 */
package com.velvirix.uapp;

import java.io.Serializable;
import java.util.List;

/** A question of a practice part with its answers and topic. */
public class Question implements Serializable {
    /**
     * qNum and seqNum are kept separately, and showQuestions prints seqNum before each question.
     */
    private int qNum, seqNum, tpoNum, partNum;
    private String qType, questionType, question, userAnswer, correctAnswer;
    private List<String> options;
    private UserInfo userInfo;
    /**
     * Typed as Serializable so that any topic kind, such as ReadingTopic, can ride along when the
     * question is serialized.
     */
    private Serializable topic;

    public int getqNum() { return qNum; }
    public void setqNum(int qNum) { this.qNum = qNum; }
    public int getSeqNum() { return seqNum; }
    public void setSeqNum(int seqNum) { this.seqNum = seqNum; }
    public String getqType() { return qType; }
    public void setqType(String qType) { this.qType = qType; }
    public String getQuestionType() { return questionType; }
    public void setQuestionType(String questionType) { this.questionType = questionType; }
    public int getTpoNum() { return tpoNum; }
    public void setTpoNum(int tpoNum) { this.tpoNum = tpoNum; }
    public int getPartNum() { return partNum; }
    public void setPartNum(int partNum) { this.partNum = partNum; }
    public String getQuestion() { return question; }
    public List<String> getOptions() { return options; }
    public String getUserAnswer() { return userAnswer; }
    public void setUserAnswer(String userAnswer) { this.userAnswer = userAnswer; }
    public String getCorrectAnswer() { return correctAnswer; }
    public void setCorrectAnswer(String correctAnswer) { this.correctAnswer = correctAnswer; }
    public UserInfo getUserInfo() { return userInfo; }
    public void setUserInfo(UserInfo userInfo) { this.userInfo = userInfo; }
    public Serializable getTopic() { return topic; }
    public void setTopic(Serializable topic) { this.topic = topic; }
}
