package com.velvirix.uapp.db;

import com.velvirix.uapp.vn.PartStatus;

/** Completion state of parts (table part_status). */
public interface IPartStatusDAO {
    PartStatus getPartStatus(int tpoNum, int partNum, String moudle);
}
