/*
 * Reads the wrong-question book, filtering by question type, status, deleted flag, topic type and
 * module, and counts matches per part.
 */
package com.velvirix.uapp.db;

import com.velvirix.uapp.WrongQuestion;

import java.util.List;

/** The wrong-question book (table user_record). */
public interface IUserRecordDAO {
    List<WrongQuestion> getWrongQuestionListByqType(int qType, int status, int deleted, int topicType, String moudle);

    int getCountByqTypeAndPartNum(int qType, int status, int deleted, int topicType, int tpoNum, String moudle, int partNum);

    /**
     * Looks up one book entry by its deleted flag, set, module, part and question number.
     */
    WrongQuestion getWrongQuestion(int deleted, int tpoNum, String moudle, int partNum, int questionNum);
}
