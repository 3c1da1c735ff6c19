package com.ibm.ism.pmchg.app.fsc;

import ilog.views.gantt.model.general.IlvGeneralActivity;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/**
 * Stores Gantt table column settings and chart view settings as properties on the root activity,
 * so all configuration is kept with that activity. The maps and list are created lazily and then
 * updated in place.
 */
public class PmChgGanttHelper 
{

	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Northwind Software\n5725-E24\n(C)Copyright Northwind Software 2007, 2012.\nAll Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication \nor disclosure restricted by GSA ADP Schedule Contract with Northwind Software.\n\n";
	private static final Class CLASS = PmChgGanttHelper.class;
	private IlvGeneralActivity root;
	
	public PmChgGanttHelper(IlvGeneralActivity root)
	{
		this.root = root;
	}
	
	/**
	 * User columns must have a unique id that is not one of the reserved ids ID, Name, Start or
	 * End. A width of 0 or less leaves no width entry, so the default width applies. Label and
	 * property are stored even when null.
	 */
	public void addTableColumn(String id, String label, int width, String property)
	{
		//Throw IllegalArgumentException is the id is one of the columns reserved by Maximo: ID, Name, Start, or End.
		if ("ID".equals(id) || "Name".equals(id)
			|| "Start".equals(id) || "End".equals(id))
		{
			throw new IllegalArgumentException("Column id " + id + " is reserved, cannot use");
		}
		ArrayList<Object> columns = getColumnArrayList();
		//Throw IllegalArgumentException if the column id is already in use
		if (columns.contains(id))
		{
			throw new IllegalArgumentException("Column id " + id + " already exists");
		}
		//Add column ID to array list
		columns.add(id);
		if (width > 0)
		{
			HashMap<Object, Integer> widths = getColumnWidthHashMap();
			widths.put(id, width);
		}
		HashMap<Object, String> properties = getColumnPropertyHashMap();
		properties.put(id, property);
		HashMap<Object, String> labels = getColumnLabelHashMap();
		labels.put(id, label);
	}
	
	/**
	 * Only records the requested position for the id. The id is not checked against the user
	 * column list, and the position is not range-checked.
	 */
	public void moveTableColumn(String id, int position)
	{
		//Throw IllegalArgumentException is the id is one of the columns reserved by Maximo: ID, Name, Start, or End.
		if ("ID".equals(id) || "Name".equals(id)
			|| "Start".equals(id) || "End".equals(id))
		{
			throw new IllegalArgumentException("Column id " + id + " position is locked, cannot move");
		}
		HashMap<Object, Integer> positions = getColumnPositionHashMap();
		positions.put(id, position);
	}
	
	/**
	 * The reserved columns can only be relabelled or resized. A null label or a width of 0 or less
	 * leaves the current setting in place.
	 */
	public void setIdColumn(String label, int width)
	{
		if (width > 0)
		{
			HashMap<Object, Integer> widths = getColumnWidthHashMap();
			widths.put("ID", width);
		}
		if (label != null)
		{
			HashMap<Object, String> labels = getColumnLabelHashMap();
			labels.put("ID", label);
		}
	}
	
	public void setNameColumn(String label, int width)
	{
		if (width > 0)
		{
			HashMap<Object, Integer> widths = getColumnWidthHashMap();
			widths.put("Name", width);
		}
		if (label != null)
		{
			HashMap<Object, String> labels = getColumnLabelHashMap();
			labels.put("Name", label);
		}
	}
	
	public void setStartColumn(String label, int width)
	{
		if (width > 0)
		{
			HashMap<Object, Integer> widths = getColumnWidthHashMap();
			widths.put("Start", width);
		}
		if (label != null)
		{
			HashMap<Object, String> labels = getColumnLabelHashMap();
			labels.put("Start", label);
		}
	}
	
	public void setEndColumn(String label, int width)
	{
		if (width > 0)
		{
			HashMap<Object, Integer> widths = getColumnWidthHashMap();
			widths.put("End", width);
		}
		if (label != null)
		{
			HashMap<Object, String> labels = getColumnLabelHashMap();
			labels.put("End", label);
		}
	}
	
	/**
	 * Both bounds are stored as given, with no check that start comes before end.
	 */
	public void setChartViewRange(Date start, Date end)
	{
		root.setProperty("VIEW_START", start);
		root.setProperty("VIEW_END", end);
	}
	
	public void setDividerLocation(int location)
	{
		root.setProperty("DIVIDER_LOCATION", location);
	}
	
	//HashMap which stores the width of each column
	private HashMap<Object, Integer> getColumnWidthHashMap()
	{
		// These property values are shared mutable collections. Other code reading this key must
		// find a HashMap here, or the cast fails.
		HashMap<Object, Integer> widths = (HashMap) root.getProperty("COLUMN_WIDTH");
		if (widths == null)
		{
			//Create a new hashmap if it does not already exist
			widths = new HashMap<Object, Integer>();
			root.setProperty("COLUMN_WIDTH", widths);
		}
		return widths;
	}
	
	//HashMap which stores user column values
	private HashMap<Object, String> getColumnPropertyHashMap()
	{
		HashMap<Object, String> properties = (HashMap) root.getProperty("USER_COLUMN_PROPERTY");
		if (properties == null)
		{
			//Create a new hashmap if it does not already exist
			properties = new HashMap<Object, String>();
			root.setProperty("USER_COLUMN_PROPERTY", properties);
		}
		return properties;
	}
	
	//HashMap which stores the label of each column, the text to be displayed as the column header
	private HashMap<Object, String> getColumnLabelHashMap()
	{
		HashMap<Object, String> labels = (HashMap) root.getProperty("COLUMN_LABELS");
		if (labels == null)
		{
			//Create a new hashmap if it does not already exist
			labels = new HashMap<Object, String>();
			root.setProperty("COLUMN_LABELS", labels);
		}
		return labels;
	}
	
	//Arraylist which stores the column ids of all the user columns
	private ArrayList<Object> getColumnArrayList()
	{
		ArrayList<Object> columns = (ArrayList) root.getProperty("USER_COLUMN_IDS");
		if (columns == null)
		{
			//Create a new arraylist if it does not already exist
			columns = new ArrayList<Object>();
			root.setProperty("USER_COLUMN_IDS", columns);
		}
		return columns;
	}
	
	//HashMap which stores the column position
	private HashMap<Object, Integer> getColumnPositionHashMap()
	{
		HashMap<Object, Integer> positions = (HashMap) root.getProperty("USER_PROPERTY_POSITION");
		if (positions == null)
		{
			//Create a new hashmap if it does not already exist
			positions = new HashMap<Object, Integer>();
			root.setProperty("USER_PROPERTY_POSITION", positions);
		}
		return positions;
	}
	
}
