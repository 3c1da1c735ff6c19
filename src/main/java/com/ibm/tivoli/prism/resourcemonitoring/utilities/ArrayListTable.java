/*
 * Fixed-size two-dimensional grid of ArrayList cells addressed by row and column, sized once at
 * construction with every cell starting as null.
 */
package com.ibm.tivoli.prism.resourcemonitoring.utilities;

import java.util.ArrayList;

/**
 * Setup a table of ArrayList where each element of the table
 * is of ArrayList type.
 */
public class ArrayListTable {

	public static final String IBM_COPYRIGHT =
			"Licensed Materials - Property of IBM\n5724-W78\n(C) Copyright IBM Corp. 2010\nAll Rights Reserved\nUS Government Users Restricted Rights - Use, duplication or\n disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";
	private ArrayList[][] table;
	private int           nRows;
	private int           nCols;
	
	public ArrayListTable(int rows, int cols) {
		
		nRows = rows;
		nCols = cols;
		// A negative row or column count throws NegativeArraySizeException here.
		table = new ArrayList[rows][cols];
		for (int i = 0; i < rows; i++) {
			for (int j = 0; j < cols; j++) {
				table[i][j] = null;
			}
		}

	}
	
	public int getNRows() {
		return nRows;
	}
	
	public int getNCols() {
		return nCols;
	}
	
	/**
	 * Returns Object, so callers cast to ArrayList; indexes outside 0..rows-1 or 0..cols-1 throw
	 * ArrayIndexOutOfBoundsException.
	 */
	public Object getArrayListTableElement(int i, int j) {		
		return table[i][j];		
	}
	
	public void setArrayListTableElement(int i, int j, ArrayList e) {		
		table[i][j] = e;
	}

}
