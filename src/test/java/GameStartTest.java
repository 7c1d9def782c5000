/*
 * Drives the game through CMainApp in the headless emulator, with GameRunner doing the setup and
 * the frame stepping. Most tests begin with GameRunner.restart(), which installs a fresh
 * SplashScreen while the frame loop is stopped. They then step frames by hand, so each pixel or
 * screen check falls on a known frame. KeyRecorder takes the place of CMainApp.screen to log the
 * ticks and key calls that BaseScreen passes through to a screen's hooks.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;

import org.junit.Test;

/** Start, splash, startup, intro, keys and pause, run through CMainApp in the headless emulator. */
public class GameStartTest
{
    /**
     * Colours are 0xRRGGBB, the form GameRunner.pixel returns, so they compare directly with the
     * sampled pixels of the splash, intro and prompt drawings.
     */
    private static final int BLACK = 0, SPLASH_1 = 0x2850A0, SPLASH_2 = 0xA02828, SPLASH_3 = 0x288C50, LOGO = 0xC8A028, PROMPT = 0xDCDCDC;

    @Test
    public void startShowsTheCanvasAndRunsTheFrameLoop() throws Exception
    {
        GameCanvas canvas = GameRunner.restart();
        assertSame(canvas, Display.getDisplay(CMainApp.instance).getCurrent());
        KeyRecorder recorder = new KeyRecorder();
        // With the recorder as the screen, each frame the loop runs reaches tick(), because
        // BaseScreen.update calls tick whenever canUpdate is true and the screen is not paused.
        CMainApp.screen = recorder;

        canvas.startThread();
        Thread.sleep(760);
        canvas.stopThread();
        // The wait lets the loop finish the frame it is in before the count is read.
        Thread.sleep(250);
        // about 75 ms a frame: 10 frames in 760 ms, each well after the one before
        java.util.Vector ticks = recorder.ticks;
        // The bounds leave slack around the expected 10 frames for thread scheduling.
        assertTrue("frames " + ticks.size(), ticks.size() >= 8 && ticks.size() <= 11);
        for (int i = 1; i < ticks.size(); i++)
        {
            long gap = ((Long) ticks.elementAt(i)).longValue() - ((Long) ticks.elementAt(i - 1)).longValue();
            // 40 ms sits well below the loop's frame time, so two ticks in a burst would fail
            // while ordinary jitter passes.
            assertTrue("gap " + gap, gap >= 40);
        }
        // and the stopped loop runs no more frames
        int frames = ticks.size();
        Thread.sleep(300);
        assertEquals(frames, ticks.size());

        // a loop stopped and started again at once: the old loop ends after its current frame and
        // only the new one runs
        canvas.startThread();
        Thread.sleep(100);
        canvas.stopThread();
        canvas.startThread();
        Thread.sleep(250);
        // A second loop left running would show up here as a second thread inside GameCanvas.run.
        assertEquals(1, frameLoops());
        canvas.stopThread();
        Thread.sleep(250);
        assertEquals(0, frameLoops());
    }

    /** How many threads are in GameCanvas.run. */
    private static int frameLoops()
    {
        int loops = 0;
        // Counts the frames of GameCanvas.run over the stacks of all live threads.
        for (StackTraceElement[] stack : Thread.getAllStackTraces().values())
            for (StackTraceElement frame : stack)
                if (frame.getClassName().equals("GameCanvas") && frame.getMethodName().equals("run"))
                    loops++;
        return loops;
    }

    @Test
    public void splashShowsThreeLogosThenTheSoundPrompt() throws Exception
    {
        GameRunner.restart();
        // The splash colour is sampled after 1, 11 and 41 frames, one sample for each of its three
        // logos.
        GameRunner.frames(1);
        assertEquals(SPLASH_1, GameRunner.pixel(88, 110));
        GameRunner.frames(10);
        assertEquals(SPLASH_2, GameRunner.pixel(88, 110));
        GameRunner.frames(30);
        assertEquals(SPLASH_3, GameRunner.pixel(88, 110));

        // keys before the prompt and other keys at the prompt are ignored
        GameRunner.press(GameRunner.SOFT_LEFT, 24);
        GameRunner.press(Canvas.KEY_NUM5, 30);
        assertTrue(CMainApp.screen instanceof SplashScreen);
        assertEquals(BLACK, GameRunner.pixel(88, 20));

        // No frame follows, so the left soft key (sound on) must switch to StartupScreen during
        // key dispatch itself.
        GameRunner.press(GameRunner.SOFT_LEFT);
        assertTrue(CMainApp.instance.soundOn);
        assertTrue(CMainApp.screen instanceof StartupScreen);

        GameRunner.restart();
        // 64 frames are enough to reach the prompt on a fresh splash.
        GameRunner.frames(64);
        GameRunner.press(GameRunner.SOFT_RIGHT);
        assertFalse(CMainApp.instance.soundOn);
        assertTrue(CMainApp.screen instanceof StartupScreen);
    }

    @Test
    public void startupLoadsTheSavedGamesAndTheDataThenStartsTheIntro() throws Exception
    {
        GameRunner.restart();
        // Nulling both fields shows that StartupScreen.reset fills them again. The asserts before
        // any frame show that this happens during the key press.
        CMainApp.instance.slots = null;
        CMainApp.instance.data = null;
        GameRunner.frames(64);
        GameRunner.press(GameRunner.SOFT_RIGHT);

        assertEquals(5, CMainApp.instance.slots.length);
        // This assumes the emulator's record store holds no saved game in slot 0.
        assertFalse(CMainApp.instance.slots[0].valid);
        assertEquals(5, CMainApp.instance.data.levelCount);
        // StartupScreen's first tick is what installs IntroScreen.
        GameRunner.frames(1);
        assertTrue(CMainApp.screen instanceof IntroScreen);
    }

    @Test
    public void introSweepsTheLogoBlinksThePromptAndFadesToTheMenu() throws Exception
    {
        GameRunner.restart();
        GameRunner.frames(64);
        GameRunner.press(GameRunner.SOFT_RIGHT, 2);
        assertTrue(CMainApp.screen instanceof IntroScreen);

        // frame 8, when the fade in ends: the logo is still sweeping in from the left; by frame 13
        // it rests in the middle
        GameRunner.frames(7);
        assertEquals(LOGO, GameRunner.pixel(10, 30));
        assertFalse(LOGO == GameRunner.pixel(130, 30));
        GameRunner.frames(5);
        assertEquals(LOGO, GameRunner.pixel(130, 30));

        // the prompt shows from frame 28 for 4 frames, then hides for 4
        GameRunner.frames(15);
        assertEquals(PROMPT, GameRunner.pixel(88, 174));
        GameRunner.frames(4);
        assertFalse(PROMPT == GameRunner.pixel(88, 174));

        // The menu appears only on the eighth frame after the press, so the intro stays current
        // for the 7 frames before it.
        GameRunner.press(Canvas.KEY_NUM5, 7);
        assertTrue(CMainApp.screen instanceof IntroScreen);
        GameRunner.frames(1);
        assertTrue(CMainApp.screen instanceof MenuScreen);
    }

    /** Records what each key event hands to the screen, and the time of each tick. */
    private static final class KeyRecorder extends BaseScreen
    {
        /**
         * One "action:code " entry is added for each handleKey call.
         */
        final StringBuffer keys = new StringBuffer();
        final java.util.Vector ticks = new java.util.Vector();

        protected boolean canUpdate() { return true; }
        protected boolean reset() { return true; }
        protected boolean drawScene() { return true; }
        protected boolean tick()
        {
            ticks.addElement(Long.valueOf(System.currentTimeMillis()));
            return true;
        }
        protected boolean handleKey(int action, int keyCode)
        {
            keys.append(action).append(':').append(keyCode).append(' ');
            return true;
        }
        protected boolean canPause() { return true; }
        protected boolean advanceState() { return true; }
    }

    @Test
    public void keysMapToLogicalCodesPressedTwiceAndReleasedOnce() throws Exception
    {
        GameCanvas canvas = GameRunner.start();
        KeyRecorder recorder = new KeyRecorder();
        CMainApp.screen = recorder;

        GameRunner.press(GameRunner.SOFT_LEFT);
        // A single press and release gives actions 0 and 1 for the press and 2 for the release,
        // all with logical code 13 for the left soft key.
        assertEquals("0:13 1:13 2:13 ", recorder.keys.toString());

        int[] device = {GameRunner.SOFT_RIGHT, Canvas.KEY_NUM2, Canvas.KEY_NUM4, Canvas.KEY_NUM5, Canvas.KEY_NUM6, Canvas.KEY_NUM8,
                        canvas.getKeyCode(Canvas.UP), canvas.getKeyCode(Canvas.DOWN), canvas.getKeyCode(Canvas.LEFT),
                        canvas.getKeyCode(Canvas.RIGHT), canvas.getKeyCode(Canvas.FIRE), Canvas.KEY_NUM0, Canvas.KEY_POUND, -50};
        // These pair up by index with device. UP and key 2 both give 16, FIRE and key 5 both give
        // 21, and -50 gives 0.
        int[] logical = {20, 16, 14, 21, 15, 17, 16, 17, 14, 15, 21, 1, 11, 0};
        for (int i = 0; i < device.length; i++)
        {
            recorder.keys.setLength(0);
            // Only keyPressed is sent here, so no release entry appears in the log.
            canvas.keyPressed(device[i]);
            assertEquals("key " + device[i], "0:" + logical[i] + " 1:" + logical[i] + " ", recorder.keys.toString());
        }
    }

    @Test
    public void hidingPausesTheGameUntilAKeyPress() throws Exception
    {
        GameCanvas canvas = GameRunner.restart();
        GameRunner.frames(64);

        // hideNotify sets both flags, but showNotify clears only suspended. The screen stays
        // paused until a key arrives.
        canvas.hideNotify();
        assertTrue(CMainApp.suspended);
        assertTrue(CMainApp.screen.paused);
        canvas.showNotify();
        assertFalse(CMainApp.suspended);

        // still paused: no frame passes, and the first key only resumes
        int frame = CMainApp.screen.frameCount;
        GameRunner.frames(5);
        assertEquals(frame, CMainApp.screen.frameCount);
        // This first key only clears paused, so the screen is still the splash. The press after
        // the next frame answers the prompt and moves to StartupScreen.
        GameRunner.press(GameRunner.SOFT_LEFT);
        assertTrue(CMainApp.screen instanceof SplashScreen);
        GameRunner.frames(1);
        assertEquals(frame + 1, CMainApp.screen.frameCount);
        GameRunner.press(GameRunner.SOFT_LEFT);
        assertTrue(CMainApp.screen instanceof StartupScreen);
    }
}
