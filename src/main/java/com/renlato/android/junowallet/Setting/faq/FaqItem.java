package com.renlato.android.junowallet.Setting.faq;

/**
 * One FAQ entry: a question, its answer and the position of its group.
 */
public class FaqItem {
    private final String title;
    private final String text;
    private final int position;

    public FaqItem(String title, String text, int position) {
        this.title = title;
        this.text = text;
        this.position = position;
    }

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }

    public int getPosition() {
        return position;
    }
}
