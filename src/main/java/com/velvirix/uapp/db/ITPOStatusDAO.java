package com.velvirix.uapp.db;

import com.velvirix.uapp.uo.TPOStatus;

import java.util.List;

/** Download state of the sets (table tpo_status). */
public interface ITPOStatusDAO {
    TPOStatus getTPOStatus(int tpoNum);

    List<TPOStatus> selectTPOStatus();

    void saveTPOStatus(TPOStatus tpoStatus);
}
