/**
 * Draws and runs a six-tab shop and status screen. The `mode` field chooses the tab: a read-only
 * stats list (0), levels to buy with a stat detail view (1), upgrades to buy (2), save slots (3),
 * entries with rewards and a text detail view (4), and a two-item options list (5). `drawScene`
 * paints the shared header, scroll track and soft buttons, then the body for the current mode. On
 * the way it fills `itemCount` and `visibleRows` when they are 0, and `handleKey` reads them to
 * wrap the selection and clamp scrolling. Action keys buy items by taking the price from
 * `save.total`, copy progress into a save slot, or toggle options. Tab, exit and back keys set
 * `returnMode`, `exitPending` or the detail flags, then call `advanceState`, which resets the list
 * state or replaces the screen.
 */
public final class ShopScreen extends BaseScreen {
   /**
    * Current tab, from 0 to 5. It chooses the body branch in `drawScene`, the branch in
    * `handleKey`, the tab marker position and the frame of image 4090 shown in the header.
    */
   private int mode;
   /**
    * Index of the highlighted entry in the current list. The mode 1 and mode 4 detail views also
    * use it to pick what they show, and the mode 4 value is handed on to `ProfileScreen`.
    */
   private int selected;
   /**
    * Set to 1 by the tab and exit paths just before they call `advanceState`, which puts it back
    * to 0; a value of 2 makes `advanceState` only clear it.
    */
   private int transitionState;
   /**
    * The mode that `advanceState` switches to on its normal path; keys 14 and 15 set it one tab to
    * the left or right.
    */
   private int returnMode;
   /**
    * Frame indices into image 4091's neighbour, image 4076, for the left ([0]) and right ([1])
    * soft buttons; the value 8 means that button is not drawn.
    */
   private int[] buttonIcons = new int[2];
   /**
    * Index of the first visible row. In the two detail views it counts fixed rows and text lines
    * as one sequence.
    */
   private int scrollOffset;
   /**
    * Length of the current list. 0 means not yet known: the next `drawScene` sets it, and every
    * path that changes which list is shown sets it back to 0.
    */
   private int itemCount;
   /**
    * Number of rows that fit on screen, set by `drawScene` together with `itemCount`; `handleKey`
    * uses it to keep the selection inside the scroll window.
    */
   private int visibleRows;
   /**
    * When true, the next `advanceState` on transition 2 jumps to mode 5 instead of `returnMode`.
    */
   private boolean exitPending;
   /**
    * True while mode 4 shows the detail of one entry instead of the entry list.
    */
   private boolean detailOpen;
   /**
    * Scroll position of the mode 4 list, kept while the detail is open and restored by key 20.
    */
   private int savedScroll;
   /**
    * True while mode 1 shows the stat detail of one level instead of the level list.
    */
   private boolean subDetailOpen;
   /**
    * Scroll position of the mode 1 list, kept while its detail is open and restored by key 20.
    */
   private int savedSubScroll;
   /**
    * Base reward for each mode 4 entry, indexed by entry. It is scaled by the current difficulty's
    * `rewardPercent`: entry 1 at 50 percent shows 9000 * 50 / 100 = 4500. Only the first 7 indexes
    * are reachable from the list.
    */
   private static int[] rewardTable = new int[]{0, 9000, 12000, 15000, 17000, 20000, 23000, 26000, 29000, 32000, 35000, 38000, 41000, 44000};

   protected final boolean canUpdate() {
      return true;
   }

   /**
    * Opens on the mode 4 entry list with nothing selected, the left button showing frame 6 and the
    * right button hidden. `returnMode` matches `mode`, so a later `advanceState` without a tab key
    * stays in mode 4.
    */
   protected final boolean reset() {
      this.detailOpen = false;
      this.savedScroll = 0;
      this.subDetailOpen = false;
      this.savedSubScroll = 0;
      this.exitPending = false;
      this.transitionState = 0;
      this.mode = 4;
      this.returnMode = this.mode;
      this.selected = 0;
      this.buttonIcons[0] = 6;
      this.buttonIcons[1] = 8;
      this.startFade(1, 4, 0, true);
      return true;
   }

   /**
    * Paints back to front: background, header, tab marker, mode frame, blinking arrows, scroll
    * track, then the mode's body, then the soft buttons on top. Every body path except mode 2
    * stores `itemCount` and `visibleRows` when `itemCount` is 0, so key handling works from the
    * layout of the last frame drawn.
    */
   protected final boolean drawScene() {
      int w = graphics.getWidth();
      int h = graphics.getHeight();
      int lineH = graphics.getLineHeight();
      int charW = graphics.getCharWidth();
      int headerColor = 6703872;
      int highlightColor = 9200640;
      int selectedTextColor = 16777215;
      int textColor = 16764672;
      int rowColor = 6571520;
      graphics.fillRect(0, 0, w, h, 4726784);
      graphics.fillRect(0, 2, w, 12, headerColor);
      graphics.fillRect(0, 14, 61, 1, headerColor);
      graphics.fillRect(0, 15, 60, 1, headerColor);
      graphics.fillRect(63, 4, 56, 7, 4202756);
      int tabX;
      int tabW;
      // The marker covers one tab cell of the 56-pixel strip at x 63. Mode 0 spans x 63 to 70,
      // modes 1 and 2 start at 71 and 80 with width 9, and modes 3 to 5 start at 89, 99 and 109
      // with width 10, so mode 5 ends at 118, the strip's last pixel.
      if (this.mode == 0) {
         tabX = 63;
         tabW = 8;
      } else if (this.mode < 3) {
         tabX = 62 + this.mode * 9;
         tabW = 9;
      } else {
         tabX = 89 + (this.mode - 3) * 10;
         tabW = 10;
      }

      graphics.fillRect(tabX, 4, tabW, 7, textColor);
      // Image 4089 is drawn after the marker so it lies over the highlighted cell.
      Bitmap image = Images.get(4089);
      graphics.drawRegion(63, 4, image.width, image.height, image, 0, 0, 1);
      graphics.fillRect(0, 17, w, 1, highlightColor);
      image = Images.get(4090);
      int imageW = image.width;
      int frameH = image.height / 6;
      // Image 4090 holds six frames stacked vertically, one per mode; for mode 3 the source y is 3
      // * frameH.
      graphics.drawRegion(5, 2, imageW, frameH, image, 0, frameH * this.mode, 1);
      image = Images.get(4091);
      imageW = image.width / 2;
      int imageH = image.height;
      // arrows blink with the frame counter
      graphics.drawRegion(frameCount & 1, 5, imageW, imageH, image, 0, 0, 1);
      // The right arrow takes the right half of the image and is offset the opposite way, at x 57
      // or 56, while the left one sits at x 0 or 1.
      graphics.drawRegion(57 - (frameCount & 1), 5, imageW, imageH, image, imageW, 0, 1);
      // The scroll track runs from y 25 and stops 7 pixels above the bottom; every scroll thumb
      // below is drawn inside it, with the `h - 32` height derived from this.
      graphics.fillRect(4, 25, 7, h - 25 - 7, highlightColor);
      image = Images.get(4091);
      imageW = image.width;
      imageH = image.height / 2;
      // Here image 4091 is split by height: the top half caps the track at y 20 and the bottom
      // half at `h - 6`.
      graphics.drawRegion(4, 20, imageW, imageH, image, 0, 0, 1);
      graphics.drawRegion(4, h - 6, imageW, imageH, image, 0, imageH, 1);
      switch(this.mode) {
      case 0: {
         // Mode 0 is a read-only list of seven values with no highlight, so the keys scroll it
         // directly instead of moving a selection.
         int rowW = w - 16 - 4;
         int listH = h - 20 - 4;
         int rowH = 4 + lineH;
         int rows = listH / rowH;

         // The loop stops after the seventh value or when the screen rows run out, whichever comes
         // first.
         for(int row = 0; row + this.scrollOffset < 7 && row < rows; ++row) {
            int fill = rowColor;
            int color = textColor;
            graphics.fillRect(16, 21 + rowH * row, rowW, rowH - 2, fill);
            // The label of value i is text 1401 + i, drawn left-aligned; the value itself is
            // right-aligned after the switch.
            short[] text = TextLoader.load(row + 1401 + this.scrollOffset);
            graphics.drawText(text, 0, -1, 18, 22 + rowH * row, color);
            int value = 0;
            switch(row + this.scrollOffset) {
            case 0:
               // Value 0 is shown as the difficulty's name (text 1507 + difficulty) rather than a
               // number.
               text = TextLoader.load(1507 + CMainApp.instance.save.difficulty);
               break;
            case 1:
               value = CMainApp.instance.save.speed;
               break;
            case 2:
               value = CMainApp.instance.save.total;
               break;
            case 3:
               value = CMainApp.instance.save.rankScore;
               break;
            case 4:
               value = CMainApp.instance.save.lives;
               break;
            case 5:
               // Value 5 is a whole-number percentage, with 0 shown when `rankScore` is 0 so the
               // division is skipped. Example: lives 3 and rankScore 12 give 3 * 100 / 12 = 25.
               if (CMainApp.instance.save.rankScore == 0) {
                  value = 0;
               } else {
                  value = CMainApp.instance.save.lives * 100 / CMainApp.instance.save.rankScore;
               }
               break;
            case 6:
               value = CMainApp.instance.save.bonus;
               break;
            default:
               break;
            }

            // Every value except the difficulty name is turned into digits here, so `value` stays
            // 0 for an index that no case sets.
            if (row + this.scrollOffset != 0) {
               text = TextLoader.formatNumber(value, -1);
            }

            if (row + this.scrollOffset == 5) {
               // append a percent sign
               int len = TextLoader.length(text);
               // The text is copied into an array one longer, and code 37, the percent sign, is
               // put in the free last cell.
               short[] withPercent = new short[len + 1];

               for(int n = 0; n < len; ++n) {
                  withPercent[n] = text[n];
               }

               text = withPercent;
               withPercent[len] = 37;
            }

            // Right-aligns the value 2 pixels inside the row's right edge at `16 + rowW`.
            graphics.drawText(text, 0, -1, rowW + 16 - graphics.textWidth(text) - 2, 22 + rowH * row, color);
         }

         // The list length is fixed at 7 here; `visibleRows` bounds how far keys 16 and 17 may
         // scroll.
         if (this.itemCount == 0) {
            this.itemCount = 7;
            this.visibleRows = rows;
         }

         // The thumb height and position are proportional to the visible share and the offset.
         // Example with h 160, 5 rows and offset 2: height 128 * 5 / 7 = 91 and top 25 + 256 / 7 =
         // 61. When all seven fit, the thumb fills the track.
         if (rows < 7) {
            int barH = (h - 32) * rows / 7;
            graphics.fillRect(5, 25 + (h - 32) * this.scrollOffset / 7, 5, barH, textColor);
         } else {
            graphics.fillRect(5, 25, 5, h - 32, textColor);
         }
         break;
      }
      case 1:
         // The mode 1 list has one row per level. A filled square marks a level whose
         // `secondaryCodes` entry is non-zero, and the name is text 1601 + index, drawn one line
         // height to the right.
         if (!this.subDetailOpen) {
            int rowW = w - 16 - 4;
            int listH = h - 20 - 20;
            int rowH = lineH + 2;
            int rows = listH / rowH;

            // The loop walks every level after the scroll offset, but only the first `rows` are
            // drawn.
            for(int row = 0; row + this.scrollOffset < CMainApp.instance.data.levelCount; ++row) {
               if (row < rows) {
                  int fill = row + this.scrollOffset == this.selected ? highlightColor : rowColor;
                  int color = row + this.scrollOffset == this.selected ? selectedTextColor : textColor;
                  graphics.fillRect(16, 21 + rowH * row, rowW, rowH - 2, fill);
                  if (CMainApp.instance.save.secondaryCodes[row + this.scrollOffset] != 0) {
                     graphics.fillRect(18, 21 + rowH * row + 2, lineH - 4, lineH - 4, 16776960);
                  }

                  graphics.drawText(TextLoader.load(row + 1601 + this.scrollOffset), 0, -1, lineH + 16, 21 + rowH * row, color);
               }
            }

            // The list length is `data.levelCount`; key 16 and 17 handling wraps `selected` at
            // this count.
            int count = CMainApp.instance.data.levelCount;
            if (this.itemCount == 0) {
               this.itemCount = count;
               this.visibleRows = rows;
            }

            if (rows < count) {
               int barH = (h - 32) * rows / count;
               graphics.fillRect(5, 25 + (h - 32) * this.scrollOffset / count, 5, barH, textColor);
            } else {
               graphics.fillRect(5, 25, 5, h - 32, textColor);
            }
         } else {
            // The level detail shows a framed icon, then up to nine info rows: the title, five
            // stat bars, the price, the player's total and an owned notice.
            int barColor = 16776960;
            Bitmap frame = Images.get(4093);
            int frameW = frame.width;
            int frameHeight = frame.height;
            // Centres the frame in the area right of x 12.
            int frameX = 12 + (w - 12 - frameW) / 2;
            graphics.fillRect(frameX - 1, 20, frameW + 2, frameHeight + 2, textColor);
            // The frame bitmap is drawn with its halves swapped: its right half goes on the left
            // and its left half on the right.
            graphics.drawRegion(frameX, 21, frameW / 2, frameHeight, frame, frameW / 2, 0, 1);
            graphics.drawRegion(frameX + frameW / 2, 21, frameW / 2, frameHeight, frame, 0, 0, 1);
            Bitmap icon = Images.get(CMainApp.instance.data.levels[this.selected].iconId);
            // Centres the level's own icon inside the frame box.
            graphics.drawRegion(frameX + (frameW - icon.width) / 2, 20 + (frameHeight - icon.height) / 2, icon.width, icon.height, icon, 0, 0, 1);
            int y = 57;
            int rowW = w - 16 - 4;
            int listH = h - 57 - 20;
            int rowH = lineH + 2;
            int rows = listH / rowH;
            int fill = rowColor;
            int color = textColor;
            // Room for the bar after a two-line-height label column and a 4-pixel margin.
            int barMaxW = rowW - (lineH << 1) - 4;

            // Row indexes 0 to 8 are tested against the scroll window, and `y` only advances for
            // rows that are drawn, so the first visible row always starts at y 57.
            for(int row = 0; row < 9; ++row) {
               if (row >= this.scrollOffset && row < this.scrollOffset + rows) {
                  graphics.fillRect(16, y + 1, rowW, rowH - 2, fill);
                  if (row == 0) {
                     short[] title = TextLoader.load(1601 + this.selected);
                     int x = 16 + (rowW - graphics.textWidth(title)) / 2;
                     graphics.drawText(title, 0, -1, x, y + 1, color);
                  } else if (row < 6) {
                     // Rows 1 to 5 take their labels from texts 2001 to 2005.
                     graphics.drawText(TextLoader.load(row + 2001 - 1), 0, -1, 18, y + 1, color);
                     int stat;
                     int max;
                     // Each stat row has its own scale: speed out of 250, power out of 1000, 1000
                     // / rate out of 1000, range out of 30, and health (row 1) out of 100.
                     if (row == 2) {
                        stat = CMainApp.instance.data.levels[this.selected].speed;
                        max = 250;
                     } else if (row == 3) {
                        stat = CMainApp.instance.data.levels[this.selected].power;
                        max = 1000;
                     } else if (row == 4) {
                        stat = 1000 / CMainApp.instance.data.levels[this.selected].rate;
                        max = 1000;
                     } else if (row == 5) {
                        stat = CMainApp.instance.data.levels[this.selected].range;
                        max = 30;
                     } else {
                        stat = CMainApp.instance.data.levels[this.selected].health;
                        max = 100;
                     }

                     // Values above the scale are capped so the bar never passes `barMaxW`.
                     if (stat > max) {
                        stat = max;
                     }

                     // Example: barMaxW 80 and speed 125 give 80 * 125 / 250 = 40 pixels. A result
                     // of 0 becomes 1, so a tiny stat still shows a sliver.
                     int barW = barMaxW * stat / max;
                     if (barW == 0) {
                        barW = 1;
                     }

                     graphics.fillRect(20 + (lineH << 1), y + 4, barW, rowH - 8, barColor);
                  } else if (row == 6) {
                     short[] label = TextLoader.load(1901);
                     int labelW = graphics.textWidth(label);
                     graphics.drawText(label, 0, -1, 18, y + 1, color);
                     // The price is the level cost scaled by the difficulty's `costPercent`: cost
                     // 500 at 120 percent is 600. `handleKey` uses the same formula to charge it.
                     int price = CMainApp.instance.data.levels[this.selected].cost * CMainApp.instance.data.characters[CMainApp.instance.save.difficulty].costPercent / 100;
                     graphics.drawText(TextLoader.formatNumber(price, -1), 0, -1, labelW + 18 + lineH, y + 1, color);
                  } else if (row == 7) {
                     short[] label = TextLoader.load(1902);
                     int labelW = graphics.textWidth(label);
                     graphics.drawText(label, 0, -1, 18, y + 1, color);
                     int total = CMainApp.instance.save.total;
                     graphics.drawText(TextLoader.formatNumber(total, -1), 0, -1, labelW + 18 + lineH, y + 1, color);
                  } else if (row == 8) {
                     // Row 8, the owned notice in text 1903, appears only when the level's
                     // `secondaryCodes` entry is non-zero.
                     if (CMainApp.instance.save.secondaryCodes[this.selected] == 0) {
                        continue;
                     }

                     graphics.fillRect(16, y + 1, rowW, rowH - 2, fill);
                     graphics.drawText(TextLoader.load(1903), 0, -1, 18, y + 1, 16711680);
                  }

                  y += rowH;
               }
            }

            int count;
            // Owning the level gives the detail 10 scroll positions instead of 9. The purchase
            // path raises `itemCount` by one to match without waiting for a redraw.
            if (CMainApp.instance.save.secondaryCodes[this.selected] != 0) {
               count = 10;
            } else {
               count = 9;
            }

            if (this.itemCount == 0) {
               this.itemCount = count;
               this.visibleRows = rows;
            }

            if (rows < count) {
               int barH = (h - 32) * rows / count;
               graphics.fillRect(5, 25 + (h - 32) * this.scrollOffset / count, 5, barH, textColor);
            } else {
               graphics.fillRect(5, 25, 5, h - 32, textColor);
            }
         }
         break;
      case 2: {
         // Mode 2 shows one upgrade at a time and does not scroll. The thumb is one upgrade's
         // share of the track, placed by `selected`: with 4 upgrades and h 160 it is 32 pixels
         // high, and for selected 2 it starts at 25 + 128 * 2 / 4 = 89. This branch never sets
         // `itemCount`, and its keys use `data.upgradeCount` instead.
         int barH = (h - 32) / CMainApp.instance.data.upgradeCount;
         graphics.fillRect(5, 25 + (h - 32) * this.selected / CMainApp.instance.data.upgradeCount, 5, barH, textColor);
         Bitmap frame = Images.get(4094);
         int frameW = frame.width;
         int frameHeight = frame.height;
         graphics.fillRect(17, 20, frameW + 2, frameHeight + 2, textColor);
         graphics.drawRegion(18, 21, frameW / 2, frameHeight, frame, frameW / 2, 0, 1);
         graphics.drawRegion(18 + frameW / 2, 21, frameW / 2, frameHeight, frame, 0, 0, 1);
         Bitmap icon = Images.get(CMainApp.instance.data.upgrades[this.selected].iconId);
         graphics.drawRegion(18 + (frameW - icon.width) / 2, 20 + (frameHeight - icon.height) / 2, icon.width, icon.height, icon, 0, 0, 1);
         int infoW = w - 66 - 4;
         int rowH = lineH + 2;
         int fill = rowColor;
         int color = textColor;
         // The name, price label and price sit in a column right of the icon frame, starting at x
         // 66.
         graphics.fillRect(66, 21, infoW, rowH - 2, fill);
         graphics.drawText(TextLoader.load(1801 + this.selected), 0, -1, 68, 21, color);
         int y = rowH + 20;
         graphics.fillRect(66, y + 1, infoW, rowH - 2, fill);
         graphics.drawText(TextLoader.load(1901), 0, -1, 68, y + 1, color);
         // Same `costPercent` scaling as the level price, applied to the upgrade's cost.
         int price = CMainApp.instance.data.upgrades[this.selected].cost * CMainApp.instance.data.characters[CMainApp.instance.save.difficulty].costPercent / 100;
         y += rowH;
         graphics.fillRect(66, y + 1, infoW, rowH - 2, fill);
         graphics.drawText(TextLoader.formatNumber(price, -1), 0, -1, 68, y + 1, color);
         y += rowH;
         // The total row starts no higher than y 82, even when the three rows above it end
         // earlier.
         if (y < 82) {
            y = 82;
         }

         int rowW = w - 16 - 4;
         graphics.fillRect(16, y + 1, rowW, rowH - 2, fill);
         short[] label = TextLoader.load(1902);
         int labelW = graphics.textWidth(label);
         graphics.drawText(label, 0, -1, 18, y + 1, color);
         int total = CMainApp.instance.save.total;
         graphics.drawText(TextLoader.formatNumber(total, -1), 0, -1, labelW + 18 + lineH, y + 1, color);
         // A non-zero `tertiaryCodes` entry adds the owned notice under the total.
         if (CMainApp.instance.save.tertiaryCodes[this.selected] != 0) {
            y += rowH;
            graphics.fillRect(16, y + 1, rowW, rowH - 2, fill);
            graphics.drawText(TextLoader.load(1903), 0, -1, 18, y + 1, 16711680);
         }
         break;
      }
      case 3: {
         // Mode 3 lists five save slots. Each name is text 1501 + index, followed by text 1506 for
         // a slot whose `valid` flag is false, or by the difficulty name of the stored slot.
         int rowW = w - 16 - 4;
         int listH = h - 20 - 20;
         int rowH = lineH + 4;
         int rows = listH / rowH;

         for(int row = 0; row + this.scrollOffset < 5 && row < rows; ++row) {
            int fill = row + this.scrollOffset == this.selected ? highlightColor : rowColor;
            int color = row + this.scrollOffset == this.selected ? selectedTextColor : textColor;
            graphics.fillRect(16, 21 + rowH * row, rowW, rowH - 2, fill);
            short[] name = TextLoader.load(row + 1501 + this.scrollOffset);
            int nameW = graphics.textWidth(name);
            graphics.drawText(name, 0, -1, 18, 22 + rowH * row, color);
            short[] state = !CMainApp.instance.slots[row + this.scrollOffset].valid ? TextLoader.load(1506) : TextLoader.load(1507 + CMainApp.instance.slots[row + this.scrollOffset].difficulty);
            // A gap of one line height is put after the name when the row is at least 8 line
            // heights wide. Example: w 176 and lineH 12 give 156 / 12 = 13, so the gap is used.
            if ((w - 16 - 4) / lineH >= 8) {
               graphics.drawText(state, 0, -1, nameW + 18 + lineH, 22 + rowH * row, color);
            } else {
               graphics.drawText(state, 0, -1, nameW + 18, 22 + rowH * row, color);
            }
         }

         if (this.itemCount == 0) {
            this.itemCount = 5;
            this.visibleRows = rows;
         }

         if (rows < 5) {
            int barH = (h - 32) * rows / 5;
            graphics.fillRect(5, 25 + (h - 32) * this.scrollOffset / 5, 5, barH, textColor);
         } else {
            graphics.fillRect(5, 25, 5, h - 32, textColor);
         }
         break;
      }
      case 4:
         // The mode 4 list runs through consecutive non-zero `primaryCodes` entries, up to 7,
         // stopping at the first zero. Each two-line row has an icon (4097 for code 2, otherwise
         // 4098), the title 2101 + index, and a reward line.
         if (!this.detailOpen) {
            int rowW = w - 16 - 4;
            int listH = h - 20 - 20;
            int rowH = (lineH << 1) + 2;
            int rows = listH / rowH;
            Bitmap highlightIcon = Images.get(4097);
            Bitmap normalIcon = Images.get(4098);

            int row;
            for(row = 0; row + this.scrollOffset < 7 && CMainApp.instance.save.primaryCodes[row + this.scrollOffset] != 0; ++row) {
               if (row < rows) {
                  int fill = row + this.scrollOffset == this.selected ? highlightColor : rowColor;
                  int color = row + this.scrollOffset == this.selected ? selectedTextColor : textColor;
                  graphics.fillRect(16, 21 + rowH * row, rowW, rowH - 2, fill);
                  if (CMainApp.instance.save.primaryCodes[row + this.scrollOffset] == 2) {
                     graphics.drawRegion(18, 21 + rowH * row + (rowH - highlightIcon.height) / 2, highlightIcon.width, highlightIcon.height, highlightIcon, 0, 0, 1);
                  } else {
                     graphics.drawRegion(18, 21 + rowH * row + (rowH - highlightIcon.height) / 2, normalIcon.width, normalIcon.height, normalIcon, 0, 0, 1);
                  }

                  short[] text = TextLoader.load(row + 2101 + this.scrollOffset);
                  graphics.drawText(text, 0, -1, 22 + highlightIcon.width, 21 + rowH * row, color);
                  short[] label = TextLoader.load(2201);
                  int labelW = graphics.textWidth(label);
                  graphics.drawText(label, 0, -1, 22 + highlightIcon.width, 21 + rowH * row + lineH, color);
                  // Reward shown is the table value scaled by the difficulty's `rewardPercent`,
                  // computed the same way as in the detail view.
                  int reward = rewardTable[row + this.scrollOffset] * CMainApp.instance.data.characters[CMainApp.instance.save.difficulty].rewardPercent / 100;
                  graphics.drawText(TextLoader.formatNumber(reward, -1), 0, -1, 22 + highlightIcon.width + labelW, 21 + rowH * row + lineH, color);
               }
            }

            // The loop counter stops at the first zero code, so this is the number of listed
            // entries. Example: codes 2, 1, 1, 0 give 3 entries.
            int count = row + this.scrollOffset;
            if (this.itemCount == 0) {
               this.itemCount = count;
               this.visibleRows = rows;
            }

            if (rows < count) {
               int barH = (h - 32) * rows / count;
               graphics.fillRect(5, 25 + (h - 32) * this.scrollOffset / count, 5, barH, textColor);
            } else {
               graphics.fillRect(5, 25, 5, h - 32, textColor);
            }
         } else {
            // The entry detail stacks five fixed rows and then the wrapped description. They share
            // one scroll index: fixed row r has index r, and description line k has index k + 5.
            int rowW = w - 16 - 4;
            int listH = h - 20 - 20;
            int rowH = lineH + 2;
            int rows = listH / rowH;
            // Unlike the mode 1 detail, `y` starts shifted up by `scrollOffset` rows and advances
            // for every row, drawn or not, so hidden rows still take up their slot.
            int y = 20 - this.scrollOffset * rowH;

            for(int row = 0; row < 5; ++row) {
               if (row >= this.scrollOffset && row < this.scrollOffset + rows) {
                  graphics.fillRect(16, y + 1, rowW, rowH - 2, rowColor);
                  int textId;
                  // The rows are the centred title (2101 + selected), the reward label 2201
                  // followed by the reward value, text 2202, the entry's text 2401 + selected, and
                  // text 2203.
                  if (row == 0) {
                     textId = 2101 + this.selected;
                  } else if (row == 1) {
                     textId = 2201;
                  } else if (row == 2) {
                     textId = 2202;
                  } else if (row == 3) {
                     textId = 2401 + this.selected;
                  } else {
                     textId = 2203;
                  }

                  short[] text = TextLoader.load(textId);
                  int textW = graphics.textWidth(text);
                  int x;
                  if (row == 0) {
                     x = 16 + (rowW - textW) / 2;
                  } else {
                     x = 18;
                  }

                  graphics.drawText(text, 0, -1, x, y + 1, textColor);
                  if (row == 1) {
                     int reward = rewardTable[this.selected] * CMainApp.instance.data.characters[CMainApp.instance.save.difficulty].rewardPercent / 100;
                     graphics.drawText(TextLoader.formatNumber(reward, -1), 0, -1, x + textW, y + 1, textColor);
                  }
               }

               y += rowH;
            }

            // wrap the description into lines that fit the row width
            short[] description = TextLoader.load(2301 + this.selected);
            int lineLen;
            // Text that fits the row width stays on one line. Otherwise each line takes `rowW /
            // charW` characters, a count that assumes every character is `charW` wide.
            if (graphics.textWidth(description) <= rowW) {
               lineLen = TextLoader.length(description);
            } else {
               lineLen = rowW / charW;
            }

            int totalLen = TextLoader.length(description);
            // Rounds the line count up. Example: 40 characters at 16 per line give (40 + 15) / 16
            // = 3 lines of 16, 16 and 8, and the last line takes the remainder.
            int lineCount = (totalLen + lineLen - 1) / lineLen;

            for(int line = 0; line < lineCount; ++line) {
               short[] part;
               if (line < lineCount - 1) {
                  part = new short[lineLen];
                  System.arraycopy(description, line * lineLen, part, 0, lineLen);
               } else {
                  part = new short[totalLen - line * lineLen];
                  System.arraycopy(description, line * lineLen, part, 0, totalLen - line * lineLen);
               }

               // Line k is drawn only when index k + 5 falls inside the scroll window.
               if (line + 5 >= this.scrollOffset && line + 5 < this.scrollOffset + rows) {
                  graphics.fillRect(16, y + 1, rowW, rowH - 2, rowColor);
                  graphics.drawText(part, 0, -1, 18, y + 1, textColor);
               }

               y += rowH;
            }

            // The scroll range covers the five fixed rows plus every description line.
            int count = lineCount + 5;
            if (this.itemCount == 0) {
               this.itemCount = count;
               this.visibleRows = rows;
            }

            if (rows < count) {
               int barH = (h - 32) * rows / count;
               graphics.fillRect(5, 25 + (h - 32) * this.scrollOffset / count, 5, barH, textColor);
            } else {
               graphics.fillRect(5, 25, 5, h - 32, textColor);
            }
         }
         break;
      case 5: {
         // Mode 5 has two fixed rows, so `itemCount` is set on every frame and the thumb fills the
         // whole track.
         int rowW = w - 16 - 4;
         int rowH = lineH + 4;
         this.itemCount = 2;

         for(int row = 0; row < 2; ++row) {
            int fill = row == this.selected ? highlightColor : rowColor;
            int color = row == this.selected ? selectedTextColor : textColor;
            graphics.fillRect(16, 21 + rowH * row, rowW, rowH - 2, fill);
            int textId;
            // Row 0 shows text 2501 or 2502 depending on `musicOn`; row 1 shows text 2505.
            if (row == 0) {
               if (CMainApp.instance.musicOn) {
                  textId = 2501;
               } else {
                  textId = 2502;
               }
            } else if (row == 3) {
               if (CMainApp.instance.soundOn) {
                  textId = 2503;
               } else {
                  textId = 2504;
               }
            } else {
               textId = 2505;
            }

            graphics.drawText(TextLoader.load(textId), 0, -1, 18, 22 + rowH * row, color);
         }

         graphics.fillRect(5, 25, 5, h - 32, textColor);
         break;
      }
      default:
         break;
      }

      // Image 4076 holds 8 button frames stacked vertically. `h` becomes the top of the button
      // row, one pixel above the bottom edge plus one frame.
      w = graphics.getWidth();
      h = graphics.getHeight();
      Bitmap buttons = Images.get(4076);
      int buttonW = buttons.width;
      int buttonH = buttons.height / 8;
      h -= buttonH + 1;
      // Frame 8 is the hide value: the right button is right-aligned with a one-pixel border, and
      // the left one sits at x 20.
      if (this.buttonIcons[1] != 8) {
         w -= buttonW;
         graphics.fillRect(w - 1, h - 1, buttonW + 2, buttonH + 2, textColor);
         graphics.drawRegion(w, h, buttonW, buttonH, buttons, 0, this.buttonIcons[1] * buttonH, 0);
      }

      if (this.buttonIcons[0] != 8) {
         graphics.fillRect(19, h - 1, buttonW + 2, buttonH + 2, textColor);
         graphics.drawRegion(20, h, buttonW, buttonH, buttons, 0, this.buttonIcons[0] * buttonH, 0);
      }

      return true;
   }

   protected final boolean tick() {
      // The only per-frame work is the counter that drives the blinking arrows.
      ++frameCount;
      return true;
   }

   /**
    * Only event type 0 is acted on and any other type returns true; within type 0 an unknown key
    * returns false. Modes 1 and 4 and their detail views depend on `itemCount` and `visibleRows`
    * from the last `drawScene`.
    */
   protected final boolean handleKey(int eventType, int key) {
      CMainApp app = CMainApp.instance;
      GameData data = app.data;
      if (eventType == 0) {
         switch(key) {
         // Keys 13 and 21 run the current mode's action: open a detail, buy, save, or change an
         // option.
         case 13:
         case 21:
            switch(this.mode) {
            case 1:
               if (this.subDetailOpen) {
                  // Buying from the level detail: an already owned level shows dialog 2601, too
                  // small a total shows 2603, and otherwise the level is marked owned, the price
                  // is subtracted and dialog 2602 is shown.
                  int price = data.levels[this.selected].cost * data.characters[app.save.difficulty].costPercent / 100;
                  if (app.save.secondaryCodes[this.selected] != 0) {
                     this.showDialog(2, 4, 2601);
                  } else if (app.save.total < price) {
                     this.showDialog(2, 4, 2603);
                  } else {
                     app.save.secondaryCodes[this.selected] = 1;
                     app.save.total -= price;
                     this.showDialog(2, 4, 2602);
                     // The owned notice adds a detail row, so the scroll range grows by one right
                     // away.
                     ++this.itemCount;
                  }
               } else {
                  // Opens the level detail. The list scroll is saved for key 20, and `itemCount`
                  // is cleared so the next draw measures the detail rows.
                  this.subDetailOpen = true;
                  this.savedSubScroll = this.scrollOffset;
                  this.itemCount = 0;
                  this.scrollOffset = 0;
                  this.buttonIcons[0] = 3;
                  this.buttonIcons[1] = 0;
               }
               break;
            case 2: {
               // Buys the selected upgrade with the same checks and dialogs as a level, using
               // `tertiaryCodes` as the owned flag.
               int price = data.upgrades[this.selected].cost * data.characters[app.save.difficulty].costPercent / 100;
               if (app.save.tertiaryCodes[this.selected] != 0) {
                  this.showDialog(2, 4, 2601);
               } else if (app.save.total < price) {
                  this.showDialog(2, 4, 2603);
               } else {
                  app.save.tertiaryCodes[this.selected] = 1;
                  app.save.total -= price;
                  this.showDialog(2, 4, 2602);
               }
               break;
            }
            case 3: {
               // copy the current progress into the chosen slot
               SaveSlot slot = app.slots[this.selected];
               // Copies each scalar field and the first 7, 5 and 5 entries of the three code
               // arrays from the current progress into the chosen slot.
               SaveSlot current = app.save;
               slot.valid = current.valid;
               slot.difficulty = current.difficulty;
               slot.rankScore = current.rankScore;
               slot.lives = current.lives;
               slot.bonus = current.bonus;
               slot.timer = current.timer;
               slot.speed = current.speed;
               slot.total = current.total;

               for(int n = 0; n < 7; ++n) {
                  slot.primaryCodes[n] = current.primaryCodes[n];
               }

               for(int n = 0; n < 5; ++n) {
                  slot.secondaryCodes[n] = current.secondaryCodes[n];
               }

               for(int n = 0; n < 5; ++n) {
                  slot.tertiaryCodes[n] = current.tertiaryCodes[n];
               }

               // All slots are written together, and the confirmation dialog appears only when
               // `saveSlots` reports success.
               if (RecordStorage.saveSlots(app.slots)) {
                  this.showDialog(2, 4, 6);
               }
               break;
            }
            case 4:
               // The first press opens the entry detail and saves the list scroll; a second press
               // inside the detail starts a fade. This case returns right away instead of reaching
               // the shared break.
               if (this.detailOpen) {
                  this.startFade(2, 8, 1, true);
               } else {
                  this.detailOpen = true;
                  this.savedScroll = this.scrollOffset;
                  this.itemCount = 0;
                  this.scrollOffset = 0;
                  this.buttonIcons[0] = 7;
                  this.buttonIcons[1] = 0;
               }
               return true;
            case 5:
               // Index 0 flips music and index 1 starts a fade; with only two rows, `selected` in
               // mode 5 wraps between 0 and 1.
               switch(this.selected) {
               case 0:
                  CMainApp.setMusic(!app.musicOn);
                  break;
               case 1:
                  this.startFade(2, 4, 1, true);
                  break;
               case 3:
                  CMainApp.setSound(!app.soundOn);
                  break;
               default:
                  break;
               }
               break;
            default:
               break;
            }
            break;
         case 14:
         case 15:
            // Key 15 moves one tab to the right and key 14 one tab to the left, wrapping across
            // the six modes.
            if (key == 15) {
               if (this.mode == 5) {
                  this.returnMode = 0;
               } else {
                  this.returnMode = this.mode + 1;
               }
            } else if (this.mode == 0) {
               this.returnMode = 5;
            } else {
               this.returnMode = this.mode - 1;
            }

            // With transitionState 1 and no exit pending, advanceState applies returnMode at once.
            // This resets the selection and scroll and closes any open detail view. Example: 15 in
            // mode 5 goes to mode 0, and 14 in mode 0 goes to mode 5.
            this.transitionState = 1;
            frameCount = 0;
            transition = 2;
            this.advanceState();
            return true;
         case 16:
         case 17:
            // Keys 16 and 17 move back and forward. Lists with a highlight (modes 1, 3 and 4) move
            // `selected` and drag the window along; the detail views and mode 0 scroll directly;
            // modes 2 and 5 only wrap `selected`.
            if (this.mode == 1 && !this.subDetailOpen) {
               if (key == 16) {
                  --this.selected;
               } else {
                  ++this.selected;
               }

               // `selected` wraps at both ends, and the window then follows it. Example with 7
               // entries and 4 visible rows: moving from 6 goes to 0 and offset 0; reaching 5 from
               // offset 0 sets offset 5 - 4 + 1 = 2.
               if (this.selected >= this.itemCount) {
                  this.selected = 0;
               } else if (this.selected < 0) {
                  this.selected = this.itemCount - 1;
               }

               if (this.selected < this.scrollOffset) {
                  this.scrollOffset = this.selected;
               } else if (this.selected >= this.scrollOffset + this.visibleRows) {
                  this.scrollOffset = this.selected - this.visibleRows + 1;
               }
            } else if (this.mode == 1 && this.subDetailOpen) {
               if (key == 16) {
                  --this.scrollOffset;
               } else {
                  ++this.scrollOffset;
               }

               // The upper clamp is applied before the lower one, so a detail shorter than the
               // screen settles at offset 0.
               if (this.scrollOffset > this.itemCount - this.visibleRows) {
                  this.scrollOffset = this.itemCount - this.visibleRows;
               }

               if (this.scrollOffset < 0) {
                  this.scrollOffset = 0;
               }
            } else if (this.mode == 2) {
               if (key == 16) {
                  --this.selected;
               } else {
                  ++this.selected;
               }

               // Upgrades wrap on `data.upgradeCount` with no scroll window, since mode 2 shows
               // one upgrade at a time.
               if (this.selected >= data.upgradeCount) {
                  this.selected = 0;
               } else if (this.selected < 0) {
                  this.selected = data.upgradeCount - 1;
               }
            } else if (this.mode == 3) {
               if (key == 16) {
                  --this.selected;
               } else {
                  ++this.selected;
               }

               // The five save slots are a fixed count, so the wrap uses 5 and 4 directly.
               if (this.selected >= 5) {
                  this.selected = 0;
               } else if (this.selected < 0) {
                  this.selected = 4;
               }

               if (this.selected < this.scrollOffset) {
                  this.scrollOffset = this.selected;
               } else if (this.selected >= this.scrollOffset + this.visibleRows) {
                  this.scrollOffset = this.selected - this.visibleRows + 1;
               }
            } else if (this.mode == 4 && !this.detailOpen) {
               if (key == 16) {
                  --this.selected;
               } else {
                  ++this.selected;
               }

               if (this.selected >= this.itemCount) {
                  this.selected = 0;
               } else if (this.selected < 0) {
                  this.selected = this.itemCount - 1;
               }

               if (this.selected < this.scrollOffset) {
                  this.scrollOffset = this.selected;
               } else if (this.selected >= this.scrollOffset + this.visibleRows) {
                  this.scrollOffset = this.selected - this.visibleRows + 1;
               }
            } else if (this.mode == 4 && this.detailOpen) {
               if (key == 16) {
                  --this.scrollOffset;
               } else {
                  ++this.scrollOffset;
               }

               if (this.scrollOffset > this.itemCount - this.visibleRows) {
                  this.scrollOffset = this.itemCount - this.visibleRows;
               }

               if (this.scrollOffset < 0) {
                  this.scrollOffset = 0;
               }
            } else if (this.mode == 0) {
               if (key == 16) {
                  --this.scrollOffset;
               } else {
                  ++this.scrollOffset;
               }

               // The stats list has no selection, so the offset is kept between 0 and `7 -
               // visibleRows`.
               if (this.scrollOffset > 7 - this.visibleRows) {
                  this.scrollOffset = 7 - this.visibleRows;
               }

               if (this.scrollOffset < 0) {
                  this.scrollOffset = 0;
               }
            } else if (this.mode == 5) {
               if (key == 16) {
                  --this.selected;
               } else {
                  ++this.selected;
               }

               // The options list wraps between its two rows.
               if (this.selected >= 2) {
                  this.selected = 0;
               } else if (this.selected < 0) {
                  this.selected = 1;
               }
            }

            return true;
         case 20:
            // Inside either detail view, key 20 returns to its list, restores the saved scroll and
            // puts back the list's button frames; `selected` is unchanged, so the same entry stays
            // highlighted.
            if (this.mode == 4 && this.detailOpen) {
               this.detailOpen = false;
               this.itemCount = 0;
               this.scrollOffset = this.savedScroll;
               this.buttonIcons[0] = 6;
               this.buttonIcons[1] = 8;
            } else if (this.mode == 1 && this.subDetailOpen) {
               this.subDetailOpen = false;
               this.itemCount = 0;
               this.scrollOffset = this.savedSubScroll;
               this.buttonIcons[0] = 6;
               this.buttonIcons[1] = 8;
            } else {
               // exitPending makes advanceState land in mode 5 with its second row selected,
               // instead of following returnMode.
               this.exitPending = true;
               this.transitionState = 1;
               frameCount = 0;
               transition = 2;
               this.advanceState();
            }

            return true;
         default:
            return false;
         }
      }

      return true;
   }

   protected final boolean canPause() {
      return true;
   }

   /**
    * Acts on the shared `transition` value. 1 replaces this screen, and 2 changes the tab or
    * applies an exit; both return false, while any other value returns true.
    */
   protected final boolean advanceState() {
      switch(transition) {
      case 1:
         // On transition 1, only modes 4 and 5 switch screens; in the other modes nothing happens.
         if (this.mode == 4) {
            // selected is read before dispose() and handed to the new ProfileScreen before start(),
            // so the new screen starts on the entry picked here.
            int chosen = this.selected;
            CMainApp.screen.dispose();
            CMainApp.screen = new ProfileScreen();
            ((ProfileScreen)CMainApp.screen).selected = chosen;
            CMainApp.screen.start();
         } else if (this.mode == 5) {
            // From mode 5 the next screen is `MenuScreen`, with no state carried over.
            CMainApp.screen.dispose();
            CMainApp.screen = new MenuScreen();
            CMainApp.screen.start();
         }

         return false;
      case 2:
         // A `transitionState` of 2 only clears the state and leaves mode and selection alone.
         if (this.transitionState == 2) {
            this.transitionState = 0;
         } else if (this.exitPending) {
            // The exit lands on mode 5 with row 1 highlighted. Clearing `exitPending` lets the
            // next transition follow `returnMode` again.
            this.mode = 5;
            this.selected = 1;
            this.scrollOffset = 0;
            this.itemCount = 0;
            this.transitionState = 0;
            frameCount = 0;
            this.buttonIcons[0] = 1;
            this.buttonIcons[1] = 8;
            this.exitPending = false;
         } else {
            // Any open detail is closed and the list state is cleared. `itemCount` 0 makes the
            // next draw recount the new mode's list before keys use it.
            if (this.detailOpen) {
               this.detailOpen = false;
            } else if (this.subDetailOpen) {
               this.subDetailOpen = false;
            }

            this.selected = 0;
            this.scrollOffset = 0;
            this.itemCount = 0;
            this.transitionState = 0;
            this.mode = this.returnMode;
            frameCount = 0;
            // Each mode gets its left button frame; the right button is hidden in all of them,
            // since only the detail views show it.
            switch(this.mode) {
            case 0:
               this.buttonIcons[0] = 8;
               this.buttonIcons[1] = 8;
               break;
            case 1:
               this.buttonIcons[0] = 6;
               this.buttonIcons[1] = 8;
               break;
            case 2:
               this.buttonIcons[0] = 3;
               this.buttonIcons[1] = 8;
               break;
            case 3:
               this.buttonIcons[0] = 5;
               this.buttonIcons[1] = 8;
               break;
            case 4:
               this.buttonIcons[0] = 6;
               this.buttonIcons[1] = 8;
               break;
            case 5:
               this.buttonIcons[0] = 1;
               this.buttonIcons[1] = 8;
               break;
            default:
               break;
            }
         }

         return false;
      // Unhandled transition values report true, unlike the two cases above.
      default:
         return true;
      }
   }
}
