/* ─────────────────────────────────────────────────────────────────────────────
 * IntroScreen.java  –  Animated intro screen.
 *
 * On screen: a tiled bush strip across the lower part of the screen, a logo
 * that sweeps in from the left and settles centred near the top, and a
 * blinking prompt near the bottom.
 *
 * Pressing OK (left soft key or fire) fades out and moves on to MenuScreen.
 *
 * ── Images used ──────────────────────────────────────────────────────────────
 *   1     – bush tile strip (repeated horizontally)
 *   4070  – logo
 *   4071  – blinking prompt
 * ───────────────────────────────────────────────────────────────────────────*/
public final class IntroScreen extends BaseScreen
{

    // ─────────────────────────────────────────────────────────────────────
    //  BaseScreen contract
    // ─────────────────────────────────────────────────────────────────────

    protected final boolean canUpdate() { return true; }

    /**
     *  Initialise intro: starts the opening screen transition.
     */
    protected final boolean reset()
    {
        // bushesY + bushH always equals screenH * 3 / 4. For example, height 208 with a 40 px tile
        // puts the strip top at 116. The dark fill above is skipped when the tile reaches the top.
        startFade(1, 8, 0, true);
        return true;
    }


// ─────────────────────────────────────────────────────────────────────
    //  DRAW — background + bush strip + logo slide + blink
    // ─────────────────────────────────────────────────────────────────────
    protected final boolean drawScene()
    {
        final int screenW = Gfx.getWidth();
        final int screenH = Gfx.getHeight();

        // ── Bush visual variables ────────────────────────────────────────
        int bushW    = 0;
        int bushH    = 0;
        int bushesY  = 0;   // top Y of the bush strip

        // ── Bush draw ────────────────────────────────────────────────────
        {
            final Bitmap bushBmp  = Images.get(1);
                bushW    = bushBmp.width;
                bushH    = bushBmp.height;

                // Bottom edge of the strip sits at three quarters of the screen height.
                bushesY    = (screenH * 3 / 4) - bushH;

                if (bushesY > 0) 
                {
                    Gfx.fillRect(0,0,screenW,bushesY,0x0D0D36);
                }

                // The strip bottom is fixed at three quarters of the height, so this holds for any
                // positive height and blacks out the bottom quarter.
                if ((bushesY + bushH) < screenH) 
                {
                    Gfx.fillRect(0,bushesY+bushH,screenW,screenH-bushesY-bushH,0x000000);
                }

                // The pattern starts 120 px left of the screen. bushW must be positive or xPos
                // never advances.
                int offset = -120;
                // Tile horizontally from x = -120 to the right screen edge.
                for (int xPos = offset; xPos < screenW; xPos += bushW) 
                {
                    Gfx.drawRegion(xPos, bushesY, bushW, bushH, bushBmp, 0, 0, 0);
                }
        }

        // ── Logo slide ───────────────────────────────────────────────────
        if (frameCount >= 6)
        {
            Bitmap logoBmp = Images.get(4070);
            int logoW = logoBmp.width;
            int logoH = logoBmp.height;

            int paintX;
            int paintY;

            // Ticks since the logo first appeared at frameCount 6; it reaches the rest branch at
            // frameCount 13.
            int entrystate = frameCount-6;


            if (entrystate < 7) {
                // Phase 1: entry sweep via explicit case labels.
                int halfSpan = (screenW + logoW) / 2;
                int posX;
                // Example with screen 176 and logo 100: halfSpan is 138, so paintX runs -100, -54,
                // -8, 15, 38, 40, 38. For a logo no wider than the screen, halfSpan - logoW equals
                // the rest position, so the sweep ends there after a 2 px overshoot.
                switch (entrystate) {
                    case 0: posX = 0;                       break;
                    case 1: posX = halfSpan / 3;            break;
                    case 2: posX = (halfSpan << 1) / 3;     break;
                    case 3: posX = (halfSpan * 5) / 6;      break;
                    case 4: posX = halfSpan;                break;
                    case 5: posX = halfSpan + 2;            break;
                    case 6: posX = halfSpan;                break;
                    default: posX = halfSpan;               break;
                }
                paintX = posX - logoW;
                // Same Y as the rest position, so the logo only moves horizontally.
                paintY = 10;

            } else {
                // Rest position: horizontally centred, near top.
                paintX = (screenW - logoW) / 2;
                paintY = 10;
            }

            Gfx.drawRegion(paintX, paintY, logoW, logoH, logoBmp, 0, 0, 1);
        }

        // ── Blinking prompt ──────────────────────────────────────────────
        if (frameCount >= 28)
        {
            // Ticks since the prompt first appeared at frameCount 28, well after the logo has
            // settled.
            int blinkTime = frameCount - 28;

            Bitmap promptBmp = Images.get(4071);

            int promptW = promptBmp.width;
            int promptH = promptBmp.height;

            int promptX = (screenW - promptW) / 2;
            // The bottom of the prompt sits 40 px above the screen bottom.
            int promptY = screenH - promptH - 40;


            // Blink: toggle visibility every 4 ticks.
            boolean blinkVisible = ((blinkTime / 4) & 1) == 0;
            // Shown for blinkTime 0 to 3 and hidden for 4 to 7, giving one 8-tick cycle.
            if (blinkVisible) {
                Gfx.drawRegion(promptX, promptY, promptW, promptH, promptBmp, 0, 0, 1);
            }

        }

        return true;
    }


    // ─────────────────────────────────────────────────────────────────────
    //  TICK  –  animation timer
    // ─────────────────────────────────────────────────────────────────────

    protected final boolean tick()
    {
        // Never reset here. Both the logo timing (from 6) and the prompt (from 28) read this
        // count.
        frameCount++;

        return true;
    }


    // ─────────────────────────────────────────────────────────────────────
    //  KEY INPUT  –  OK skips to MenuScreen
    // ─────────────────────────────────────────────────────────────────────

    protected final boolean handleKey(int action, int keyCode)
    {
        // On key press, OK starts the fade out towards the menu.
        if (action == 0)
        {
            // These are the logical codes from GameCanvas.keyToAction, not raw device key codes.
            switch (keyCode)
            {
                case 13: // left soft key
                case 21: // fire / key 5
                    startFade(2, 8, 1, true);
                    break;
            }
        }
        // Every key is reported as handled, including ones that do nothing here.
        return true;
    }


    // ─────────────────────────────────────────────────────────────────────
    //  INFRASTRUCTURE OVERRIDES
    // ─────────────────────────────────────────────────────────────────────

    protected final boolean canPause() { return true; }

    protected final boolean advanceState()
    {
        // Only transition 1 leaves this screen. Any other value keeps the intro running and
        // returns true.
        switch (transition)
        {
            case 1:
            {
                /* ── Leave intro → menu ─────────────────────────────── */
                CMainApp.screen.dispose();
                // The current screen is disposed before the menu is created, installed and
                // started. The method returns false once the screen has been replaced.
                CMainApp.screen = new MenuScreen();
                CMainApp.screen.start();
                return false;
            }
        }
        return true;
    }
}
