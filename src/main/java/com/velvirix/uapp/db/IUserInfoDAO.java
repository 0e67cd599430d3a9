/*
 * Reads, counts, inserts, updates and deletes the user's stored answers. Most calls filter by an
 * answer type plus either set, module and part, or a question type.
 */
package com.velvirix.uapp.db;

import com.velvirix.uapp.UserInfo;

import java.util.List;

/** The user's answers (table user_info). */
public interface IUserInfoDAO {
    int getCorrectNumWithTypeCount(String type, int tpoNum, String moudle, int partNum);

    UserInfo getUserInfo(int tpoNum, String moudle, int partNum, int questionNum, String type);

    int getTotalCountByMould(String type, int tpoNum, String moudle, int partNum);

    List<UserInfo> getUserInfoListByPart(String type, int tpoNum, String moudle, int partNum);

    List<UserInfo> getUserInfoListByQtype(String type, int qType);

    int getUserInfoListByQtypeCount(String type, int qType);

    void deleteUserInfoListByQtype(String type, int qType);

    /**
     * insertUserInfo adds a row and updateUserInfo changes one.
     */
    void insertUserInfo(UserInfo userInfo);

    void updateUserInfo(UserInfo userInfo);
}
