/*
 * Accumulates numeric values per key in each cell of a table and turns them into per-key averages.
 * getInitializedTable creates one key index per column, shared by all rows of that column, and
 * puts a sum list and a count list in every cell. setTableElement adds values, processUpdatedTable
 * then replaces each sum with its average, and the two getters render a column's keys and a cell's
 * averages as comma-separated text.
 */
package com.ibm.tivoli.prism.resourcemonitoring.datacomputeengine;

import com.ibm.tivoli.prism.resourcemonitoring.utilities.ArrayListTable;
import com.ibm.tivoli.prism.resourcemonitoring.utilities.RMConstants;

import java.util.ArrayList;

public class AverageOperator implements Operator {
	/**
	 * This program tells the terms of use of ITM Resource Monitoring
	 */
	public static final String IBM_COPYRIGHT = "Licensed Materials - Property of IBM\n" +
												"5724-W78\n" +
												"(C) Copyright IBM Corp. 2010\n" +
												"All Rights Reserved\n" +
												"US Government Users Restricted Rights - Use, duplication or\n " +
												"disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

	/**
	 * One KeysMap per column, mapping each key to its position in that column's sum and count
	 * lists; getInitializedTable appends to it on each call.
	 */
	private ArrayList arrayListOfKeysMaps = new ArrayList();

	public ArrayListTable getInitializedTable(int n, int m) {
		for (int i=0;i<m;i++) {
			// Column j uses the KeysMap at index j, so this must run before setTableElement.
			arrayListOfKeysMaps.add(new AuxiliaryMethods.KeysMap());
		}
		ArrayListTable t = new ArrayListTable(n, m);
		for (int i=0;i<n;i++) {
			for (int j=0;j<m;j++) {
				// Element 0 holds the running sums and element 1 the matching counts, both indexed
				// by key position.
				ArrayList al = new ArrayList();
				al.add(new ArrayList());
				al.add(new ArrayList());
				t.setArrayListTableElement(i, j, al);
			}
		}
		return t;
	}

	public void setTableElement(ArrayListTable table, int i, int j, String k, String v) {
		AuxiliaryMethods.KeysMap keysMap = (AuxiliaryMethods.KeysMap)arrayListOfKeysMaps.get(j);
		ArrayList tableElement = (ArrayList)table.getArrayListTableElement(i, j);
		ArrayList sumArrayList = (ArrayList)tableElement.get(0);
		ArrayList countArrayList = (ArrayList)tableElement.get(1);
		if (!keysMap.getMap().containsKey(k)) {//if the key does not exist
			// A new key gets the next free position in its column, equal to the number of keys
			// already seen there.
			keysMap.getMap().put(k, new Integer(keysMap.getMap().size()));
			keysMap.append2Keys(k);
		}
		int index = (Integer)keysMap.getMap().get(k);
		// A row may meet a key whose position lies beyond its lists. Example: column keys a->0 and
		// b->1, and row 2 first receives b=4; the lists are padded with sum 0.0 and count 0, then
		// get 4.0 and 1, giving sums [0.0, 4.0].
		if (index > (sumArrayList.size()-1)) {//if the it is the first time to add values to this specific key
			while (sumArrayList.size() < index) {
				sumArrayList.add(new Double(0));
				countArrayList.add(new Integer(0));
			}
			// v must parse as a double, otherwise new Double throws NumberFormatException.
			sumArrayList.add(new Double(v));
			countArrayList.add(new Integer(1));
		} else {//if value for that key already exists, update both sum and count
			Double sum = (Double)sumArrayList.get(index);
			Integer count = (Integer)countArrayList.get(index);
			sumArrayList.set(index, new Double(sum.doubleValue() + ((new Double(v)).doubleValue())));
			countArrayList.set(index, new Integer(count.intValue() + 1));
		}
		//update both the keysMap and the arrayListTable.
		arrayListOfKeysMaps.set(j, keysMap);
		tableElement.set(0, sumArrayList);
		tableElement.set(1, countArrayList);
		table.setArrayListTableElement(i, j, tableElement);
	}

	/**
	 * Replaces each sum in place with sum/count, so list 0 holds averages afterwards and calling
	 * it twice, or adding values after it, would mix averages with sums. A position whose count is
	 * 0, created by padding, becomes 0.0.
	 */
	public void processUpdatedTable(ArrayListTable table) {
		for (int i=0;i<table.getNRows();i++) {
			for (int j=0;j<table.getNCols();j++) {
				ArrayList tableElement = (ArrayList)table.getArrayListTableElement(i, j);
				ArrayList sumArrayList = (ArrayList)tableElement.get(0);
				ArrayList countArrayList = (ArrayList) tableElement.get(1);
				for (int k=0;k<sumArrayList.size();k++) {
					Double sum = (Double)sumArrayList.get(k);
					Integer count = (Integer)countArrayList.get(k);
					if (count.intValue() > 0)
						sumArrayList.set(k, new Double(sum.doubleValue() / count.intValue()));
					else
						sumArrayList.set(k, new Double(0));
				}
				tableElement.set(0, sumArrayList);
				table.setArrayListTableElement(i, j, tableElement);
			}
		}
	}

	/**
	 * The keys depend only on column j; table and i are not used. An empty key list yields the
	 * quoted NOT_REQUIRED marker.
	 */
	public String getTableElementKeys(ArrayListTable table, int i,  int j) {
		String keys = ((AuxiliaryMethods.KeysMap)arrayListOfKeysMaps.get(j)).getKeys();
		if (keys.equals(""))
			return "\""+RMConstants.NOT_REQUIRED+"\"";
		return keys;
	}

	/**
	 * Values follow key positions, so a row that never received a column's later keys returns
	 * fewer values than that column has keys; a cell with no values yields the quoted NOT_FOUND
	 * marker.
	 */
	public String getTableElementValues(ArrayListTable table,  int i,  int j) {
		String s ="";
		ArrayList tableElement = (ArrayList)table.getArrayListTableElement(i, j);
		ArrayList averages = (ArrayList)tableElement.get(0);
		if (averages.size() == 0) {
			return "\"" + RMConstants.NOT_FOUND + "\"";
		}
		for (int k=0;k<averages.size();k++) {
			String average = ((Double)averages.get(k)).toString();
			s = AuxiliaryMethods.append(s, average, ",", false);
		}
		return s;
	}

}
