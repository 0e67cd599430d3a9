/*
 * Holds one stored answer of the user: which set, module, part and question it belongs to, plus
 * the user's and the correct answer. It is Serializable so it can be nested inside a Question that
 * is passed as an intent extra.
 */
package com.velvirix.uapp;

import java.io.Serializable;

/** One stored answer of the user (table user_info). */
public class UserInfo implements Serializable {
    private int id, tpoNum, partNum, questionNum;
    /**
     * The module is held in the field named moudle, and IUserInfoDAO's queries take the same
     * spelling as a parameter.
     */
    private String moudle, type, userAnswer, correctAnswer;

    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public int getTpoNum() { return tpoNum; }
    public void setTpoNum(int tpoNum) { this.tpoNum = tpoNum; }
    public String getMoudle() { return moudle; }
    public void setMoudle(String moudle) { this.moudle = moudle; }
    public int getPartNum() { return partNum; }
    public void setPartNum(int partNum) { this.partNum = partNum; }
    public int getQuestionNum() { return questionNum; }
    public void setQuestionNum(int questionNum) { this.questionNum = questionNum; }
    public String getType() { return type; }
    public void setType(String type) { this.type = type; }
    public String getUserAnswer() { return userAnswer; }
    public void setUserAnswer(String userAnswer) { this.userAnswer = userAnswer; }
    public String getCorrectAnswer() { return correctAnswer; }
    public void setCorrectAnswer(String correctAnswer) { this.correctAnswer = correctAnswer; }
}
