/*
 * Field domain for a numbered spec column on a shopping-cart spec record, which turns that column
 * into a lookup backed by a MAXTABLEDOMAIN table. getDomainID finds the domain from the asset
 * attribute behind the TICKETSPEC row whose id is held in the paired spec column. getLookupName
 * then loads the MAXTABLEDOMAIN rows for that domain and picks one by orgid against the item's
 * PMSCITEMDIALOG entry. It caches the chosen row on the record under the column number and points
 * the lookup at that row's object. getList and getAppLink read the cached row, and getAppLink
 * resolves and caches it itself when nothing is stored.
 */
package com.ibm.ism.pmsc.shoppingcr;

import com.ibm.ism.pmsc.common.ScLogger;
import com.ibm.ism.pmsc.cr.PmScCRSpecRemote;

import java.rmi.RemoteException;

import psdi.app.assetcatalog.SpecificationMbo;
import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.SqlFormat;
import psdi.util.MXException;

public class  FldSpecificationTableValue extends MAXTableDomain
{
	 String columnName = null;
	private static final Class<FldSpecificationTableValue> CLASSNAME = FldSpecificationTableValue.class;
	private final ScLogger log = ScLogger.getInstance(ScLogger.Type.SHOPPING_LOGGER);
	/**
	 * Both are derived once in the constructor from the attribute name and tie this field to its
	 * paired spec column on the same record.
	 */
	private String specColumn = null;
	private String columnNumber = null;
	public FldSpecificationTableValue(MboValue mbv) throws psdi.util.MXException {
		super(mbv);
		columnName = getMboValue().getAttributeName();
		// The column number is whatever follows the TABCOLUMN prefix, so an attribute named that
		// prefix plus 3 gives columnNumber 3 and specColumn TABSPEC plus 3.
		columnNumber = mbv.getAttributeName().substring(PmScFldCRSpecItemnum.TABCOLUMN.length(),mbv.getAttributeName().length());
		specColumn = PmScFldCRSpecItemnum.TABSPEC.concat(columnNumber);		
		// Until getLookupName resolves the real table, the lookup runs on MAXTABLEDOMAIN with no
		// where clause and copies the chosen row's value into this column.
		setRelationship("MAXTABLEDOMAIN", "");
        	String[] target = { columnName };
        	String[] source = { "value" };
        	setLookupKeyMapInOrder(target, source);
	}

	/**
	 * Runs only for specification records: it flags the value as changed, refreshes the generated
	 * description and keeps measureunitid in step with the value.
	 */
	public void action()
		throws MXException, RemoteException
    	{
	    	final String METHOD = "action()";
		log.debugEntry( CLASSNAME, METHOD);
		MboRemote mbo = getMboValue().getMbo();
		if (mbo instanceof SpecificationMbo) {
			SpecificationMbo spec = (SpecificationMbo)mbo;
			spec.setCopyValueChanged(true);
			// When the spec cannot generate a description, the method returns early and the unit
			// is left untouched.
			if (spec.canGenerateDesc() == null){
				log.debugExit( CLASSNAME, METHOD);
				return;
			}
			spec.notifyDescChange();
			// Clearing the value clears the unit, and setting a value while the unit is empty
			// fills it from the spec's unit; a value whose unit is already set keeps that unit.
			if (getMboValue().isNull() && !getMboValue("measureunitid").isNull()){
				getMboValue("measureunitid").setValueNull(MboConstants.NOACCESSCHECK);
			} else if(!getMboValue().isNull() && getMboValue("measureunitid").isNull()){
				String muID = spec.getMeasureUnitId();
				if (muID != null && muID != ""){
					getMboValue("measureunitid").setValue(muID,MboConstants.NOACCESSCHECK);
				}
			}
		}
		log.debugExit( CLASSNAME, METHOD);
	}
	/**
	 * Builds the list from the MAXTABLEDOMAIN row cached for this column number and returns null
	 * when no spec is linked or no row is cached.
	 */
	public psdi.mbo.MboSetRemote getList() throws psdi.util.MXException,RemoteException {
	    	final String METHOD = "getList()";
    		log.debugEntry( CLASSNAME, METHOD);
		PmScCRSpecRemote crSpec = (PmScCRSpecRemote)getMboValue().getMbo();
		if (crSpec.isNull(specColumn) || crSpec.getString(specColumn).equalsIgnoreCase("")) {
		 	log.debugExit( CLASSNAME, METHOD);
			return null;
		}
		MboRemote maxTable = crSpec.getMaxTableDomainObject(columnNumber);
		if (maxTable != null) {
			String objectName = maxTable.getString("objectname");
			MboSetRemote listSet = null;
			// Without a LISTWHERECLAUSE, the clause 1=1 lists every row of the object.
			if (maxTable.isNull("LISTWHERECLAUSE")){
				listSet = crSpec.getMboSet("$_getMboSet"+objectName,objectName,"1=1");
			} else {
				listSet = crSpec.getMboSet("$_getMboSet"+objectName,objectName,maxTable.getString("LISTWHERECLAUSE"));
			}
			// The set is fetched by a fixed name on the record, so it is reset to run its query
			// again before it is returned.
			listSet.reset();
		 	log.debugExit( CLASSNAME, METHOD);
			return listSet;
		}	
	 		log.debugExit( CLASSNAME, METHOD);    		
			return null;
    	}
	/**
	 * Returns the item dialog's lookup name when an entry exists, otherwise the table's object
	 * name in lower case; as a side effect it caches the table row and rewires the lookup
	 * relationship and key map.
	 */
	public String getLookupName() throws psdi.util.MXException, RemoteException {
	    	final String METHOD = "getLookupName()";
	    	log.debugEntry( CLASSNAME, METHOD);
			MboRemote maxTable = null;
		PmScCRSpecRemote crSpec = (PmScCRSpecRemote)getMboValue().getMbo();
		MboRemote itemDialog = null;
		String  domainid = getDomainID();
		if (crSpec.isNull(specColumn) || crSpec.getString(specColumn).equalsIgnoreCase("")) {
		return null;
		}
		if (domainid == null || domainid.equals(""))
	 		return null;
				
		SqlFormat where = new SqlFormat(crSpec,"ticketspecid = :1");
		where.setObject(1,"TICKETSPEC", "ticketspecid",crSpec.getString(specColumn));
		// The TICKETSPEC row supplies the assetattrid that, together with itemnum and
		// pmscitemsetid, finds this item's PMSCITEMDIALOG entry.
		MboSetRemote ticketSpecSet = crSpec.getMboSet("$TICKETSPEC"+columnName,"TICKETSPEC",where.format());

		// find the item dialog entry for the spec's attribute
		if (ticketSpecSet != null && ticketSpecSet.count()>0) {
			MboRemote ticketSpec = ticketSpecSet.getMbo(0);
			SqlFormat itemdialogClause = new SqlFormat("itemnum=:1 and itemsetid=:2 and assetattrid=:3");
			itemdialogClause.setObject(1, "PMSCITEMDIALOG","itemnum", crSpec.getString("itemnum"));
			itemdialogClause.setObject(2, "PMSCITEMDIALOG","itemsetid", crSpec.getString("pmscitemsetid"));
			itemdialogClause.setObject(3, "PMSCITEMDIALOG","assetattrid", ticketSpec.getString("assetattrid"));
			MboSetRemote itemDialogSet = crSpec.getMboSet("$ITEMDLG"+columnName,"PMSCITEMDIALOG",itemdialogClause.format());
			if (itemDialogSet != null)
				itemDialog = itemDialogSet.getMbo(0);
		} 
		SqlFormat sqlFormat=new SqlFormat("domainid=:1");
		sqlFormat.setObject(1, "MAXTABLEDOMAIN", "domainid",domainid);
		MboSetRemote maxTableSet = crSpec.getMboSet("$MAXTABLEDOMAIN"+domainid, "MAXTABLEDOMAIN",sqlFormat.format());
		if (maxTableSet != null){
			int tablesetcount = maxTableSet.count();
			if (tablesetcount == 1)
				maxTable = maxTableSet.getMbo(0);
			else {
				// The loop stops at the first row that has no orgid or whose orgid equals the
				// dialog's orgid. With rows A, null and a dialog orgid of B, it stops at the null
				// row. If no row matches, the last row is kept, and an empty set leaves the value
				// null.
				for (int i=0; i < tablesetcount; i++) {
				maxTable = maxTableSet.getMbo(i);
				//look for matching orgid or table entry that has no orgid
				if ((maxTable.isNull("orgid") && (itemDialog == null || itemDialog.isNull("orgid"))) ||
						(itemDialog != null && !maxTable.isNull("orgid") && !itemDialog.isNull("orgid") && maxTable.getString("orgid").equals(itemDialog.getString("orgid")))
						|| maxTable.isNull("orgid")) break;
				}
		   	}
		}
		// The row is cached even when it is null, which overwrites any earlier entry for this
		// column.
		crSpec.setMaxTableDomainObject(columnNumber, maxTable);

		if (maxTable != null) {
			String objectname = maxTable.getString("objectname");
			setRelationship(objectname, "");
        		String[] target = { columnName };
        		String[] source = { null };
			if (itemDialog != null) {
				String attr = itemDialog.getString("tableattribute");
				source[0] = attr;
				// With an item dialog, the lookup is filtered so that the dialog's tableattribute
				// equals this column's current value, and that attribute is copied back into the
				// column.
				setRelationship(objectname, attr +" = :" +columnName);
			}
        		setLookupKeyMapInOrder(target, source);
			if (itemDialog != null) {
	 			log.debugExit( CLASSNAME, METHOD);
		        	return itemDialog.getString("lookupname");
			}
	 			log.debugExit( CLASSNAME, METHOD);
			return maxTable.getString("objectname").toLowerCase();
		} 	
	 		log.debugExit( CLASSNAME, METHOD);
		return null;
	}

	/**
	 * Returns the asset attribute's domainid, or null when the spec column is empty, no item
	 * dialog exists, or the attribute has no domain.
	 */
	public String getDomainID() throws RemoteException, MXException{
		final String METHOD = "getDomainID()";
		log.debugEntry( CLASSNAME, METHOD);
		PmScCRSpecRemote crSpec = (PmScCRSpecRemote)getMboValue().getMbo();
		if (crSpec.isNull(specColumn) || crSpec.getString(specColumn).equalsIgnoreCase("")) {
	 		log.debugExit( CLASSNAME, METHOD);
			return null;
		}
		
		String ticketspecid = crSpec.getString(specColumn);
		SqlFormat sqlFormat=new SqlFormat(crSpec,"ticketspecid=:1");
		sqlFormat.setObject(1, "TICKETSPEC", "ticketspecid",ticketspecid);
		MboRemote ticketSpecRemote = crSpec.getMboSet("$spec"+ticketspecid,"TICKETSPEC",sqlFormat.format()).getMbo(0);
		MboSetRemote assetAttrSet = (MboSetRemote)ticketSpecRemote.getMboSet("ASSETATTRIBUTE");
		if (assetAttrSet != null){
			MboRemote assetAttr = null;
			// A single linked asset attribute is used directly; otherwise the item dialog's orgid
			// narrows the choice to one attribute.
			if(assetAttrSet.count()==1)
				assetAttr = assetAttrSet.getMbo(0);
			else
			{
				String assetattrid = ticketSpecRemote.getString("assetattrid");
				String itemnum = crSpec.getString("itemnum");
				String itemsetid = crSpec.getString("pmscitemsetid");
				sqlFormat=new SqlFormat("itemnum = :2 and itemsetid = :3 and assetattrid = :1");
				sqlFormat.setObject(1,"PMSCITEMDIALOG","assetattrid",assetattrid);
				sqlFormat.setObject(2,"PMSCITEMDIALOG","itemnum",itemnum);
				sqlFormat.setObject(3,"PMSCITEMDIALOG","itemsetid",itemsetid);
				MboRemote itemDialog = crSpec.getMboSet("$PMSCITEMSPEC"+assetattrid+itemnum+itemsetid,"PMSCITEMDIALOG",sqlFormat.format()).getMbo(0);
				if (itemDialog == null) {
					log.debugExit( CLASSNAME, METHOD);
					return null;
				}
				sqlFormat=new SqlFormat(itemDialog,"assetattrid = :1 and orgid = :2");
				sqlFormat.setObject(1,"ASSETATTRIBUTE","assetattrid",itemDialog.getString("assetattrid"));
				sqlFormat.setObject(2,"ASSETATTRIBUTE","orgid",itemDialog.getString("orgid"));
				assetAttrSet = crSpec.getMboSet("$ASSETATTRIBUTE"+itemDialog.getString("assetattrid")+itemDialog.getString("orgid"), "ASSETATTRIBUTE",sqlFormat.format());
				if (assetAttrSet != null)
				{
					if (!assetAttrSet.isEmpty())
						assetAttr = assetAttrSet.getMbo(0);
				}
			}
			if (assetAttr != null && !assetAttr.isNull("domainid"))
			{
				log.debugExit( CLASSNAME, METHOD);
				return assetAttr.getString("domainid");
			}
		}
	 	log.debugExit( CLASSNAME, METHOD);
		return null;
	}
	/**
	 * Returns the names of the MAXAPPS applications whose main table is the resolved table's
	 * object, as one entry or as several, or null when none can be found.
	 */
	public String[] getAppLink() throws MXException, RemoteException{
	    	final String METHOD = "getAppLink";
	    	log.debugEntry( CLASSNAME, METHOD);
		MboRemote maxTable = null;
		PmScCRSpecRemote crSpec = (PmScCRSpecRemote)getMboValue().getMbo();
		if (crSpec.isNull(specColumn) || crSpec.getString(specColumn).equalsIgnoreCase("")) {
			return null;
		}
		String  domainid = getDomainId();
		if (domainid == null || domainid.equals(""))
	 		return null;
		 
		// The cached row from getLookupName is reused, and the lookup only runs again when nothing
		// is cached.
		maxTable = crSpec.getMaxTableDomainObject(columnNumber);
		if (maxTable == null) {				
			SqlFormat sqlFormat=new SqlFormat("domainid=:1");
			sqlFormat.setObject(1, "MAXTABLEDOMAIN", "domainid",domainid);
			MboSetRemote maxTableSet = crSpec.getMboSet("$MAXTABLEDOMAIN"+domainid, "MAXTABLEDOMAIN",sqlFormat.format());
			if (maxTableSet != null){
				int tablesetcount = maxTableSet.count();
				if (tablesetcount == 1)
					maxTable = maxTableSet.getMbo(0);
				else { 
					// Unlike getLookupName, several table rows are matched by orgid only when an
					// item dialog entry exists; without one, maxTable stays null.
					SqlFormat where = new SqlFormat(crSpec,"ticketspecid = :1");
					where.setObject(1,"TICKETSPEC", "ticketspecid",crSpec.getString(specColumn));
					MboSetRemote ticketSpecSet = crSpec.getMboSet("$TICKETSPEC"+columnName,"TICKETSPEC",where.format());
					MboRemote ticketSpec = null;
					if (ticketSpecSet !=null && (ticketSpec = ticketSpecSet.getMbo(0)) != null) {
						SqlFormat itemdialogClause = new SqlFormat("itemnum=:1 and itemsetid=:2 and assetattrid=:3");
						itemdialogClause.setObject(1, "PMSCITEMDIALOG","itemnum", crSpec.getString("itemnum"));
						itemdialogClause.setObject(2, "PMSCITEMDIALOG","itemsetid", crSpec.getString("pmscitemsetid"));
						itemdialogClause.setObject(3, "PMSCITEMDIALOG","assetattrid", ticketSpec.getString("assetattrid"));
						MboSetRemote itemDialogSet = crSpec.getMboSet("$ITEMDLG"+columnName,"PMSCITEMDIALOG",itemdialogClause.format());
						MboRemote itemDialog = null;
						if (itemDialogSet != null && (itemDialog = itemDialogSet.getMbo(0)) != null) {
							itemDialog = itemDialogSet.getMbo(0);
							for (int i=0; i < tablesetcount; i++) {
								maxTable = maxTableSet.getMbo(i);
								//look for matching orgid or table entry that has no orgid
								if ((maxTable.isNull("orgid") &&itemDialog.isNull("orgid")) ||
									(!maxTable.isNull("orgid") && !itemDialog.isNull("orgid") && maxTable.getString("orgid").equals(itemDialog.getString("orgid")))
									|| maxTable.isNull("orgid")) break;
							}
						}
					}
				}
			}		
			crSpec.setMaxTableDomainObject(columnNumber, maxTable);

		}
		if (maxTable != null) {
			// The :objectname bind takes its value from the table row itself, so the applications
			// listed are those whose maintbname equals the table's object name.
			MboSetRemote maxAppSet = (MboSetRemote)maxTable.getMboSet("$MAXAPPP_"+maxTable.getString("objectname"),"MAXAPPS","maintbname=:objectname");
			MboRemote maxApp = maxAppSet.getMbo(0);
			if (maxApp == null)
				return null;
			int count = maxAppSet.count();
 			// With exactly one application, the branch is skipped and a one-element array is
 			// returned.
 			if (count > 1) {
				String[] apps = new String[count];
				for (int i=0; i < count;i++)
				{
					maxApp = maxAppSet.getMbo(i);
					apps[i] = maxApp.getString("app");	
				}	
				return apps;
				}
			return new String[] {maxApp.getString("app")};
		}	
	 	log.debugExit( CLASSNAME, METHOD);
		return null;
	}

}
