/*
 * First step of code entry. run reads the input screen's text; if it is empty, it shows a warning
 * whose callback returns to the input screen. Otherwise it stores the text in results[0]. For the
 * exact type " giftcode", leading space included, it sends the code with an empty second value and
 * shows a wait dialog. For any other type it reopens the input screen with prompt itemNames[1], so
 * CardSubmitAction can collect the second value.
 */
package unnamed;

import coreLG.GameCanvas;

public final  class GiftCodeAction implements Callback
{

    private final String[] results;

    private final String type;

    private final String[] itemNames;

    GiftCodeAction(Store _this, String[] inputs, String cardType, String labels[])
    {
        results = inputs;
        type = cardType;
        itemNames = labels;
    }

    public final void run()
    {
        if(GameCanvas.inputScreen.textField.getText().equals(""))
            GameCanvas.showMessage(Strings.emptyInputWarning(), new ResetScreenAction(this));
        else
        {
            results[0] = GameCanvas.inputScreen.textField.getText();
            if(type.equals(" giftcode"))
            {
                Cache.getInstance().sendCardCode(type, results[0], "");
                GameCanvas.showWaitDialog(Strings.waitMessage());
            } else
            {
                GameCanvas.inputScreen.open(itemNames[1], new CardSubmitAction(this, results, type), new RefreshAction(this), 1);
                GameCanvas.currentScreen = GameCanvas.inputScreen;
            }
        }
    }
}
