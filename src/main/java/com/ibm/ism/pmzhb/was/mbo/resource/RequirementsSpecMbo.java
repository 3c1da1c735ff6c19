/*
 * Maximo specification record that belongs to a requirement and carries a comparison rule. On add,
 * it takes the next display sequence and the requirement's id, name and classification from an
 * owning requirement, and it always stamps the change date and user. Copies leave out the
 * reference id, the change stamps and the record's own id, so duplicate(MboRemote) sets the
 * reference again for the new requirement. The static getOperator and getSearchString turn the
 * comparison rule into a search operator through a map built on first use.
 */
package com.ibm.ism.pmzhb.was.mbo.resource;

import com.ibm.ism.pmzhb.app.generated.WASMBO;
import com.ibm.ism.pmzhb.common.StringUtil;
import com.ibm.ism.pmzhb.was.mbo.DuplicableMboRemote;

import java.rmi.RemoteException;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;
import java.util.Vector;

import psdi.app.assetcatalog.SpecificationMbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValueInfo;
import psdi.server.AppService;
import psdi.util.MXException;

/**
 * An business object representing Requirement Specification
 * 
 */
public class RequirementsSpecMbo extends SpecificationMbo implements RequirementsSpecMboRemote, WASMBO, DuplicableMboRemote {

	static final String IBM_COPYRIGHT = "Licensed Materials - Property of IBM"
			+ "\n"
			+ "5724-W78"
			+ "\n"
			+ "(C) Copyright IBM Corp. 2010"
			+ "\n"
			+ "All Rights Reserved"
			+ "\n"
			+ "US Government Users Restricted Rights - Use, duplication or"
			+ "\n" + " disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";
	
	/**
	 * The constant names of this enum are the keys of searchStringMap.
	 */
	public enum PMZHBWTFLTRULE {EQUALS, GREATER, GREATEROREQUAL, LESS, LESSOREQUAL, LIKE};
	
	private static final Class CLASS = RequirementsSpecMbo.class;
	private static final String LOGGER = "maximo.application.pmzhb";
	static final long serialVersionUID = 2618524468203331782L;
	/**
	 * Holds upper-case attribute names, filled once in the static block and matched against
	 * upper-cased names in skipCopyField.
	 */
	static private Set<String> skipCopyFieldNames = null;
	/**
	 * Stays null until getOperator first builds it under the class lock.
	 */
	private static HashMap<String,String> searchStringMap = null;	

	
	static {
		skipCopyFieldNames = new HashSet<String>();
		skipCopyFieldNames.add(WASMBO.A_PMZHBWRREQSPEC.REFOBJECTID.toString().toUpperCase());
		skipCopyFieldNames.add(WASMBO.A_PMZHBWRREQSPEC.CHANGEDATE.toString().toUpperCase());
		skipCopyFieldNames.add(WASMBO.A_PMZHBWRREQSPEC.CHANGEBY.toString().toUpperCase());
		skipCopyFieldNames.add(WASMBO.A_PMZHBWRREQSPEC.PMZHBWRREQSPECID.toString().toUpperCase());

	}

	/**
	 *
	 * Constructor for a Requirement Specification MBO. Requires the container
	 * set that will include this MBO.
	 * 
	 * @param ms MBOSet that will contain this MBO
	 * @throws RemoteException remote exception
	 * @throws MXException any Maximo exception
	 */
	public RequirementsSpecMbo(MboSet ms) throws RemoteException, MXException {
		super(ms);
	}

	public MboRemote duplicate() throws MXException, RemoteException {
		return copy();
	}

	/**
	 * On add, takes sequence, reference and classification from an owning requirement
	 * and stamps the change date and user.
	 */
	@Override
	public void add() throws MXException, RemoteException {
		MboRemote owner = getOwner();
		if ((owner != null) && owner instanceof RequirementsMboRemote) {
			// The sequence is the highest DISPLAYSEQUENCE in this record's own set, truncated to
			// int, plus 1; for example, 2.0 gives 3.
			setValue(WASMBO.A_PMZHBWRREQSPEC.DISPLAYSEQUENCE.toString(), (int)getThisMboSet().max(WASMBO.A_PMZHBWRREQSPEC.DISPLAYSEQUENCE.toString()) + 1, 11L);
			setValue(WASMBO.A_PMZHBWRREQSPEC.REFOBJECTID.toString(), owner.getInt(WASMBO.A_PMZHBWRREQ.PMZHBWRREQID.toString()), 11L);
			setValue(WASMBO.A_PMZHBWRREQSPEC.REFOBJECTNAME.toString(), owner.getName(), 11L);
			setValue(WASMBO.A_PMZHBWRREQSPEC.CLASSSTRUCTUREID.toString(), owner.getString(WASMBO.A_PMZHBWRREQ.CLASSSTRUCTUREID.toString()), 11L);
		}
		 // The change date comes from the Maximo server's date and the change user from the
		 // current session; both are set whether or not there is a requirement owner.
		 Date systemDate = ((AppService)this.getMboServer()).getMXServer().getDate();
		 setValue(WASMBO.A_PMZHBWRREQSPEC.CHANGEDATE.toString(), systemDate, 11L);
		 setValue(WASMBO.A_PMZHBWRREQSPEC.CHANGEBY.toString(), getUserInfo().getUserName(), 11L);
	}

	@Override
	public boolean skipCopyField(MboValueInfo mvi) throws RemoteException, MXException {
		// Both sides are upper-cased, so the match ignores case.
		if (skipCopyFieldNames.contains(mvi.getAttributeName().toUpperCase())) {
			return true;
		}
		return false;
	}
	
	/**
	 * Duplicate this spec into the spec set of the given requirement.
	 */
	@Override
	public MboRemote duplicate(MboRemote owner) throws RemoteException, MXException {
		// REFOBJECTID is in the skip-copy list, so the copy has no reference until the two
		// setValue calls point it at the new owner.
		MboSetRemote duplicateSpecs = owner.getMboSet(WASMBO.R_PMZHBWRREQ.PMZHBWRREQSPEC.toString());
		MboRemote duplicate = copy(duplicateSpecs);
		duplicate.setValue(WASMBO.A_PMZHBWRREQSPEC.REFOBJECTID.toString(), owner.getInt(WASMBO.A_PMZHBWRREQ.PMZHBWRREQID.toString()), 11L);
		duplicate.setValue(WASMBO.A_PMZHBWRREQSPEC.REFOBJECTNAME.toString(), owner.getName(), 11L);
		return duplicate;
	}
	
	/**
	 * For a LIKE rule, the value is wrapped in % signs (abc gives %abc%). For another mapped rule,
	 * the operator is prefixed with a space (GREATER and 5 give "> 5"). With no operator, the
	 * value is returned unchanged.
	 */
	public static String getSearchString(String value, MboRemote srcMbo) throws RemoteException, MXException {
		String operator = getOperator(srcMbo);

		if (operator != null && operator.equals(PMZHBWTFLTRULE.LIKE.toString())) {
			return '%' + value + '%';
		} else {
			return operator==null?value:operator + " " + value;
		}
	}
	
	public static String getOperator(MboRemote srcMbo) throws MXException, RemoteException {
		String compRule = srcMbo.getString(WASMBO.A_PMZHBWRREQSPEC.COMPRULE.toString());
		// When a COMPRULE is set, the key becomes MAXVALUE of the first record in the
		// COMPRULEINTVALUE relation, not the COMPRULE text itself.
		if (!StringUtil.isEmpty(compRule)) { 
			compRule = srcMbo.getMboSet(WASMBO.R_PMZHBWRREQSPEC.COMPRULEINTVALUE.toString()).getMbo(0).getString("MAXVALUE");
		}
		// The class lock makes sure the map is built on first use by one thread.
		synchronized (RequirementsSpecMbo.class) {
			if (searchStringMap == null) {
				initSearchStringMap();
			}
		}
		// A key that is not in the map gives null.
		String operator = searchStringMap.get(compRule);
		return operator;
	}
	
	
	private static void initSearchStringMap() {
		searchStringMap = new HashMap<String,String>();
		searchStringMap.put(PMZHBWTFLTRULE.LESS.toString(), "<");
		searchStringMap.put(PMZHBWTFLTRULE.GREATER.toString(), ">");
		searchStringMap.put(PMZHBWTFLTRULE.LESSOREQUAL.toString(), "<=");
		searchStringMap.put(PMZHBWTFLTRULE.GREATEROREQUAL.toString(), ">=");
		searchStringMap.put(PMZHBWTFLTRULE.EQUALS.toString(), "=");
		searchStringMap.put(PMZHBWTFLTRULE.LIKE.toString(), "LIKE");	
		// An empty key maps explicitly to null, meaning no operator.
		searchStringMap.put("", null);
	}
	
	@Override
	public Vector<MboValueInfo> getMboValuesInfoVector() throws RemoteException, MXException {
		Vector<MboValueInfo> mboValueInfo = new Vector<MboValueInfo>();

		// A new Vector is built on each call from the set's attribute metadata.
		Enumeration<MboValueInfo> attributes = this.getMboSetInfo().getMboValuesInfo();
		while (attributes.hasMoreElements()) {
			MboValueInfo attribute = attributes.nextElement();
			mboValueInfo.add(attribute);
		}

		return mboValueInfo;
	}
	
} //class RequirementsSpecMbo
