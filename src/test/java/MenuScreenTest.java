/*
 * Drives the main menu through GameRunner's simulated key presses and frames, and checks the
 * result by probing pixels and reading CMainApp's fields. Keys 2 and 8 move the cursor, 5
 * confirms, and the right soft key switches back to the main entries. Tests run in name order so
 * that whenExitIsChosenTheMidletEnds, which ends the MIDlet, comes last. Each other test begins
 * with GameRunner.toMenu or toShop.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;

import org.microemu.MIDletBridge;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** The main menu: MenuScreen driven by SelectionMenu, through CMainApp's keys. The exit runs last. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MenuScreenTest
{
    /**
     * The pixel colour selectedRow looks for at each row's probe point.
     */
    private static final int SELECTED_ROW = 0xFFCF00;

    /** The highlighted row of a list of count entries, as the menu draws it (-1: none). */
    private static int selectedRow(int count)
    {
        // Rows are 15 pixels high and centred in a 220-pixel height: for 3 entries originY = (220
        // - 45) / 2 = 87, so row 1 is probed at y = 87 + 15 + 7 = 109.
        int originY = (220 - 15 * count) / 2;
        int found = -1;
        for (int row = 0; row < count; row++)
            if (GameRunner.pixel(56, originY + 15 * row + 7) == SELECTED_ROW)
                found = found == -1 ? row : -2;
        return found;
    }

    @Test
    public void upAndDownMoveTheCursorAndWrap() throws Exception
    {
        GameRunner.toMenu();
        assertTrue(CMainApp.screen instanceof MenuScreen);
        assertEquals(0, selectedRow(3));
        // Up from the first of three entries wraps to the last, and the next down wraps back to 0.
        GameRunner.press(Canvas.KEY_NUM2, 1);
        assertEquals(2, selectedRow(3));
        GameRunner.press(Canvas.KEY_NUM8, 1);
        assertEquals(0, selectedRow(3));
        GameRunner.press(Canvas.KEY_NUM8, 1);
        assertEquals(1, selectedRow(3));
    }

    @Test
    public void newGameAtTheChosenDifficultyReachesTheShop() throws Exception
    {
        GameRunner.toMenu();
        GameRunner.press(Canvas.KEY_NUM5, 1);
        GameRunner.press(Canvas.KEY_NUM8, 1);
        assertEquals(1, selectedRow(3));
        // the switch key goes back to the main entries
        GameRunner.press(GameRunner.SOFT_RIGHT, 1);
        assertEquals(0, selectedRow(3));

        GameRunner.press(Canvas.KEY_NUM5, 1);
        GameRunner.press(Canvas.KEY_NUM8);
        GameRunner.press(Canvas.KEY_NUM8);
        // Confirming the third entry picks difficulty 2; the menu is still shown after the 7
        // frames waited, and the shop appears one frame later.
        GameRunner.press(Canvas.KEY_NUM5, 7);
        assertTrue(CMainApp.screen instanceof MenuScreen);
        GameRunner.frames(1);
        assertTrue(CMainApp.screen instanceof ShopScreen);

        // A new save starts at the chosen difficulty with the data's start money, and with only
        // the first primary code set.
        SaveSlot save = CMainApp.instance.save;
        assertTrue(save.valid);
        assertEquals(2, save.difficulty);
        assertEquals(CMainApp.instance.data.startMoney, save.total);
        assertEquals(1, save.primaryCodes[0]);
        assertEquals(0, save.primaryCodes[1]);
    }

    @Test
    public void continueTakesASavedGameAndRefusesAnEmptySlot() throws Exception
    {
        // a game at difficulty 1 saved into the first slot from the shop's tab 3, then the exit on tab 5
        GameRunner.toShop(1);
        // A distinctive total lets the reloaded save be recognised later.
        CMainApp.instance.save.total = 4321;
        GameRunner.press(Canvas.KEY_NUM4, 1);
        GameRunner.press(Canvas.KEY_NUM5, 1);
        GameRunner.press(Canvas.KEY_NUM5, 1);
        GameRunner.press(GameRunner.SOFT_RIGHT, 1);
        GameRunner.press(Canvas.KEY_NUM5, 20);
        assertTrue(CMainApp.screen instanceof MenuScreen);

        // started again: the startup reads the slots back from the store
        CMainApp.instance.slots = null;
        GameRunner.toMenu();
        GameRunner.press(Canvas.KEY_NUM8);
        GameRunner.press(Canvas.KEY_NUM5, 1);
        GameRunner.press(Canvas.KEY_NUM8);
        // The second slot is empty, so confirming it leaves the five-slot list on screen with row
        // 1 still highlighted.
        GameRunner.press(Canvas.KEY_NUM5, 20);
        assertTrue(CMainApp.screen instanceof MenuScreen);
        assertEquals(1, selectedRow(5));

        // Up returns to slot 0, which holds the saved game.
        GameRunner.press(Canvas.KEY_NUM2);
        GameRunner.press(Canvas.KEY_NUM5, 20);
        assertTrue(CMainApp.screen instanceof ShopScreen);
        SaveSlot save = CMainApp.instance.save;
        assertEquals(1, save.difficulty);
        assertEquals(4321, save.total);
        // The running save is a separate object from the loaded slot entry.
        assertNotSame(CMainApp.instance.slots[0], save);
    }

    @Test
    public void whenExitIsChosenTheMidletEnds() throws Exception
    {
        GameRunner.toMenu();
        GameRunner.press(Canvas.KEY_NUM2);
        GameRunner.press(Canvas.KEY_NUM5);
        // After the exit the emulator's bridge has no context left for the MIDlet, which is taken
        // as the MIDlet having ended.
        assertNull(MIDletBridge.getMIDletContext(CMainApp.instance));
    }
}
