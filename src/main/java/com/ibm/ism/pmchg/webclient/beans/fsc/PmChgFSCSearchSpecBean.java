/*
 * Shows a classification tree in a dialog opened from a field on another page, and writes the
 * picked class back to that page's bean. initialize reads the source component's dataattribute and
 * resolves it through PmChgFSCClassificationHelper into either one object name or a quoted
 * object-name list; in list mode it also records the site and org of the source record. In list
 * mode getTop and getChildren build their own where clauses, restricting nodes to classes used
 * with the listed objects and to that org and site; otherwise they defer to the parent tree.
 * selectrecord passes the chosen class id and hierarchy path to the source
 * PmChgFSCClassificationBean and closes the dialog. initialize must run first, since the other
 * methods read the fields it sets.
 */
package com.ibm.ism.pmchg.webclient.beans.fsc;

import com.ibm.ism.pmchg.util.logging.PmChgLogHelper;

import java.rmi.RemoteException;

import psdi.app.assetcatalog.AssetCatalogServiceRemote;
import psdi.app.assetcatalog.ClassStructureRemote;
import psdi.app.assetcatalog.ClassStructureSetRemote;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboValueData;
import psdi.mbo.SqlFormat;
import psdi.util.MXException;
import psdi.util.MXSession;
import psdi.webclient.beans.common.TreeControlBean;
import psdi.webclient.controls.Tree;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.ControlHandler;
import psdi.webclient.system.controller.Utility;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.runtime.WebClientRuntime;

/**
 * <P>
 * Bean that operates on complex hierarchy of classstructure
 */
public class PmChgFSCSearchSpecBean extends TreeControlBean
{
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example\n5725-E24\n(C)Copyright Example Corporation 2007, 2012.\nAll Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication \nor disclosure restricted by GSA ADP Schedule Contract with Example Corp.\n\n";

	private static final Class CLASS = PmChgFSCSearchSpecBean.class;

	/**
	 * Quoted object-name list, such as 'WOACTIVITY', spliced verbatim into the IN (...) parts of
	 * the where clauses; when non-null, getTop and getChildren switch to the filtered queries.
	 */
	private String multiUseWithObjectString = null;
	/**
	 * Single object name; when set it becomes the set's originating object, and a selected class
	 * is checked for a use-with entry on it.
	 */
	private String singleUseWithObjectString = null;
	/**
	 * Value of the source component's dataattribute property, handed back unchanged in
	 * updateClassstructure.
	 */
	private String dataattribute = null;
	/**
	 * Org and site of the source record, filled only in list mode; a null or empty value drops
	 * that filter.
	 */
	private String originatingOrgId = null;
	private String originatingSiteId = null;
	/**
	 * Data source of the control that opened the dialog; updateOriginatingRecord casts it to
	 * PmChgFSCClassificationBean.
	 */
	public DataBean originalBean = null;

	/**
	 * Default Constructor
	 * 
	 */
	public PmChgFSCSearchSpecBean()
	{
		super();
	}

	/**
	 * @exception MXException
	 *                Maximo exception
	 * @exception RemoteException
	 *                Remote exception
	 */
	public void initialize() throws MXException, RemoteException 
	{
		final String METHOD = "initialize";
		super.initialize();
        // Clears state from any earlier initialization, so a field not assigned below stays null.
        this.multiUseWithObjectString = null;
        this.singleUseWithObjectString = null;
        this.dataattribute = null;
        this.originatingOrgId = null;
        this.originatingSiteId = null;
        this.dataattribute = this.creatingEvent.getSourceComponentInstance().getProperty("dataattribute");
        PmChgLogHelper.debugNote(CLASS, METHOD, "dataattribute = " + this.dataattribute);
        //If this dataattribute has additional option specifies, then the only the option is to be shown in sub assembly hierarchy
        this.singleUseWithObjectString = PmChgFSCClassificationHelper.getObjectNameFromClassKey (this.dataattribute);              
        // A null single name means the attribute gives a list instead, looked up by the same key.
        if (this.singleUseWithObjectString == null) //==null then this dataattribute may come from common dataattribute
        {
        	this.multiUseWithObjectString = PmChgFSCClassificationHelper.getObjectListFromClassKey (this.dataattribute);
        } else if (this.singleUseWithObjectString.equalsIgnoreCase("WOACTIVITY")) {
    		//WOACTIVITY is handled as a one-entry object list
        	this.multiUseWithObjectString = "'WOACTIVITY'";
        	// Example: helper returns "woactivity", which matches ignoring case, so the list
        	// becomes 'WOACTIVITY' and the single name is cleared; setOriginatingObject is then
        	// skipped and the tree takes the filtered list-mode path.
        	this.singleUseWithObjectString = null;
		}
        PmChgLogHelper.debugNote(CLASS, METHOD, "multiUseWithObjectString = " + this.multiUseWithObjectString);
        PmChgLogHelper.debugNote(CLASS, METHOD, "singleUseWithObjectString = " + this.singleUseWithObjectString);
        ControlHandler originalControl = this.creatingEvent.getSourceControl();
		this.originalBean = Utility.getDataSource(this.sessionContext, originalControl);
		ClassStructureSetRemote classStructSet = (ClassStructureSetRemote) this.getMboSet();
		if (this.singleUseWithObjectString != null)
		{
			// Single-object mode only sets the originating object; tree queries stay with the
			// superclass.
			classStructSet.setOriginatingObject(this.singleUseWithObjectString);
		}
		if (this.multiUseWithObjectString != null)
		{
			MboRemote mbo;
			// With no row at index 0, the bean's zombie record is used so site and org can still
			// be read.
			if(this.originalBean.getMbo(0)==null)
			{
				mbo = this.originalBean.getZombie();
			}
			else
			{
				mbo = this.originalBean.getMbo(0);
			}
			// Site is taken from index 0 and org from index 1.
			String[] siteOrg = mbo.getSiteOrg();
			this.originatingSiteId = siteOrg[0];
			this.originatingOrgId = siteOrg[1];
			PmChgLogHelper.debugNote(CLASS, METHOD, "originatingSiteId=" + this.originatingSiteId
					+ ", originatingOrgId=" + this.originatingOrgId);
		}
 	}
	
	/**
     * Select a record and associate it back to the originating dataField
     *
     * @exception MXException
     *                Maximo exception
	 */
	public int selectrecord() throws MXException
	{
		final String METHOD = "selectrecord";
        WebClientEvent event=this.sessionContext.getCurrentEvent();
        // Errors from selection or write-back close the dialog and show a message box instead of
        // propagating; the method returns 1 either way.
        try
        {
        	super.selectrecord();
        	this.updateOriginatingRecord();
        }
        catch (MXException ex)
        {
    		Utility.sendEvent(new WebClientEvent("dialogclose", this.app.getCurrentPageId(), null, this.sessionContext));
    		Utility.showMessageBox(event, ex);
        }
        catch (RemoteException m)
        {
        	Utility.sendEvent(new WebClientEvent("dialogclose", this.app.getCurrentPageId(), null, this.sessionContext));
    		Utility.showMessageBox(event, m);
        }
        return 1;
	}
	
    /**
     * Update the associated data field for the originating record
     * 
     * @exception MXException
     *                Maximo exception
     * @exception RemoteException
     *                Remote exception
     */
    protected void updateOriginatingRecord() throws MXException, RemoteException 
    {
    	final String METHOD = "updateOriginatingRecord";
    	// The selected node's unique id comes from the event value and is used only when the bean
    	// has no current record.
    	String uniqueIdSelected = this.sessionContext.getCurrentEvent().getValueString();
		PmChgLogHelper.debugNote(CLASS, METHOD, "uniqueIdSelected = " + uniqueIdSelected);
		MboRemote selectedClassMbo = this.getMbo( );
		// Without a current record, the class structure is fetched by unique id through the
		// ASSETCATALOG service.
		if (selectedClassMbo == null) {
			MXSession mxs = this.getMXSession();
			AssetCatalogServiceRemote assetCatService = (AssetCatalogServiceRemote) mxs.lookup("ASSETCATALOG");
			selectedClassMbo = assetCatService.getClassStructure(mxs.getUserInfo(), uniqueIdSelected);
		}
		
		// If no class is found, the source bean is still updated, with both values empty.
		String classStructureid = "";
		String hierarchypath = "";
		
		if (selectedClassMbo != null)
		{
			classStructureid = selectedClassMbo.getString("classstructureid");
			hierarchypath = selectedClassMbo.getString("hierarchypath");
			PmChgLogHelper.debugNote(CLASS, METHOD, "classStructureid = " + classStructureid);
			PmChgLogHelper.debugNote(CLASS, METHOD, "hierarchypath = " + hierarchypath);

			// When the set holds exactly one class and a single object name is set, a class with
			// no use-with entry for that object is passed back as empty id and path.
			if (selectedClassMbo.getThisMboSet().count()==1 && this.singleUseWithObjectString != null) 
			{
				String objectName = this.singleUseWithObjectString;
				PmChgLogHelper.debugNote(CLASS, METHOD, "objectName = " + objectName);
				MboRemote useWith = ((ClassStructureRemote) selectedClassMbo).getUseWith(objectName);
				if (useWith == null)
				{
					classStructureid = "";
					hierarchypath = "";
					PmChgLogHelper.debugNote(CLASS, METHOD, "classStructureid = " + classStructureid);
					PmChgLogHelper.debugNote(CLASS, METHOD, "hierarchypath = " + hierarchypath);
				}
			} 
		}
		((PmChgFSCClassificationBean)this.originalBean).updateClassstructure(classStructureid, hierarchypath, this.dataattribute);
    	// Queues a refresh so the source page shows the new values, then closes the dialog.
    	this.sessionContext.queueRefreshEvent();
    	Utility.sendEvent(new WebClientEvent("dialogclose", this.app.getCurrentPageId(), null, this.sessionContext));
    }

	/**
	 * @return Object[][] The top level nodes
	 * @param dataattributes
	 *            java.lang.String[] The attributes requested.
	 * @param maxchildren
	 *            int The maximum number of children that will be returned to
	 *            the workflow at one time.
	 * @exception MXException
	 *                Maximo exception
	 * @exception RemoteException
	 *                Remote exception
	 */
	public Object[][] getTop(String[] dataattributes, int maxchildren) throws MXException, RemoteException 
	{
		final String METHOD = "getTop";
		// Without an object list, the standard tree query applies.
		if (this.multiUseWithObjectString == null) {
			return super.getTop(dataattributes, maxchildren);
		}
		PmChgLogHelper.debugNote(CLASS,METHOD,"maxchildren = " + maxchildren);
		for (int i = 0; i < dataattributes.length; i++)
		{
			PmChgLogHelper.debugNote(CLASS, METHOD, "dataattributes["+i+"] = " + dataattributes[i]);
		}
		ClassStructureSetRemote classStructSet = (ClassStructureSetRemote) this.getMboSet();
		// Get all top level nodes for this implementation for the originating
		// object.
		classStructSet.setFlag(MboConstants.READONLY, true);
		// Only root classes, those with no parent, are top nodes.
		String sql = "parent is null";
		if (this.originatingOrgId != null && !this.originatingOrgId.equals(""))
		{
			// Classes with no org stay visible alongside those of the source org.
			sql += " and " + "(orgid is null or (orgid is not null and orgid  = :1))";
			SqlFormat sqf  = new SqlFormat(classStructSet.getUserInfo(), sql);
			sqf.setObject(1, "ORGANIZATION", "ORGID", this.originatingOrgId);
			// Formatting at once turns :1 into a literal, which lets the site clause below reuse
			// :1. Example: with org and site both set, the clause is parent is null, then the org
			// test, then the site test.
			sql = sqf.format();
		}
		if (this.originatingSiteId != null && !this.originatingSiteId.equals(""))
		{
			sql += " and " + "(siteid is null or (siteid is not null and siteid = :1))";
			SqlFormat sqf  = new SqlFormat(classStructSet.getUserInfo(), sql);
			sqf.setObject(1, "SITE", "SITEID", this.originatingSiteId);
			sql = sqf.format();
		}
		// Keeps only classes with a classusewith row for one of the listed objects.
		String whereClause = sql+" and classstructureid in (select classusewith.classstructureid from classusewith " +
				" where classusewith.classstructureid=classstructure.classstructureid and objectname in (" +
				this.multiUseWithObjectString + "))";
		PmChgLogHelper.debugNote(CLASS, METHOD, "whereClause = " + whereClause);
		classStructSet.setWhere(whereClause);
		classStructSet.setOrderBy("classificationid");
		classStructSet.reset( );
		MboValueData[][] nodes;
		if (!classStructSet.isEmpty())
		{
			nodes = classStructSet.getMboValueData(0, maxchildren+1, dataattributes);
		}
		else
		{
			PmChgLogHelper.debugNote(CLASS, METHOD, "classStructSet is empty");
			// The object list itself is used as the message key for the no-nodes text, and the
			// placeholder node carries that reason.
			String forWhat = classStructSet.getMessage("assetcatalog", this.multiUseWithObjectString);
			Object[] param = {forWhat};
			String reason = classStructSet.getMessage("assetcatalog", "reasonForNoTopNodes", param);
			nodes = classStructSet.getMboValueDataForNoTreeNodes(dataattributes, reason);
		}
		return nodes;
	}

	/**
	 * Return an array of objects showing the children of the given parent
	 * 
	 * @param objectname
	 *            java.lang.String The object containing the parent
	 * @param uniqueid
	 *            java.lang.String The identifier of the parent
	 * @param dataattributes
	 *            java.lang.String[] The attributes requested.
	 * @param maxchildren
	 *            int The maximum number of children that will be returned to
	 *            the workflow at one time.
	 * @exception MXException
	 *                Maximo exception
	 * @exception RemoteException
	 *                Remote exception
	 */
	public Object[][] getChildren(String objectname, String uniqueid, String[] dataattributes, int maxchildren)
			throws MXException, RemoteException 
			{
		final String METHOD = "getChildren";
		// Without an object list, the standard child query applies.
		if (this.multiUseWithObjectString == null) {
			return super.getChildren(objectname, uniqueid, dataattributes, maxchildren);
		}
		ClassStructureSetRemote classStructSet = (ClassStructureSetRemote) this.getMboSet();
	    Object creator = this.getCreator();
	    if (creator instanceof Tree) 
	    {
	      Tree tree = (Tree)creator;
	      // The tree control's orderby property is applied only when it is set.
	      String orderby = tree.getProperty("orderby");
	      if (!WebClientRuntime.isNull(orderby))
	      {
		      PmChgLogHelper.debugNote(CLASS, METHOD, "orderby = " + orderby);
	    	  classStructSet.setOrderBy(orderby);
	      }
	    }
		classStructSet.reset();
		// Clears query-by-example filters left from earlier queries before the where clause is
		// replaced.
		classStructSet.resetQbe();
		classStructSet.setFlag(MboConstants.READONLY, true);
		// The parent must be the class whose unique id was given and must itself be used with a
		// listed object; the clause added below applies the same use-with test to each child.
		String sql = "parent in (select a.classstructureid from classstructure a,classusewith b where a.classstructureuid = :1 and a.classstructureid=b.classstructureid and b.objectname in (" + this.multiUseWithObjectString + "))";
		SqlFormat sqf  = new SqlFormat(classStructSet.getUserInfo(), sql);
		sqf.setObject(1, "CLASSSTRUCTURE", "CLASSSTRUCTUREUID", uniqueid);
		// Formatting right away fixes the unique id as a literal, so the org and site clauses can
		// each bind their own :1.
		sql = sqf.format();
		sql+=" and classstructureid in (select classusewith.classstructureid from classusewith " +
        	"where classusewith.classstructureid=classstructure.classstructureid and objectname in (" +
        	this.multiUseWithObjectString + "))";
		if (this.originatingOrgId != null && !this.originatingOrgId.equals(""))
		{
			sql += " and " + "(orgid is null or (orgid is not null and orgid  = :1))";
			SqlFormat sqf1  = new SqlFormat(classStructSet.getUserInfo(), sql);
			sqf1.setObject(1, "ORGANIZATION", "ORGID", this.originatingOrgId);
			sql = sqf1.format();
		}
		if (this.originatingSiteId != null && !this.originatingSiteId.equals(""))
		{
			sql += " and " + "(siteid is null or (siteid is not null and siteid  = :1))";
			SqlFormat sqf2  = new SqlFormat(classStructSet.getUserInfo(), sql);
			sqf2.setObject(1, "SITE", "SITEID", this.originatingSiteId);
			sql = sqf2.format();
		}
		String whereClause = sql;
		PmChgLogHelper.debugNote(CLASS, METHOD, "whereClause = " + whereClause);
		classStructSet.setWhere(whereClause);
		classStructSet.setOrderBy("classificationid");
		classStructSet.reset( );
		MboValueData[][] nodes = null;
		if (!classStructSet.isEmpty())
		{
			nodes = classStructSet.getMboValueData(0, maxchildren+1, dataattributes);
		}
		else
		{
			PmChgLogHelper.debugNote(CLASS, METHOD, "classStructSet is empty");
			String forWhat = classStructSet.getMessage("assetcatalog", this.multiUseWithObjectString);
			Object[] param = {forWhat};
			// Same placeholder as for top nodes, with the reason for missing child nodes.
			String reason = classStructSet.getMessage("assetcatalog", "reasonForNoChildNodes", param);
			nodes = classStructSet.getMboValueDataForNoTreeNodes(dataattributes, reason);
		}
		return nodes;
	}
}
