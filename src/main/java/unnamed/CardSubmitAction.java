/*
 * Second step of card entry. run reads the input screen's text; if it is empty, it shows a warning
 * whose callback returns to the input screen. Otherwise it stores the text in results[1], sends
 * the type with both inputs through Cache and shows a wait dialog. The results array is the one
 * GiftCodeAction filled at index 0.
 */
package unnamed;

import coreLG.GameCanvas;

public final  class CardSubmitAction implements Callback
{

    private final String[] results;

    private final String type;

    CardSubmitAction(GiftCodeAction _this, String[] inputs, String cardType)
    {
        results = inputs;
        type = cardType;
    }

    public final void run()
    {
        if(GameCanvas.inputScreen.textField.getText().equals(""))
            GameCanvas.showMessage(Strings.emptySecondInputWarning(), new RestoreScreenAction(this));
        else
        {
            results[1] = GameCanvas.inputScreen.textField.getText();
            Cache.getInstance().sendCardCode(type, results[0], results[1]);
            GameCanvas.showWaitDialog(Strings.waitMessage());
        }
    }

}
