import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * All records share the store "HKCS.rs" and are told apart by their first byte ('O' for options,
 * 'R' for slots), not by record id.
 */
public final class RecordStorage 
{

    /**
     * Returns the second flag of the options record ('O'),
     * or true when no such record exists.
     */
    public static boolean isSaveCleared()
    {
        byte options[] = readRecord((byte) 'O');
        if (options==null)
        {
            return true;
        }

        // Index 2 is the second flag. saveOptions always writes 3 bytes, so the index exists for
        // records it wrote.
        if (options[2]=='t')
        {
            return true;
        }

        return false;
    }//end isSaveCleared


    /** Loads all 5 slots from the record tagged 'R';
     *  all slots are invalid when the record is missing.
     */
    public static SaveSlot[] loadSlots()
    {
                //Load request data from rms
                byte arr[] = readRecord((byte) 'R');
                // Index 0 holds the 'R' tag, so slot data starts at 1.
                int i=1;

                SaveSlot[] savedSlots = new SaveSlot[5];

                for (int sv=0; sv < 5; sv++) 
                {
                    savedSlots[sv]=new SaveSlot();

                    // Without the record, every slot keeps its defaults: invalid, with all codes
                    // and numbers zero.
                    if (arr != null) 
                    {
                        savedSlots[sv].valid = arr[i++] == 't';
                        savedSlots[sv].difficulty = (byte) (arr[i++] - 48);

                        for (int di=0; di<7; di++)
                        {
                            savedSlots[sv].primaryCodes[di] = (byte) (arr[i++] - 48);
                        }


                        for (int di=0; di<5; di++)
                        {
                            savedSlots[sv].secondaryCodes[di] = (byte) (arr[i++] - 48);
                        }


                        for (int di=0; di<5; di++)
                        {
                            savedSlots[sv].tertiaryCodes[di] = (byte) (arr[i++]-48);
                        }


                        // Java evaluates operands left to right, so the eight arr[i++] reads take
                        // the digits in order; "00001234" gives 1234. The short cast wraps
                        // anything above 32767.
                        savedSlots[sv].rankScore =(short) ((arr[i++]-48)* 10000000+(arr[i++]-48)* 1000000+(arr[i++]-48)* 100000+(arr[i++]-48)* 10000+(arr[i++]-48)* 1000+(arr[i++]-48)* 100+(arr[i++]-48)* 10+(arr[i++]-48));
                        savedSlots[sv].lives = (short) ((arr[i++]-48)* 10000000+(arr[i++]-48)* 1000000+(arr[i++]-48)* 100000+(arr[i++]-48)* 10000+(arr[i++]-48)* 1000+(arr[i++]-48)* 100+(arr[i++]-48)* 10+(arr[i++]-48));
                        savedSlots[sv].speed = (short) ((arr[i++]-48)* 10000000+(arr[i++]-48)* 1000000+(arr[i++]-48)* 100000+(arr[i++]-48)* 10000+(arr[i++]-48)* 1000+(arr[i++]-48)* 100+(arr[i++]-48)* 10+(arr[i++]-48));
                        savedSlots[sv].bonus = (short) ((arr[i++]-48)* 10000000+(arr[i++]-48)* 1000000+(arr[i++]-48)* 100000+(arr[i++]-48)* 10000+(arr[i++]-48)* 1000+(arr[i++]-48)* 100+(arr[i++]-48)* 10+(arr[i++]-48));
                        savedSlots[sv].timer = (short) ((arr[i++]-48)* 10000000+(arr[i++]-48)* 1000000+(arr[i++]-48)* 100000+(arr[i++]-48)* 10000+(arr[i++]-48)* 1000+(arr[i++]-48)* 100+(arr[i++]-48)* 10+(arr[i++]-48));   
                        savedSlots[sv].total = (short) ((arr[i++]-48)* 10000000+(arr[i++]-48)* 1000000+(arr[i++]-48)* 100000+(arr[i++]-48)* 10000+(arr[i++]-48)* 1000+(arr[i++]-48)* 100+(arr[i++]-48)* 10+(arr[i++]-48));            

                    } 
                    else 
                    {
                        savedSlots[sv].valid = false;
                    }
                }

        return savedSlots;
    }//end loadSlots

    /** Saves the options record ('O') holding two 't'/'f' flags.
     *  @param valid      first flag
     *  @param saveCleared second flag, read back by isSaveCleared
     */
    public static boolean saveOptions(boolean valid, boolean saveCleared)
    {
        byte[] buf = new byte[3];
        buf[0] = (byte) 'O';
        buf[1] = valid      ? (byte) 't' : (byte) 'f';
        buf[2] = saveCleared ? (byte) 't' : (byte) 'f';

        return writeRecord((byte) 'O', buf);
    }//end saveOptions

    //Writes value as eight ASCII digits starting at idx; returns the digit count.
    private  static int writeNumber(byte[] arr,int idx,int value)
    {
        // 1234 becomes "00001234". Only the low eight decimal digits are kept, so 123456789 is
        // written as "23456789".
        int i=idx;
        arr[i++]=(byte)((value/10000000%10)+48);
        arr[i++]=(byte)((value/1000000%10)+48);
        arr[i++]=(byte)((value/100000%10)+48);
        arr[i++]=(byte)((value/10000%10)+48);
        arr[i++]=(byte)((value/1000%10)+48);
        arr[i++]=(byte)((value/100%10)+48);
        arr[i++]=(byte)((value/10%10)+48);
        arr[i]=(byte)((value%10)+48);
        // The last digit is written without advancing i; the caller adds the returned 8.
        return 8;
    }


    public static boolean saveSlots(SaveSlot[] savedSlots)
    {
        if (savedSlots==null)
            return false;

        // Exactly five slots are required. Anything else writes nothing and returns false.
        if (5!=savedSlots.length)
            return false;

        // Each block is 1 + 1 + 7 + 5 + 5 + 6 * 8 = 67 bytes, so the data ends at index 336 and
        // the remaining 70 bytes stay zero.
        int rmsSize=406;
        byte[] arr = new byte[rmsSize];
        arr[0]=(byte)'R';
        int i=1;

        for (int sv=0; sv <5; sv++)
        {
            arr[i++] = savedSlots[sv].valid ? (byte) 't' : (byte) 'f';
            arr[i++] = (byte) (savedSlots[sv].difficulty + 48);

            for (int di=0; di<7; di++)
            {
                arr[i++] = (byte) (savedSlots[sv].primaryCodes[di] + 48);
            }


            for (int di=0; di<5; di++)
            {
                arr[i++] = (byte) (savedSlots[sv].secondaryCodes[di] + 48);
            }


            for (int di=0; di<5; di++)
            {
                arr[i++]=(byte) (savedSlots[sv].tertiaryCodes[di] + 48);
            }

            i+=writeNumber(arr,i,savedSlots[sv].rankScore);
            i+=writeNumber(arr,i,savedSlots[sv].lives);
            i+=writeNumber(arr,i,savedSlots[sv].speed);
            i+=writeNumber(arr,i,savedSlots[sv].bonus);
            i+=writeNumber(arr,i,savedSlots[sv].timer);
            i+=writeNumber(arr,i,savedSlots[sv].total);
        }

        //Save game to rms
        return writeRecord((byte) 'R', arr);
    }//end saveSlots


    /** 
     * Performs RecordStorage read from record tag
     *
     * @param tag 
     * @return byte[] or null
     */
    private static byte[] readRecord(byte tag)
    {
        RecordStore rs = null;
        byte[] dataArray = null;

        try 
        {
            // Opening with create set to true turns a missing store into an empty one. Any failure
            // leaves dataArray null, and the store is closed either way.
            rs = RecordStore.openRecordStore("HKCS.rs", true);

            dataArray=(byte[]) findRecord(rs, tag, false);
        } 
        catch (Exception ex) 
        {
            ex.printStackTrace();
        }


        if (rs != null) 
        {
            try 
            {
                rs.closeRecordStore();
            } 
            catch (Exception ex) 
            {
                ex.printStackTrace();
            }
        }

        return dataArray;
    }//end readRecord


    /** 
     * Performs RecordStorage write to record tag
     *
     * @param tag 
     * @return true for success
     */
    private static boolean writeRecord(byte tag, byte[] byteArray)
    {
        boolean written = false;
        RecordStore rs = null;
        try 
        {
            rs = RecordStore.openRecordStore("HKCS.rs", true);
            // A write replaces the tagged record by delete and add, so its record id changes and
            // lookups go by tag.
            Integer idx = (Integer)findRecord(rs, tag, true);
            if (idx != null) 
            {
                rs.deleteRecord(idx.intValue());
            }

            rs.addRecord(byteArray, 0, byteArray.length);
            // written becomes true only after addRecord returns.
            written = true;
        } 
        catch (Exception ex) 
        {
            ex.printStackTrace();
        }
        if (rs != null) 
        {
            try 
            {
                rs.closeRecordStore();
            } 
            catch (Exception ex) 
            {
                ex.printStackTrace();
            }
        }

        return written;
    }//end writeRecord


    /** 
     * Performs lookup on record tag
     *
     * @param tag 
     * @return found RecordStorage either index or byte 
     */
    private static Object findRecord(RecordStore rs, byte tag, boolean index) throws RecordStoreException
    {
        // Returns the first record whose first byte equals tag: its id as an Integer when index is
        // true, otherwise its bytes, or null if none matches.
        RecordEnumeration e = rs.enumerateRecords(null, null, false);
        Object match = null;
        while((e.hasNextElement()) && (match == null)) 
        {
            final int realRecordId = e.nextRecordId(); 
            final byte data[] = rs.getRecord(realRecordId);
            if (data[0] != tag) 
            {
                continue;
            }
            if (index) 
            {
                match = new Integer(realRecordId);
                // Once match is set, the loop condition ends the scan.
                continue;
            }
            match = data;
        }
        return match;
    }//end findRecord
}
