package com.velvirix.uapp.db;

import com.velvirix.uapp.vn.Paragraph;

import java.util.List;

/** Scripts of the bank (table tpo_script). */
public interface ITPOScriptDAO {
    String getListeningPartScript(int tpoNum, int partNum);

    List<Paragraph> getReadingPartScript(int tpoNum, int partNum);
}
