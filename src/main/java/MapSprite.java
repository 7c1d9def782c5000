/**
 * A sprite placed on a tile map; it occupies a 2x2 tile footprint.
 */
final class MapSprite {

    GameData stage;
    Level map;
    /** Index into the stage's level table. */
    byte kind;

    byte state;

    byte nextState,hitCooldown;

    byte anim;

    byte flag;

    int maxSpeed;
    /** World position; the occupied tile is col = (x - 8) / 16, row = (y - 8) / 16. */
    int posX,posY,targetX,targetY,lastX,offsetX,offsetY;

    int maxHp,hp,carried,carriedMax;
    byte[] slotFlags=new byte[5];
    boolean hasStepped;

    /** Current animation frame**/
    short animFrame;

    int gridCount;
    int cellX,cellY;
    int stepCount;
    int waitTicks;
    byte[] pathBuffer=new byte[5];
    byte mode;
    short tile;


    boolean visible,moving,falling,blocked;


    byte direction;


    /**
     *  Moves this sprite to the map's spawn position and resets its state.
     *
     *  The occupancy mark (8) is cleared on the 2x2 footprint at the old
     *  position and set on the footprint at the new one.  Without a map the
     *  sprite goes to the origin.  If a stage is set, hit points and speed are
     *  recomputed from the stage's base stats scaled by this sprite's level.
     *
     * @param grid  map to place the sprite on, or null
     */
    public final void placeOn(TileMap grid)
    {
        // Without a map, no occupancy bits change.
        if (grid==null)
        {
            this.posX = 0; this.posY = 0;
            this.tile = 0;
        }
        else
        {
            // Java division truncates toward zero, so posX from -7 to 23 all give column 0, while
            // posX 40 gives column 2. The old footprint must be cleared before posX and posY move
            // to the spawn point.
            int col = ((this.posX - 8) / 16);
            int row = ((this.posY - 8) / 16);

            // free the 2x2 footprint at the current position
            if (col >= 0 && col < grid.cols&& row >= 0 && row < grid.rows)
                grid.cells[row][col] &= ~8;

            // Each footprint cell is bounds-checked on its own, so a sprite at the map edge
            // touches only the cells inside it.
            if (col + 1 >= 0 && col + 1 < grid.cols&& row >= 0 && row < grid.rows) 
                grid.cells[row][col+1] &= ~8;

            if (col >= 0 && col < grid.cols&& row+1 >= 0 && row+1 < grid.rows) 
                grid.cells[row+1][col] &= ~8;

            if (col+1 >= 0 && col+1 < grid.cols&& row+1 >= 0 && row+1 < grid.rows) 
                grid.cells[row+1][col+1] &= ~8;


            this.posX = grid.spawnX; this.posY = grid.spawnY;
            this.tile = (short)grid.spawnTile;

            //reoccupy the new tile footprint
            col = ((this.posX - 8) / 16);
            row = ((this.posY - 8) / 16);

            // Bit 8 is set with the same per-cell bounds checks as the clear above.
            if (col >= 0 && col < grid.cols&& row >= 0 && row < grid.rows)
                grid.cells[row][col] |= 8;

            if (col + 1 >= 0 && col + 1 < grid.cols&& row >= 0 && row < grid.rows) 
                grid.cells[row][col+1] |= 8;

            if (col >= 0 && col < grid.cols&& row+1 >= 0 && row+1 < grid.rows) 
                grid.cells[row+1][col] |= 8;

            if (col+1 >= 0 && col+1 < grid.cols&& row+1 >= 0 && row+1 < grid.rows) 
                grid.cells[row+1][col+1] |= 8;

        }

        this.animFrame=0; this.stepCount=0;
        this.visible = false; this.moving = false; this.falling = false;this.blocked = false;
        this.waitTicks = 0; this.state = 0; this.anim = 0; this.nextState = 0; this.hitCooldown = 0;

        if (this.stage!=null)
        {
            StageLevel level = this.stage.stageLevels[this.kind];
            // Both are true percentages: hp 50 at 120 gives 60, and speed 40 at 150 gives 60.
            this.maxHp = (this.stage.baseStats.hp * level.hpPercent) / 100;
            this.hp = this.maxHp;
            this.maxSpeed = (this.stage.baseStats.speed * level.speedPercent) / 100;


            //sum the values of all enabled slots.
            this.carried = 0;
            this.hasStepped=false;

            // slotCount must not exceed 5, the length of slotFlags. Only slots flagged exactly 1
            // count.
            for (int ix=0; ix < this.stage.slotCount; ix++)
            if (this.slotFlags[ix] == 1)
                this.carried += this.stage.slots[ix].value;


            // carriedMax keeps the starting total.
            this.carriedMax=this.carried;
        }

        this.mode = 0;
    }//end placeOn


};
