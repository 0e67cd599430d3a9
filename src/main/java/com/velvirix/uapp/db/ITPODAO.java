/*
 * Reads bank passages and questions by set, module and part, or by reading question type. It also
 * gives counts and a part's stored accuracy.
 */
package com.velvirix.uapp.db;

import com.velvirix.uapp.uo.TPPassage;
import com.velvirix.uapp.uo.TPQuestion;

import java.util.List;

/** Bank passages and questions. */
public interface ITPODAO {
    int getCountBytpoNumAndModuleWithPart(int tpoNum, int partNum, String moudle);

    /**
     * Returns text, or null when the part has no row.
     */
    String getAccuracy(int tpoNum, String moudle, int partNum);

    List<TPQuestion> getTPQuestionListByPartNum(int tpoNum, String moudle, int partNum);

    TPPassage getTPPassageByPid(int pid);

    TPQuestion getTpQuestionByQid(int qid);

    /**
     * qType is an int here, while IUserInfoDAO's type parameters are strings.
     */
    List<TPQuestion> getTPQuestionListByQtype(int qType);

    int getTPQuestionListByQtypeCount(int qType);
}
