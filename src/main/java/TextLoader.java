import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Hashtable;

/**
 * TextLoader  –  the game's texts by number, as short[] character codes.
 *
 * They come from the UTF-8 resource /texts.txt, one text a line in the form "1401=Difficulty";
 * blank lines and lines starting with '#' are skipped.
 */
public final class TextLoader
{
    private static Hashtable texts;

    /** Text id, or an empty text for an id the bank lacks. */
    public static short[] load(int id)
    {
        if (texts == null)
            texts = readBank();

        short[] text = (short[]) texts.get(new Integer(id));
        return text != null ? text : new short[0];
    }


    /** Characters before the first 0, or the whole array when it has none. */
    public static int length(short[] text)
    {
        int n = 0;
        while (n < text.length && text[n] != 0)
            n++;
        return n;
    }


    /** value in decimal, with leading zeros up to minDigits (-1: none). Example: 42, 4 gives "0042". */
    public static short[] formatNumber(int value, int minDigits)
    {
        String digits = String.valueOf(value);
        while (digits.length() < minDigits)
            digits = "0" + digits;
        return toText(digits);
    }


    private static short[] toText(String s)
    {
        short[] text = new short[s.length()];
        for (int i = 0; i < text.length; i++)
            text[i] = (short) s.charAt(i);
        return text;
    }


    private static Hashtable readBank()
    {
        Hashtable bank = new Hashtable();
        StringBuffer all = new StringBuffer();
        try
        {
            InputStream in = TextLoader.class.getResourceAsStream("/texts.txt");
            InputStreamReader reader = new InputStreamReader(in, "UTF-8");
            int c;
            while ((c = reader.read()) != -1)
                all.append((char) c);
            reader.close();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        String lines = all.toString();
        int start = 0;
        while (start < lines.length())
        {
            int end = lines.indexOf('\n', start);
            if (end < 0)
                end = lines.length();

            // Only the line's end is cut, so a text may end in a space: "2201=Reward: ".
            String line = lines.substring(start, end > start && lines.charAt(end - 1) == '\r' ? end - 1 : end);
            int eq = line.indexOf('=');
            if (eq > 0 && line.charAt(0) != '#')
                bank.put(Integer.valueOf(line.substring(0, eq).trim()), toText(line.substring(eq + 1)));

            start = end + 1;
        }
        return bank;
    }//end readBank
}//end TextLoader
