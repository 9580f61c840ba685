/*
 * Builds the question list once from the server's JSON array; entries that are not objects are
 * skipped.
 */
package com.tortemex.fread.usercenter.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The common questions, each a question and its answer, in the server's order.
 */
public class CommonQuestionModel {

    public static class Question {
        public final String question;
        public final String answer;

        Question(String question, String answer) {
            this.question = question;
            this.answer = answer;
        }
    }

    private final List<Question> questions = new ArrayList<>();

    public CommonQuestionModel(JSONArray array) {
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            if (item != null) {
                // optString gives "" for a missing key, so neither text is ever null.
                questions.add(new Question(item.optString("question"), item.optString("answer")));
            }
        }
    }

    public List<Question> getQuestions() {
        // The list itself is returned, not a copy, so a caller that changes it changes the model.
        return questions;
    }
}
