/*
 * Skips a comment's body until "-->" and adds nothing to the tree.
 */
package com.wb.xml;

import java.util.Map;
import java.util.Stack;

public class CommentState implements XmlState {
    private int dashCount;
    private TextState textState;

    public void reset() {
        dashCount = 0;
    }

    public Object emit(Stack stack) {
        return null;
    }

    public void bind(Map map) {
        textState = (TextState) map.get(TextState.class);
    }

    public XmlState next(char c) {

        switch (dashCount) {
        case 0:

            if (c == '-') {
                dashCount++;
            }
            break;

        case 1:

            if (c == '-')
                dashCount++;
            else
                dashCount = 0;
            break;

        case 2:

            if (c == '>')
                return textState;

            // Any character other than '>' after two dashes restarts the count, including a third
            // '-'. So "--->" does not end the comment.
            dashCount = 0;
            break;
        }

        return null;
    }
}
