/*
 * Drives the game from a full-screen canvas. A worker thread started by startThread sleeps out
 * each frame, then calls CMainApp.update and forces a repaint, and paint hands the Graphics to Gfx
 * before calling CMainApp.render. hideNotify and showNotify toggle the shared CMainApp.suspended
 * flag, which the loop checks so that nothing is updated or painted while the canvas is hidden.
 * Key events are turned into logical action numbers by keyToAction and passed on to
 * CMainApp.dispatchKey.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/** Game loop thread: calls CMainApp.update() and repaints roughly every 75 ms. */
public final class GameCanvas extends Canvas implements Runnable
{

    /**
     * Acts only on the first hide after a show, so the player is stopped and the screen marked
     * paused once per suspension. Any exception from stopping the player is swallowed, so the
     * paused flag is still set.
     */
    protected final void hideNotify() 
    {
        if (!CMainApp.suspended) 
        {
            CMainApp.suspended = true;


            if (CMainApp.screen != null) 
                CMainApp.screen.canUpdate();
            try 
            {
                if (CMainApp.instance != null && CMainApp.instance.player != null) 
                {
                    CMainApp.instance.player.stop();
                }
            }
            catch (Exception e) { }

            if (CMainApp.screen != null)
                CMainApp.screen.paused=true;
        }
    }//end hideNotify


    protected final void showNotify() 
    {
        if (CMainApp.suspended) 
        {
            CMainApp.suspended = false;
            
            // serviceRepaints blocks until the pending paint has run, so the screen is redrawn as
            // soon as the canvas returns instead of on the next loop frame.
            this.repaint();
            this.serviceRepaints();
        }
    }//end showNotify


    public GameCanvas() 
    {
        this.setFullScreenMode(true);
    }


    /** Target frame time in ms and the time the previous frame started. */
    private long frameDelay=75;
    private long lastFrameTime;


    // ──────────────────────────────────────────────────────────────────────
    //  GAME LOOP  (Runnable)
    // ──────────────────────────────────────────────────────────────────────

    private Thread thread = null;
    private boolean paused=false;



    /**
     * Clearing the field is enough to end the loop: run continues only while thread is the running
     * thread, so the worker exits after its current frame. No join is done.
     */
    public final void stopThread() 
    { 
        if (thread != null) 
        {
            thread = null;
        }
    }


    public final void startThread() 
    {
        // Does nothing while a thread reference is held, so repeated calls never start a second
        // loop.
        if (thread == null) 
        {
            thread = new Thread(this);

            // Initialize the frame timer
            lastFrameTime = System.currentTimeMillis();

            thread.start();
            paused=false;
        }
    }


    public final void run()
    {
        while (this.thread == Thread.currentThread())
        {

            // Sleep for the rest of the frame, at least 5 ms
            long now = System.currentTimeMillis();
            long sleepTime = 5;
            // The sleep is whatever remains of frameDelay since the scheduled frame start, with a
            // 5 ms floor. With frameDelay 75 and 20 ms elapsed it sleeps 55; after a 100 ms
            // overrun, 75-100 is -25, so it sleeps 5.
            if (sleepTime < frameDelay - (now - lastFrameTime))
                sleepTime = frameDelay - (now - lastFrameTime);
            // lastFrameTime becomes the moment this sleep should end, which is the start of the
            // next frame, so time spent in update and paint counts against the next frame's
            // budget.
            lastFrameTime = now + sleepTime;

            try 
            {
                Thread.sleep(sleepTime);
            } 
            catch (InterruptedException e)
            { 
            }


            try
            {
                // While suspended the loop still sleeps each frame but skips both update and
                // painting.
                if (!CMainApp.suspended)
                {
                    CMainApp.update();
                    this.repaint();
                    this.serviceRepaints();
                }
            }
            catch (Exception ex)
            {
                // An exception in one frame is printed and the loop carries on with the next
                // frame.
                ex.printStackTrace();
            }
        }

    }


    protected final void paint(Graphics g)
    {
        // The clip is reset to the whole canvas before Gfx.begin receives the Graphics and the
        // canvas size.
        g.setClip(0,0,this.getWidth(),this.getHeight());

        Gfx.begin(g, this.getWidth(), this.getHeight());
        CMainApp.render();
    }




    // ━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━
    // INPUT  -  keyboard → logical action
    // ━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━

    /**
     * Soft-key codes (left, right).
     */
    private static int softLeftKey = -6;
    private static int softRightKey = -7;



    /**
     * Maps a device key code to a logical action number, and unknown keys give 0. Soft keys are
     * tested before the switch, so a soft-key code is never read as a keypad or game-action key.
     * Keys 4, 6, 7 and 8 return at once; the others set code and fall through to the final return.
     */
    private static final int keyToAction(int code)
    {

        // Soft-key shortcuts — always check first
        if (code == softLeftKey)  return 13;  // L: = ok
        if (code == softRightKey) return 20;   // R: = switch

        switch (code)
        {
            case Canvas.KEY_NUM1:
                code=2;
                break;

            case Canvas.KEY_NUM2:
                code=16;
                break;

            case Canvas.KEY_NUM3:
                code=4;
                break;

            case Canvas.KEY_NUM4:
                return 14; // logical

            case Canvas.KEY_NUM5:
                code=21;
                break;

            case Canvas.KEY_NUM6:
                return 15; // logical

            case Canvas.KEY_NUM7:
                return 8;

            case Canvas.KEY_NUM8:
                return 17; // logical

            case Canvas.KEY_NUM9:
                code=10;
                break;

            case Canvas.KEY_STAR:
                code=12;
                break;

            case Canvas.KEY_NUM0:
                code=1;
                break;

            case Canvas.KEY_POUND:
                code=11;
                break;

            default:
                // Other keys go through the canvas's game-action mapping, so arrow and fire keys
                // give the same actions as keypad 2, 8, 4, 6 and 5. Without a canvas instance the
                // key maps to 0.
                if (CMainApp.instance != null && CMainApp.instance.canvas != null)
                {
                    switch (CMainApp.instance.canvas.getGameAction(code))
                    {
                        case Canvas.UP:
                            code=16;
                            break;

                        case Canvas.DOWN:
                            code=17;
                            break;

                        case Canvas.LEFT:
                            code=14;
                            break;

                        case Canvas.RIGHT:
                            code=15;
                            break;

                        case Canvas.FIRE:
                            code=21;
                            break;

                        default:
                            code=0;
                            break;
                    }
                }
                else
                {
                    code=0;
                }
                break;

        }

        return code;
    }


    protected final void keyPressed(int code)
    {
        code = keyToAction(code);

        // Each press is dispatched twice, with 0 and then 1 as the first argument, while a release
        // sends only 2.
        CMainApp.dispatchKey(0, code);
        CMainApp.dispatchKey(1, code);
    }


    protected final void keyReleased(int code)
    {
        code = keyToAction(code);

        CMainApp.dispatchKey(2, code);
    }
}
