package com.ibm.ism.pmcom;

import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;

import psdi.app.assetcatalog.SpecificationMbo;
import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboConstants;
import psdi.mbo.MboValue;
import psdi.util.MXException;

/**<p>
 * This is the custom domain class for the custom field <strong>PMCOMSPECVALUE</strong>
 * This class extends the MAXTableDomain class which ensures that the info from TableDomain sets is respected
 * (a property of the TableDomain class).</p>
 * 
 */
public class PmComFldSpecValue extends MAXTableDomain
{
    public static final String IBM_COPYRIGHT =
        "\n\nLicensed Materials - Property of IBM\n5725-E24\n(C)Copyright IBM Corporation 2007, 2012.\nAll Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication \nor disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";
	
    /**
     * Logging class passed to every LogHelper call in this domain.
     */
    private static final Class CLASS = PmComFldSpecValue.class;
    
    /**<p>
     * The class constructor to set the mboValue for this field. Note that the MboValue field is protected 
     * based on the inheritance of  this class from MAXTableDomain class.</p>
     * @param mbv
     * @throws MXException
     */
    public PmComFldSpecValue(MboValue mbv) throws MXException 
    {
        super(mbv);
        LogHelper.debugExit(CLASS, "PmComFldSpecValue(MboValue mbv)", "");
    }
    
    /**<p>
     * Makes the PMCOMSPECVALUE field of the owning mbo read-only.</p>
     */
    public void init() throws MXException, RemoteException
    {
        // Sets the flag on the owning mbo by attribute name, so the field stays read-only
        // whichever field class triggered init.
        getMboValue().getMbo().setFieldFlag("PMCOMSPECVALUE", MboConstants.READONLY, true);
    }
    
    
    /**<p>
     * Initialises the value of the field. It sets the
     * the value to be the corresponding attribute indicated by ALNVALUE
     * NUMVALUE or TABLEVALUE in the same mbo record that has a non-blank value,
     * checked in that order.</p>
     */
    public void initValue() throws MXException, RemoteException 
    {
        final String METHOD = "initValue"; 
        LogHelper.debugEntry(CLASS, METHOD, "");
        // The cast assumes the owning mbo is a SpecificationMbo; any other owner fails here with a
        // ClassCastException.
        SpecificationMbo mbo = (SpecificationMbo)getMboValue().getMbo();
        
        //take the first of ALNVALUE, NUMVALUE, TABLEVALUE that is not null
        if (mbo != null)
        {
	        // Only the first non-null source is copied; if all three are null the field keeps
	        // whatever value it already had.
	        if (!mbo.isNull("ALNVALUE")) 
	        {
	        	String alnValue = mbo.getString("ALNVALUE");
	        	// The 11L access flags are the same ones used by the ALNVALUE, NUMVALUE and
	        	// TABLEVALUE field classes when they copy into PMCOMSPECVALUE.
	        	getMboValue().setValue(alnValue, 11L);
	        }
	        else if (!mbo.isNull("NUMVALUE")) 
	        {
	        	String numValue = mbo.getString("NUMVALUE");
	        	getMboValue().setValue(numValue, 11L);
	        }
	        else if (!mbo.isNull("TABLEVALUE")) 
	        {
	        	String tableValue = mbo.getString("TABLEVALUE");
	        	getMboValue().setValue(tableValue, 11L);
	        }
        }
        LogHelper.debugExit(CLASS, METHOD, "");
    }
}
