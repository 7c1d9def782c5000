import javax.microedition.lcdui.Image;

import org.microemu.app.Headless;

/**
 * Starts the game in MicroEmulator's headless runner, as `Headless --rms memory --appclassloader
 * system CMainApp` does, then stops its frame loop so that a test runs the frames itself: each
 * frame is CMainApp.update() and a paint of the canvas into an off-screen image.
 */
final class GameRunner
{
    static final int SOFT_LEFT = -6, SOFT_RIGHT = -7;
    static Image screenImage;

    static GameCanvas start() throws InterruptedException
    {
        if (CMainApp.instance == null)
        {
            Headless.main(new String[]{"--appclassloader", "system", "CMainApp"});
            for (int i = 0; i < 100 && CMainApp.screen == null; i++)
                Thread.sleep(50);
            CMainApp.instance.canvas.stopThread();
            // the loop ends after its current frame
            Thread.sleep(250);
            screenImage = Image.createImage(CMainApp.instance.canvas.getWidth(), CMainApp.instance.canvas.getHeight());
        }
        return CMainApp.instance.canvas;
    }

    /** A fresh start from the splash, as startApp installs it. */
    static GameCanvas restart() throws InterruptedException
    {
        start();
        CMainApp.screen = new SplashScreen();
        CMainApp.screen.start();
        return CMainApp.instance.canvas;
    }

    static void frames(int count)
    {
        for (int i = 0; i < count; i++)
        {
            CMainApp.update();
            CMainApp.instance.canvas.paint(screenImage.getGraphics());
        }
    }

    static void press(int deviceKey)
    {
        CMainApp.instance.canvas.keyPressed(deviceKey);
        CMainApp.instance.canvas.keyReleased(deviceKey);
    }

    static void press(int deviceKey, int framesAfter)
    {
        press(deviceKey);
        frames(framesAfter);
    }

    /** The colour 0xRRGGBB at (x, y) of the last frame painted. */
    static int pixel(int x, int y)
    {
        int[] rgb = new int[1];
        screenImage.getRGB(rgb, 0, 1, x, y, 1, 1);
        return rgb[0] & 0xFFFFFF;
    }

    /** From a fresh start through the splash, the sound prompt (sound off) and the intro to the menu. */
    static void toMenu() throws InterruptedException
    {
        restart();
        frames(70);
        // the intro takes keys once its fade in is over
        press(SOFT_RIGHT, 10);
        press(javax.microedition.lcdui.Canvas.KEY_NUM5, 20);
    }

    /** From a fresh start to the shop with a new game at difficulty. */
    static void toShop(int difficulty) throws InterruptedException
    {
        toMenu();
        press(javax.microedition.lcdui.Canvas.KEY_NUM5, 1);
        for (int i = 0; i < difficulty; i++)
            press(javax.microedition.lcdui.Canvas.KEY_NUM8);
        press(javax.microedition.lcdui.Canvas.KEY_NUM5, 20);
    }
}
