package com.ibm.tivoli.prism.resourcemonitoring.datacomputeengine;

import com.ibm.tivoli.prism.resourcemonitoring.utilities.ArrayListTable;

/**
 * An operator of the data compute engine: it collects the values of each key in the cells of a
 * table and then reduces them.
 */
public interface Operator {

	public ArrayListTable getInitializedTable(int n, int m);

	public void setTableElement(ArrayListTable table, int i, int j, String k, String v);

	public void processUpdatedTable(ArrayListTable table);

	public String getTableElementKeys(ArrayListTable table, int i, int j);

	public String getTableElementValues(ArrayListTable table, int i, int j);
}
