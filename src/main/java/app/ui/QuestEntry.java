/*
 * Plain record of one quest's id, texts, progress, reward count and completion.
 */
package app.ui;

public final class QuestEntry {
    public int questId;
    public String title;
    public String description;
    public int maxProgress;
    public int progress;
    public int rewardCount;
    public boolean completed;
}
