/*
 * Wraps a list of QuestionAnswerInfo entries under items. There is no setter, so only
 * deserialization or reflection fills it.
 */
package com.sellerix.selrelor.model.question;

import java.util.List;

public class QuestionAnswerAllInfo {
    private List<QuestionAnswerInfo> items;

    public List<QuestionAnswerInfo> getItems() {
        return items;
    }
}
