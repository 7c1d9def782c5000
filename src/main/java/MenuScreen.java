/**
 * MenuScreen  –  the main menu, drawn and driven by SelectionMenu.
 *
 * List 0, the main entries: new game, continue, exit. New game opens list 1, one entry for each
 * difficulty; continue opens list 2, the 5 saved games. The switch key goes back to list 0.
 *
 * ── Images used (blank placeholders; each holds its entries stacked as frames) ──
 *   4080  – main entries, 3 frames
 *   4081  – difficulty names, one frame each
 *   4082  – slot numbers, 5 frames; a saved game shows its difficulty beside it
 */
public final class MenuScreen extends BaseScreen
{
    private final SelectionMenu menu = new SelectionMenu();
    /** The list shown: 0 main, 1 difficulties, 2 saved games. */
    private int list;

    protected final boolean canUpdate() { return true; }

    protected final boolean reset()
    {
        showList(0);
        startFade(1, 8, 0, true);
        return true;
    }


    /** Fills the menu's entries for list: item i shows frame i of the list's image. */
    private void showList(int list)
    {
        this.list = list;
        int count = list == 0 ? 3 : list == 1 ? CMainApp.instance.data.characters.length : 5;

        this.menu.enabled = true;
        this.menu.rows = count;
        this.menu.itemCount = count;
        this.menu.cursor = 0;
        this.menu.previousCursor = 0;
        this.menu.blink = 0;

        for (int i = 0; i < count; i++)
        {
            setItem(i, 0, 4080 + list, i, count);
            this.menu.itemIds[i][1] = -1;
            // A saved game shows its difficulty as the second image; an empty slot shows none.
            if (list == 2 && CMainApp.instance.slots[i].valid)
                setItem(i, 1, 4081, CMainApp.instance.slots[i].difficulty, CMainApp.instance.data.characters.length);
        }
    }//end showList


    /** Image part (0 or 1) of item i becomes frame of image id, which holds frames stacked. */
    private void setItem(int i, int part, int id, int frame, int frames)
    {
        Bitmap image = Images.get(id);
        int frameH = image.height / frames;
        this.menu.itemIds[i][part] = id;
        this.menu.itemOffsets[i][part][0] = 0;
        this.menu.itemOffsets[i][part][1] = frame * frameH;
        this.menu.itemSizes[i][part][0] = image.width;
        this.menu.itemSizes[i][part][1] = frameH;
    }


    protected final boolean drawScene()
    {
        int w = Gfx.getWidth();
        int h = Gfx.getHeight();
        Gfx.fillRect(0, 0, w, h, 0x0D0D36);

        this.menu.centerX = w / 2;
        this.menu.originY = (h - 15 * this.menu.itemCount) / 2;
        this.menu.drawList();
        return true;
    }

    protected final boolean tick()
    {
        frameCount++;
        this.menu.tickBlink();
        return true;
    }


    protected final boolean handleKey(int action, int keyCode)
    {
        switch (this.menu.handleKey(action, keyCode))
        {
            case 2:
                showList(0);
                break;

            case 3:
                choose(this.menu.cursor);
                break;
        }
        return true;
    }


    private void choose(int entry)
    {
        CMainApp app = CMainApp.instance;
        if (this.list == 0)
        {
            if (entry == 2)
            {
                app.destroyApp(true);
                app.notifyDestroyed();
            }
            else
            {
                showList(entry + 1);
            }
        }
        else if (this.list == 1)
        {
            // A new game: its difficulty, the money to start with and the first mission open.
            SaveSlot save = new SaveSlot();
            save.valid = true;
            save.difficulty = (byte) entry;
            save.total = app.data.startMoney;
            save.primaryCodes[0] = 1;
            app.save = save;
            startFade(2, 8, 1, true);
        }
        else if (app.slots[entry].valid)
        {
            // The saved game is read back from the store, so that the game played is a copy and
            // the slot changes only when the shop saves into it.
            app.save = RecordStorage.loadSlots()[entry];
            startFade(2, 8, 1, true);
        }
    }//end choose


    protected final boolean canPause() { return true; }

    protected final boolean advanceState()
    {
        switch (transition)
        {
            case 1:
            {
                CMainApp.screen.dispose();
                CMainApp.screen = new ShopScreen();
                CMainApp.screen.start();
                return false;
            }
        }
        return true;
    }
}
