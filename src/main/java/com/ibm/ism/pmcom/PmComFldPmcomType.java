package com.ibm.ism.pmcom;

import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.util.MXException;

/**
 * <b>Application extension framework code.</b>
 * <p>
 * Sets the field to read-only if Resolution is not draft.
 */
public class PmComFldPmcomType extends MboValueAdapter
{

	/**
	 * The Copyright message.
	 */
	public static final String IBM_COPYRIGHT = "\n\nLicensed Materials - Property of Example Vendor\n5725-E24\n(C)Copyright Example Vendor 2007, 2012.\nAll Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication \nor disclosure restricted by GSA ADP Schedule Contract with Example Vendor.\n\n";

	/**
	 * Internal class name.
	 */
	private static final Class CLASS = PmComFldPmcomType.class;

	/**
	 * Default ctor. Logs creation.
	 * 
	 * @param aMboValue
	 *            this field
	 */
	public PmComFldPmcomType(MboValue aMboValue)
	{
		super(aMboValue);
		LogHelper.debugExit(CLASS, "PmComFldPmcomType(MboValue mbv)", "");
	}

	/**
	 * Initializes the field, making it read-only when the resolution is set
	 * and is not draft.
	 * 
	 * @throws MXException
	 *             the error
	 * @throws RemoteException
	 *             The error
	 */
    @Override
    public void initValue() throws MXException, RemoteException
    {
        final String METHOD = "initValue";
        LogHelper.debugEntry (CLASS, METHOD, "");

        Mbo mbo = getMboValue().getMbo();

        String state = mbo.getString ("PMCOMRESOLUTION");

        String draftStateValue = mbo.getTranslator().toExternalDefaultValue( "PMCOMRESOLUTION", "DRAFT", null );

        // An empty resolution counts as draft and leaves the field editable; the comparison
        // ignores case because the draft value is the external, display-side value.
        if ((state != null) && (state.length() > 0) && (!state.equalsIgnoreCase(draftStateValue)))
        {
            getMboValue().setReadOnly (true);
        }

        LogHelper.debugExit (CLASS, METHOD, "");
    }
}
