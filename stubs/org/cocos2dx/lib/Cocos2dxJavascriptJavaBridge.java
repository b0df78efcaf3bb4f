/*
 * Stand-in for the Cocos2d-x script bridge: instead of evaluating the script string in the game's
 * JavaScript engine, it prints it and keeps it, so that a run or a test can read what the game
 * would have been told.
 */
package org.cocos2dx.lib;

import java.util.ArrayList;
import java.util.List;

public class Cocos2dxJavascriptJavaBridge {

    /** Every script string evaluated so far, oldest first. */
    public static final List<String> evaluated = new ArrayList<>();

    public static synchronized int evalString(String value) {
        evaluated.add(value);
        System.out.println("evalString: " + value);
        return 1;
    }
}
