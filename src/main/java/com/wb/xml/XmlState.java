package com.wb.xml;

import java.util.Map;
import java.util.Stack;

/**
 * One state of the parser's character state machine.
 */
interface XmlState {

    /**
     * Called before the state receives its first character.
     */
    public void reset();

    /**
     * Called when the parser leaves this state; hands what was read to the element stack.
     */
    public Object emit(Stack stack) throws XmlParseException;

    /**
     * Looks up the states this one switches to, keyed by class.
     */
    public void bind(Map map);

    /**
     * Consumes one character and returns the state to switch to.
     */
    public XmlState next(char c) throws XmlParseException;
}
