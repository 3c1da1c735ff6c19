package com.ibm.tivoli.prism.resourcemonitoring.datacomputeengine;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import com.ibm.tivoli.prism.resourcemonitoring.utilities.ArrayListTable;

/** The average operator: the values of each key of a cell are averaged, the keys listed in the order they came. */
public class AverageOperatorTest
{
    @Test
    public void eachKeysValuesAreAveraged()
    {
        AverageOperator operator = new AverageOperator();
        ArrayListTable table = operator.getInitializedTable(1, 2);
        operator.setTableElement(table, 0, 0, "C:", "2");
        operator.setTableElement(table, 0, 0, "D:", "3");
        operator.setTableElement(table, 0, 0, "C:", "4");
        operator.processUpdatedTable(table);

        assertEquals("\"C:\",\"D:\"", operator.getTableElementKeys(table, 0, 0));
        assertEquals("3.0,3.0", operator.getTableElementValues(table, 0, 0));
        assertEquals("\"NOT_REQUIRED\"", operator.getTableElementKeys(table, 0, 1));
        assertEquals("\"NOT_FOUND\"", operator.getTableElementValues(table, 0, 1));
    }
}
