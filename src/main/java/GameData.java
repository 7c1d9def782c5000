/**
 * GameData  –  the game's tables (CMainApp.instance.data), built once by StartupScreen.
 *
 * The tables are in code; texts and icons are found by number: level n is named by text 1601 + n,
 * upgrade n by text 1801 + n, mission n by text 2101 + n.
 */
public final class GameData
{
    /** Levels: iconId, speed (of 250), power (of 1000), rate (never 0: the shop divides by it), range (of 30), health (of 100), cost. */
    private static int[][] levelTable = new int[][]{
        {4101,  80, 200, 8,  6,  40, 1000},
        {4102, 120, 350, 6, 10,  55, 2500},
        {4103, 160, 500, 5, 14,  70, 4000},
        {4104, 200, 700, 4, 20,  85, 6500},
        {4105, 240, 950, 2, 28, 100, 9000}};

    /** Upgrades: cost, iconId, value (what a unit carries with it bought). */
    private static int[][] upgradeTable = new int[][]{
        { 800, 4111,  5},
        {1500, 4112, 10},
        {2500, 4113, 15},
        {4000, 4114, 20},
        {6000, 4115, 30}};

    /** One row for each difficulty (texts 1507 onward): costPercent, rewardPercent. Example: a 1000 level costs 800 on the first. */
    private static int[][] characterTable = new int[][]{
        { 80, 120},
        {100, 100},
        {125, 150}};

    /**
     * One row for each mission (texts 2101 onward): hpPercent, speedPercent, then its map: cols,
     * rows and the spawn tile's col, row and kind.
     */
    private static int[][] missionTable = new int[][]{
        { 80, 100,  8,  6, 1, 1, 1},
        { 90, 110,  9,  7, 3, 2, 1},
        {100, 120, 10,  7, 5, 3, 2},
        {110, 130, 10,  8, 2, 5, 2},
        {120, 140, 11,  8, 7, 1, 3},
        {135, 150, 12,  9, 4, 6, 3},
        {150, 160, 12, 10, 9, 7, 4}};

    /** A new game's money, and the unit's stats before a mission's percentages. */
    final int startMoney = 3000;
    final Stats baseStats = new Stats(50, 40);

    final int levelCount = levelTable.length;
    final Level[] levels = new Level[levelCount];
    final int upgradeCount = upgradeTable.length;
    final Upgrade[] upgrades = new Upgrade[upgradeCount];
    final GameCharacter[] characters = new GameCharacter[characterTable.length];
    final StageLevel[] stageLevels = new StageLevel[missionTable.length];
    /** What a unit carries: the upgrades, flagged by the bought ones (SaveSlot.tertiaryCodes). */
    final int slotCount = upgradeCount;
    final Upgrade[] slots = upgrades;


    GameData()
    {
        for (int i = 0; i < levelCount; i++)
        {
            int[] row = levelTable[i];
            levels[i] = new Level(row[0], row[1], row[2], row[3], row[4], row[5], row[6]);
        }
        for (int i = 0; i < upgradeCount; i++)
            upgrades[i] = new Upgrade(upgradeTable[i][0], upgradeTable[i][1], upgradeTable[i][2]);
        for (int i = 0; i < characters.length; i++)
            characters[i] = new GameCharacter(characterTable[i][0], characterTable[i][1]);
        for (int i = 0; i < stageLevels.length; i++)
            stageLevels[i] = new StageLevel(missionTable[i][0], missionTable[i][1]);
    }


    /**
     * Mission's map: walls (tile 1) round its edge, floor (0) inside, and the spawn point in world
     * coordinates, 16 px a tile. Example: spawn tile col 1, row 1 gives spawnX 24, spawnY 24.
     */
    TileMap buildMap(int mission)
    {
        int[] row = missionTable[mission];
        TileMap map = new TileMap();
        map.cols = row[2];
        map.rows = row[3];
        map.cells = new int[map.rows][map.cols];
        for (int r = 0; r < map.rows; r++)
            for (int c = 0; c < map.cols; c++)
                if (r == 0 || c == 0 || r == map.rows - 1 || c == map.cols - 1)
                    map.cells[r][c] = 1;

        map.spawnX = 8 + 16 * row[4];
        map.spawnY = 8 + 16 * row[5];
        map.spawnTile = row[6];
        return map;
    }//end buildMap
}//end GameData


/** A level on sale in the shop's tab 1. */
final class Level
{
    final int iconId, speed, power, rate, range, health, cost;

    Level(int iconId, int speed, int power, int rate, int range, int health, int cost)
    {
        this.iconId = iconId;
        this.speed = speed;
        this.power = power;
        this.rate = rate;
        this.range = range;
        this.health = health;
        this.cost = cost;
    }
}

/** An upgrade on sale in the shop's tab 2; value is what a unit carries with it. */
final class Upgrade
{
    final int cost, iconId, value;

    Upgrade(int cost, int iconId, int value)
    {
        this.cost = cost;
        this.iconId = iconId;
        this.value = value;
    }
}

/** A difficulty: prices and rewards in percent. */
final class GameCharacter
{
    final int costPercent, rewardPercent;

    GameCharacter(int costPercent, int rewardPercent)
    {
        this.costPercent = costPercent;
        this.rewardPercent = rewardPercent;
    }
}

/** A mission's scaling of the unit's base stats, in percent. */
final class StageLevel
{
    final int hpPercent, speedPercent;

    StageLevel(int hpPercent, int speedPercent)
    {
        this.hpPercent = hpPercent;
        this.speedPercent = speedPercent;
    }
}

/** A unit's base stats. */
final class Stats
{
    final int hp, speed;

    Stats(int hp, int speed)
    {
        this.hp = hp;
        this.speed = speed;
    }
}
