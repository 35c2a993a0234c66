package app.ui;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import app.ui.coreLG.GameCanvas;

/**
 * Top-up list sent by the server (122): one row per NewsItem. A row with a url opens it, any other
 * row asks for the card code (and serial) of card type id; " giftcode" needs the code only.
 */
public final class PaymentScreen extends Screen {
    public static PaymentScreen instance;
    private Vector items = new Vector();
    private int selected;

    public PaymentScreen() {
        this.centerCommand = new MenuCommand(Strings.select(), new RetryAction2(this));
        this.rightCommand = new MenuCommand(Strings.back(), new CloseAction4(this));
    }

    /**
     * Selection restarts at the first row, since the old index may lie past the new list's end.
     */
    public final void setItems(Vector items) {
        this.items = items;
        this.selected = 0;
    }

    /** Runs the selected row. */
    public final void retry() {
        // Also covers an empty list, where no row can be run.
        if (this.selected >= this.items.size()) {
            return;
        }

        NewsItem item = (NewsItem) this.items.elementAt(this.selected);
        if (item.url.length() > 0) {
            GameCanvas.showConfirmDialog(item.content, new OpenUrlAction(this, item.url), new ReconnectAction2(this));
        } else {
            // Both prompts are passed on together; the options dialog opens on the first one, with
            // item.id as the card type.
            String[] labels = new String[]{Strings.cardCodePrompt(), Strings.cardSerialPrompt()};
            GameCanvas.options.show(labels[0], new RedeemCardAction(this, new String[2], item.id, labels), new ReconnectAction2(this), 0);
            // Setting popup hands input to the options dialog, since handleInput only runs while
            // no popup is open.
            GameCanvas.popup = GameCanvas.options;
        }
    }

    public final void paint(Graphics g) {
        g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
        Background.draw(g);
        TextRenderer.title.drawString(g, Strings.paymentTitle(), GameCanvas.halfWidth, 3, 2);
        int y = 30;
        for (int i = 0; i < this.items.size(); ++i) {
            if (i == this.selected) {
                g.setColor(0xFFD200);
                g.fillRect(0, y, GameCanvas.screenWidth, Screen.lineHeight);
            }

            TextRenderer.normal.drawString(g, ((NewsItem) this.items.elementAt(i)).content, 10, y + 2, 0);
            y += Screen.lineHeight;
        }

        super.paint(g);
    }

    public final void handleInput() {
        super.handleInput();
        if (this.items.size() == 0) {
            return;
        }

        // up and down wrap around the list; a tap selects a row, a second tap runs it
        if (GameCanvas.keyDown[8]) {
            GameCanvas.keyDown[8] = false;
            this.selected = (this.selected + 1) % this.items.size();
        } else if (GameCanvas.keyDown[2]) {
            GameCanvas.keyDown[2] = false;
            // Size is added before subtracting so the value never goes negative: from row 0 with 4
            // rows this gives 3.
            this.selected = (this.selected + this.items.size() - 1) % this.items.size();
        }

        // Rows start at y 30, as in paint. With lineHeight 20, pointerY 75 gives row 2. Taps on
        // the soft-key bar are left to super.handleInput, and rows past the list are ignored.
        if (GameCanvas.pointerReleased && GameCanvas.pointerY >= 30 && GameCanvas.pointerY < GameCanvas.screenHeight - Screen.commandBarHeight) {
            int row = (GameCanvas.pointerY - 30) / Screen.lineHeight;
            if (row == this.selected) {
                this.retry();
            } else if (row < this.items.size()) {
                this.selected = row;
            }
        }
    }
}
