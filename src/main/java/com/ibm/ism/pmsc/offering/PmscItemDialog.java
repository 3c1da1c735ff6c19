package com.ibm.ism.pmsc.offering;

import com.ibm.ism.pmsc.common.ScLogger;

import java.rmi.RemoteException;

import psdi.app.assetcatalog.AssetAttribute;
import psdi.app.item.ItemSpec;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.SqlFormat;
import psdi.util.CombineWhereClauses;
import psdi.util.MXException;

/**
 * Dialog row for one item specification attribute; it also assigns the row a CRSpec column name
 * such as NUMVALUE3, numbered per data type by the owning PmscItemDialogSet.
 */
public class PmscItemDialog extends ItemSpec implements PmscItemDialogRemote {

	/**
	 * Copyright Notice
	 */
	public static final String COPYRIGHT = "IBM Confidential OCO Source Material"  //$NON-NLS-1$
		+ "\n" //$NON-NLS-1$
		+ "5725-E24 (C) COPYRIGHT International Business Machines Corp. 2007, 2012"  //$NON-NLS-1$
		+ "\n" //$NON-NLS-1$
		+ "The source code for this program is not published or otherwise divested" //$NON-NLS-1$
		+ "\n" //$NON-NLS-1$
		+ "of its trade secrets, irrespective of what has been deposited with the"  //$NON-NLS-1$
		+ "\n" //$NON-NLS-1$
		+ "U.S. Copyright Office."; //$NON-NLS-1$

	private final static Class<PmscItemDialog> CLASSNAME = PmscItemDialog.class;
	private final ScLogger log = ScLogger
			.getInstance(ScLogger.Type.OFFERING_LOGGER);
	
	/**
	 * Both fields are filled lazily by setDomainDataType while internalDataType is null;
	 * setInternalDataTypeNull forces a new lookup.
	 */
	private boolean containsDomain = false;
	private String internalDataType = null;
	
	public PmscItemDialog(MboSet ms) throws java.rmi.RemoteException,
			MXException {
		super(ms);
	}

	public void setValue(String attributeName, String val, long accessModifier)
			throws MXException, java.rmi.RemoteException {

		final String METHOD = "setValue"; //$NON-NLS-1$
		log.debugEntry(CLASSNAME, METHOD, attributeName, val);

		// catch change to assetattrid
		if (attributeName.equalsIgnoreCase("assetattrid")) {

			// decrement count
			MboValue mbv = getMboValue(attributeName);
			// The old attribute's column is released before the new one is taken, so changing from
			// one ALN attribute to another leaves the ALN counter where it was.
			String dataType = null;
			// An empty assetattrid means no column was taken yet, so there is nothing to
			// decrement.
			if (!mbv.getString().isEmpty() && getDataType(val) != null) {
				dataType = getDataType();
				((PmscItemDialogSet) this.getThisMboSet())
						.decrementCRSpecColumn(dataType);
			}

			// generate new crspec column number
			dataType = getDataType(val);
			// If the new attribute is not found, nothing is set at all, not even assetattrid
			// itself.
			if (dataType != null) {
				// Setting internalDataType before init() stops init from querying the old
				// relationship and makes it apply the NUMERIC rules, which disable calendar and
				// multiline.
				if (dataType.equals("NUMERIC")) {
					this.internalDataType = "NUMERIC";
					this.init();
				}
				// incrementCRSpecColumn returns the counter value before the increment, so the
				// first NUMERIC attribute gets NUMVALUE1. valueOf throws for any data type outside
				// NUMERIC, ALN and MAXTABLE.
				String specNum = PmscItemDialogSet.CrspecCol.valueOf(dataType)
						.getName()
						+ ((PmscItemDialogSet) this.getThisMboSet())
								.incrementCRSpecColumn(dataType);

				// setValue for assetattrid
				super.setValue(attributeName, val, accessModifier);

				// setValue for crspeccolumn
				setValue("pmsccrspeccolumn", specNum);
			}
		} else {
			super.setValue(attributeName, val, accessModifier);
		}

		log.debugExit(CLASSNAME, METHOD);
	}

	public void save() throws MXException, java.rmi.RemoteException {

		final String METHOD = "save";
		log.debugEntry(CLASSNAME, METHOD);

		// set the offeringattribute, itemnum2, and itemsetid2 before saving
		this.setValue("offeringattr", this.getString("assetattrid"));
		// The copies are refreshed on every save so they match the current key fields even when
		// those changed after add.
		this.setValue("itemnum2", this.getString("itemnum"));
		this.setValue("itemsetid2", this.getString("itemsetid"));

		super.save();

		log.debugExit(CLASSNAME, METHOD);
	}

	public void delete(long accessModifier) throws MXException,
			java.rmi.RemoteException {

		final String METHOD = "delete";
		log.debugEntry(CLASSNAME, METHOD, accessModifier);

		// The set is renumbered after the row is flagged, so the remaining rows close any gap in
		// the column numbers.
		super.delete(accessModifier);
		((PmscItemDialogSet) this.getThisMboSet()).resetCRSpecMapping();

		log.debugExit(CLASSNAME, METHOD);
	}

	public void undelete() throws MXException, java.rmi.RemoteException {

		final String METHOD = "undelete";
		log.debugEntry(CLASSNAME, METHOD);

		super.undelete();
		((PmscItemDialogSet) this.getThisMboSet()).resetCRSpecMapping();

		log.debugExit(CLASSNAME, METHOD);
	}

	public String getDataType(String attributename)
	        throws java.rmi.RemoteException, MXException
	{
		final String METHOD = "getDataType"; //$NON-NLS-1$
		log.debugEntry(CLASSNAME, METHOD, attributename != null ? attributename : "null"); //$NON-NLS-1$

		String ret = null;

		// query for the asset attribute
		SqlFormat sqf = new SqlFormat("assetattrid = :1"); //$NON-NLS-1$
		sqf.setObject(1, "assetattribute", "assetattrid", attributename); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		// The relationship name includes the attribute id, so each attribute looked up gets its
		// own cached set.
		MboSetRemote assetAttrSet = getMboSet("$itemDialog" + attributename, "assetattribute", sqf.format());  //$NON-NLS-1$//$NON-NLS-2$
		// Flag 39 is applied to the lookup set before it is read; the same flag is set on the
		// CLASSSPEC set in add.
		assetAttrSet.setFlag(39L, true);
		
		// if the attribute exists more than once, narrow the query down
		// by the orgid of this record (or orgid is null)
		CombineWhereClauses clause = new CombineWhereClauses(sqf.format());
		// A single match is used as it is; the narrowing only runs when the attribute id exists
		// under more than one orgid.
		if (assetAttrSet.count() > 1) {

			sqf = new SqlFormat("orgid = :1"); //$NON-NLS-1$
			// With unresolved parameters ignored, a null orgid leaves ":1" in the text, which the
			// replace below turns into "orgid is null".
			sqf.setIgnoreUnresolved(true);
			
			if (!isNull("orgid")) { //$NON-NLS-1$
				sqf.setObject(1, "assetattribute", "orgid", this.getString("orgid")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			}

			// When orgid was bound, the text holds no "= :n" and the replace leaves it unchanged.
			clause.addWhere(sqf.format().replaceAll("= :\\d", "is null")); //$NON-NLS-1$ //$NON-NLS-2$
			assetAttrSet.setWhere(clause.getWhereClause());
			log.debugNote(CLASSNAME, METHOD, "Found a duplicate attribute for '" //$NON-NLS-1$
						+ this.getString("assetattrid") //$NON-NLS-1$
						+ "'. Setting query: " //$NON-NLS-1$
						+ clause.getWhereClause());
			assetAttrSet.reset();
		}

		// Returns null when no attribute matches, and callers treat null as an unknown type.
		if (!assetAttrSet.isEmpty()) {
			ret = ((AssetAttribute)assetAttrSet.getMbo(0)).getInternalDataType();
		}
		
		log.debugExit(CLASSNAME, METHOD, ret != null ? ret : "null"); //$NON-NLS-1$
		return ret;
	}
	
	public String getDataType() throws java.rmi.RemoteException, MXException{
		
		final String METHOD = "getDataType"; //$NON-NLS-1$
		log.debugEntry(CLASSNAME, METHOD);
		
		final String dType = getDataType(this.getString("assetattrid"));
		
		log.debugExit(CLASSNAME, METHOD, dType != null ? dType : "null"); //$NON-NLS-1$
		
		return dType;
	}
	
	/**
	 * If we are accessing an existing record, the checked options disable
	 * the options that conflict with them (required, readonly, hidden,
	 * calendar, checkbox, multiline).
	 * For every record: if the datatype is not ALN or a domain exists,
	 * disable calendar and multiline; if it is additionally not NUMERIC
	 * or a domain exists, disable checkbox.
	 */
	public void init() throws MXException {
		final String METHOD = "init";
		log.debugEntry(CLASSNAME, METHOD);
		
		// The conflict rules run in the order written, so a later checked option can disable a
		// field that an earlier rule did not touch.
		super.init();
		
		try{
		
		// Only existing rows take their column from the set's cache; new rows get theirs from
		// setValue when assetattrid is assigned.
		if (!toBeAdded()) {

			// update the crspec column field
			this.setValue("pmsccrspeccolumn",
					((PmscItemDialogSet) this.getThisMboSet())
							.getCRSpecColumn(this.getString("assetattrid")),
					NOACCESSCHECK);

			// If REQUIRED, disable readonly, hidden and checkbox
			if (this.getBoolean("required")) {

				log
						.debugNote(CLASSNAME, METHOD,
								"mandatory checked, disable hidden and readonly");

				// Access modifier 11 writes the value past field access checks; READONLY is then
				// set on the field.
				this.setValue("readonly", false, 11L);
				this.setFieldFlag("readonly", MboConstants.READONLY, true);
				this.setValue("hidden", false, 11L);
				this.setFieldFlag("hidden", MboConstants.READONLY, true);
				this.setValue("checkbox", false, 11L);
				this.setFieldFlag("checkbox", MboConstants.READONLY, true);

			}

			// If READONLY, disable required and hidden
			if (this.getBoolean("readonly")) {

				log
						.debugNote(CLASSNAME, METHOD,
								"readonly checked, disable mandatory and hidden");

				this.setValue("required", false, 11L);
				this.setFieldFlag("required", MboConstants.READONLY, true);
				this.setValue("hidden", false, 11L);
				this.setFieldFlag("hidden", MboConstants.READONLY, true);

			}

			// If HIDDEN, disable required, readonly, checkbox, calendar and multiline
			if (this.getBoolean("hidden")) {

				log
						.debugNote(
								CLASSNAME,
								METHOD,
								"hidden checked, disable hidden, readonly, checkbox, calendar, multiline");

				this.setValue("required", false, 11L);
				this.setFieldFlag("required", MboConstants.READONLY, true);
				this.setValue("readonly", false, 11L);
				this.setFieldFlag("readonly", MboConstants.READONLY, true);
				this.setValue("checkbox", false, 11L);
				this.setFieldFlag("checkbox", MboConstants.READONLY, true);
				this.setValue("calendar", false, 11L);
				this.setFieldFlag("calendar", MboConstants.READONLY, true);
				this.setValue("multiline", false, 11L);
				this.setFieldFlag("multiline", MboConstants.READONLY, true);

			}

			// If CALENDAR is true, disable multiline, checkbox
			if (this.getBoolean("calendar")) {

				log
						.debugNote(
								CLASSNAME,
								METHOD,
								"calendar checked, disable checkbox, multiline, multirows, multicols");

				this.setValue("checkbox", false, 11L);
				this.setFieldFlag("checkbox", MboConstants.READONLY, true);
				this.setValue("multiline", false, 11L);
				this.setFieldFlag("multiline", MboConstants.READONLY, true);
			}

			// If CHECKBOX is true, disable calendar, multiline, required
			if (this.getBoolean("checkbox")) {

				log.debugNote(CLASSNAME, METHOD,
						"checkbox checked, disable calendar, mandatory, multiline");

				this.setValue("calendar", false, 11L);
				this.setFieldFlag("calendar", MboConstants.READONLY, true);
				this.setValue("required", false, 11L);
				this.setFieldFlag("required", MboConstants.READONLY, true);
				this.setValue("multiline", false, 11L);
				this.setFieldFlag("multiline", MboConstants.READONLY, true);
			}

			// If MULTILINE is true, disable calendar, checkbox
			if (this.getBoolean("multiline")) {

				log
						.debugNote(
								CLASSNAME,
								METHOD,
								"multiline checked, disable calendar, checkbox and enable multirows, multicols");

				this.setValue("calendar", false, 11L);
				this.setFieldFlag("calendar", MboConstants.READONLY, true);
				this.setValue("checkbox", false, 11L);
				this.setFieldFlag("checkbox", MboConstants.READONLY, true);
			}
		}

		// The data type rules below apply to new rows as well, and they need internalDataType to
		// be filled.
		if (internalDataType == null) {
			this.setDomainDataType();
		}

		// If the datatype is not ALN, or a domain
		// exists, disable the CALENDAR and MULTILINE field
		if (!internalDataType.equals("ALN") || containsDomain) {

			log.debugNote(CLASSNAME, METHOD,
					"datatype is either not ALN or assetattrid exists in maxdomain - disable calendar and multiline");

			// Disable calendar
			this.setValue("calendar", false, 11L);
			this.setFieldFlag("calendar", MboConstants.READONLY, true);

			// Disable multiline
			this.setValue("multiline", false, 11L);
			this.setFieldFlag("multiline", MboConstants.READONLY, true);
			
			// If the datatype is not NUMERIC, or a domain
			// exists, disable the CHECKBOX field
			if (!internalDataType.equals("NUMERIC") || containsDomain) {
				
				log.debugNote(CLASSNAME, METHOD,
				"datatype is either a Table or assetattrid exists in maxdomain - disable check box");
				
				// Disable checkbox
				this.setValue("checkbox", false, 11L);
				this.setFieldFlag("checkbox", MboConstants.READONLY, true);
			}
		}
		
		log.debugExit(CLASSNAME, METHOD);
		
		}catch(Exception e){
			e.printStackTrace();
			log.debugExit(CLASSNAME, METHOD);
		}
	}
	
	/**
	 * Retrieves the datatype of the assetattribute and whether a domain
	 * exists for it.
	 * 
	 * @throws java.rmi.RemoteException
	 * @throws MXException
	 */
	private void setDomainDataType() throws MXException,
			java.rmi.RemoteException {
		final String METHOD = "setDomainDataType"; //$NON-NLS-1$
		log.debugEntry(CLASSNAME, METHOD);

		// setDomainDataType uses the ASSETATTRIBUTE relationship, while getDataType builds its own
		// query.
		MboSetRemote assetattrset = getMboSet("ASSETATTRIBUTE");

		MboRemote assetAttr = null;
		String domainid = null;
		String attr = null;
		
		if (assetattrset != null) {

			int count = assetattrset.count();
			log.debugNote(CLASSNAME, METHOD,
					"count = " + count);

			// With exactly one match no orgid filter is needed.
			if (count == 1) {
				assetAttr = assetattrset.getMbo(0);
				internalDataType = this.getTranslator().toInternalString(
						"DATATYPE",
						assetAttr.getString("datatype"));

				// Check if a domain was specified
				domainid = assetAttr.getString("domainid");
				attr = this.getString("assetattrid");

			} else if (count > 1) {
				
				// for toAdd-state, we take the first one
				if (!toBeAdded()){
				
					attr = this.getString("assetattrid");
					log.debugNote(CLASSNAME, METHOD, "more than one assetattribute named "+attr+" - retrieving with orgid");
					
					String assetattrclause = "assetattrid=:1 and orgid=:2";
					String org = null;
					if(this.isNull("orgid")){
						log.debugNote(CLASSNAME, METHOD, "itemspec.orgid is null - updating where clause");
						assetattrclause = "assetattrid=:1 and orgid is null";
					} else {
						org = this.getString("orgid");
						log.debugNote(CLASSNAME, METHOD, "itemspec orgid="+org);
					}
					SqlFormat sqlFormat = new SqlFormat(assetattrclause);
					sqlFormat.setObject(1, "ASSETATTRIBUTE", "assetattrid", attr);
					if(org != null){
						sqlFormat.setObject(2, "ASSETATTRIBUTE", "orgid", org);
					}
					
					// getMbo(0) returns null when no attribute matches this orgid; the first
					// occurrence is used then.
					assetAttr = ((MboSetRemote) getMboSet("$ASSETATTRIBUTE",
							"ASSETATTRIBUTE", sqlFormat.format()))
							.getMbo(0);
					if (assetAttr == null) {
						assetAttr = assetattrset.getMbo(0);
					}
					
					internalDataType = this.getTranslator()
							.toInternalString("DATATYPE",
									assetAttr.getString("datatype"));
					
					// Check if a domain was specified
					domainid = assetAttr.getString("domainid");
					
				} else {
					// this accesses the first occurrence for the specified ASSETATTRIBUTE.ASSETATTRID
					internalDataType = this.getTranslator()
					.toInternalString("DATATYPE",
							assetattrset.getMbo(0).getString("datatype"));
					domainid = assetattrset.getMbo(0).getString("domainid");
				}
			} else {
				// When no attribute is found, the row defaults to ALN with no domain, which leaves
				// every ALN option enabled.
				log.debugNote(CLASSNAME, METHOD,
						"AssetAttribute not found. No action. Setting ALN and FALSE");
				internalDataType = "ALN";
			}

			// An empty domainid counts as no domain.
			if (domainid != null && !domainid.equals("")) {
				containsDomain = true;
			} else {
				containsDomain = false;
			}
		}else {
			// containsDomain keeps its previous value here.
			internalDataType = "ALN";
		}
		
		log.debugNote(CLASSNAME, METHOD,
				"ATTRIBUTE: " + attr +
				" is of type " + internalDataType + " and has a domain " + containsDomain);
		log.debugExit(CLASSNAME, METHOD);
	}

	@Override
	public boolean hasDomain() throws MXException, RemoteException {
		final String METHOD = "hasDomain";
		log.debugEntry(CLASSNAME, METHOD);

		if (internalDataType == null) {
			this.setDomainDataType();
		}
		
		log.debugExit(CLASSNAME, METHOD);
		return containsDomain;
	}

	@Override
	public String getInternalDataType() throws MXException, RemoteException {
		final String METHOD = "getInternalDataType";
		log.debugEntry(CLASSNAME, METHOD);
		
		if (internalDataType == null) {
			this.setDomainDataType();
		}

		log.debugExit(CLASSNAME, METHOD);
		return internalDataType;
	}
	
	@Override
	public void add() throws MXException, RemoteException {
		
		final String METHOD = "add";
		log.debugEntry(CLASSNAME, METHOD);
		
		super.add();
		
		// set the offeringattribute, itemnum2, and itemsetid2
		this.setValue("offeringattr", this.getString("assetattrid"));
		this.setValue("itemnum2", this.getString("itemnum"));
		this.setValue("itemsetid2", this.getString("itemsetid"));
		
		// copy the tableattribute and lookupname if the classspec has a lookupname
		MboSetRemote classspecSet = this.getMboSet("CLASSSPEC");
		if(classspecSet != null && classspecSet.count() > 0){
			classspecSet.setFlag(39L, true);
			MboRemote classspec = classspecSet.getMbo(0);
			if(!classspec.isNull("lookupname")){
				// Modifier 11 writes the lookup fields past their access checks.
				this.setValue("lookupname", classspec.getString("lookupname"), 11L);
				this.setValue("tableattribute", classspec.getString("tableattribute"), 11L);
			}
		}
		
		log.debugExit(CLASSNAME, METHOD);
	}
	
	/**
	 * The next call that needs the data type or domain flag queries them again.
	 */
	public void setInternalDataTypeNull(){
		final String METHOD = "setInternalDataTypeNull";
		log.debugEntry(CLASSNAME, METHOD);
		
		this.internalDataType = null;
		
		log.debugExit(CLASSNAME, METHOD);
	}
}
