package com.talnoria.toeicvocaplus.study.view;

/**
 * What the card faces report to the study screen.
 */
public interface StudyViewListener {
    void clickFlip();

    void swipeUp();

    void swipeDown();

    void setSoundType(int type);

    void playSound(String fileName, int viewStatus, int seq);
}
