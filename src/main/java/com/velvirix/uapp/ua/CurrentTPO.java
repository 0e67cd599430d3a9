package com.velvirix.uapp.ua;

import com.velvirix.uapp.Question;
import com.velvirix.uapp.vn.Part;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The TPO set, module and part being practised, with the parsed parts. */
public class CurrentTPO {
    private static final CurrentTPO INSTANCE = new CurrentTPO();
    public int currentTpoNum = 1, currentPartNum;
    public String currentMoudle;
    public Map<String, List<Question>> tempQuestionMap = new HashMap<>();
    private final Map<String, Part> parts = new HashMap<>();

    public static CurrentTPO getInstance() { return INSTANCE; }

    public synchronized void putPart(String moudle, int partNum, Part part) {
        parts.put(moudle + partNum, part);
    }

    /** The part of currentMoudle/currentPartNum, or null. */
    public synchronized Part getCurrentPart() {
        return parts.get(currentMoudle + currentPartNum);
    }

    /** Clears the parts and the current module and part; keeps currentTpoNum. */
    public synchronized void reset() {
        parts.clear();
        tempQuestionMap.clear();
        currentPartNum = 0;
        currentMoudle = null;
    }
}
