/*
 * Holds one survey parsed from the surveys reply. All values are fixed at construction; there are
 * no setters.
 */
package com.renlato.android.junowallet.EarnGifts.surveys.adapter;

/**
 * One paid survey of the surveys reply: name, link, length in minutes and reward in dollars.
 */
public class SurveyItem {

    private String title;
    private String url;
    private int length;
    private double reward;
    private double grossRevenue;
    private String projectId;

    /**
     * Stores the values as given, with no range or null checks.
     */
    public SurveyItem(String title, String url, int length, double reward, double grossRevenue, String projectId) {
        this.title = title;
        this.url = url;
        this.length = length;
        this.reward = reward;
        this.grossRevenue = grossRevenue;
        this.projectId = projectId;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public int getLength() {
        return length;
    }

    public double getReward() {
        return reward;
    }
}
