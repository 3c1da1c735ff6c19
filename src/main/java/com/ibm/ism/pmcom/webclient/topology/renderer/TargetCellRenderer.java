package com.ibm.ism.pmcom.webclient.topology.renderer;

import com.ibm.ism.pmcom.webclient.topology.beans.TargetHelper;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

/**
 * Renderer for the targets list to display the selected targets for impact analysis
 */
public class TargetCellRenderer extends JLabel implements ListCellRenderer {
	
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of IBM\n5725-E24\n" +
			"(C)Copyright IBM Corporation 2007, 2012.\n" +
			"All Rights Reserved.\n" +
			"US Government Users Restricted Rights - Use, duplication \n" +
			"or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";
	
	private static final long serialVersionUID = 1L;
	
	/**
	 * Dark blue background for selected entries, shown with white text.
	 */
	private final Color SELECTED_BG_COLOR = new Color (0,0,128);
    
    /**
     * Cell renderer that shows the cinum as the label of the entry which 
     * displays the description as the tooltip
     */
	public TargetCellRenderer(){
    	super();
    	setOpaque(true);        
    }

	/**
	 * Returns the rendererer component
	 * @see javax.swing.ListCellRenderer#getListCellRendererComponent(javax.swing.JList, java.lang.Object, int, boolean, boolean)
	 */
	@Override
	public Component getListCellRendererComponent(JList list, Object value,
			int index, boolean isSelected, boolean cellHasFocus) {
		
		// Every list entry must be a TargetHelper; any other value throws ClassCastException.
		TargetHelper entry = (TargetHelper) value;
		setText(entry.getCinum());
        setToolTipText(entry.getDescription());
        setBackground(isSelected ? SELECTED_BG_COLOR : Color.white);
        setForeground(isSelected ? Color.white : Color.black);
        // The same label is returned for every cell, so each call has to reset the text, tooltip
        // and both colours.
        return this;

	}
}
