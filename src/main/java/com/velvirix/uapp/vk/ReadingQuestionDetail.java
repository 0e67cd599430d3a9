package com.velvirix.uapp.vk;

import com.velvirix.uapp.Question;

/** A reading question. */
public class ReadingQuestionDetail extends Question {
}
