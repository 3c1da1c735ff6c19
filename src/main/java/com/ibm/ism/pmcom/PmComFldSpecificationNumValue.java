package com.ibm.ism.pmcom;

import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;

import psdi.app.assetcatalog.FldSpecificationNumValue;
import psdi.app.assetcatalog.SpecificationMbo;
import psdi.mbo.MboValue;
import psdi.util.MXException;

/**
 * <p>
 * This is the custom field class for the field <strong>NUMVALUE</strong> on the SPECIFICATION object.
 * This class extends the FldSpecificationNumValue and overrides the Action function to ensure that the 
 * PMCOMSPECVALUE field is updated to be the same as the NUMVALUE field.
 * </p>
 * 
 *
 */
public class  PmComFldSpecificationNumValue extends FldSpecificationNumValue
{
	public static final String IBM_COPYRIGHT =
		"\n\nLicensed Materials - Property of IBM\n5725-E24\n(C)Copyright IBM Corporation 2007, 2012.\nAll Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication \nor disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";

	/**<p>
	 * The class used for log tracing.
	 */
	private static final Class CLASS = PmComFldSpecificationNumValue.class;
	
	/**<p>
     * The class constructor to set the mboValue for this field. Note that the MboValue field is protected 
     * based on the inheritance of  this class from FldSpecificationNumValue class.</p>
	 * @param mbv
	 * @throws MXException
	 */
	public PmComFldSpecificationNumValue(MboValue mbv) throws MXException
	{
		super(mbv);
	}

	/**<p>
	 * This method works the same as the base class action with the addition that after the 
	 * base class action is run it takes the result of the Num values field and is used to 
	 * set the PMCOMSPECVALUE field.
	 */
	public void action() throws MXException, RemoteException 
	{
		final String METHOD = "action";
		LogHelper.debugEntry(CLASS,METHOD,"");
		// The base action runs first so the copied value reflects any change the base class makes.
		super.action();
		//cast the owning mbo as the specification mbo		
		SpecificationMbo mbo = (SpecificationMbo)this.getMboValue().getMbo();
		//if the field actually has a value that we can work with
		if(!this.getMboValue().isNull())
		{
			//then save the field value in the mbo's pmcomspecvalue field
			mbo.setValue("PMCOMSPECVALUE", getMboValue().getString(),11L);
		}
		LogHelper.debugExit(CLASS,METHOD,"");
	}

}
