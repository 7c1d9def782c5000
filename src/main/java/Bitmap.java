import javax.microedition.lcdui.Image;

/** Bitmap  –  an image with its size, as Images.get hands it out. */
public final class Bitmap
{
    final Image image;
    final int width, height;

    Bitmap(Image image)
    {
        this.image = image;
        this.width = image.getWidth();
        this.height = image.getHeight();
    }
}
