/*
 * Claims the selected quest's reward through analytics, then shows a waiting message while the
 * reply is pending.
 */
package app.ui;

import app.ui.coreLG.GameCanvas;

public final class ClaimRewardAction implements Action {
    private QuestListScreen screen;

    ClaimRewardAction(QuestListScreen owner) {
        this.screen = owner;
    }

    public final void run() {
        // The quest id is narrowed to a byte, so only its low 8 bits are sent.
        Analytics.getInstance().claimQuest((byte) 1, (byte) this.screen.getSelectedQuest().questId);
        GameCanvas.showMessage(Strings.pleaseWait());
    }
}
