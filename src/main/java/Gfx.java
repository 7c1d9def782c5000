import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

/**
 * Gfx  –  static drawing on the Graphics that GameCanvas.paint hands to begin().
 *
 * Colours are 0xRRGGBB. Texts are short[] character codes from TextLoader.
 */
public final class Gfx
{
    private static Graphics g;
    private static int width, height;


    public static void begin(Graphics graphics, int w, int h)
    {
        g = graphics;
        width = w;
        height = h;
    }

    public static int getWidth()
    {
        return width;
    }

    public static int getHeight()
    {
        return height;
    }


    public static void fillRect(int x, int y, int w, int h, int rgb)
    {
        g.setColor(rgb);
        g.fillRect(x, y, w, h);
    }


    /**
     * Copies the w x h region at (srcX, srcY) of bitmap to (x, y). Flag bit 2 mirrors it left to
     * right: SelectionMenu draws its right-hand frames with flags 3 from the left-hand ones.
     */
    public static void drawRegion(int x, int y, int w, int h, Bitmap bitmap, int srcX, int srcY, int flags)
    {
        int transform = (flags & 2) != 0 ? Sprite.TRANS_MIRROR : Sprite.TRANS_NONE;
        g.drawRegion(bitmap.image, srcX, srcY, w, h, transform, x, y, Graphics.TOP | Graphics.LEFT);
    }


    /** Darkens the whole canvas: alpha 0 leaves it as it is, 255 makes it black. */
    public static void shade(int alpha)
    {
        int[] row = new int[width];
        for (int i = 0; i < width; i++)
            row[i] = alpha << 24;

        for (int y = 0; y < height; y++)
            g.drawRGB(row, 0, width, 0, y, width, 1, true);
    }


    public static int getLineHeight()
    {
        return g.getFont().getHeight();
    }

    /** The widest character, so that a line of width / getCharWidth() characters always fits. */
    public static int getCharWidth()
    {
        return g.getFont().charWidth('M');
    }

    public static int textWidth(short[] text)
    {
        return g.getFont().stringWidth(toString(text, 0, -1));
    }


    /** Draws count characters of text from index from (count -1: to the end) with its top left at (x, y). */
    public static void drawText(short[] text, int from, int count, int x, int y, int rgb)
    {
        g.setColor(rgb);
        g.drawString(toString(text, from, count), x, y, Graphics.TOP | Graphics.LEFT);
    }


    private static String toString(short[] text, int from, int count)
    {
        if (count < 0)
            count = TextLoader.length(text) - from;

        char[] chars = new char[count];
        for (int i = 0; i < count; i++)
            chars[i] = (char) text[from + i];

        return new String(chars);
    }
}//end Gfx
