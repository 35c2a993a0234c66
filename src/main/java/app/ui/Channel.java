/*
 * Declares the callbacks through which server messages act on the screens; it holds no state and
 * fixes no order of calls. Each Vector parameter is untyped, so implementations must cast its
 * elements themselves. Player ids arrive as int everywhere except openOtherList, which takes a
 * byte.
 */
package app.ui;

import java.util.Vector;

/**
 * What the server's messages do to the screens: ServerMessageHandler calls it, Launcher
 * implements it.
 */
public interface Channel {
    void downloadServerList();

    void showStatusMessage();

    void resetAll();

    void showMessage(String msg);

    void reloadScene();

    void setFlagForId(int userId, boolean flag);

    void sendMessageTo(String text, int userId);

    void handleResponse(int userId, String response);

    void showGroupList(byte mode, byte colorCode, Vector items, String title);

    void sendSmsConfirm(String text, boolean flag, String phone);

    void sendSms(String text, String phone);

    void refreshList(Vector items);

    void inviteMatching(Vector items);

    void setMode(byte reason);

    void addEntry(ListItem item);

    void showRankList(Vector ranks);

    void appendText(String line);

    void showText(String text);

    void promptDownload(String question, String url);

    void promptWithCallback(String label, String template, byte flag);

    void showAlert(String text);

    void updateTarget(int userId, byte flag);

    void openOtherList(byte userId, Vector items);
}
