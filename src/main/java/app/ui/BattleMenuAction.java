/*
 * Builds the battle menu afresh on each press and opens it in the shared scroll list. Every one of
 * its seven entries gets an action built around the same owning BattleScreen.
 */
package app.ui;

import java.util.Vector;

import app.ui.coreLG.GameCanvas;

/**
 * The battle's "Menu" soft key: items, pass, messages, options, force, avatars and leave.
 */
public final class BattleMenuAction implements Action {
    private final BattleScreen owner;

    /**
     * Only BattleScreen's constructor creates this, for its left soft key.
     */
    BattleMenuAction(BattleScreen owner) {
        this.owner = owner;
    }

    public final void run() {
        Vector items = new Vector();
        // The first entry runs the same action class that BattleScreen binds to its right "Item"
        // soft key.
        items.addElement(new MenuCommand("V\u1eacT PH\u1ea8M", new EnableFlagAction(this.owner)));
        items.addElement(new MenuCommand("B\u1ece L\u01af\u1ee2T", new ApplyDefaultSettings(this.owner)));
        items.addElement(new MenuCommand("TIN NH\u1eaeN", new ApplyOwnerToHq(this.owner)));
        items.addElement(new MenuCommand("T\u00d9Y CH\u1eccN", new MenuBuilderAction(this.owner)));
        items.addElement(new MenuCommand("L\u1ef0C B\u1eaeN", new ShowSettingDialog(this.owner)));
        items.addElement(new MenuCommand("\u1ea2NH \u0110\u1ea0I DI\u1ec6N", new ToggleAsFlag(this.owner)));
        items.addElement(new MenuCommand("THO\u00c1T", new HandleActionRequest(this.owner)));
        GameCanvas.scrollList.open(items, 0);
    }
}
