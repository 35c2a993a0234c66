/*
 * Handles the shop's buy command in two stages chosen by the screen's confirming flag. On the
 * first press it opens the quantity dialog for the current item, after first showing a yes/no
 * dialog for kinds 36 and 37. On the second press it buys with the one currency the item has a
 * price in, or opens a list to choose between both.
 */
package app.ui;

import app.ui.coreLG.GameCanvas;

import java.util.Vector;

public final class BuyListener implements Action {
    final ShopScreen owner;

    BuyListener(ShopScreen owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        if(!this.owner.confirming && (ShopScreen.getCurrentItem().kind == 36 || ShopScreen.getCurrentItem().kind == 37)) {
            GameCanvas.showConfirmDialog(Strings.confirmSpecialItem(), new ConfirmYesAction(this), new ConfirmNoAction(this));
        }

        if(!this.owner.confirming) {
            if(!this.owner.confirming && !ShopScreen.getCurrentItem().popup) {
                ShopScreen.getCurrentItem();
                if(ShopScreen.getCurrentItem().level < 99) {
                    this.owner.confirming = true;
                    // The quantity starts at one cost step but never exceeds the room left under
                    // 99: level 95 and cost 10 give 4.
                    if(99 - ShopScreen.getCurrentItem().level < ShopScreen.getCurrentItem().cost) {
                        ShopScreen.quantity = 99 - ShopScreen.getCurrentItem().level;
                    } else {
                        ShopScreen.quantity = ShopScreen.getCurrentItem().cost;
                    }
                } else {
                    GameCanvas.showMessage(Strings.maxQuantityReached());
                }
            }
        } else {
            // A price of -1 marks a currency the item is not sold for.
            if(ShopScreen.getCurrentItem().posX != -1 && ShopScreen.getCurrentItem().posY != -1) {
                Vector options;
                (options = new Vector()).addElement(new MenuCommand(Strings.payPrimaryLabel(), new PayPrimaryAction(this)));
                options.addElement(new MenuCommand(Strings.paySecondaryLabel(), new PaySecondaryAction(this)));
                GameCanvas.scrollList.open(options, 2);
            } else if(ShopScreen.getCurrentItem().posX != -1) {
                this.owner.buy((byte)0, ShopScreen.getCurrentItem().kind, (byte)ShopScreen.quantity);
            } else if(ShopScreen.getCurrentItem().posY != -1) {
                this.owner.buy((byte)1, ShopScreen.getCurrentItem().kind, (byte)ShopScreen.quantity);
            }

        }
    }
}
