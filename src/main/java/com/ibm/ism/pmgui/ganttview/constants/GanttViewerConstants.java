/*
 * Shared property keys and column labels for the Gantt view, in three groups: keys set on the
 * whole view, keys set on single nodes, and table column labels. Fields declared in an interface
 * are implicitly static and final even where the modifiers are left out, so every entry here is a
 * constant. ScheduleViewerConstants extends this interface, so schedule views inherit these names.
 */
package com.ibm.ism.pmgui.ganttview.constants;

public interface GanttViewerConstants 
{
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Vendor\n5725-E24\n(C)Copyright Example Vendor 2007, 2012.\nAll Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication \nor disclosure restricted by GSA ADP Schedule Contract with Example Vendor.\n\n";

	// Properties that can be set at the gantt view level
	public String GANTTPROP_VIEW_START = "VIEW_START";
	public String GANTTPROP_VIEW_END = "VIEW_END";
	public String GANTTPROP_ERROR_MSG = "ERROR_MSG";
	public String GANTTPROP_WARNING_MSG = "WARNING_MSG";
	public String GANTTPROP_ACTIVITY_BAR_COLOR = "ACTIVITY_BAR_COLOR";
	public String GANTTPROP_DIVIDER_LOCATION = "DIVIDER_LOCATION";
	public String GANTTPROP_COLUMN_WIDTH = "COLUMN_WIDTH";
	public String GANTTPROP_COLUMN_LABELS = "COLUMN_LABELS";
	public String GANTTPROP_USER_COLUMN_IDS = "USER_COLUMN_IDS";
	public String GANTTPROP_USER_COLUMN_PROPERTY = "USER_COLUMN_PROPERTY";
	public String GANTTPROP_USER_PROPERTY_CLASS = "USER_PROPERTY_CLASS";
	public String GANTTPROP_USER_PROPERTY_POSITION = "USER_PROPERTY_POSITION";
	public String GANTTPROP_OBJECT_NAMES = "OBJECT_NAMES";
	public String GANTTPROP_LAUNCH_APPS = "LAUNCH_APPS";
	/**
	 * The three NODE_TAG keys share a prefix with NODEPROP_TAG_ID, which is the per-node key.
	 */
	public String GANTTPROP_NODE_TAG_COLORS = "NODE_TAG_COLORS";
	public String GANTTPROP_NODE_TAG_LABELS = "NODE_TAG_LABELS";
	public String GANTTPROP_NODE_TAG_IDS = "NODE_TAG_IDS";
	
	// Properties that can be set at the gantt node level
	public String NODEPROP_ICON_NAME = "ICON_NAME";
	public String NODEPROP_OBJECT_ID = "OBJECT_ID";
	public String NODEPROP_OBJECT_NAME = "OBJECT_NAME";
	public String NODEPROP_BAR_COLOR = "BAR_COLOR";
	public String NODEPROP_TAG_ID = "TAG_ID";
	public String NODEPROP_IS_EXPANDED = "IS_EXPANDED";
	public String NODEPROP_IS_SELECTED = "IS_SELECTED";
	
	// Table Column Names
	public String TABLECOLUMN_ID = "ID";
	/**
	 * Column labels use mixed case, unlike the upper-case property keys, so a literal compared
	 * against them must match exactly.
	 */
	public String TABLECOLUMN_NAME = "Name";
	public String TABLECOLUMN_START = "Start";
	public String TABLECOLUMN_END = "End";
	public String TABLECOLUMN_RESOURCES = "Resources";
}
