package com.velvirix.uapp.bn;

/** One entry of the bundled audio list. */
public class JsonItem {
    private String content;

    public String getContent() { return content; }
}
