/**
 * ProfileScreen  –  the screen of the mission picked in the shop (selected, set before start).
 *
 * It builds the mission's map, places the player's unit on it with the bought upgrades, and shows
 * the map, the unit's 2x2 footprint, the mission's name and the unit's hp, speed and load. The
 * switch key fades back to the shop.
 */
public final class ProfileScreen extends BaseScreen
{
    /** The mission: an index into GameData's missions. */
    int selected;
    TileMap map;
    final MapSprite unit = new MapSprite();

    protected final boolean canUpdate() { return true; }

    protected final boolean reset()
    {
        CMainApp app = CMainApp.instance;
        this.map = app.data.buildMap(this.selected);
        this.unit.stage = app.data;
        this.unit.kind = (byte) this.selected;
        this.unit.slotFlags = app.save.tertiaryCodes;
        this.unit.placeOn(this.map);
        startFade(1, 4, 0, true);
        return true;
    }


    protected final boolean drawScene()
    {
        int w = Gfx.getWidth();
        int h = Gfx.getHeight();
        int lineH = Gfx.getLineHeight();
        Gfx.fillRect(0, 0, w, h, 0);

        // The map fills the screen below the name and above three lines of stats. Example: a 176
        // x 220 screen with 15 px lines and a 12 x 10 map gives 12 px tiles.
        int top = lineH + 4;
        int tile = Math.min((w - 8) / this.map.cols, (h - top - 3 * lineH - 8) / this.map.rows);
        int left = (w - tile * this.map.cols) / 2;

        for (int r = 0; r < this.map.rows; r++)
            for (int c = 0; c < this.map.cols; c++)
                Gfx.fillRect(left + c * tile, top + r * tile, tile - 1, tile - 1, (this.map.cells[r][c] & 1) != 0 ? 0x707070 : 0x2E6B1E);

        // The unit stands on the tile col = (posX - 8) / 16, row = (posY - 8) / 16 and the three
        // to its right and below.
        int col = (this.unit.posX - 8) / 16;
        int row = (this.unit.posY - 8) / 16;
        Gfx.fillRect(left + col * tile, top + row * tile, 2 * tile - 1, 2 * tile - 1, 0xFFCF00);

        short[] name = TextLoader.load(2101 + this.selected);
        Gfx.drawText(name, 0, -1, (w - Gfx.textWidth(name)) / 2, 2, 0xFFFFFF);

        int y = top + this.map.rows * tile + 4;
        int[] values = {this.unit.hp, this.unit.maxSpeed, this.unit.carried};
        for (int i = 0; i < 3; i++)
        {
            short[] label = TextLoader.load(2701 + i);
            Gfx.drawText(label, 0, -1, 8, y, 0xFFCC00);
            Gfx.drawText(TextLoader.formatNumber(values[i], -1), 0, -1, 16 + Gfx.textWidth(label), y, 0xFFFFFF);
            y += lineH;
        }
        return true;
    }//end drawScene


    protected final boolean tick()
    {
        frameCount++;
        return true;
    }

    protected final boolean handleKey(int action, int keyCode)
    {
        // 20 is the logical switch key (right soft key).
        if (action == 0 && keyCode == 20)
            startFade(2, 8, 1, true);
        return true;
    }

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
