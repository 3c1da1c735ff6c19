/*
 * Holds whether a table needs an ID flag alongside an ID string, with setters to change either
 * later.
 */
package com.ibm.tivoli.prism.resourcemonitoring.system;

/**
 * Records whether a table needs an ID, and which one. Each instance holds its own values.
 */
public class TableIDRequiredAndID
{
    public final static String IBM_COPYRIGHT =
        "Licensed Materials - Property of Example Vendor\n" +
        "5724-W78\n" +
        "(C) Copyright Example Vendor 2010\n" +
        "All Rights Reserved\n" +
        "US Government Users Restricted Rights - Use, duplication or\n" +
        " disclosure restricted by GSA ADP Schedule Contract with Example Vendor.";

    private boolean IDRequired;
    private String ID;

    /**
     * The default holds the text "not required" in the ID instead of null, so a caller reading
     * getID never gets null from this constructor.
     */
    public TableIDRequiredAndID()
    {
    	this.IDRequired = false;
    	this.ID = "not required";
    }
    
    /**
     * The flag and the ID are stored as given; nothing keeps them consistent, so a true flag may
     * come with a null ID.
     */
    public TableIDRequiredAndID(boolean tIDRequired, String tID)
    {
    	this.IDRequired = tIDRequired;
    	this.ID = tID;
    }
    
    public boolean isIDRequired() 
    {
    	return IDRequired;
    }
    
    public String getID() 
    {
    	return ID;
    }
    
    public void setIDRequired( boolean tIDRequired) 
    {
    	IDRequired = tIDRequired;
    }
    
    public void setID( String tID) 
    {
    	ID = tID;
    }    
    
    /**
     * Prints both fields to standard output, one labelled line each.
     */
    public void print()
    {
    	System.out.println("IDRequired: " + this.IDRequired);
    	System.out.println("ID: " + this.ID);
    }

}
