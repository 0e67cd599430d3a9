/*
 * Serializable passage holder with no logic. ParserTPO parses it from passage JSON and then
 * overwrites the translation and each paragraph's Chinese text with values read from other tables.
 */
package com.velvirix.uapp.vk;

import com.velvirix.uapp.vn.Paragraph;

import java.io.Serializable;
import java.util.List;

/** A reading passage: title, paragraphs and Chinese translation. */
public class ReadingTopic implements Serializable {
    private String title, translation;
    private List<Paragraph> paragraphs;

    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public List<Paragraph> getParagraphs() { return paragraphs; }
    public void setParagraphs(List<Paragraph> paragraphs) { this.paragraphs = paragraphs; }
    public String getTranslation() { return translation; }
    public void setTranslation(String translation) { this.translation = translation; }
}
