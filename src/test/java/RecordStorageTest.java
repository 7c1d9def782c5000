import static org.junit.Assert.*;

import org.junit.Test;

/** The 'R' (saved games) and 'O' (options) records of "HKCS.rs", in the emulator's memory store. */
public class RecordStorageTest
{
    @Test
    public void recordsReadBackAfterAWriteAndDefaultWithoutOne() throws Exception
    {
        GameRunner.start();

        // a store with no record: every slot empty, and the save counts as cleared
        SaveSlot[] slots = RecordStorage.loadSlots();
        assertEquals(5, slots.length);
        for (int i = 0; i < 5; i++)
            assertFalse(slots[i].valid);
        assertTrue(RecordStorage.isSaveCleared());

        slots[2].valid = true;
        slots[2].difficulty = 2;
        slots[2].primaryCodes[6] = 9;
        slots[2].secondaryCodes[1] = 1;
        slots[2].tertiaryCodes[4] = 1;
        slots[2].rankScore = 32767;
        slots[2].total = 1234;
        slots[2].timer = 7;
        assertTrue(RecordStorage.saveSlots(slots));
        // the options record lives beside it and leaves it alone
        assertTrue(RecordStorage.saveOptions(true, false));
        assertFalse(RecordStorage.isSaveCleared());
        assertTrue(RecordStorage.saveOptions(false, true));
        assertTrue(RecordStorage.isSaveCleared());

        SaveSlot[] read = RecordStorage.loadSlots();
        assertTrue(read[2].valid);
        assertFalse(read[1].valid || read[3].valid);
        assertEquals(2, read[2].difficulty);
        assertEquals(9, read[2].primaryCodes[6]);
        assertEquals(1, read[2].secondaryCodes[1]);
        assertEquals(1, read[2].tertiaryCodes[4]);
        assertEquals(32767, read[2].rankScore);
        assertEquals(1234, read[2].total);
        assertEquals(7, read[2].timer);

        // only exactly five slots are written
        read[2].total = 99;
        assertFalse(RecordStorage.saveSlots(new SaveSlot[]{read[2]}));
        assertEquals(1234, RecordStorage.loadSlots()[2].total);
    }
}
