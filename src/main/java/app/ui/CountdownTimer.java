/*
 * Counts down whole seconds for the battle and gift screens and draws the number near the right
 * edge. tick must be called repeatedly; while running it decrements at most once per elapsed
 * second, and below -10 it wakes threads waiting on the server message lock every five seconds.
 * freeze halts counting only when players are loaded; resetSeconds restarts from the value given
 * to setInitialSeconds.
 */
package app.ui;

import javax.microedition.lcdui.Graphics;

import app.ui.coreLG.GameCanvas;

/**
 * Countdown timer for game screens
 */
public final class CountdownTimer {

    public int seconds;
    private long lastTickMillis;
    private boolean running = true;
    private int initialSeconds;

    public CountdownTimer() {
        // Baseline for tick, so the first decrement comes at least one second after construction.
        lastTickMillis = System.currentTimeMillis();
    }

    public final void setInitialSeconds(final byte seconds) {
        initialSeconds = seconds;
    }

    public final void resetSeconds() {
        // lastTickMillis is left alone, so the first decrement after a reset may come in under a
        // second.
        seconds = initialSeconds;
        running = true;
    }

    public final void freeze() {
        if (Player.isLoaded()) {
            Player.players[BattleScreen.currentPlayer].aiming = false;
            Analytics.getInstance().send();
            running = false;
        }
    }

    /**
     * Decrement seconds
     */
    public final void tick() {
        boolean tickDue = false;
        if (System.currentTimeMillis() - lastTickMillis >= 1000L) {
            // Resets to now rather than adding 1000, so a late call skips missed seconds: a tick
            // 2500 ms later decrements once.
            lastTickMillis = System.currentTimeMillis();
            tickDue = true;
        }
        if (tickDue && running) {
            seconds--;
            /* Past -10 seconds, wake waiting threads every 5 seconds */
            if (seconds < -10 && seconds % 5 == 0) {
                synchronized (ServerMessageHandler.waitLock) {
                    ServerMessageHandler.waitLock.notifyAll();
                }
            }
            /* 0 seconds in battle: drop the current unit's item */
            if (GameCanvas.scene == BattleScreen.instance && seconds == 0) {
                // An item of -1 is written once; the check avoids rewriting it on later ticks at zero.
                if (Player.current() != null && (Player.current()).item != -1) {
                    (Player.current()).item = -1;
                }
            }
        }
    }

    /**
     * Render time on screen
     */
    public final void draw(final Graphics g) {
        if (!running) {
            return;
        }
        if (GameCanvas.scene == BattleScreen.instance) {
            // On pointer devices the number moves 25 pixels lower.
            TextRenderer.font.drawString(g, Integer.toString(seconds), GameCanvas.screenWidth - 16,
                    2 + (GameCanvas.hasPointer ? 25 : 0), 2);
        }
        if (GameCanvas.scene == GiftScreen.instance) {
            TextRenderer.font.drawString(g, Integer.toString(seconds), GameCanvas.screenWidth - 16, 2, 2);
        }
    }

    /**
     * Stop the timer
     */
    public final void stop() {
        running = false;
    }
}
