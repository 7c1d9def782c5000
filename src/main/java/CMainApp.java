import javax.microedition.lcdui.Display;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.midlet.MIDlet;

/**
 * CMainApp  –  the MIDlet: the game's start.
 *
 * startApp shows a GameCanvas, installs SplashScreen as the current screen and starts the frame
 * loop, which calls update() and render(); the canvas hands every key to dispatchKey().
 */
public final class CMainApp extends MIDlet
{
    static CMainApp instance;
    /** The current screen; a screen that leaves disposes itself and installs the next. */
    static BaseScreen screen;
    /** Set while the canvas is hidden: the frame loop neither updates nor repaints. */
    static boolean suspended;

    GameCanvas canvas;
    /** The music, created by the first setMusic(true). */
    Player player;
    /** The sound prompt's answer. */
    boolean soundOn;
    boolean musicOn;
    GameData data;
    /** The game being played, and the 5 saved games. */
    SaveSlot save;
    SaveSlot[] slots;


    protected void startApp()
    {
        // On a resume after pauseApp the game goes on as it was.
        if (this.canvas != null)
            return;

        instance = this;
        this.canvas = new GameCanvas();
        Display.getDisplay(this).setCurrent(this.canvas);

        screen = new SplashScreen();
        screen.start();
        this.canvas.startThread();
    }

    protected void pauseApp()
    {
    }

    protected void destroyApp(boolean unconditional)
    {
        this.canvas.stopThread();
        setMusic(false);
    }


    static void update()
    {
        if (screen != null)
            screen.update();
    }

    static void render()
    {
        if (screen != null)
            screen.render();
    }

    /** action: 0 and 1 for a press, 2 for a release; key: a logical code of GameCanvas.keyToAction. */
    static void dispatchKey(int action, int key)
    {
        if (screen != null)
            screen.dispatchKey(action, key);
    }


    /**
     * Starts the looping music (the resource /music.mid) or stops it. Where it cannot play, as on a
     * machine with no audio device, the failure is printed and the game goes on without it.
     */
    static void setMusic(boolean on)
    {
        instance.musicOn = on;
        try
        {
            if (on)
            {
                if (instance.player == null)
                {
                    instance.player = Manager.createPlayer(CMainApp.class.getResourceAsStream("/music.mid"), "audio/midi");
                    instance.player.setLoopCount(-1);
                }
                instance.player.start();
            }
            else if (instance.player != null)
            {
                instance.player.stop();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }//end setMusic

    static void setSound(boolean on)
    {
        instance.soundOn = on;
    }
}//end CMainApp
