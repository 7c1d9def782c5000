import java.io.IOException;
import java.util.Hashtable;

import javax.microedition.lcdui.Image;

/**
 * Images  –  the game's images by number: image 4070 is the resource /img/4070.png. Each is
 * loaded once and kept.
 */
public final class Images
{
    private static final Hashtable loaded = new Hashtable();

    public static Bitmap get(int id)
    {
        Integer key = new Integer(id);
        Bitmap bitmap = (Bitmap) loaded.get(key);
        if (bitmap == null)
        {
            try
            {
                bitmap = new Bitmap(Image.createImage("/img/" + id + ".png"));
            }
            catch (IOException e)
            {
                throw new RuntimeException("image " + id + " is missing");
            }
            loaded.put(key, bitmap);
        }
        return bitmap;
    }
}//end Images
