/*
 * Business object for an agent type domain record whose copies leave out key attributes and the
 * id, topology node, monitoring definition and copy-of attributes. duplicate delegates to copy,
 * which consults skipCopyField. add and delete only wrap the inherited behaviour in debug logging,
 * and getMboValuesInfoVector exposes the set's attribute metadata.
 */
package com.ibm.ism.pmzhb.pd.mbo;

import com.ibm.ism.pmzhb.app.generated.PDMBO;
import com.ibm.ism.pmzhb.was.mbo.DuplicableMboRemote;
import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Set;
import java.util.Vector;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboValueInfo;
import psdi.util.MXException;

@SuppressWarnings("serial")
public class AgentTypeDomainMbo extends Mbo implements AgentTypeDomainMboRemote, DuplicableMboRemote {

	static final String IBM_COPYRIGHT = "Licensed Materials - Property of IBM\n5724-W78\n(C) Copyright IBM Corp. 2010\nAll Rights Reserved\nUS Government Users Restricted Rights - Use, duplication or\n disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";
	private static final Class CLASS = AgentTypeDomainMbo.class;
	private static final String LOGGER = "maximo.application.pmzhb";	
	static final long serialVersionUID = 2616524468203330782L;
	
	/**
	 * Upper-case attribute names excluded from copies; filled once in the static block and shared
	 * by all instances.
	 */
	private static Set<String> skipCopyFieldNames = null;
			
	static {
		skipCopyFieldNames = new HashSet<String>();
		skipCopyFieldNames.add(PDMBO.A_PMZHBPMAT.PMZHBPMATID.toString());
		skipCopyFieldNames.add(PDMBO.A_PMZHBPMAT.TOPOLOGYNODEID.toString());
		skipCopyFieldNames.add(PDMBO.A_PMZHBPMAT.MONITORINGDEFINITIONID.toString());
		skipCopyFieldNames.add(PDMBO.A_PMZHBPMAT.COPYOF.toString().toString());
	}

	public AgentTypeDomainMbo(MboSet ms) throws RemoteException {
		super(ms);
	}

	/**
	 * Returns the result of the inherited copy, which skipCopyField below filters.
	 */
	public MboRemote duplicate() throws MXException, RemoteException {
		return copy();
	}
	
	/**
	 * Logs only after the inherited add has run, so no defaults are set here.
	 */
	public void add() throws MXException, RemoteException {
		super.add();
		final String METHOD = "add";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");

		LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
	}

	public void delete(long accessModifier) throws MXException,
			RemoteException {
		final String METHOD = "delete";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");
	
		super.delete(accessModifier);

		LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
	}//end delete
	
    /**
     * Override this method to determine which fields should not be
     * copied for this specific MBO.
     */
    public boolean skipCopyField(MboValueInfo mvi) throws RemoteException, MXException
    {
        // we are always skipping key attributes and the id, topology node,
        // monitoring definition and copy-of fields.
        if (skipCopyFieldNames.contains(mvi.getAttributeName().toUpperCase()) || mvi.isKey()) return true;
        
        // Any attribute that is neither named in the set nor a key is copied; only the attribute
        // name is upper-cased, so set entries match only when stored in upper case.
        return false; 
    }//end skipCopyField
	
	/**
	 * Builds a new Vector on each call from the set's attribute enumeration, in the order that
	 * enumeration returns them.
	 */
	public Vector<MboValueInfo> getMboValuesInfoVector() throws RemoteException, MXException {
		Vector<MboValueInfo> mboValueInfo = new Vector<MboValueInfo>();
		MboValueInfo attribute;
		Enumeration<MboValueInfo> attributes = getMboSetInfo().getMboValuesInfo();
		while (attributes.hasMoreElements()) {
		  attribute = attributes.nextElement();
		  mboValueInfo.add(attribute);
		}//end-while
		return mboValueInfo;
	}//end getMboValuesInfoVector
		
}//end AgentTypeDomainMbo
