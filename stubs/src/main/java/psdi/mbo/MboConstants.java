// Stand-in for the host framework's MboConstants. The program uses these values both by name and as
// plain numbers, so the numbers are the ones the code relies on. Two sets of flags share the numbers:
// the access modifiers that setValue, add, delete and save take, and the flags of records, values and sets.
package psdi.mbo;

public interface MboConstants
{
    // access modifiers
    /** leave the field classes' validate out */
    long NOVALIDATION = 1L;
    /** set, add or delete even what is read-only */
    long NOACCESSCHECK = 2L;
    /** leave the field classes' action out */
    long NOACTION = 8L;
    /** validate the value later, with the record's other values, as its set checks the record before a save */
    long DELAYVALIDATION = 32L;
    long NOVALIDATION_AND_NOACTION = NOVALIDATION | NOACTION;
    long NOVALIDATION_AND_ACTION = NOVALIDATION;

    // flags of sets, records and values
    /** a set takes no new record */
    long NOADD = 1L;
    /** a record or value takes no change */
    long NOUPDATE = 2L;
    /** a record or set gives no record up */
    long NODELETE = 4L;
    long READONLY = NOADD | NOUPDATE | NODELETE;
    /** a set is not saved */
    long NOSAVE = 8L;
    /** a value may not stay empty */
    long REQUIRED = 128L;
}
