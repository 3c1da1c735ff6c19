/*
 * Builds the change-window constraint tree for a work order. createPopulatedCategory walks the
 * target and impacted CIs of an implementation task and, for each CI, calls addChangeWindowsToCI,
 * which attaches one fixed time-window set per linked change-window calendar, filled with that
 * calendar's effective windows. Per-CI calendar lookups and the localized category label are
 * cached in instance fields and live until initCategoryService clears them. setCategoryId must be
 * called first, because both category builders put the stored id on the top-level set. CIs without
 * calendars are dropped, and if none remain an empty category is returned.
 */
package com.ibm.ism.pmchg.app.raplugin;

import com.ibm.ism.pmchg.util.logging.PmChgLogHelper;
import com.ibm.ism.pmgui.app.raplugin.ConstraintModelContext;
import com.ibm.ism.pmgui.app.raplugin.PmGuiResourceConstraintPlugin;
import com.ibm.tivoli.maximo.skd.model.pmgui.rav.CalculatedTimeWindowSet;
import com.ibm.tivoli.maximo.skd.model.pmgui.rav.FixedTimeWindowSet;
import com.ibm.tivoli.maximo.skd.model.pmgui.rav.TimeWindowSet;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.server.MXServer;
import psdi.util.MXException;

/**
 * <p>
 * <h3>PmChgChangeWindowConstraintPlugin</h3>
 * 
 * <p>
 * This class implements the <code>com.ibm.ism.pmgui.app.raplugin.PmGuiResourceConstraintPlugin</code> 
 * interface.  It provides the change windows associated with a workorder that is an implementation task to RAV.
 * </p>
 */
public class PmChgChangeWindowConstraintPlugin implements PmGuiResourceConstraintPlugin, PmChgTimeWindowConstants {
	public static final String COPYRIGHT =
		  "\n\nLicensed Materials - Property of IBM\n"
		+ "5725-E24\n"
		+ "(C)Copyright IBM Corporation 2007, 2012.\n"
		+ "All Rights Reserved.\n"
		+"US Government Users Restricted Rights - Use, duplication \n"
		+"or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";
    /**
     * Passed as the source class to every PmChgLogHelper call here.
     */
    private static final Class CLASS = PmChgChangeWindowConstraintPlugin.class;
    
    // cache catagory label
    private String catagoryLabel = null;
    
    // cache category information.
    private HashMap<String, ArrayList<CWCalendar>> ciCwCalMap = new HashMap<String, ArrayList<CWCalendar>>();

	/*
	 *  Category ID.
	 */
	private String categoryId = null;
	
	   /**
	    * 
	    * <per>
	    * Sets the category.  This method will save the category id for further use.
	    * </per>
	    * 
	    * @param categoryId      The category Id.
	    */
	    @Override
	    public void setCategoryId(String categoryId) {
	        // Stays null until called, and is reused unchanged as the id of every top-level set
	        // from createPopulatedCategory and createEmptyCategory.
	        this.categoryId = categoryId;
	    }

    /* (non-Javadoc)
     * @see com.ibm.ism.pmgui.app.raplugin.PmGuiResourceConstraintPlugin#initCategoryService(com.ibm.ism.pmgui.app.raplugin.ConstraintModelContext)
     */
    @Override
    public void initCategoryService(ConstraintModelContext context) throws MXException, RemoteException {
        // Clearing matters because each cached effective-window set has the constraint expire date
        // of the context it was built under baked into its where clause, and the label is in the
        // language of that context's user; without this, a later context would reuse both.
        catagoryLabel = null;
        ciCwCalMap.clear();
    }

    /* (non-Javadoc)
     * @see com.ibm.ism.pmgui.app.raplugin.PmGuiResourceConstraintPlugin#createPopulatedCategory(psdi.mbo.MboRemote, com.ibm.ism.pmgui.app.raplugin.ConstraintModelContext)
     */
    @Override
    public TimeWindowSet createPopulatedCategory(MboRemote workorderMbo,
            ConstraintModelContext context) throws MXException, RemoteException {
        final String METHOD="createPopulatedCategory";
        if (PmChgLogHelper.isDebugEnabled()) {
            PmChgLogHelper.debugEntry(CLASS, METHOD, "");
        }
        
        CalculatedTimeWindowSet cwTimeWindows;
        // A work order that is not an implementation task gets the same empty category (final flag
        // true) that createEmptyCategory returns, with no CI children.
        if (!workorderMbo.getBoolean("PMCHGISIMPTASK")) {
            if (PmChgLogHelper.isDebugEnabled()) {
                PmChgLogHelper.debugExit(CLASS, METHOD, "Method not performed - workorder is not an implementation task");
            }
            cwTimeWindows = new CalculatedTimeWindowSet(categoryId, "", getCatagoryLabel(context), true);
        }
        else {
            ArrayList<CalculatedTimeWindowSet> ciList = new ArrayList<CalculatedTimeWindowSet>();
            
            // Target CIs
            MboSetRemote ciSet = workorderMbo.getMboSet("PMCHGRAVTRGCIS");
            int count = ciSet.count();
            for (int i = 0; i < count; i++) {
                MboRemote ci = ciSet.getMbo(i);
                // A blank or null description falls back to the cinum, so the node label is never
                // empty.
                String desc = ci.getString("description");
                if (desc == null || desc.trim().length() == 0) {
                    desc = ci.getString("cinum");
                }
                
                if (PmChgLogHelper.isDebugEnabled()) {
                    PmChgLogHelper.debugNote(CLASS, METHOD, "target ci = " + ci.getString("cinum"));
                }
                
                // The context supplies the set id for this CI; the cinum is the set name and the
                // description is its label.
                CalculatedTimeWindowSet ciTW = new CalculatedTimeWindowSet(context.generateTimeWindowSetId(ci), ci.getString("cinum"), desc, false);
                if (PmChgLogHelper.isDebugEnabled()) {
                    PmChgLogHelper.debugNote(CLASS, METHOD, "ciTW.getId() = " + ciTW.getId());
                }
                // The call adds the calendar children to ciTW and returns true when the CI has any
                // linked calendar, even one with no effective windows.
                boolean hasCWs = addChangeWindowsToCI(context, ci, ciTW);
                if (hasCWs) {
                    // This CI has change windows associated, add it's data to the CI calendar list.
                    ciTW.setIconImageString("pmchg/tr_CI_target.gif");
                    // Properties and the icon are set only on CIs that are kept; CIs without
                    // calendars are discarded.
                    context.setTimeWindowProperties(ci, ciTW);
                    ciList.add(ciTW);
                }
            }

            // Impacted CIs
            ciSet = workorderMbo.getMboSet("PMCHGRAVIMPCIS");
            count = ciSet.count();
            for (int i = 0; i < count; i++) {
                MboRemote ci = ciSet.getMbo(i);
                String desc = ci.getString("description");
                if (desc == null || desc.trim().length() == 0) {
                    desc = ci.getString("cinum");
                }
                
                if (PmChgLogHelper.isDebugEnabled()) {
                    PmChgLogHelper.debugNote(CLASS, METHOD, "impacted ci = " + ci.getString("cinum"));
                }
                
                CalculatedTimeWindowSet ciTW = new CalculatedTimeWindowSet(context.generateTimeWindowSetId(ci), ci.getString("cinum"), desc, false);
                if (PmChgLogHelper.isDebugEnabled()) {
                    PmChgLogHelper.debugNote(CLASS, METHOD, "ciTW.getId() = " + ciTW.getId());
                }
                boolean hasCWs = addChangeWindowsToCI(context, ci, ciTW);
                if (hasCWs) {
                    // This CI has change windows associated, add it's data to the CI calendar list.
                    ciTW.setIconImageString("pmchg/tr_CI_impacted.gif");
                    context.setTimeWindowProperties(ci, ciTW);
                    ciList.add(ciTW);
                }
            }
            
            // now, if any CIs have change windows associated, then this is the category that will contain them.  If not,
            // create it as an empty node.
            if (ciList.size() > 0) {
                cwTimeWindows = new CalculatedTimeWindowSet(categoryId, "", getCatagoryLabel(context), false);
                Iterator<CalculatedTimeWindowSet> it = ciList.iterator();
                while (it.hasNext()) {
                    cwTimeWindows.addChild(it.next());
                }
            }
            else {
                cwTimeWindows = new CalculatedTimeWindowSet(categoryId, "", getCatagoryLabel(context), true);
            }
        }
        
        if (PmChgLogHelper.isDebugEnabled()) {
            PmChgLogHelper.debugExit(CLASS, METHOD, "");
        }
        return cwTimeWindows;
    }


    /* (non-Javadoc)
     * @see com.ibm.ism.pmgui.app.raplugin.PmGuiResourceConstraintPlugin#createEmptyCategory(com.ibm.ism.pmgui.app.raplugin.ConstraintModelContext)
     */
    @Override
    public TimeWindowSet createEmptyCategory(ConstraintModelContext context)
            throws MXException, RemoteException {
        // Same shape as the non-implementation case in createPopulatedCategory: the stored id, an
        // empty name, the cached label, and the empty flag set.
        return new CalculatedTimeWindowSet(categoryId, "", getCatagoryLabel(context), true);
    }
    
    /**
     * Looked up once from the pmchg message group in the language of the first context's user,
     * then reused until initCategoryService resets it.
     */
    private String getCatagoryLabel(ConstraintModelContext context) throws MXException, RemoteException {
        if (catagoryLabel == null) {
            catagoryLabel = MXServer.getMXServer().getMessage("pmchg", "RAV_ChangeWindowsCatagoryTWSetLabel",
                    context.getSKDActionContext().getUserInfo().getLangCode());
        }
        return catagoryLabel;
    }
    
    /**
     * Adds one FixedTimeWindowSet child per change-window calendar linked to the CI, each holding
     * that calendar's start and end windows. Calendar records and their window queries are built
     * once per cinum and stored in ciCwCalMap.
     */
    private boolean addChangeWindowsToCI(ConstraintModelContext context, MboRemote ci, CalculatedTimeWindowSet twSet) throws MXException, RemoteException {
        final String METHOD="addChangeWindowsToCI";

        // The cache key is the cinum, so a CI reached again in this or a later work order reuses
        // the calendar list built the first time.
        ArrayList<CWCalendar> cwCalList = ciCwCalMap.get(ci.getString("cinum"));
        if (cwCalList == null) {
            // initialize list of CI Change window calendar associations and effective change windows
            cwCalList = new ArrayList<CWCalendar>();

            MboSetRemote cwcalSet = ci.getMboSet("PMCHGRAVCI2CWCAL");
            int count = cwcalSet.count();
            for (int i = 0; i < count; i++) {
                // loop through the associated change window calendars and collect them for the class level HashMap
                MboRemote cwcal = cwcalSet.getMbo(i);
                CWCalendar item = new CWCalendar();
                item.cwCalMbo = cwcal;
                
                // Three-part filtering to determine if a change window applies
                SqlFormat sqf = new SqlFormat(cwcal.getUserInfo(), 
                    "calnum=:1 and orgid=:2 and endtime>=:3");
                // The where clause limits effective windows to the same calendar number and
                // organization as the link, and to windows whose end time is on or after the
                // context's constraint expire date.
                sqf.setObject(1, "PMCHGCWCAL", "CALNUM", cwcal.getString("calnum"));
                sqf.setObject(2, "ORGANIZATION", "ORGID", cwcal.getString("orgid"));
                sqf.setTimestamp(3, context.getConstraintExpireDate());
                String whereClause = sqf.format();
                if (PmChgLogHelper.isDebugEnabled()) {
                    PmChgLogHelper.debugNote(CLASS, METHOD, "whereClause = " + whereClause);
                }
                
                // A separate set is opened per calendar under the link's user info, and the set
                // object is kept in the cache rather than its rows.
                MboSetRemote ccwSet = MXServer.getMXServer().getMboSet("PMCHGCCW", cwcal.getUserInfo());
                // obtain the effective change windows of the matching calendar
                ccwSet.setWhere(whereClause);
                item.ccwMboSet = ccwSet;
                cwCalList.add(item);
            }
            ciCwCalMap.put(ci.getString("cinum"), cwCalList);
        }

        Iterator<CWCalendar> it = cwCalList.iterator();
        while (it.hasNext()) {
            // create a category from that information
            CWCalendar item = it.next();
            MboRemote cwcal = item.cwCalMbo;
            // A blank calendar description falls back to calnum for the node label.
            String desc = cwcal.getString("description");
            if (desc == null || desc.trim().length() == 0) {
                desc = cwcal.getString("calnum");
            }
            // The context supplies the id for each calendar node; calnum is the set name.
            FixedTimeWindowSet cwTW = new FixedTimeWindowSet(context.generateTimeWindowSetId(cwcal), cwcal.getString("calnum"), desc, false);
            if (PmChgLogHelper.isDebugEnabled()) {
                PmChgLogHelper.debugNote(CLASS, METHOD, "cwTW.getId() = " + cwTW.getId());
            }
            
            cwTW.setIconImageString("pmchg/tr_CI_changeWindow.gif");
            context.setTimeWindowProperties(cwcal, cwTW);
            
            // add each effective change window of the calendar as a time window
            MboSetRemote ccwSet = item.ccwMboSet;
            // A calendar with zero effective windows still becomes a child node, just with no time
            // windows.
            int ccwcount = ccwSet.count();
            if (PmChgLogHelper.isDebugEnabled()) {
                PmChgLogHelper.debugNote(CLASS, METHOD, "ccwcount = " + ccwcount);
            }
            for (int j = 0; j < ccwcount; j++) {
                MboRemote ccw = ccwSet.getMbo(j);
                cwTW.addTimeWindow(
                    ccw.getDate("starttime"),
                    ccw.getDate("endtime"));
            }
            
            twSet.addChild(cwTW);
        }
        
        // True when at least one calendar is linked, regardless of how many windows were found;
        // this is what decides whether the caller keeps the CI.
        return cwCalList.size() > 0;
    }
    
    /**
     * <p>
     * <h3>CWCalendar</h3>
     * 
     * <p>
     * This class contains the change window calendar and the effective change windows.
     * </p>
     */
    static class CWCalendar {
        /**
         * Holds the CI-to-calendar link record and the effective-window set queried for it, as
         * stored in the per-CI cache.
         */
        public MboRemote cwCalMbo;
        public MboSetRemote ccwMboSet;
    }
}
