/**
 * BaseScreen  –  one screen of the game, driven by CMainApp.
 *
 * CMainApp calls update() once a frame, render() once a repaint and dispatchKey() for every key
 * event. They run the hooks that each screen writes: canUpdate, reset, drawScene, tick, handleKey,
 * canPause and advanceState. Over the screen they add three things of their own:
 *   a fade   – startFade(kind, ticks, next, block); at its end transition becomes next and
 *              advanceState() runs,
 *   a pause  – paused (set by GameCanvas.hideNotify) holds the screen still until a key press,
 *   a dialog – showDialog(kind, icon, textId) shows a text in a box until a key press.
 */
public abstract class BaseScreen
{
    /** ShopScreen reaches the static drawing calls of Gfx through this member. */
    protected static final Gfx graphics = new Gfx();

    /** Frames since the screen (or its current phase) started; each screen counts its own. */
    protected int frameCount;
    /** What advanceState() does next; 0 stays on this screen. */
    protected int transition;
    /** Set while the game is hidden; the next key press clears it. */
    public boolean paused;

    /** Fade: kind 1 in from black, 2 out to black, 0 none. */
    private int fadeKind, fadeTicks, fadeLeft, fadeNext;
    private boolean fadeBlock;
    /** Text of the open dialog, or null. */
    short[] dialogText;

    protected abstract boolean canUpdate();
    protected abstract boolean reset();
    protected abstract boolean drawScene();
    protected abstract boolean tick();
    protected abstract boolean handleKey(int action, int keyCode);
    protected abstract boolean canPause();
    protected abstract boolean advanceState();


    public final void start()
    {
        this.frameCount = 0;
        this.transition = 0;
        this.paused = false;
        reset();
    }


    public final void dispose()
    {
        this.fadeKind = 0;
        this.dialogText = null;
    }


    /**
     * Fades over ticks frames, then sets transition to next and runs advanceState(). With block
     * set, keys are ignored while it runs. Example: startFade(2, 8, 1, true) darkens the screen
     * over 8 frames and then leaves by transition 1.
     */
    protected final void startFade(int kind, int ticks, int next, boolean block)
    {
        this.fadeKind = kind;
        this.fadeTicks = ticks;
        this.fadeLeft = ticks;
        this.fadeNext = next;
        this.fadeBlock = block;
    }


    /** Shows text textId in a box over the screen until a key press closes it. */
    protected final void showDialog(int kind, int icon, int textId)
    {
        this.dialogText = TextLoader.load(textId);
    }


    public final void update()
    {
        // A paused screen stands still, so the frame counters and the fade wait for the player.
        if (this.paused && canPause())
            return;

        if (canUpdate())
            tick();

        if (this.fadeKind != 0 && --this.fadeLeft <= 0)
        {
            this.fadeKind = 0;
            this.transition = this.fadeNext;
            advanceState();
        }
    }//end update


    public final void render()
    {
        drawScene();

        if (this.fadeKind != 0)
        {
            // Example with 8 ticks and 2 left: a fade in is 2/8 dark, a fade out 6/8.
            int dark = this.fadeKind == 1 ? this.fadeLeft : this.fadeTicks - this.fadeLeft;
            Gfx.shade(255 * dark / this.fadeTicks);
        }

        if (this.dialogText != null)
        {
            int w = Gfx.getWidth();
            int lineH = Gfx.getLineHeight();
            int boxW = Gfx.textWidth(this.dialogText) + 12;
            int y = (Gfx.getHeight() - lineH) / 2;
            Gfx.fillRect((w - boxW) / 2 - 1, y - 7, boxW + 2, lineH + 14, 0xFFCF00);
            Gfx.fillRect((w - boxW) / 2, y - 6, boxW, lineH + 12, 0x482000);
            Gfx.drawText(this.dialogText, 0, -1, (w - boxW) / 2 + 6, y, 0xFFFFFF);
        }
    }//end render


    /** action 0 is a press (GameCanvas sends it before action 1), 2 a release. */
    public final void dispatchKey(int action, int keyCode)
    {
        if (this.paused)
        {
            if (action == 0)
                this.paused = false;
            return;
        }

        if (this.dialogText != null)
        {
            if (action == 0)
                this.dialogText = null;
            return;
        }

        if (this.fadeKind != 0 && this.fadeBlock)
            return;

        handleKey(action, keyCode);
    }//end dispatchKey
}
