/*
 * Exercises each shop tab by key presses on a new difficulty-0 game, which opens on tab 4. tab()
 * reads which of the six header markers is lit. assertDialog checks the message shown and
 * dismisses it. Purchases and saves are checked through the SaveSlot fields and RecordStorage.
 * Left and right move between tabs and wrap past 0 and 5.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

/** The shop's six tabs, through CMainApp's keys into ShopScreen, from a new game at difficulty 0. */
public class ShopScreenTest
{
    private static final int LEFT = Canvas.KEY_NUM4, RIGHT = Canvas.KEY_NUM6, UP = Canvas.KEY_NUM2, DOWN = Canvas.KEY_NUM8, OK = Canvas.KEY_NUM5;
    /**
     * MARKER is the colour of a lit tab marker; ROW is the colour statisticsShowSevenRows expects
     * at each row's probe point.
     */
    private static final int MARKER = 0xFFCF00, ROW = 0x644600;

    /** The tab whose marker the header shows. */
    private static int tab()
    {
        // The left edge of each tab's marker; tab() probes 4 pixels right of it at y 7 and returns
        // -2 if more than one marker is lit.
        int[] markerX = {63, 71, 80, 89, 99, 109};
        int found = -1;
        for (int mode = 0; mode < 6; mode++)
            if (GameRunner.pixel(markerX[mode] + 4, 7) == MARKER)
                found = found == -1 ? mode : -2;
        return found;
    }

    private static SaveSlot newGame() throws InterruptedException
    {
        GameRunner.toShop(0);
        assertTrue(CMainApp.screen instanceof ShopScreen);
        return CMainApp.instance.save;
    }

    private static void assertDialog(int textId)
    {
        // The dialog must hold exactly the text object TextLoader gives for textId, and one OK
        // press must close it.
        assertSame(TextLoader.load(textId), CMainApp.screen.dialogText);
        GameRunner.press(OK, 1);
        assertNull(CMainApp.screen.dialogText);
    }

    @Test
    public void tabsChangeWithLeftAndRightAndTheSwitchKeyGoesToOptions() throws Exception
    {
        newGame();
        assertEquals(4, tab());
        GameRunner.press(RIGHT, 1);
        assertEquals(5, tab());
        GameRunner.press(RIGHT, 1);
        assertEquals(0, tab());
        GameRunner.press(LEFT, 1);
        assertEquals(5, tab());
        GameRunner.press(LEFT, 1);
        // From tab 4, left reaches tab 3, and the switch key then jumps straight to the options
        // tab, 5.
        GameRunner.press(GameRunner.SOFT_RIGHT, 1);
        assertEquals(5, tab());
    }

    @Test
    public void statisticsShowSevenRows() throws Exception
    {
        newGame();
        GameRunner.press(RIGHT);
        GameRunner.press(RIGHT, 1);
        // Rows are one line height plus 4 apart from y 22: with a 16-pixel font, row 6 is probed
        // at 22 + 20 * 6 = 142.
        int rowH = 4 + lineHeight();
        for (int row = 0; row < 7; row++)
            assertEquals("row " + row, ROW, GameRunner.pixel(100, 22 + rowH * row));
        // The eighth position must not carry the row colour, so exactly seven rows are drawn.
        assertFalse(ROW == GameRunner.pixel(100, 22 + rowH * 7));
    }

    private static int lineHeight()
    {
        return javax.microedition.lcdui.Font.getDefaultFont().getHeight();
    }

    @Test
    public void levelsAreBoughtOnceAndOnlyWithEnoughMoney() throws Exception
    {
        SaveSlot save = newGame();
        GameRunner.press(LEFT);
        GameRunner.press(LEFT);
        GameRunner.press(LEFT, 1);
        assertEquals(1, tab());

        // level 0 costs 1000 at 80 percent
        GameRunner.press(OK, 1);
        // The first OK opens level 0's detail and the second buys it at 80 percent of 1000, so
        // 3000 - 800 = 2200 remains.
        GameRunner.press(OK, 1);
        assertDialog(2602);
        assertEquals(3000 - 800, save.total);
        assertEquals(1, save.secondaryCodes[0]);

        // Buying the same level again shows dialog 2601 and charges nothing.
        GameRunner.press(OK, 1);
        assertDialog(2601);
        assertEquals(2200, save.total);

        // the switch key closes the detail; the last level, 9000 at 80 percent, is too dear
        GameRunner.press(GameRunner.SOFT_RIGHT, 1);
        // Up wraps from level 0 to the last level, index 4; 80 percent of 9000 is 7200, more than
        // 2200, so dialog 2603 shows and nothing is bought.
        GameRunner.press(UP, 1);
        GameRunner.press(OK, 1);
        GameRunner.press(OK, 1);
        assertDialog(2603);
        assertEquals(2200, save.total);
        assertEquals(0, save.secondaryCodes[4]);
    }

    @Test
    public void upgradesAreBoughtOnceAndOnlyWithEnoughMoney() throws Exception
    {
        SaveSlot save = newGame();
        GameRunner.press(LEFT);
        GameRunner.press(LEFT, 1);
        assertEquals(2, tab());

        // upgrade 0 costs 800 at 80 percent
        GameRunner.press(OK, 1);
        assertDialog(2602);
        assertEquals(3000 - 640, save.total);
        assertEquals(1, save.tertiaryCodes[0]);
        GameRunner.press(OK, 1);
        assertDialog(2601);

        // Up wraps to upgrade 4, which costs more than the 2360 left.
        GameRunner.press(UP, 1);
        GameRunner.press(OK, 1);
        assertDialog(2603);
        assertEquals(2360, save.total);
        assertEquals(0, save.tertiaryCodes[4]);
    }

    @Test
    public void aGameIsSavedIntoTheChosenSlot() throws Exception
    {
        SaveSlot save = newGame();
        save.total = 777;
        GameRunner.press(LEFT, 1);
        assertEquals(3, tab());
        // Down selects slot index 1; saving must update both the store and CMainApp.slots while
        // leaving slot 0 empty.
        GameRunner.press(DOWN, 1);
        GameRunner.press(OK, 1);
        assertDialog(6);

        SaveSlot slot = RecordStorage.loadSlots()[1];
        assertTrue(slot.valid);
        assertEquals(777, slot.total);
        assertTrue(CMainApp.instance.slots[1].valid);
        assertFalse(CMainApp.instance.slots[0].valid);
    }

    @Test
    public void missionsListTheLeadingOpenRunAndOkStartsOne() throws Exception
    {
        SaveSlot save = newGame();
        // Codes 0 to 2 are non-zero and code 3 is zero, so mission 4 lies past the leading run and
        // is not listed.
        save.primaryCodes[1] = 2;
        save.primaryCodes[2] = 1;
        save.primaryCodes[4] = 1;
        GameRunner.press(LEFT);
        // Left then right returns to tab 4, the missions tab.
        GameRunner.press(RIGHT, 1);

        // three missions listed: up from the first wraps to the third
        GameRunner.press(UP, 1);
        GameRunner.press(OK, 1);
        assertTrue(CMainApp.screen instanceof ShopScreen);
        // The first OK leaves the shop showing; the second opens the mission after 8 frames.
        GameRunner.press(OK, 8);
        assertTrue(CMainApp.screen instanceof ProfileScreen);
        assertEquals(2, ((ProfileScreen) CMainApp.screen).selected);
    }

    @Test
    public void optionsToggleTheMusicAndExitToTheMenu() throws Exception
    {
        newGame();
        GameRunner.press(GameRunner.SOFT_RIGHT, 1);
        GameRunner.press(UP, 1);
        boolean music = CMainApp.instance.musicOn;
        GameRunner.press(OK, 1);
        assertEquals(!music, CMainApp.instance.musicOn);
        GameRunner.press(OK, 1);
        assertEquals(music, CMainApp.instance.musicOn);

        // Down moves from the music entry to the exit entry, which returns to the menu within 4
        // frames.
        GameRunner.press(DOWN, 1);
        GameRunner.press(OK, 4);
        assertTrue(CMainApp.screen instanceof MenuScreen);
    }
}
