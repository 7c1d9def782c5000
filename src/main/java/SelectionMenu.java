/* MENU  –  Omni-menu  (row selection + left/right arrow-pair values)        */
// ═══════════════════════════════════════════════════════════════════════════════
public final class SelectionMenu
{
    /** Menu enabled */
    public boolean enabled;
    /** Number of rows.*/
    public int rows, itemCount, pageSize, originY, centerX;
    /**
     * The per-item arrays hold 10 entries, so itemCount must not exceed 10.
     */
    public int[][]        itemIds     = new int[10][2];  //imageId[fg,bg]
    public int[][][]      itemOffsets = new int[10][2][2]; //source offset[fg,bg][x,y]
    public int[][][]      itemSizes   = new int[10][2][2]; //size[fg,bg][width,height]
    public boolean[]      itemEnabled = new boolean[10];

    /** Non-zero: confirming returns 1 instead of 3 */
    public int confirmed;

    public int cursor;
    public int previousCursor;
    public int blink;

    /**
     * Draws the row boxes, the side frames, the cursor arrows and the item images.
     */
    public final void drawList()
    {
        // With boxLeftX = centerX - 36, the 72 px boxes span centerX ± 36, inside the side frames
        // at centerX ± 40.
        int selWidth = 72;

        int topY = this.originY-3;
        int frameY;

        int boxLeftX = this.centerX - 40 + 4;
        int boxTopY  = topY;

        // Row boxes: a 3 px cap, one 15 px box per item, a 3 px cap
        int color=0;

        // Total height is 15 * itemCount + 6, starting 3 px above originY, so 4 items span 66 px.
        // Row i + 1 is item i, which makes the highlighted row cursor + 1.
        for (int i=0;i<this.itemCount+2;i++) 
        {
            int rowHeight = 0;

            if (i==0)
            {
                rowHeight = 3;
            } 
            else 
            if (i==this.itemCount+1)
            {
                rowHeight = 3;
            }
            else
            {
                rowHeight = 15;
            }

                if (i==this.cursor+1)
                {
                    color = 0xFFCF00; // selected row
                } 
                else 
                {
                    color = 0xC07000;
                }
                
                Gfx.fillRect(boxLeftX, boxTopY, selWidth, rowHeight, color);

                boxTopY += rowHeight;
        }

        //Painting side frames
        //---------------------------------------------------

        Bitmap frameImg = Images.get(4078);

        // The frame pieces add up to 11 + 15 * (itemCount - 1) + 10 = 15 * itemCount + 6, matching
        // the box height. Source rows 0, 11 and 26 need image 4078 to be at least 36 px tall.
        int frameWidth  = frameImg.width;

        frameY =topY;

        int leftFrameX = this.centerX-40;
        int rightFrameX = this.centerX+40-frameWidth;

        // Top part (11 px)
        Gfx.drawRegion(leftFrameX, frameY, frameWidth, 11, frameImg,0,0,1);
        
        Gfx.drawRegion(rightFrameX, frameY, frameWidth, 11, frameImg,0,0,3);

        // Move render position for second drawing
        frameY += 11;

        // Middle part (15 px) repeated for all but the last item
        for (int x=0;x<this.itemCount-1;x++) 
        {
                    Gfx.drawRegion(leftFrameX, frameY,frameWidth,15,frameImg,0,11,1);
                    Gfx.drawRegion(rightFrameX, frameY,frameWidth,15,frameImg,0,11,3);
                    // Move render position for next loop
                    frameY += 15;
        }

        // Bottom part (10 px)
        Gfx.drawRegion(leftFrameX, frameY,frameWidth,10,frameImg,0,26,1);
        Gfx.drawRegion(rightFrameX, frameY,frameWidth,10,frameImg,0,26,3);

        //-------------------------------------------------

        Bitmap arrowImg = Images.get(4079);


        //cursor *
        int arrowWidth = arrowImg.width;
        int arrowHeight = arrowImg.height;
        // Centres the arrow on row cursor, whose top is originY + 15 * cursor. For example, cursor
        // 2 with a 9 px arrow gives originY + 33.
        int arrowY = this.originY + this.cursor * 15 + 7 - arrowHeight / 2;

        // Cursor arrows on both sides of the selected row, wobbling with the blink counter
        Gfx.drawRegion(this.centerX-40-2+(blink&1),
                        arrowY,arrowWidth,
                        arrowHeight,arrowImg,0,0,1);

        // The right arrow subtracts (blink & 1) where the left one adds it, so on odd ticks both
        // step 1 px toward the box.
        Gfx.drawRegion(this.centerX+40+2-arrowWidth-(blink&1),
                         arrowY, arrowWidth,
                         arrowHeight,arrowImg,0,0,3);


        //values *
        for (int i=0;i<this.itemCount;i++) 
        {
            // The two images are centred as one pair. Widths 30 and 20 start the first at centerX
            // - 25 and the second at centerX + 5.
            int pairWidth=this.itemSizes[i][0][0] + this.itemSizes[i][1][0];

            // Offset from center to fit in the box.
            int pairOffset = -(pairWidth >> 1);

			int fgX=this.centerX+pairOffset;

			int bgX=fgX+this.itemSizes[i][0][0];

			int itemY =this.originY+i*15;

            Bitmap imgFg = Images.get(this.itemIds[i][0]);

            Gfx.drawRegion(fgX,itemY, this.itemSizes[i][0][0], this.itemSizes[i][0][1], imgFg, this.itemOffsets[i][0][0], this.itemOffsets[i][0][1], 1);

            // An id of -1 means the item has no second image.
            if (this.itemIds[i][1] != -1) 
            {
                Bitmap imgBg = Images.get(this.itemIds[i][1]);

                Gfx.drawRegion(bgX,itemY, this.itemSizes[i][1][0], this.itemSizes[i][1][1], imgBg, this.itemOffsets[i][1][0], this.itemOffsets[i][1][1], 1);
            }
        }
    }


    /** 
     * Tick blink cursor when enabled and prevent number overflow.
     */
    public final void tickBlink()
    {
        if (!this.enabled) 
        {
            return;
        }

        this.blink++;

        // After overflow blink turns negative and restarts at 0. The wobble only reads its low
        // bit.
        if (this.blink < 0) this.blink = 0;
    }

	/**
     * Handle key.
     *
     * @param keyState 0 for a key press
     * @param keyCode  logical key
     * @return 0 = ignored, 1 = handled, 2 = switch key, 3 = confirmed
     */
    public final int handleKey (int keyState,int keyCode)
    {
        if (!this.enabled)
        {
            return 0;
        }

        // Only presses (state 0) act; anything else returns 0.
        if (keyState == 0) 
        {
            switch (keyCode)
            {
                // Navigate up
                case 16:
                    this.previousCursor = this.cursor;
                    // The cursor wraps over rows, not itemCount. rows must be positive, otherwise
                    // the cursor becomes -1.
                    if (this.cursor == 0)
                    {
                        this.cursor = this.rows-1;
                    }
                    else 
                    {
                        this.cursor = this.cursor - 1;
                    }
                    // Zeroing blink restarts the wobble with both arrows in their outer position.
                    this.blink = 0;
                    return 1;
                // Navigate down
                case 17:
                    this.previousCursor = this.cursor;
                    if (this.cursor == (this.rows-1)) 
                    {
                        this.cursor = 0;
                    }
                    else 
                    {
                        this.cursor = this.cursor + 1;
                    }
                    this.blink = 0;
                    return 1;
                // Confirm
                case 13: //Key_OK
                case 21: //Key_OK
                    // With confirmed set, OK counts as an ordinary handled key rather than a
                    // confirmation.
                    return this.confirmed != 0 ? 1 : 3;
                case 20: //Key_SWITCH
                    return 2;
            }
        }
        return 0;
    }



}//end SelectionMenu
