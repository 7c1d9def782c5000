import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

/** The mission screen, started from the shop's missions tab, and MapSprite.placeOn's rules. */
public class ProfileScreenTest
{
    private static final int OK = Canvas.KEY_NUM5, UNIT = 0xFFCF00;

    @Test
    public void aMissionShowsItsMapAndTheUnitWithItsStatsThenReturnsToTheShop() throws Exception
    {
        GameRunner.toShop(0);
        CMainApp.instance.save.primaryCodes[1] = 1;
        // upgrade 1 (value 10) bought on tab 2
        GameRunner.press(Canvas.KEY_NUM4);
        GameRunner.press(Canvas.KEY_NUM4, 1);
        GameRunner.press(Canvas.KEY_NUM8, 1);
        GameRunner.press(OK, 1);
        GameRunner.press(OK, 1);
        GameRunner.press(Canvas.KEY_NUM6);
        GameRunner.press(Canvas.KEY_NUM6, 1);

        // mission 1: 9 x 7 tiles, spawn tile (3, 2), 90 percent hp and 110 percent speed
        GameRunner.press(Canvas.KEY_NUM8, 1);
        GameRunner.press(OK, 1);
        GameRunner.press(OK, 12);
        ProfileScreen mission = (ProfileScreen) CMainApp.screen;
        assertEquals(9, mission.map.cols);
        assertEquals(8, mission.map.cells[2][3] & 8);
        assertEquals(8, mission.map.cells[3][4] & 8);
        assertEquals(0, mission.map.cells[2][5] & 8);
        assertEquals(45, mission.unit.hp);
        assertEquals(44, mission.unit.maxSpeed);
        assertEquals(10, mission.unit.carried);
        // the footprint is drawn on the map, which is centred below the name
        int lineH = javax.microedition.lcdui.Font.getDefaultFont().getHeight(), top = lineH + 4;
        int tile = Math.min(168 / 9, (220 - top - 3 * lineH - 8) / 7), left = (176 - 9 * tile) / 2;
        assertEquals(UNIT, GameRunner.pixel(left + 3 * tile + 2, top + 2 * tile + 2));
        assertFalse(UNIT == GameRunner.pixel(left + 1 * tile + 2, top + 1 * tile + 2));

        GameRunner.press(GameRunner.SOFT_RIGHT, 8);
        assertTrue(CMainApp.screen instanceof ShopScreen);

        // back on the missions list with the first picked, once the shop has faded in: mission 0 has
        // its own map and stats
        GameRunner.frames(4);
        GameRunner.press(OK, 1);
        GameRunner.press(OK, 12);
        mission = (ProfileScreen) CMainApp.screen;
        assertEquals(8, mission.map.cols);
        assertEquals(8, mission.map.cells[1][1] & 8);
        assertEquals(40, mission.unit.hp);
        assertEquals(40, mission.unit.maxSpeed);
    }

    @Test
    public void placeOnMovesTheFootprintAndTakesTheStatsFromTheTables() throws Exception
    {
        GameRunner.start();
        TileMap map = new TileMap();
        map.cols = 4;
        map.rows = 3;
        map.cells = new int[][]{{1, 1, 1, 1}, {1, 8, 8, 1}, {1, 9, 9, 0}};
        // spawn on the last tile: the footprint's other three cells are off the map
        map.spawnX = 8 + 16 * 3;
        map.spawnY = 8 + 16 * 2;
        map.spawnTile = 5;

        MapSprite sprite = new MapSprite();
        sprite.posX = 8 + 16;
        sprite.posY = 8 + 16;
        sprite.stage = new GameData();
        sprite.kind = 3;
        sprite.slotFlags = new byte[]{1, 0, 2, 1, 0};
        sprite.placeOn(map);

        assertArrayEquals(new int[]{1, 1, 1, 1}, map.cells[0]);
        assertArrayEquals(new int[]{1, 0, 0, 1}, map.cells[1]);
        assertArrayEquals(new int[]{1, 1, 1, 8}, map.cells[2]);
        assertEquals(5, sprite.tile);
        // mission 3: 110 percent of 50 hp, 130 percent of speed 40; only flags of exactly 1 carry
        assertEquals(55, sprite.maxHp);
        assertEquals(55, sprite.hp);
        assertEquals(52, sprite.maxSpeed);
        assertEquals(5 + 20, sprite.carried);
        assertEquals(25, sprite.carriedMax);

        sprite.placeOn(null);
        assertEquals(0, sprite.posX);
        assertEquals(8, map.cells[2][3]);
    }
}
