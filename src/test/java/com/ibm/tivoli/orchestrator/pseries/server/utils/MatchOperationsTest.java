/*
 * Checks the delete, add and change matrices that MatchOperations builds from found and known disk
 * records, which are colon-separated strings whose first field is the disk id, and also its number
 * helpers.
 */
package com.ibm.tivoli.orchestrator.pseries.server.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Matching the disks a discovery found against the disks on record. */
public class MatchOperationsTest
{
    /**
     * d1 is in both lists, d3 is only found and d2 is only known, so each matrix holds one row.
     */
    private static final String[] FOUND = {"d1:ok:200:v1,v2", "d3:ok:50:v1"};
    private static final String[] KNOWN = {"d1:ok:100:v1", "d2:ok:70:v2"};

    @Test
    public void matricesOfDeletedAddedAndChangedDisks()
    {
        assertArrayEquals(new String[] {"d2:ok:70:v2"}, MatchOperations.getDeleteMatrix(FOUND, KNOWN));
        assertArrayEquals(new String[] {"d3:ok:50:v1"}, MatchOperations.getAddMatrix(FOUND, KNOWN));
        // The change row takes the found size and volumes, with "=" in its second field.
        assertArrayEquals(new String[] {"d1:=:200:v1,v2"}, MatchOperations.getChangeMatrix(FOUND, KNOWN));
    }

    @Test
    public void aDiskIsMatchedByItsWholeIdNotByALongerIdItBegins()
    {
        String[] d1 = {"d1:ok:100:v1"};
        String[] d10 = {"d10:ok:100:v1"};
        // d10 begins with d1 but is not matched to it, so d1 counts as deleted here and as added
        // below.
        assertArrayEquals(d1, MatchOperations.getDeleteMatrix(d10, d1));
        assertArrayEquals(d1, MatchOperations.getAddMatrix(d1, d10));
    }

    @Test
    public void comparisonsAndSizesOfUnreadableNumbersAreFalseAndZero()
    {
        assertEquals("true", MatchOperations.greaterThan("10", "9"));
        assertEquals("false", MatchOperations.smallerThan("x", "9"));
        // 3469484748804 / 1024³ is about 3231.2, which gives 3231; text that is not a number gives
        // 0.
        assertEquals("3231", MatchOperations.bytes2Gbytes("3469484748804"));
        assertEquals("0", MatchOperations.bytes2Gbytes("lots"));
    }
}
