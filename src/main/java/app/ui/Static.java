/*
 * Keeps a shared list of registered class indexes and hands it to its Stack superclass. Two switch
 * tables map each index from 0 to 63 to one class's static cinitclone or clears method. Classes
 * register themselves with regClass; ItemMenu, for example, registers 0 from its static block.
 * Both switches have to keep the same index-to-class mapping, so that an index names the same
 * class whether it is being initialised or cleared.
 */
package app.ui;

import app.ui.coreLG.GameCanvas;
import app.ui.coreLG.TerrainMidlet;

import java.util.Vector;

import lib.Stack;

public final class Static extends Stack {

    /**
     * Static, so every Static instance and every regClass call share this one vector.
     */
    private static Vector classIds = new Vector();

    public Static() {
        // Every instance is built over the same shared vector.
        super(classIds);
    }

    public static void regClass(int index) {
        // Appends in call order and does not check for duplicates. The value is boxed in an
        // Integer because Vector holds only objects. Calling regClass from another class's static
        // block first initialises Static, so this vector already exists.
        classIds.addElement(new Integer(index));
    }

    /**
     * Dispatches by index. Calling a static method of a class that has not been initialised yet
     * runs its static initializer first, and for ItemMenu that block calls regClass(0).
     */
    public final void cinitclones(int index) {
        switch (index) {
        // Index 0 matches the regClass(0) call in ItemMenu's static block.
        case 0:
            ItemMenu.cinitclone();
            break;
        case 1:
            ServerNames.cinitclone();
            break;
        case 2:
            Screen.cinitclone();
            break;
        case 3:
            TextRenderer.cinitclone();
            break;
        case 4:
            LuckyWheel.cinitclone();
            break;
        case 5:
            TextScreen.cinitclone();
            break;
        case 6:
            Background.cinitclone();
            break;
        case 7:
            Effect.cinitclone();
            break;
        case 8:
            EquipMenu.cinitclone();
            break;
        case 9:
            GameScene.cinitclone();
            break;
        case 10:
            BattleScreen.cinitclone();
            break;
        case 11:
            Unit.cinitclone();
            break;
        case 12:
            // TerrainMidlet and GameCanvas are the two entries that come from the imported
            // app.ui.coreLG package.
            TerrainMidlet.cinitclone();
            break;
        case 13:
            Fighter.cinitclone();
            break;
        case 14:
            Player.cinitclone();
            break;
        case 15:
            ImageBank2.cinitclone();
            break;
        case 16:
            ItemListScreen.cinitclone();
            break;
        case 17:
            MainMenuScreen.cinitclone();
            break;
        case 18:
            GameEntity.cinitclone();
            break;
        case 19:
            Strings.cinitclone();
            break;
        case 20:
            UnitIcon.cinitclone();
            break;
        case 21:
            ScrollableGrid.cinitclone();
            break;
        case 22:
            ShopScreen.cinitclone();
            break;
        case 23:
            ScrollBackground.cinitclone();
            break;
        case 24:
            Physics.cinitclone();
            break;
        case 25:
            LoginScreen.cinitclone();
            break;
        case 26:
            SplashScreen.cinitclone();
            break;
        case 27:
            GiftScreen.cinitclone();
            break;
        case 28:
            Hazard.cinitclone();
            break;
        case 29:
            Language.cinitclone();
            break;
        case 30:
            IconRegistry.cinitclone();
            break;
        case 31:
            ScrollMenu.cinitclone();
            break;
        case 32:
            MenuScreen.cinitclone();
            break;
        case 33:
            BulletController.cinitclone();
            break;
        case 34:
            ServerMessageHandler.cinitclone();
            break;
        case 35:
            HomeScreen.cinitclone();
            break;
        case 36:
            Analytics.cinitclone();
            break;
        case 37:
            QuestListScreen.cinitclone();
            break;
        case 38:
            DataStore.cinitclone();
            break;
        case 39:
            Model.cinitclone();
            break;
        case 40:
            Init.cinitclone();
            break;
        case 41:
            ItemBank.cinitclone();
            break;
        case 42:
            Combatant.cinitclone();
            break;
        case 43:
            ItemListScreen2.cinitclone();
            break;
        case 44:
            AchievementScreen.cinitclone();
            break;
        case 45:
            DownloadListScreen.cinitclone();
            break;
        case 46:
            MenuListScreen.cinitclone();
            break;
        case 47:
            LevelSelectScreen.cinitclone();
            break;
        case 48:
            UpgradeScreen.cinitclone();
            break;
        case 49:
            ItemGridScreen.cinitclone();
            break;
        case 50:
            MessageBubble.cinitclone();
            break;
        case 51:
            ParallaxBackground.cinitclone();
            break;
        case 52:
            LevelSelectScreen2.cinitclone();
            break;
        case 53:
            TextBox2.cinitclone();
            break;
        case 54:
            LevelDetailScreen.cinitclone();
            break;
        case 55:
            Launcher.cinitclone();
            break;
        case 56:
            TiledBackground.cinitclone();
            break;
        case 57:
            Snowfall.cinitclone();
            break;
        case 58:
            MathUtil.cinitclone();
            break;
        case 59:
            GlobalData.cinitclone();
            break;
        case 60:
            Captions.cinitclone();
            break;
        case 61:
            Session.cinitclone();
            break;
        case 62:
            ChatFilter.cinitclone();
            break;
        case 63:
            GameCanvas.cinitclone();
            break;
        // Indexes that are negative or above 63 do nothing.
        default:
            return;
        }
    }

    /**
     * Resets one class's static state by index, using the same mapping as cinitclones.
     */
    public final void clears(int index) {
        switch (index) {
        case 0:
            // For ItemMenu this sets instance to null and zeroes its five static scroll fields,
            // while instance fields stay as they are.
            ItemMenu.clears();
            break;
        case 1:
            ServerNames.clears();
            break;
        case 2:
            Screen.clears();
            break;
        case 3:
            TextRenderer.clears();
            break;
        case 4:
            LuckyWheel.clears();
            break;
        case 5:
            TextScreen.clears();
            break;
        case 6:
            Background.clears();
            break;
        case 7:
            Effect.clears();
            break;
        case 8:
            EquipMenu.clears();
            break;
        case 9:
            GameScene.clears();
            break;
        case 10:
            BattleScreen.clears();
            break;
        case 11:
            Unit.clears();
            break;
        case 12:
            TerrainMidlet.clears();
            break;
        case 13:
            Fighter.clears();
            break;
        case 14:
            Player.clears();
            break;
        case 15:
            ImageBank2.clears();
            break;
        case 16:
            ItemListScreen.clears();
            break;
        case 17:
            MainMenuScreen.clears();
            break;
        case 18:
            GameEntity.clears();
            break;
        case 19:
            Strings.clears();
            break;
        case 20:
            UnitIcon.clears();
            break;
        case 21:
            ScrollableGrid.clears();
            break;
        case 22:
            ShopScreen.clears();
            break;
        case 23:
            ScrollBackground.clears();
            break;
        case 24:
            Physics.clears();
            break;
        case 25:
            LoginScreen.clears();
            break;
        case 26:
            SplashScreen.clears();
            break;
        case 27:
            GiftScreen.clears();
            break;
        case 28:
            Hazard.clears();
            break;
        case 29:
            Language.clears();
            break;
        case 30:
            IconRegistry.clears();
            break;
        case 31:
            ScrollMenu.clears();
            break;
        case 32:
            MenuScreen.clears();
            break;
        case 33:
            BulletController.clears();
            break;
        case 34:
            ServerMessageHandler.clears();
            break;
        case 35:
            HomeScreen.clears();
            break;
        case 36:
            Analytics.clears();
            break;
        case 37:
            QuestListScreen.clears();
            break;
        case 38:
            DataStore.clears();
            break;
        case 39:
            Model.clears();
            break;
        case 40:
            Init.clears();
            break;
        case 41:
            ItemBank.clears();
            break;
        case 42:
            Combatant.clears();
            break;
        case 43:
            ItemListScreen2.clears();
            break;
        case 44:
            AchievementScreen.clears();
            break;
        case 45:
            DownloadListScreen.clears();
            break;
        case 46:
            MenuListScreen.clears();
            break;
        case 47:
            LevelSelectScreen.clears();
            break;
        case 48:
            UpgradeScreen.clears();
            break;
        case 49:
            ItemGridScreen.clears();
            break;
        case 50:
            MessageBubble.clears();
            break;
        case 51:
            ParallaxBackground.clears();
            break;
        case 52:
            LevelSelectScreen2.clears();
            break;
        case 53:
            TextBox2.clears();
            break;
        case 54:
            LevelDetailScreen.clears();
            break;
        case 55:
            Launcher.clears();
            break;
        case 56:
            TiledBackground.clears();
            break;
        case 57:
            Snowfall.clears();
            break;
        case 58:
            MathUtil.clears();
            break;
        case 59:
            GlobalData.clears();
            break;
        case 60:
            Captions.clears();
            break;
        case 61:
            Session.clears();
            break;
        case 62:
            ChatFilter.clears();
            break;
        case 63:
            GameCanvas.clears();
            break;
        // Unknown indexes are ignored here as well.
        default:
            return;
        }
    }
}
