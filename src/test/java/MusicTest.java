/*
 * Checks the sound prompt's two answers and the music toggle by driving CMainApp with GameRunner
 * and reading its soundOn, musicOn and player fields and the player's state. answerThePrompt
 * restarts the app, waits 64 frames for the prompt and answers it with a soft key.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;
import javax.microedition.media.Player;

import org.junit.Test;

/**
 * The sound prompt's answer and the music, through CMainApp. Where the machine has no audio device
 * the emulator's player still takes start and stop, and the game goes on.
 */
public class MusicTest
{
    private static void answerThePrompt(int softKey) throws InterruptedException
    {
        GameRunner.restart();
        // Cleared so that a player or music flag left by an earlier test cannot satisfy the
        // assertions.
        CMainApp.instance.player = null;
        CMainApp.instance.musicOn = false;
        GameRunner.frames(64);
        GameRunner.press(softKey, 1);
    }

    @Test
    public void soundOnAtThePromptStartsTheMusic() throws Exception
    {
        answerThePrompt(GameRunner.SOFT_LEFT);
        assertTrue(CMainApp.instance.soundOn);
        assertTrue(CMainApp.instance.musicOn);
        assertEquals(Player.STARTED, CMainApp.instance.player.getState());
        assertTrue(CMainApp.screen instanceof IntroScreen);
    }

    @Test
    public void soundOffAtThePromptGivesNoMusic() throws Exception
    {
        answerThePrompt(GameRunner.SOFT_RIGHT);
        assertFalse(CMainApp.instance.soundOn);
        assertFalse(CMainApp.instance.musicOn);
        assertNull(CMainApp.instance.player);
    }

    @Test
    public void theOptionsTabStopsAndStartsTheMusic() throws Exception
    {
        answerThePrompt(GameRunner.SOFT_LEFT);
        GameRunner.frames(8);
        GameRunner.press(Canvas.KEY_NUM5, 20);
        GameRunner.press(Canvas.KEY_NUM5, 1);
        GameRunner.press(Canvas.KEY_NUM5, 20);
        // The switch key opens the shop's options tab, and up reaches the music entry, as in
        // ShopScreenTest's options test.
        GameRunner.press(GameRunner.SOFT_RIGHT, 1);
        GameRunner.press(Canvas.KEY_NUM2, 1);

        Player player = CMainApp.instance.player;
        GameRunner.press(Canvas.KEY_NUM5, 1);
        assertFalse(CMainApp.instance.musicOn);
        assertFalse(player.getState() == Player.STARTED);
        GameRunner.press(Canvas.KEY_NUM5, 1);
        assertTrue(CMainApp.instance.musicOn);
        // Turning the music back on reuses the same player object and does not create a new one.
        assertSame(player, CMainApp.instance.player);
        assertEquals(Player.STARTED, player.getState());

        // hiding the game stops it too
        CMainApp.instance.canvas.hideNotify();
        assertFalse(player.getState() == Player.STARTED);
        // The canvas is shown again so that later tests start from a visible game.
        CMainApp.instance.canvas.showNotify();
    }
}
