package com.fentalio.dqt.callback;

/**
 * Two-button dialog callback: click1 for the confirming action, click2 for cancel or failure.
 */
public interface IClick {

    void click1();

    void click2();
}
