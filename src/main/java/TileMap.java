/**
 * TileMap  –  a mission's map: cells[row][col] hold the tile (0 floor, 1 wall) and bit 8 while a
 * unit stands there. spawnX and spawnY are where a unit starts, in world pixels (16 a tile).
 */
final class TileMap
{
    int cols, rows;
    int[][] cells;
    int spawnX, spawnY, spawnTile;
}
