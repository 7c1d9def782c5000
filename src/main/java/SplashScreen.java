// ═══════════════════════════════════════════════════════════════════════════════
/*  SplashScreen.java  –  Splash logos followed by the sound prompt.               */
// ═══════════════════════════════════════════════════════════════════════════════
public final class SplashScreen extends BaseScreen
{
    private int phase; // animation phase

    protected final boolean canUpdate()
    {
        return true;
    }

    /** 
     * Reset
     */
    protected final boolean reset() 
    {
        this.phase=0;

        return true;
    }

    protected final boolean drawScene()
    {
        Bitmap im;

        int w = Gfx.getWidth();
        int h = Gfx.getHeight();

        // Phases 0 and 1 each draw a different image centred on white, and phase 2 draws a third
        // image centred on white. Any later phase draws a fourth image bottom-aligned on black.
        if (this.phase == 0 || this.phase == 1) 
        {
            //paint white background first.
            Gfx.fillRect(0, 0, w, h, 0xffffff);

            if (this.phase == 0) 
            {
                im = Images.get(5001);
            } 
            else 
            {
                im = Images.get(5002);
            }
            int iw = im.width;
            int ih = im.height;
            Gfx.drawRegion((w-iw)/2, (h-ih)/2, iw, ih, im, 0, 0, 1);
        } 
        else 
        if (this.phase == 2) 
        {
            //paint white background first.
            Gfx.fillRect(0, 0, w, h, 0xffffff);
            im = Images.get(5010);
            int iw = im.width;
            int ih = im.height;
            Gfx.drawRegion((w-iw)/2, (h-ih)/2, iw, ih, im, 0, 0, 1);
        } 
        else     
        {
            //paint black.
            Gfx.fillRect(0, 0, w, h, 0);
            im = Images.get(5020);
            int iw = im.width;
            int ih = im.height;

            // On screens narrower than 176 px, the top 20 rows of the image are drawn centred and
            // the rest is split. The image's leftmost w/2 columns go to the left half of the
            // screen and its rightmost w/2 columns to the right half, dropping the middle. For w
            // 128 and an image 176 wide, source columns 0-63 and 112-175 are shown.
            if (w >= 176) 
            {
                Gfx.drawRegion((w-iw)/2, h-ih, iw, ih, im, 0, 0, 0);
            } 
            else 
            {
                Gfx.drawRegion((w-iw)/2, h-ih, iw, 20, im, 0, 0, 0);
                int by = h-ih+20;
                Gfx.drawRegion(0,by, w/2,ih-20, im, 0, 20, 0);
                Gfx.drawRegion(w/2,by,w/2,ih-20, im, iw-w/2, 20, 0);
            }
        }

        return true;
    }//end drawscene

	/**
     * Update function.
     *
     * @return true
     */
    protected final boolean tick()
    {
        this.frameCount++;

        // Phase 0 lasts 10 ticks, phase 1 lasts 30 and phase 2 lasts 24, each counted from
        // frameCount reset to 0. Phase 3 has no timeout and is left only through handleKey.
        if (this.phase == 0) 
        {
            if (this.frameCount >= 10) 
            {
                this.phase = 1;
                this.frameCount = 0;
            }
        } 
        else 
        if (this.phase == 1) 
        {
            if (this.frameCount >= 30) 
            {
                this.phase = 2;
                this.frameCount = 0;
            } 
        } 
        else 
        if (this.phase == 2) 
        {
            if (this.frameCount >= 24) 
            {
                this.phase = 3;
                this.frameCount = 0;
            }  
        } 

        return true;
    }


    // In the last phase the left soft key turns sound on, the right soft key turns it off, then the screen moves on.
    protected final boolean handleKey(int action, int keyCode)
    {
        // Only presses (action 0) of action 13 or 20 in phase 3 are acted on. Every other key is
        // ignored but still reported as handled by returning true.
        if (action == 0 && this.phase == 3 && (keyCode == 13 || keyCode == 20))
        {
            if (keyCode == 13)
                CMainApp.instance.soundOn = true;
            else
                CMainApp.instance.soundOn = false;


            this.phase=1;
            this.frameCount=0;

            // Setting transition to 1 before calling advanceState makes it replace this screen
            // with a StartupScreen straight away.
            this.transition=1;
            advanceState();

            return true;
        }

        return true;
    }


    protected final boolean canPause()
    {
        return true;
    }


    /**
     * Only transition 1 is handled: it disposes the current CMainApp.screen, installs and starts a
     * new StartupScreen, and returns false. Any other value returns true without changing screens.
     */
    protected final boolean advanceState()
    {
        switch (transition)
        {
            case 1:
            {
                CMainApp.screen.dispose();
                CMainApp.screen = new StartupScreen();
                CMainApp.screen.start();
                return false;
            }
        }
        return true;
    }
};
