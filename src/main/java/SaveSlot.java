/**
 *  SaveSlot  –  Data snapshot for one game slot.
 *
 *  Serialisation (all slots packed into the record tagged 'R'):
 *  ──────────────────────────────────────────────────────
 *  Record buffer of 406 bytes:
 *
 *    Byte 0      record tag 'R'
 *    Bytes 1..  (repeated 5×, one block per slot)
 *      byte     't'=valid / 'f'=empty
 *      byte     difficulty     as a digit
 *      byte[7]  primaryCodes   as digits
 *      byte[5]  secondaryCodes as digits
 *      byte[5]  tertiaryCodes  as digits
 *      byte[8]  rankScore  as '0'-'9' digits
 *      byte[8]  lives      as '0'-'9' digits
 *      byte[8]  speed      as '0'-'9' digits
 *      byte[8]  bonus      as '0'-'9' digits
 *      byte[8]  timer      as '0'-'9' digits
 *      byte[8]  total      as '0'-'9' digits
 *
 *  The bytes after the five blocks stay zero.
 */
// ═══════════════════════════════════════════════════════════════════════════════
//  SAVESLOT  –  Data snapshot for one game slot
// ═══════════════════════════════════════════════════════════════════════════════
public final class SaveSlot
{
    /** true = 't' tag  →  reads back as "slot saved" */
    boolean valid;

    /** Difficulty index */
    byte difficulty;

    /**
     * Each code is stored as value + 48, one byte apiece, so 0 to 9 map to '0' to '9'.
     */
    byte[] primaryCodes   = new byte[7];
    byte[] secondaryCodes = new byte[5];
    byte[] tertiaryCodes  = new byte[5];

    /**
     * These are written as eight decimal digits and read back through a short cast, so only 0 to
     * 32767 round-trip unchanged.
     */
    int rankScore;
    int lives;
    int speed;
    int bonus;
    int timer;
    int total;
}
