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

        int iStartPos = this.originY-3;
        int iYpos;

        int boxLeftX = this.centerX - 40 + 4;
        int boxTopY  = iStartPos;

        // Row boxes: a 3 px cap, one 15 px box per item, a 3 px cap
        int SubHeight=0; int color=0;

        // Total height is 15 * itemCount + 6, starting 3 px above originY, so 4 items span 66 px.
        // Row i + 1 is item i, which makes the highlighted row cursor + 1.
        for (int i=0;i<this.itemCount+2;i++) 
        {
            int iStartDropPos = 0;

            if (i==0)
            {
                iStartDropPos = 3;
            } 
            else 
            if (i==this.itemCount+1)
            {
                iStartDropPos = 3;
            }
            else
            {
                iStartDropPos = 15;
            }

                SubHeight = iStartDropPos;
                
                if (i==this.cursor+1)
                {
                    color = 0xFFCF00; // selected row
                } 
                else 
                {
                    color = 0xC07000;
                }
                
                Gfx.fillRect(boxLeftX, boxTopY, selWidth, SubHeight, color);

                boxTopY += SubHeight;
        }

        //Painting side frames
        //---------------------------------------------------

        Bitmap baImg = Images.get(4078);

        // The frame pieces add up to 11 + 15 * (itemCount - 1) + 10 = 15 * itemCount + 6, matching
        // the box height. Source rows 0, 11 and 26 need image 4078 to be at least 36 px tall.
        int arrowWidth  = baImg.width;

        iYpos =iStartPos;

        int TriaXpos0 = this.centerX-40;
        int TriaXpos1 = this.centerX+40-arrowWidth;

        // Top part (11 px)
        Gfx.drawRegion(TriaXpos0, iYpos, arrowWidth, 11, baImg,0,0,1);
        
        Gfx.drawRegion(TriaXpos1, iYpos, arrowWidth, 11, baImg,0,0,(int)(2+1));

        // Move render position for second drawing
        iYpos += 11;

        // Middle part (15 px) repeated for all but the last item
        for (int x=0;x<this.itemCount-1;x++) 
        {
                    Gfx.drawRegion(TriaXpos0, iYpos,arrowWidth,15,baImg,0,11,1);
                    Gfx.drawRegion(TriaXpos1, iYpos,arrowWidth,15,baImg,0,11,(int)(2+1));
                    // Move render position for next loop
                    iYpos += 15;
        }

        // Bottom part (10 px)
        Gfx.drawRegion(TriaXpos0, iYpos,arrowWidth,10,baImg,0,26,1);
        Gfx.drawRegion(TriaXpos1, iYpos,arrowWidth,10,baImg,0,26,(int)(2+1));

        //-------------------------------------------------

        Bitmap baOpt = Images.get(4079);


        //cursor *
        int ARROW_SIZE = baOpt.width;
        int arrowHeight = baOpt.height;
        // Centres the arrow on row cursor, whose top is originY + 15 * cursor. For example, cursor
        // 2 with a 9 px arrow gives originY + 33.
        int arrowY = this.originY + this.cursor * 15 + 7 - arrowHeight / 2;

        // Cursor arrows on both sides of the selected row, wobbling with the blink counter
        Gfx.drawRegion(this.centerX-40-2+(blink&1),
                        arrowY,ARROW_SIZE,
                        arrowHeight,baOpt,0,0,1);

        // The right arrow subtracts (blink & 1) where the left one adds it, so on odd ticks both
        // step 1 px toward the box.
        Gfx.drawRegion(this.centerX+40+2-ARROW_SIZE-(blink&1),
                         arrowY, ARROW_SIZE,
                         arrowHeight,baOpt,0,0,(int)( 2+1));


        //values *
        for (int i=0;i<this.itemCount;i++) 
        {
            // The two images are centred as one pair. Widths 30 and 20 start the first at centerX
            // - 25 and the second at centerX + 5.
            int fbWidth_i=this.itemSizes[i][0][0] + this.itemSizes[i][1][0];

            // Offset from center to fit in the box.
            int fboffset = -(fbWidth_i >> 1);

			int textXpos1=this.centerX+fboffset;

			int textXpos2=textXpos1+this.itemSizes[i][0][0];

			int textYpos =this.originY+i*15;

            Bitmap imgFg = Images.get(this.itemIds[i][0]);

            Gfx.drawRegion(textXpos1,textYpos, this.itemSizes[i][0][0], this.itemSizes[i][0][1], imgFg, this.itemOffsets[i][0][0], this.itemOffsets[i][0][1], 1);

            // An id of -1 means the item has no second image.
            if (this.itemIds[i][1] != -1) 
            {
                Bitmap imgBg = Images.get(this.itemIds[i][1]);

                Gfx.drawRegion(textXpos2,textYpos, this.itemSizes[i][1][0], this.itemSizes[i][1][1], imgBg, this.itemOffsets[i][1][0], this.itemOffsets[i][1][1], 1);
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
