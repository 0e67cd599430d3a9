/*
 * Serializable paragraph with English and Chinese text. ParserTPO copies content_cn from the
 * script paragraph whose id equals this one's, so the two lists must use the same ids.
 */
package com.velvirix.uapp.vn;

import java.io.Serializable;

/** One reading paragraph; id is its 1-based number. */
public class Paragraph implements Serializable {
    private int id;
    private String content, content_cn;

    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
    public String getContent_cn() { return content_cn; }
    public void setContent_cn(String content_cn) { this.content_cn = content_cn; }
}
