package com.velvirix.uapp.db;

import com.velvirix.uapp.uy.ListeningPart;
import com.velvirix.uapp.vk.ReadingTopic;

import java.util.List;

/** Parts of the bank as listed for practice (table tpo_passage). */
public interface IPartDAO {
    List<ListeningPart> getListeningPartByTopicType(int topicType);

    ListeningPart getListeningPartByPartNum(int tpoNum, String moudle, int partNum);

    ReadingTopic getReadingTopicByPartNum(int tpoNum, String moudle, int partNum);
}
