/*
 * Sends a mission request with the byte 1 and the id of the mission selected on the owning
 * MissionScreen, narrowed to a byte, then shows a wait dialog.
 */
package unnamed;

import coreLG.GameCanvas;

public final  class ClaimRewardAction implements Callback
{

    private MissionScreen owner;

    ClaimRewardAction(MissionScreen _owner)
    {
        owner = _owner;
    }

    public final void run()
    {
        Cache.getInstance().sendMissionRequest((byte)1, (byte)owner.selectedItem().id);
        GameCanvas.showWaitDialog(Strings.waitMessage());
    }

}
