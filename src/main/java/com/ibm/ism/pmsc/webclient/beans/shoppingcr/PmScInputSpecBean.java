/*
 * Backs the dialog where a requester fills in an offering's specification attributes before the
 * order line, a service request tied to a cart record, is added to the cart, submitted as a quick
 * order, updated or cancelled. initialize picks the application context, makes the dialog
 * read-only outside the ordering screens and seeds rows for non-table complex items. The setValue
 * overloads push field edits into the spec record and then run the offering's validation script on
 * the new value. The ordering paths run checker (quantity, offering status, supervisor,
 * add-to-cart scripts, complex item row counts) before saving, and the quickOrder field carries
 * state from shippingInfo through addtocart to submit. cancelClicked undoes the service request,
 * its related records, complex items and, when it was the cart's last line, the cart record;
 * favourites and action-service launching share the same bean.
 */
package com.ibm.ism.pmsc.webclient.beans.shoppingcr;

import com.ibm.ism.pmsc.catalogcr.Catalog;
import com.ibm.ism.pmsc.catalogcr.CatalogRemote;
import com.ibm.ism.pmsc.common.ScLogger;
import com.ibm.ism.pmsc.cr.PmScCRRemote;
import com.ibm.ism.pmsc.cr.PmScCRServiceRemote;
import com.ibm.ism.pmsc.cr.PmScCRSpecRemote;
import com.ibm.ism.pmsc.cr.PmScCRSpecSetRemote;
import com.ibm.ism.pmsc.custommbo.PmScComplexItemSetRemote;
import com.ibm.ism.pmsc.custommbo.PmScCustomMBOsRemote;
import com.ibm.ism.pmsc.custommbo.PmScCustomMBOsSetRemote;
import com.ibm.ism.pmsc.offering.OfferingPrice;
import com.ibm.ism.pmsc.offering.OfferingRemote;
import com.ibm.ism.pmsc.offering.OfferingSetRemote;
import com.ibm.ism.pmsc.shoppingcr.FldSpecificationAlnValue;
import com.ibm.ism.pmsc.shoppingcr.FldSpecificationNumValue;
import com.ibm.ism.pmsc.shoppingcr.FldSpecificationTableValue;
import com.ibm.ism.pmsc.webclient.beans.offering.PmScOfferingDialogHelper;
import com.ibm.ism.pmsc.webclient.beans.offering.SrvOffAppBean;
import com.ibm.ism.pmsc.webclient.beans.selfsrv.NavigatorDataBean;
import com.ibm.ism.pmsc.webclient.beans.selfsrv.SRMSSViewSRDataBean;
import com.ibm.json.java.JSONObject;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Vector;

import psdi.app.mr.MRServiceRemote;
import psdi.app.person.PersonRemote;
import psdi.app.ticket.RelatedRecord;
import psdi.app.ticket.RelatedRecordSet;
import psdi.app.ticket.SRRemote;
import psdi.app.ticket.SRSetRemote;
import psdi.app.ticket.Ticket;
import psdi.app.ticket.TicketSpecRemote;
import psdi.common.erm.ERMEntity;
import psdi.mbo.DataRestriction;
import psdi.mbo.DataRestrictionCache;
import psdi.mbo.Mbo;
import psdi.mbo.MboConstants;
import psdi.mbo.MboData;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetEnumeration;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueListener;
import psdi.mbo.SqlFormat;
import psdi.mbo.Translate;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.BidiUtils;
import psdi.util.BitFlag;
import psdi.util.HTML;
import psdi.util.MXAccessException;
import psdi.util.MXApplicationException;
import psdi.util.MXApplicationWarningException;
import psdi.util.MXException;
import psdi.util.MXRequiredFieldException;
import psdi.util.MXSession;
import psdi.util.MXSystemException;
import psdi.webclient.controls.ButtonGroup;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.BaseInstance;
import psdi.webclient.system.controller.BoundComponentInstance;
import psdi.webclient.system.controller.ComponentInstance;
import psdi.webclient.system.controller.ControlInstance;
import psdi.webclient.system.controller.PageInstance;
import psdi.webclient.system.controller.SetValueError;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.erm.UIERMAttribute;
import psdi.webclient.system.erm.UIERMBoundControl;
import psdi.webclient.system.runtime.BindingDefinition;
import psdi.webclient.system.runtime.WebClientRuntime;
import psdi.webclient.system.session.WebClientSession;
import psdi.workflow.DirectorInput;
import psdi.workflow.WorkflowDirector;

/**
 * This is the webclient bean for Offering input dialogs.
 * It drives the shopping cart layout.
 */

public class PmScInputSpecBean extends DataBean
{
	/**
	 * Class token handed to each logger call so the log entries name this bean.
	 */
	Class<PmScInputSpecBean> CLASSNAME = PmScInputSpecBean.class;
	ScLogger myLog = ScLogger.getInstance(ScLogger.Type.SHOPPING_LOGGER);

	public static final String COPYRIGHT = "Examplesoft Confidential OCO Source Material\n5725-E24 (C) COPYRIGHT Examplesoft Ltd. 2007, 2012\nThe source code for this program is not published or otherwise divested\nof its trade secrets, irrespective of what has been deposited with the\nU.S. Copyright Office.";

	/**
	 * Access modifier passed to the deletes and the save in callMethod.
	 */
	private static final long NOACCESSCHECK = 2L;
	/**
	 * Set by shippingInfo and cleared by opencrdr and submit. While true, addtocart neither marks
	 * records modified nor runs checker, since shippingInfo has run it already, and submit picks
	 * the quick order dialog or event.
	 */
	private boolean quickOrder = false;

	/**
	 * Compared with the current application id by exact equals to detect the self service center.
	 */
	public static final String DEFAULT_APPID = "srmssctr";
	/**
	 * These names are compared case-insensitively with the parent application to choose the set's
	 * app context.
	 */
	public static final String SELF_SERVICE_CENTER_APP_NAME = "SRMSSCTR";
	public static final String OFFERINGS_APP_NAME = "PMSCOFFER"; //$NON-NLS-1$
	public static final String VIEW_APPROVAL_APP = "VIEWAPPRSR";

	/**
	 * Button labels cached from the favourites button group on the first addtofav call; addtofav
	 * compares the pressed button's label with them to choose add or delete and then swaps the
	 * label. Both stay null until that first call.
	 */
	String addToFavorites = null;
	String deleteFromFavorites = null;
	/**
	 * True until addtofav has read the button labels once.
	 */
	boolean firstTime = true;

	@Override
	protected void initialize()
	throws MXException, RemoteException
	{
		// parentApp stays null when there is no remote set; it is then filled from the first
		// record's set further down.
		String parentApp = null;
		if (mboSetRemote != null)
		{
			parentApp = mboSetRemote.getParentApp();
			String app = mboSetRemote.getApp();
			// With no app context yet, the set gets PMSCOFFCAT unless the parent is the self
			// service center, the approval view, SR or WOTRACK. For the last three the chain below
			// copies the parent's name instead, so a self service center parent leaves the app
			// unset. Example: parent "WOTRACK" skips the first setApp and takes the third branch,
			// giving app WOTRACK.
			if ((app == null) || (app.length() == 0))
				if ((parentApp == null) || !(parentApp.equalsIgnoreCase(PmScInputSpecBean.SELF_SERVICE_CENTER_APP_NAME) || parentApp.equalsIgnoreCase(PmScInputSpecBean.VIEW_APPROVAL_APP)
						|| parentApp.equalsIgnoreCase("SR") || //$NON-NLS-1$
						parentApp.equalsIgnoreCase("WOTRACK"))) //$NON-NLS-1$
					mboSetRemote.setApp("PMSCOFFCAT"); //$NON-NLS-1$

			if (((app == null) || (app.length() == 0)) && VIEW_APPROVAL_APP.equalsIgnoreCase(parentApp))
				mboSetRemote.setApp(VIEW_APPROVAL_APP);
			else if (((app == null) || (app.length() == 0)) && "SR".equalsIgnoreCase(parentApp)) //$NON-NLS-1$
				mboSetRemote.setApp("SR"); //$NON-NLS-1$
			else if (((app == null) || (app.length() == 0)) && "WOTRACK".equalsIgnoreCase(parentApp)) //$NON-NLS-1$
				mboSetRemote.setApp("WOTRACK"); //$NON-NLS-1$
		}
		// The app context is set before super.initialize builds the bean on the set; moveTo(0)
		// makes the first spec record current so getMbo below returns it.
		super.initialize();
		moveTo(0);

		MboRemote mbo = getMbo(); // moveTo has already been done
		if (mbo == null)
			return;
		MboSetRemote mboSet = mbo.getThisMboSet();
		// Without a parent application there is nothing to decide the read-only mode from, so
		// initialization stops here.
		if ((mboSet == null) || (mboSet.getParentApp() == null))
		{
			myLog.debugExit(CLASSNAME, "initialize", "mboSet or mboSet parentApp is null");
			return;
		}

		if (parentApp == null)
			parentApp = mboSet.getParentApp();

		// In the offering application's screen designer the dialog is only being laid out, so no
		// offering lookups or row seeding happen.
		if (parentApp.equalsIgnoreCase(OFFERINGS_APP_NAME) && screenDesignMode)
		{
			myLog.debugExit(CLASSNAME, "initialize", "app is Offering App (in designer)");
			return;
		}

		// The first offering related to the spec drives everything below; its custom MBO list
		// names the complex item relationships the dialog shows.
		OfferingSetRemote offSet = (OfferingSetRemote) mbo.getMboSet("PMSCOFFERING");
		OfferingRemote off = (OfferingRemote) offSet.getMbo(0);
		// get the Custom Detail MBOs set
		PmScCustomMBOsSetRemote customMBOSet = (PmScCustomMBOsSetRemote) off.getMboSet("PMSCCUSTOMMBOS");

		// get the app name
		String applName = clientSession.getCurrentApp().getId();

		// if the application is self service
		if (applName.equals(DEFAULT_APPID))
		{
			// if the parent is not the navigator or the view create screen
			if (!((getParent() instanceof NavigatorDataBean) || (getParent() instanceof com.ibm.ism.pmsc.webclient.beans.shoppingcr.PmScCRActionsBean)))
			{
				// In the self service center, a dialog opened from anything but the navigator or
				// the cart actions bean is only for viewing, so its input mode becomes read-only
				// and its buttons are hidden.
				dynamicReadOnlyInputModeSetting();
			}
			else
			{
				// Seeds an empty row into each non-table complex item set that is still empty, so
				// those fields have a record to bind to; an offering without custom MBOs needs
				// nothing.
				if ((customMBOSet.count() > 0) && ((getParent() instanceof NavigatorDataBean) || (getParent() instanceof PmScCRActionsBean)))
				{
					addRowToCustomMboIfNotTableData(mbo);
				}
			}
		}
		// outside the shopping, desktop requisition and offering apps the dialog is read only
		else if (!((this.app.getAppBean() instanceof ShoppingBean)
				|| (this.app.getAppBean() instanceof DesktopReqAppBean) || (this.app.getAppBean() instanceof SrvOffAppBean)))
		{
			// Outside the self service center only the shopping, desktop requisition and offering
			// application beans may edit; under any other app bean the dialog becomes read-only.
			dynamicReadOnlyInputModeSetting();
		}
		else
		{
			// in the shopping cart dialog, add a row for the custom mbos that are not table data
			if ((customMBOSet.count() > 0)
					&& ((this.app.getAppBean() instanceof ShoppingBean) || (this.app.getAppBean() instanceof DesktopReqAppBean)))
			{
				// Only the shopping and desktop requisition beans get seeded rows; under the
				// offering application bean the sets are left as they are.
				addRowToCustomMboIfNotTableData(mbo);
			}
		}

		// Could be set already, so only set if null.
		if (mboSet.getApp() == null)
			if (!mboSet.getParentApp().equalsIgnoreCase(PmScInputSpecBean.SELF_SERVICE_CENTER_APP_NAME))
				mboSet.setApp("PMSCOFFCAT");

		// The prepopulation script runs only for a spec record whose owner exists and is neither
		// an SR nor a work order. A result of exactly "noscript" means no script ran and the
		// dialog is not refreshed; any other output fires a data changed event so prepopulated
		// values show.
		if (mbo instanceof PmScCRSpecRemote)
		{
			MboRemote owner = mbo.getOwner();
			// only when the spec is not opened from an SR or a work order
			if ((owner != null) && !owner.getName().equals("SR") && !owner.getName().equals("WORKORDER")) //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
			{
				PmScCRSpecRemote crSpec = (PmScCRSpecRemote) mbo;
				String stdoutString = crSpec.appPrepopulate();
				myLog.debugEntry(CLASSNAME, stdoutString);
				myLog.debugNote(CLASSNAME, "initialize", "output from validation script = " + stdoutString);
				// if the value is no script
				if (!stdoutString.equals("noscript"))
					// refresh the details
					fireDataChangedEvent();
			}
		}
	}

	@Override
	public void setupBean(WebClientSession wcs)
	{
		final String METHOD = "setupBean";

		myLog.debugEntry(CLASSNAME, METHOD,wcs);

		// The bean is stored in the current app's object map under the key "PmScInputSpecBean"
		// before the base setup runs.
		wcs.getCurrentApp().put("PmScInputSpecBean", this);

		super.setupBean(wcs);

		myLog.debugExit(CLASSNAME, METHOD);

	}

	/**
	 * Only swaps the remote set; unlike the PmScCRSpecSetRemote overload it neither moves to a row
	 * nor touches resetRemote, so a caller must position the bean itself. A caller whose argument
	 * has the static type PmScCRSpecSetRemote gets the other overload.
	 */
	public void setMboSet(MboSetRemote mboSet)
	{
		mboSetRemote = mboSet;
	}

   /**
	* Version of setMboSet that also moves to the first row and turns off resetRemote.
   */

	public void setMboSet(PmScCRSpecSetRemote specSet)
	throws MXException, RemoteException
	{
		mboSetRemote = specSet;
		moveTo(0);
		resetRemote = false;
	 } // setMboSet


	@Override
	public int callMethod(WebClientEvent event)
	throws MXException, NoSuchMethodException, RemoteException
	{
		final String METHOD = "callMethod";
		myLog.debugEntry(CLASSNAME, METHOD, event);

		int ret = 0;

		// When appName is the OFFERINGS_APP_NAME constant the event's method is not dispatched at
		// all: the current spec is removed with its SRs and 1 is returned.
		if (appName == OFFERINGS_APP_NAME)
		{
			MboRemote crSpec = getMbo();
			if (crSpec != null)
			{
				// A separate set opened under the same user info holds the deletes; the record is
				// found in it by the spec's unique id.
				MboSetRemote crSpecSet = MXServer.getMXServer().getMboSet(crSpec.getThisMboSet().getName(), crSpec.getUserInfo());
				MboRemote newCrSpec = crSpecSet.getMboForUniqueId(crSpec.getUniqueIDValue());

				// delete the MBOs
				MboSetRemote srSet = newCrSpec.getMboSet("SR"); //$NON-NLS-1$
				if (srSet != null)
					srSet.deleteAll(NOACCESSCHECK);

				newCrSpec.delete(NOACCESSCHECK);
				// delete marks the record and deleteAndRemove also drops it from the set, before
				// the save commits the SR and spec deletions.
				crSpecSet.deleteAndRemove(newCrSpec);
				crSpecSet.save(NOACCESSCHECK);
			}
			ret = 1;
			myLog.debugExit(CLASSNAME, METHOD, ret);
			return ret;
		}
		else
		{
			// Any other application gets the normal DataBean dispatch of the event's method.
			ret = super.callMethod(event);

			myLog.debugExit(CLASSNAME, METHOD, ret);

			return ret;
		}

	}

	public int cancelClicked()
	throws MXException, RemoteException
	{


		final String METHOD = "cancelClicked";
		myLog.debugEntry(CLASSNAME, METHOD);
		// clear all the errors for this client session
		app.clearErrors();

		// Errors were cleared before any branch. Cleanup runs only under the shopping app bean or
		// in the self service center; elsewhere cancel just returns 1.
		String appName = clientSession.getCurrentApp().getId();

		// Only the shopping app and the self service navigator need the cleanup below
		if (!((app.getAppBean() instanceof ShoppingBean) || appName.equals(DEFAULT_APPID)))
		{
			return 1;
		}
		// In the self service center cleanup happens only when the dialog's parent is the
		// navigator; a cart actions, SR view or any other parent returns 1 with the records left
		// as they are.
		if (appName.equals(DEFAULT_APPID))
		{
			DataBean parent = (DataBean) getParent();
			if (parent instanceof PmScCRActionsBean)
			{
				myLog.debugExit(CLASSNAME, METHOD);
				return 1;
			}
			else
			{
				// check if the parent is a SR app
				if (parent instanceof SRMSSViewSRDataBean)
				{
					myLog.debugExit(CLASSNAME, METHOD);
					return 1;
				}
				else if (!(parent instanceof NavigatorDataBean))
				{
					myLog.debugExit(CLASSNAME, METHOD);
					return 1;
				}
			}
		}

		myLog.debugNote(CLASSNAME, METHOD, "cancelClicked after checking");

		MboRemote mbo = getMbo();

		// Only a spec record has an SR to undo; any other record falls through to return 1, as
		// does a spec without an SR.
		if (mbo instanceof PmScCRSpecRemote)
		{
			MboRemote sr = (mbo.getMboSet("SR")).getMbo(0); //$NON-NLS-1$
			if (sr == null)
			{
				myLog.debugExit(CLASSNAME, METHOD, "SR is null");
				return 1;
			}

			String ticket = sr.getString("TICKETID"); //$NON-NLS-1$
			myLog.debugNote(CLASSNAME, METHOD, "cancelClicked ticketid=" + ticket);
			// Related records pointing at this ticket are removed before the SR itself is marked
			// deleted and its modified flag cleared.
			deleteRelatedRecords(sr);

			sr.delete();
			sr.setModified(false);
			// Expected count of cart lines when this SR is the only one. A non-empty source holds
			// the cart id of a line not yet in the cart, so 0 lines are expected; an empty source
			// means the SR is already a cart line under pmsccrid, so the query below also finds it
			// and 1 is expected. Example: source "" and pmsccrid "100" with one SR in cart 100
			// gives 1 == 1, so the cart record goes too.
			int amt_of_SRs_in_cart = 0;
			String pmsccrid = sr.getString("source"); //$NON-NLS-1$

			if ((pmsccrid == null) || pmsccrid.equals("")) //$NON-NLS-1$
			{
				pmsccrid = sr.getString("pmsccrid"); //$NON-NLS-1$
				// the SR is already in the cart
				amt_of_SRs_in_cart = 1;
			}

			// check if it is the only SR in the cart or not
			SqlFormat sqlFrmt = new SqlFormat(mbo, "pmsccrid = :1");
			// Counts the SRs whose pmsccrid equals the cart id found above.
			sqlFrmt.setObject(1, "SR", "pmsccrid", pmsccrid);
			MboSetRemote cartSetRemote = mbo.getMboSet("$PmScGetCRToCancel", "SR",
					sqlFrmt.format());

			int srsInCart = cartSetRemote.count();

			// Complex item rows bound to the dialog's tables are deleted and the spec is flagged
			// deleted before the cart record is considered.
			deleteComplexItems(mbo);
			mbo.setDeleted(true);

			// In the last-line case the cart record itself is removed: a line not yet in the cart
			// reaches it through DRAFTPMSCCR, one already in the cart through PMSCCR. The catalog
			// record's cart id is then reset with resetCRID.
			MboSetRemote crSet = null;
			// if it is the only SR in the CART
			if (srsInCart == amt_of_SRs_in_cart)
			{
				if (amt_of_SRs_in_cart == 0)
				{
					// get the draft CR associated with this SR
					crSet = (sr.getMboSet("DRAFTPMSCCR"));
				}
				else
					crSet = (sr.getMboSet("PMSCCR"));
				crSet.deleteAll();
				crSet.save();
				DataBean shopbean = app.getAppBean();
				CatalogRemote catData = null;
				// The shopping app's current catalog row supplies the catalog; elsewhere the
				// offering's first authorized catalog is used.
				if (app.getAppBean() instanceof ShoppingBean)
				{
					catData = (CatalogRemote) shopbean.getMbo(getCurrentRow()); // Get Remote Catalog
																					// from Shopping app
																					// page
				}
				else
				{
					OfferingSetRemote offSet = (OfferingSetRemote) mbo.getMboSet("PMSCOFFERING");
					OfferingRemote off = (OfferingRemote) offSet.getMbo(0);
					catData = (CatalogRemote) off.getFirstAuthorizedCatalog();
					myLog.debugNote(CLASSNAME, METHOD, "CatalogMbo=" + catData.getString("itemnum"));
				}

				if (catData != null)
					catData.resetCRID();
			}

			// The shopping app reopens the catalog through a copy fetched by unique id without
			// invalidating the table, which shows that catalog again.
			if (app.getAppBean() instanceof ShoppingBean)
			{
				ShoppingBean ab = (ShoppingBean) app.getAppBean();
				CatalogRemote catData = (CatalogRemote) ab.getMbo(getCurrentRow());
				Catalog catdataNew = (Catalog) ab.getMboForUniqueIdNoTableInvalidate(catData.getUniqueIDValue());
				ab.opencatalog(catdataNew);
			}
		}
		myLog.debugExit(CLASSNAME, METHOD, 1);
		return 1;
	}

	/**
	 * Deletes the related records whose recordkey is the SR's ticket id and whose class is the SR
	 * ticket class, then saves them. Any exception is logged and swallowed, so cancel goes on even
	 * when this cleanup fails.
	 */
	private void deleteRelatedRecords(MboRemote sr)
	{
		final String METHOD = "deleteRelatedRecords";

		myLog.debugEntry(CLASSNAME, METHOD);
		try
		{
			SqlFormat relRecsqlFrmt = null;
			String ticketid = sr.getString("ticketid") + "";
			// The query compares class with the external default value of the internal SR ticket
			// class.
			String srExt = MXServer.getMXServer().getMaximoDD().getTranslator().toExternalDefaultValue("TKCLASS",
					"SR", getMbo());
			relRecsqlFrmt = new SqlFormat(sr, " (recordkey =:1 and class =:2)");
			relRecsqlFrmt.setObject(1, "RELATEDRECORD", "recordkey",
					ticketid);
			relRecsqlFrmt.setObject(2, "RELATEDRECORD", "class", srExt);

			RelatedRecordSet relatedRecSetRemote = (RelatedRecordSet) sr.getMboSet(
					"$PmScGetRelRecToCancel" + ticketid, "RELATEDRECORD", relRecsqlFrmt.format());
			MboSetEnumeration iter = new MboSetEnumeration(relatedRecSetRemote);
			if (iter != null)
			{
				while (iter.hasMoreElements())
				{
					RelatedRecord relatedRec = (RelatedRecord) iter.nextMbo();
					relatedRec.delete(MboConstants.NOACCESSCHECK);
				}
				relatedRecSetRemote.save();
			}
		}catch(Exception errEx)
		{
			myLog.debugNote(CLASSNAME, METHOD, "ERROR while deleting RelatedRecords. Error is: "+errEx.getMessage());
		}
		myLog.debugExit(CLASSNAME, METHOD);
	}

	/**
	 * Runs the checks in a fixed order and throws on the first failure: quantity above zero,
	 * offering status ACTIVE, supervisor present when supervisor verification is on, add-to-cart
	 * scripts, then complex item row counts. PMSCINVALID is cleared on the SR only when all of
	 * them pass.
	 */
	private void checker(SRRemote sr, OfferingRemote off, PmScCRSpecRemote crSpec, String source_cart, ERMEntity srERMEntity) throws MXException, RemoteException
	{
		final String METHOD = "checker";

		myLog.debugEntry(CLASSNAME, METHOD);
		if (sr != null)
			if (sr.getInt("pmscquantity") <= 0) //$NON-NLS-1$
				throw new MXApplicationException("inventory", "notLessThanOrEqualZero"); //$NON-NLS-1$ //$NON-NLS-2$

		myLog.debugNote(CLASSNAME, METHOD, "passed quantity check");

		Translate transl = MXServer.getMXServer().getMaximoDD().getTranslator();
		// Status is compared by its internal ITEMSTATUS value, so any synonym of ACTIVE passes.
		String status = transl.toInternalString("ITEMSTATUS", off.getString("STATUS")); //$NON-NLS-1$ //$NON-NLS-2$
		if (status.compareToIgnoreCase("ACTIVE") != 0) //$NON-NLS-1$
			throw new MXApplicationException("pmscoffcat", "pmscOfferingNotActive"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

		// The VERIFYSUPERVISOR setting is read for the SR's organization and site; only the value
		// "1" turns the check on.
		String verifyMgr = ((Mbo) sr).getMboServer().getMaxVar().getString("VERIFYSUPERVISOR",
				sr.getOrgSiteForMaxvar("VERIFYSUPERVISOR")); //$NON-NLS-1$ //$NON-NLS-2$
		if (verifyMgr != null && verifyMgr.equals("1")) //$NON-NLS-1$
		{
			OfferingRemote offering = (OfferingRemote) sr.getMboSet("PMSCOFFERING").getMbo(0); //$NON-NLS-1$
			boolean applm = offering.getBoolean("APPLM"); //$NON-NLS-1$
			boolean applyrp = offering.getBoolean("APPLYRP"); //$NON-NLS-1$
			// Offerings with APPLM or APPLYRP set skip it; otherwise the first affected person
			// must have a non-empty SUPERVISOR.
			if (!applm && !applyrp)
			{
				PersonRemote person = (PersonRemote) sr.getMboSet(
						"PMSCAFFECTEDPERSON").getMbo(0); //$NON-NLS-1$
				String supervisor = person.getString("SUPERVISOR"); //$NON-NLS-1$

				if ((supervisor == null) || (supervisor.length() == 0)) //$NON-NLS-1$
					throw new MXApplicationException("pmscsecommon",
							"verifySupervisorError3"); //$NON-NLS-1$ //$NON-NLS-2$
			}
		}

		myLog.debugNote(CLASSNAME, METHOD, "passed supervisor check");

		// Run the add to cart validation scripts
		MboSetRemote srs = (MboSetRemote) sr.getThisMboSet();
		addtoCartValidate(crSpec, off, (SRSetRemote) srs, sr, source_cart);

		myLog.debugNote(CLASSNAME, METHOD, "passed addtoCartValidate check");

		// check if minimum and maximum rows missing before quick submit or add to cart
		String returnMessage = this.checkMinMaxRows(off, srERMEntity, true);
		// With true, checkMinMaxRows returns "group#key#value", which splits into the message
		// group, key and one parameter. Example: "pmsccomp#minRowsRequired#2" throws the
		// minRowsRequired message with the parameter "2".
		if ((returnMessage != null) && (returnMessage.length() > 0))
		{
			String errorParts[] = returnMessage.split("#");
			Object[] params =
			{ errorParts[2] };
			throw new MXApplicationException(errorParts[0], errorParts[1], params);
		}

		myLog.debugNote(CLASSNAME, METHOD, "check custommbo min fields");

		// Reached only when every check passed; shippingInfo reads PMSCINVALID right after calling
		// this.
		sr.setValue("PMSCINVALID", false, 11L);
	}

	/**
	 * Saves the edited line and refreshes the cart actions table that opened the dialog, returning
	 * 2. The parent is cast to PmScCRActionsBean and the cart record is read from the parent's
	 * parent, so the dialog relies on being opened from that table.
	 */
	public int okClicked()
	throws MXException, RemoteException
	{
		final String METHOD = "okClicked";

		myLog.debugEntry(CLASSNAME, METHOD);

		PmScCRSpecRemote crSpec = ((PmScCRSpecRemote) getMbo());
		crSpec.setModified(true);
		SRSetRemote srs = (SRSetRemote) crSpec.getMboSet("SR"); //$NON-NLS-1$
		SRRemote sr = (SRRemote) srs.getMbo(0);
		ERMEntity srERMEntity = ermEntity.getRelatedEntity("SR");

		com.ibm.ism.pmsc.offering.OfferingRemote off = (com.ibm.ism.pmsc.offering.OfferingRemote) crSpec.getMboSet(
				"PMSCOFFERING").getMbo(0);

		// Mark all complex item mbos modified so that their required fields are validated
		// on checker below
		this.markCustomMbosModified(off, srERMEntity);

		// Checks for cart quantity and CR supervisor
		checker(sr, off, crSpec, null, srERMEntity);
		myLog.debugNote(CLASSNAME, METHOD,
				"The item number and ticketid are : " + crSpec.getString("itemnum") + " " //$NON-NLS-1$
						+ crSpec.getString("ticketid")); //$NON-NLS-1$

		// Compare the price stored on the SR with the current price of the offering
		// from getOfferingPriceFromPriceBook()
		OfferingPrice price = off.getOfferingPriceFromPriceBook();

		// If either stored price differs from the price book by exact double comparison, the SR
		// takes the new prices and the offering's description is kept for the message.
		boolean priceChangeFound = false;
		String changedOfferings = null;
		if ((sr.getDouble("pmscrecurringprice") != price.getRecurringPrice()) //$NON-NLS-1$
				|| (sr.getDouble("pmsconetimeprice") != price.getOneTimePrice())) //$NON-NLS-1$
		{
			myLog.debugNote(CLASSNAME, METHOD, "Offering Price Changed: " + off.getString("Description"));
			changedOfferings = "\n\n" + off.getString("description") + "\n";
			sr.setValue("pmscrecurringprice", price.getRecurringPrice());//$NON-NLS-1$
			sr.setValue("pmsconetimeprice", price.getOneTimePrice()); //$NON-NLS-1$
			priceChangeFound = true;
		}

		// Save order: SRs, then complex item beans, then the spec set, and only then are the spec
		// values copied to the SR's ticket specs.
		srs.save(11L);

		// make sure the complex items are saved in the dialog:
		saveComplexItemBean();

		// save the changes to the MBO
		crSpec.getThisMboSet().save();
		crSpec.copyToTicketSpec();

		myLog.debugNote(CLASSNAME, METHOD, "Updating Price After Dialog Updated");
		// The cart price is recalculated from the grandparent bean's cart record after the line is
		// saved.
		PmScCRRemote cr = ((PmScCRRemote) (getParent().getParent()).getMbo());
		cr.updateCRPrice(true);

		PmScCRActionsBean tableBean = (PmScCRActionsBean) parent;
		tableBean.refreshTable();

		// reset the table so that editing starts over
		tableBean.reset();

		// Update possible stale data, such as Draft Status field
		tableBean.fireChildChangedEvent();

		// The price change message is thrown only after everything is saved and the table
		// refreshed, so the new prices are kept. Example: a recurring price of 10.0 on the SR
		// against 12.0 in the price book stores 12.0 and then shows the description in
		// pmscOfferingPriceChanged.
		if (priceChangeFound)
		{
			String[] params = new String[1];
			params[0] = changedOfferings;
			myLog.debugNote(CLASSNAME, METHOD, "Offerings that have changed:  " + params[0]);
			throw new MXApplicationException("pmscoffering", "pmscOfferingPriceChanged", params);
		}

		myLog.debugExit(CLASSNAME, METHOD, 2);
		return 2;
	}

	/**
	 * Saves every PmScComplexItemBean among the beans of the page that created this dialog; other
	 * beans are left alone and a page without beans does nothing.
	 */
	private void saveComplexItemBean() throws MXException, RemoteException
	{
		ArrayList<?> beans;
		PageInstance dialog = creator.getPage();
		beans = dialog.getBeans();
		if (beans != null)
		{
			for (int i = 0; i < beans.size(); i++)
			{
				DataBean bean = (DataBean) beans.get(i);
				if (bean instanceof PmScComplexItemBean)
				{
					bean.save();
				}
			}
		}
	}

   /**
	* user selected quickorder from inputspec but the cmd line isn't added to the cart until the
	* shipping info dlg has been closed out.
	*/
	public int shippingInfo()
	throws MXException, RemoteException
	{
		final String METHOD = "shippingInfo";
		int returnCode = 2;

		myLog.debugEntry(CLASSNAME, METHOD);

		PmScCRSpecRemote crSpec = ((PmScCRSpecRemote) getMbo());
		// The flag tells addtocart and submit that this is a quick order.
		quickOrder = true;
		com.ibm.ism.pmsc.offering.OfferingSetRemote offSet = (com.ibm.ism.pmsc.offering.OfferingSetRemote) crSpec.getMboSet(
				"PMSCOFFERING");
		com.ibm.ism.pmsc.offering.OfferingRemote off = (com.ibm.ism.pmsc.offering.OfferingRemote) offSet.getMbo(0);
		// The SR comes from the data bean whose id is the name of the related SR entity, not from
		// the spec's SR relationship.
		ERMEntity srERMEntity = (ERMEntity) ermEntity.getRelatedEntity("SR");
		String srControlId = srERMEntity.getName();
		DataBean srBean = app.getDataBean(srControlId);
		MboSetRemote srSet = (MboSetRemote) srBean.getMboSet();
		SRRemote sr = (SRRemote) srSet.getMbo(0);

		// If the source is empty, move the pmsccrid into the source.
		String source = sr.getString("source"); //$NON-NLS-1$
		// A line with an empty source has its cart id moved from pmsccrid to source, and crnum
		// below reads it back. Example: pmsccrid "100" and source "" end with source "100" and
		// pmsccrid null.
		if (source.length() == 0)
		{
			String pmsccrid = sr.getString("pmsccrid"); //$NON-NLS-1$
			sr.setValueNull("pmsccrid"); //$NON-NLS-1$
			sr.setValue("SOURCE", pmsccrid); //$NON-NLS-1$
		}

		checker(sr, off, crSpec, null, srERMEntity);

		// Check to see if the SR is invalid because of a failed Supervisor validation
		Boolean srInvalid = (Boolean) sr.getBoolean("PMSCINVALID");
		if (srInvalid)
		{
			throw new MXApplicationException("pmsctmpl", "invalidSR");
		}

		String crnum = sr.getString("source"); //$NON-NLS-1$

		// check if there are other lines in the cart
		SqlFormat srSqlFrmt = new SqlFormat(sr, "pmsccrid =:1");
		srSqlFrmt.setObject(1, "SR", "pmsccrid",
				crnum + "");
		// Counts SRs already in cart crnum. With any present, a new cart record is created for
		// this SR via createCRInfo and the bean is pointed at that record's spec set; with none,
		// the existing cart is used.
		int cartcount = sr.getMboSet("$PmScGetLinesQuickOrder", "SR",
				srSqlFrmt.format()).count();
		crSpec.setModified(true);
		sr.setModified(true);
		save();

		DataBean shopbean;
		CatalogRemote catMbo = null;
		if (cartcount > 0)
		{
			shopbean = app.getAppBean();
			if (app.getAppBean() instanceof ShoppingBean)
			{
				catMbo = (CatalogRemote) shopbean.getMbo(getCurrentRow()); // Get Remote
																											// Catalog from
																											// Shopping app
																											// page
			}
			else
			{
				catMbo = (CatalogRemote) off.getFirstAuthorizedCatalog();
				// CatalogMbo obtained from the offering directly (in this case
				// on the Self Service Center screen).
				myLog.debugNote(CLASSNAME, METHOD, "CatalogMbo=" + catMbo.getString("itemnum"));
			}

			// The catalog's cart id, item count and display string are reset before createCRInfo,
			// which returns the new cart record's pmsccrid; that record is fetched and its first
			// draft SR replaces sr.
			catMbo.resetCRID();
			catMbo.setValue("itemcount", 0);
			catMbo.setValue("DISPSTRFORSD", "");
			long pmsccrid = catMbo.createCRInfo(off, sr);

			SqlFormat crSqlFrmt = new SqlFormat(catMbo, " pmsccrid = :1 ");
			crSqlFrmt.setObject(1, "PMSCCR", "pmsccrid",
					pmsccrid + "");
			MboSetRemote crSetRemote = catMbo.getMboSet("$PmScGetCRQuickOrder", "PMSCCR",
					crSqlFrmt.format());

			PmScCRRemote crmborem = (PmScCRRemote) crSetRemote.getMbo(0);

			// A missing cart record after createCRInfo stops the quick order with the Item
			// QuickOrder error.
			if (crmborem == null)
				throw new MXApplicationException("Item", "QuickOrder");

			MboSetRemote srSetRemote = crmborem.getMboSet("DRAFTSRS");
			sr = (SRRemote) srSetRemote.getMbo(0);
			// The offering's mrlineid takes the SR's ticket id in both branches.
			off.setValue("mrlineid", sr.getString("ticketid"));

			MboSetRemote crSpecSet = sr.getMboSet("PMSCCRSPEC");
			// Reset local MboSet to the new MboSet for submission
			mboSetRemote = crSpecSet;
			// setPmScInputSpecBean hands this bean to the shopping bean; other app beans get
			// nothing.
			if (app.getAppBean() instanceof ShoppingBean)
			{
				((ShoppingBean) shopbean).setPmScInputSpecBean(this);
			}
		}
		else
		{
			off.setValue("mrlineid", sr.getString("ticketid"));

			if (app.getAppBean() instanceof ShoppingBean)
			{
				ShoppingBean shopbean2 = (ShoppingBean) app.getAppBean();
				shopbean2.setPmScInputSpecBean(this);
			}
		}

		// check if it has shippinginfo checkbox checked or not
		if (off.getBoolean("SHIPPINGINFO"))
		{
			// With shipping info on, the draft cart record is used, falling back to the submitted
			// one when no draft exists, and the ShippingInfoDlg dialog opens; otherwise quickorder
			// runs at once.
			MboSetRemote crSet = sr.getMboSet("DRAFTPMSCCR");
			if (crSet.isEmpty())
				crSet = (sr.getMboSet("PMSCCR"));

			PmScCRRemote cr = (PmScCRRemote) crSet.getMbo(0);

			String requestedBy = cr.getString("REQUESTEDBY");
			String affectedPerson = sr.getString("AFFECTEDPERSONID");

			// When the requester and the affected person differ, the affected person's ship-to
			// address and drop point are copied to the cart and saved; the person is found by
			// PERSONID.
			if (!requestedBy.equals(affectedPerson))
			{
				UserInfo userInfo = getMXSession().getUserInfo();
				SqlFormat sqf0 = new SqlFormat(userInfo, "personid = :1");
				sqf0.setObject(1, "PERSON", "PERSONID",
						affectedPerson);
				PersonRemote personRemote = (PersonRemote) cr.getMboSet(
						"$person", "PERSON", sqf0.format()).getMbo(0);

				String shipto = personRemote.getString("SHIPTOADDRESS");
				cr.setValue("SHIPTO", shipto);
				String droppoint = personRemote.getString("DROPPOINT");
				cr.setValue("DROPPOINT", droppoint);
				crSet.save();
			}

			clientSession.loadDialog("ShippingInfoDlg");
		}
		else
			returnCode = quickorder();

		myLog.debugExit(CLASSNAME, METHOD, "returnCode=" + returnCode);
		return (returnCode);
	}

	/**
	 * Submits the current line through addtocart(true), then queues dialogok, or dialogclose with
	 * return code 1 when the srmssQuickOrderSubmitFailed entry in the app map is true after the
	 * call. The entry is set false before the call and reset after a failure, so an old value
	 * cannot close a later dialog.
	 */
	public int quickorder()
	throws MXException, RemoteException
	{
		final String METHOD = "quickorder";
		int returnCode = 2;

		myLog.debugEntry(CLASSNAME, METHOD);

		// push a place holder for 'quick orders' which is used to indicate
		// on exception in addToCart whether to close the dialog or not.
		app.put("srmssQuickOrderSubmitFailed", false);

		addtocart(true, null);

		// check the token to see if the quick order failed
		Boolean quickOrderFailedResult = (Boolean) app.get("srmssQuickOrderSubmitFailed");
		if (quickOrderFailedResult != null && quickOrderFailedResult == true)
		{
			// quick order failed, close the dialog
			app.put("srmssQuickOrderSubmitFailed", false);
			clientSession.queueEvent(new WebClientEvent("dialogclose", creator.getDataSource(), "", clientSession));

			myLog.debugNote(CLASSNAME, METHOD, "Self service app quick order failed. Close the dialog");
			returnCode = 1;
		}
		else
			clientSession.queueEvent(new WebClientEvent("dialogok", creator.getDataSource(), "", clientSession));

		myLog.debugExit(CLASSNAME, METHOD, "returnCode=" + returnCode);
		return (returnCode);
	}

	/**
	 * Adds the line to the cart without submitting and returns 2. A system exception from
	 * addtocart is rethrown as the pmsctmpl databaseerror message carrying the exception text;
	 * other exceptions pass through unchanged.
	 */
	public int opencrdr() throws MXException, RemoteException
	{
		final String METHOD = "opencrdr";

		myLog.debugEntry(CLASSNAME, METHOD);

		quickOrder = false;
		try
		{
			addtocart(false, null);
		}
		catch (MXSystemException e)
		{
			myLog.debugNote(CLASSNAME, METHOD, e.toString());
			e.printStackTrace();
			String[] params =
			{ e.toString() };
			throw new MXApplicationException("pmsctmpl", "databaseerror", params);
		}

		myLog.debugExit(CLASSNAME, METHOD, 2);
		return 2;
	}

	/**
	 * Saves the line into its cart, then either submits the cart (submitCart true) or navigates:
	 * the shopping app switches to the cart details app, other apps close this dialog and open
	 * ssaddtocart. A null crSpec means the bean's current record.
	 */
	public void addtocart(boolean submitCart, PmScCRSpecRemote crSpec)
	throws MXException, RemoteException
	{
		final String METHOD = "addtocart";

		myLog.debugEntry(CLASSNAME, METHOD, submitCart);

		if (crSpec == null)
		{
			crSpec = (PmScCRSpecRemote) this.getMbo();
		}

		ERMEntity srERMEntity = (ERMEntity) ermEntity.getRelatedEntity("SR");
		String srControlId = srERMEntity.getName();
		DataBean srBean = app.getDataBean(srControlId);
		MboSetRemote srSet = (MboSetRemote) srBean.getMboSet();
		SRRemote sr = (SRRemote) srSet.getMbo(0);

		String source_cart = sr.getString("source"); //$NON-NLS-1$
		String pmsccrid = sr.getString("pmsccrid"); //$NON-NLS-1$
		// Outside a quick order the records are marked modified and checker runs here.
		if (!quickOrder)
		{
			crSpec.setModified(true);
			sr.setModified(true);
		}

		OfferingSetRemote offSet = (OfferingSetRemote) crSpec.getMboSet("PMSCOFFERING");
		OfferingRemote off = (OfferingRemote) offSet.getMbo(0);

		if (!quickOrder)
		{
			checker(sr, off, crSpec, source_cart, srERMEntity);
		}

		// A line not yet in the cart carries the cart id in source; it moves into pmsccrid and
		// source is nulled. Example: pmsccrid "" and source "100" end as pmsccrid "100" and source
		// null, and the SR set is saved at once.
		if ((pmsccrid == null || pmsccrid.equals("")) && (source_cart != null && !source_cart.equals("")))
		{
			sr.setValue("pmsccrid", source_cart); //$NON-NLS-1$
			sr.setValueNull("source"); //$NON-NLS-1$
			srSet.save();
		}

		// persist any changes to complex items:
		saveComplexItemBean();

		// check to see if it has shippinginfo checkbox set. Note: If not submitting, we don't want to
		// do this.
		if (!submitCart && off.getBoolean("SHIPPINGINFO"))
		{
			// Here the SR is read again through the spec's SR relationship and the submitted
			// PMSCCR record is used; the ship-to and drop point copy matches shippingInfo.
			sr = (SRRemote) (crSpec.getMboSet("SR")).getMbo(0);
			MboSetRemote crSet = sr.getMboSet("PMSCCR");
			PmScCRRemote cr = (PmScCRRemote) crSet.getMbo(0);

			String requestedBy = cr.getString("REQUESTEDBY");
			String affectedPerson = sr.getString("AFFECTEDPERSONID");

			if (!requestedBy.equals(affectedPerson))
			{
				UserInfo userInfo = getMXSession().getUserInfo();
				SqlFormat sqf0 = new SqlFormat(userInfo, "personid = :1");
				sqf0.setObject(1, "PERSON", "PERSONID",
						affectedPerson);
				PersonRemote personRemote = (PersonRemote) cr.getMboSet(
						"$person", "PERSON", sqf0.format()).getMbo(0);

				String shipto = personRemote.getString("SHIPTOADDRESS");
				cr.setValue("SHIPTO", shipto);
				String droppoint = personRemote.getString("DROPPOINT");
				cr.setValue("DROPPOINT", droppoint);
				crSet.save();
			}
		}

		myLog.debugNote(CLASSNAME, METHOD,
				" The item number and ticketid are : " + crSpec.getString("itemnum") + " " + crSpec.getString("ticketid"));
		// The spec is saved before its values are copied to ticket specs, then the cart price is
		// recalculated with false and the cart set saved.
		crSpec.getThisMboSet().save();

		crSpec.copyToTicketSpec(); // to record the attributes and their values into the ticketspec
															// of the sr.

		MboSetRemote crSet = sr.getMboSet("PMSCCR");
		PmScCRRemote cr = (PmScCRRemote) crSet.getMbo(0);

		cr.updateCRPrice(false);

		crSet.save();

		if (submitCart)
			submit(cr);
		else
		{

			// additionalEvent carries "class/uniqueid" of the ticket the SR came from, e.g.
			// internal class SR and unique id 42 give "SR/42"; it stays null when origrecordclass
			// is empty.
			String additionalEvent = null;

			// if the SR was created from an original ticket, pass that ticket along with the event
			if (!sr.getString("origrecordclass").equalsIgnoreCase(""))
			{
				String tktclass = sr.getString("origrecordclass");
				String tktid = sr.getString("origrecordid");
				SqlFormat sqlFrmt = new SqlFormat(sr, "class = :1 and ticketid = :2");
				sqlFrmt.setObject(1, "TICKET", "class", tktclass);
				sqlFrmt.setObject(2, "TICKET", "ticketid",
						tktid);

				MboSetRemote ticketSet = sr.getMboSet(
						"$PmScGetTicketInfoForCR", "TICKET", sqlFrmt.format());
				Ticket tkt = (Ticket) ticketSet.getMbo(0);
				Long tktuid = (Long) tkt.getUniqueIDValue();
				String tktuidstr = String.valueOf(tktuid);
				tktclass = MXServer.getMXServer().getMaximoDD().getTranslator().toInternalString(
						"TKCLASS", sr.getString("origrecordclass"));
				additionalEvent = tktclass.concat("/").concat(tktuidstr);
			}

			// The shopping app switches to pmsccrdet for the cart record; other apps cancel
			// through the base cancelDialog, which skips this bean's cancel cleanup, and then open
			// ssaddtocart.
			if (app.getAppBean() instanceof com.ibm.ism.pmsc.webclient.beans.shoppingcr.ShoppingBean)
			{
				clientSession.queueEvent(new WebClientEvent("changeapp", app.getId(), "pmsccrdet", null, additionalEvent,
						cr.getLong("pmsccrid"), clientSession));
			}
			else
			{
				super.cancelDialog();
				clientSession.loadDialog("ssaddtocart");
			}
		}
	}

	/**
	 * Sets an attribute from a chosen record, updates the cached row data and runs the validation
	 * script with combobox true, so no error is attached to the component. A null attribute does
	 * nothing; a negative row means the current record.
	 */
	@Override
	public void setValue(int row, String attribute, MboRemote mboRemote)
	throws MXException
	{
		if (WebClientRuntime.isNull(attribute))
		{
			return;
		}

		try
		{
			// newValue starts as the event's value string; in portal mode without a bound target
			// it becomes the attribute's value on the chosen record.
			WebClientEvent event = clientSession.getCurrentEvent();
			String targetId = event.getTargetId();
			ComponentInstance changedComponent = clientSession.getCurrentApp().getCurrentPage().getComponentInstance(
					targetId);
			String newValue = "";
			newValue = event.getValueString();
			MboRemote mbo = null;
			if (row < 0)
			{
				mbo = getMbo();
			}
			else
			{
				mbo = getMbo(row);
			}

			if (mbo != null)
			{
				try
				{
					mbo.setValue(attribute, mboRemote);
					markTablePosition(true);
				}
				catch (MXException mex)
				{
					// On failure the cached current record data is dropped before the error is
					// rethrown.
					currentRecordData = null;
					throw mex;
				}

				afterSetValue(attribute);
				if (clientSession.getTipPortalMode())
				{
					Object changeComp = clientSession.getCurrentApp().getCurrentPage().getComponentInstance(targetId);
					BoundComponentInstance component = null;
					if ((changeComp != null) && (changeComp instanceof BoundComponentInstance))
						component = (BoundComponentInstance) changeComp;
					if (component == null)
					{
						component = (BoundComponentInstance) getReturnComponent();
						newValue = mboRemote.getString(attribute);
					}
					// notifyportlets must be exactly "true"; the message is the app id, a colon,
					// then the buildPortalMsg output.
					if ((component != null) && (component.getProperty("notifyportlets").equals("true")))
					{
						// send the portal message
						String tipmsg = app.getId() + ":" + buildPortalMsg(attribute, newValue);
						clientSession.setPortalMsg(tipmsg);
					}
				}

				// A row other than the current one is cached on its own: its data goes into the
				// table cache slot for that row. The current row, or a negative row, refetches the
				// record data instead.
				if (!tableDataInvalid)
				{
					// The changed row may not be the current row,
					// and there may even be no current row!
					if (row != currentRow && row > -1)
					{
						// put the data of the changed row into the cache
						MboData mboData = mbo.getMboData(getAttributes());
						if (tableData == null)
						{
							tableData = new ArrayList<Object>(rowsperpage + 2);
						}
						// A slot at or past the cache size is appended instead of set. Example:
						// with 3 cached rows and a slot index of 5, the data becomes the fourth
						// entry.
						int tableIndex = getCacheRowIndex(row);
						// if the row index is at or beyond the table size, add it rather than set it.
						if (tableIndex >= tableData.size())
						{
							tableData.add(mboData);
						}
						else
						{
							tableData.set(tableIndex, mboData);
						}
					}
					else
					{
						fetchRecordData();
					}
				}

				/* Exec Validation Script */
				checkValidationScript(changedComponent, row, event, attribute, newValue, true);
			}
		}
		catch (RemoteException e)
		{
			handleRemoteException(e);
		}
	}

	/**
	 * This overloaded method is called from Table controls editing (and, potentially, other controls
	 * that allow inline editing). It sets the value on the given row and runs the validation script.
	 * 
	 * @param nRow - the row index in the tablecontrol that is being updated.
	 * @param attribute - the String name of the attribute (MboValue) being updated.
	 * @param value - the String value of the attribute being updated.
	 * @param accessModifier - the access modifier used for setting the value.
	 */
	@Override
	public synchronized void setValue(int nRow, String attribute, String value, long accessModifier)
	throws MXException
	{
		if (WebClientRuntime.isNull(attribute))
		{
			return;
		}

		try
		{
			WebClientEvent event = clientSession.getCurrentEvent();
			String targetId = event.getTargetId();
			ComponentInstance changedComponent = clientSession.getCurrentApp().getCurrentPage().getComponentInstance(
					targetId);

			// If the event's target is not on the current page, the return component stands in for
			// error reporting.
			if (changedComponent == null)
			{
				changedComponent = (BoundComponentInstance) getReturnComponent();
			}

			// A false result means the row could not be made current, and nothing is set.
			if (!setCurrentRow(nRow)) // Forces moveTo to be called if not on current row.
			{
				return;
			}

			// Using addAttribute with a BitFlag of no bits set.
			addAttribute(attribute, new BitFlag(0));
			MboRemote mbo = mboSetRemote.getMbo(nRow);

			try
			{
				// The value is HTML-decoded first, and one more bit is ORed into the caller's
				// access modifier.
				mbo.setValue(attribute, HTML.decode(value), accessModifier | 0x10L);
				markTablePosition(true);
			}
			catch (MXException mex)
			{
				// if error, dump the record
				if (nRow == currentRow)
				{
					currentRecordData = null;
				}
				// refresh the dialog
				fireChildChangedEvent();
				throw mex;
			}

			afterSetValue(attribute);
			if (!tableDataInvalid)
			{
				fetchRecordData();
			}

			// false as combobox lets checkValidationScript attach errors to the component when
			// async is on.
			checkValidationScript(changedComponent, nRow, event, attribute, value, false);

		}
		catch (RemoteException e)
		{
			handleRemoteException(e);
		}
	}

	/**
	 * Runs the spec's validation script for one attribute. A script that throws becomes pmsccrspec
	 * invalidAttribute; output starting with "0" or, ignoring case, "FALSE" is a failure whose
	 * remaining text is the message. With async on and combobox false the error is attached to the
	 * component and thrown; otherwise, given a component, a message box shows, focus returns to
	 * the field and nothing is thrown.
	 */
	private void checkValidationScript(ComponentInstance changedComponent, int eventRow, WebClientEvent event,
			String dataAttribute, String newValue, boolean combobox)
	throws MXException, RemoteException
	{
		/* Exec Validation Script */
		PmScCRSpecRemote crSpec = null;
		String stdoutString = "";
		try
		{
			crSpec = (PmScCRSpecRemote) getMbo();
			stdoutString = "";
			stdoutString = crSpec.appValidate(dataAttribute, newValue);
		}
		catch (Exception e)
		{
			Object[] param =
			{ "validation", dataAttribute };
			// The async path attaches the error to the component and then throws as well.
			if (app.isAsyncEnabled() && changedComponent != null && !combobox)
			{
				addErrorToComponent((BoundComponentInstance) changedComponent, new MXApplicationException(
						"pmsccrspec", "invalidAttribute", param), event, newValue, dataAttribute, eventRow, crSpec);
			}
			throw new MXApplicationException("pmsccrspec", "invalidAttribute", param);
		}

		// a script result starting with 0 or FALSE is a validation failure
		if (stdoutString.startsWith("0")
				|| ((stdoutString.length() >= 5) && stdoutString.substring(0, 5).equalsIgnoreCase("FALSE")))
		{

			String msggroup = "pmscsecommon";
			String msgkey = "validationError";
			String errorMsg = "";

			// The failure marker, "0" or "FALSE", is stripped from the front of the message.
			if (stdoutString.length() > 1)
			{
				// Example: "0 Value too large" leaves "Value too large" and "FALSEbad" leaves
				// "bad"; a bare "0" has length 1 and gives an empty message.
				errorMsg = stdoutString.substring(stdoutString.startsWith("0") ? 1 : 5);
				errorMsg = errorMsg.trim();
			}
			Object[] params =
			{ newValue, errorMsg };
			// A '#' form names a message instead of giving text: "grp#key" uses a one-element
			// parameter array with no value, and "grp#key#a#b" passes a and b. A single part such
			// as "x#" splits to one element and keeps the default message.
			if (errorMsg.contains("#"))
			{
				String msgparts[] = errorMsg.split("#");
				int numParams = msgparts.length;
				if (numParams == 2)
				{
					msggroup = msgparts[0];
					msgkey = msgparts[1];
					// since there is no value available to show, we must set this to
					// an array with length 1
					params = new String[1];
				}
				else if (numParams > 2)
				{
					msggroup = msgparts[0];
					msgkey = msgparts[1];
					params = new String[numParams - 2];
					System.arraycopy(msgparts, 2, params, 0, numParams - 2);
				}
			}

			if (app.isAsyncEnabled() && changedComponent != null && !combobox)
			{
				addErrorToComponent((BoundComponentInstance) changedComponent, new MXApplicationException(
						msggroup, msgkey, params), event, newValue, dataAttribute, eventRow, crSpec);
				throw new MXApplicationException(msggroup, msgkey, params);
			}

			// Without async errors the failure is shown in a message box and not thrown, so the
			// new value stays set on the record.
			if (changedComponent != null)
			{
				clientSession.showMessageBox(event, msggroup, msgkey, params);
				// put the focus back on the changed field after the message
				String renderId = changedComponent.getRenderId();
				if (renderId != null)
				{
					clientSession.queueEvent(new WebClientEvent("setFocus", renderId, null,
							clientSession));
				}
				changedComponent.setFocus();
			}
		}

	}

	/**
	 * Resolves what a lookup selection means for a specification attribute before setting it. A
	 * table-backed spec takes the column named by TABLEATTRIBUTE of the matching PMSCITEMDIALOG
	 * record; alphanumeric and numeric spec fields take the chosen record's VALUE. When a value is
	 * found the string setValue is used; otherwise the base lookup handling runs.
	 */
	@Override
	public synchronized void setValue(String attribute, MboRemote mboRemote)
	throws MXException
	{
		final String METHOD = "setValue";

		try
		{
			PmScCRSpecRemote crSpec = ((PmScCRSpecRemote) getMbo());
			MboValue mboValue = crSpec.getMboValue(attribute);
			Vector<MboValueListener> listeners = mboValue.getListeners();
			String realValue = null;
			Enumeration<MboValueListener> e = listeners.elements();
			while (e.hasMoreElements())
			{
				MboValueListener l = e.nextElement();
				// A table listener ends the scan; alphanumeric or numeric listeners keep it going,
				// so a later listener can still replace realValue.
				if (l instanceof FldSpecificationTableValue)
				{
					String upperAttribute = attribute.toUpperCase();
					// The TABLESPEC attribute is named by the upper-cased attribute after its
					// first ten characters; an eleven-character attribute ending in 7 reads
					// TABLESPEC7. It holds the ticket spec id whose assetattrid selects the item
					// dialog row.
					String specid = "TABLESPEC" + upperAttribute.substring(10);
					String crTicketSpecId = crSpec.getString(specid);
					String itemnum = crSpec.getString("ITEMNUM");
					SqlFormat sqlFormat;
					sqlFormat = new SqlFormat(crSpec, "ticketspecid = :1");

					sqlFormat.setObject(1, "TICKETSPEC", "ticketspecid", crTicketSpecId);
					MboRemote ticketSpec = crSpec.getMboSet("$spec" + crTicketSpecId, "TICKETSPEC",
							sqlFormat.format()).getMbo(0);
					String assetAttrid = ticketSpec.getString("assetattrid");
					String itemsetid = crSpec.getString("pmscitemsetid");
					sqlFormat = new SqlFormat("itemnum = :2 and itemsetid = :3 and assetattrid = :1");

					sqlFormat.setObject(1, "PMSCITEMSPEC", "assetattrid", assetAttrid);
					sqlFormat.setObject(2, "PMSCITEMSPEC", "itemnum", itemnum);
					sqlFormat.setObject(3, "PMSCITEMSPEC", "itemsetid", itemsetid);
					// The set names include the ids, so each spec or item dialog lookup gets its
					// own named set.
					MboRemote itemSpecV = crSpec.getMboSet("$PMSCITEMSPEC" + assetAttrid + itemnum + itemsetid,
							"PMSCITEMDIALOG", sqlFormat.format()).getMbo(0);
					String realAttribute = itemSpecV.getString("TABLEATTRIBUTE");

					realValue = mboRemote.getString(realAttribute);
					break;
				}
				else if ((l instanceof FldSpecificationAlnValue) || (l instanceof FldSpecificationNumValue))
				{
					realValue = mboRemote.getString("VALUE");
				}
			}
			if (realValue != null)
			{
				setValue(attribute, realValue);
				return;
			}
			super.setValue(attribute, mboRemote);
		}
		catch (RemoteException rme)
		{
			myLog.debugNote(CLASSNAME, METHOD, "exception " + rme.getMessage());
			handleRemoteException(rme);
		}
		catch (MXException e)
		{
			myLog.debugNote(CLASSNAME, METHOD, "exception " + e.getMessage());
			throw e;
		}

	}

	/*
	 * Runs the add to cart validation scripts and builds one message from all their messages.
	 */
	private void addtoCartValidate(PmScCRSpecRemote crSpec, OfferingRemote off, SRSetRemote srSet, SRRemote sr, String source_cart)
	throws MXException, RemoteException
	{
		ArrayList<UIERMAttribute> errorAttributes = new ArrayList<UIERMAttribute>();
		MboRemote srMbo = sr;
		StringBuffer exceptionMsg = new StringBuffer();
		// Passing entries are ignored unless they start with '$'; failing entries, with a "0" or
		// "FALSE" prefix, add message text. All messages are collected before one exception is
		// thrown, so every failure shows at once.
		ArrayList<String> addtoCartValidationArrayList = crSpec.appAddtoCartValidation(off, srMbo, true);
		for (String addtoCartValidationMsg : addtoCartValidationArrayList)
		{
			if (!(addtoCartValidationMsg.startsWith("0")
					|| ((addtoCartValidationMsg.length() >= 5) && addtoCartValidationMsg.substring(0, 5).equalsIgnoreCase("FALSE"))))
			{
				// A "$attr$message" pass entry names the offering attribute to flag. For example,
				// "$COLOR$pick one" flags the COLOR field with the text "pick one". An entry
				// without a second "$" part gets an empty message.
				if (addtoCartValidationMsg.startsWith("$"))
				{
					addtoCartValidationMsg = addtoCartValidationMsg.substring(1);
					String[] splitMsg = addtoCartValidationMsg.split("\\$");
					String offeringAttr = splitMsg[0];
					String message = (splitMsg.length > 1) ? splitMsg[1] : "";
					int ticketSpec = this.getTicketSpec(offeringAttr);
					UIERMAttribute ermAttr = this.getERMAttr(offeringAttr, ticketSpec, crSpec);
					errorAttributes.add(ermAttr);
					String label = ermAttr.getLabelForAttribute(clientSession);
					exceptionMsg.append(label + " - " + message + "\n\n");
				}
				continue;
			}
			// For a "0"-prefixed entry the marker is dropped and the text trimmed. A '#' form goes
			// through the session's message tables, e.g. "grp#key#a" gives message key of group
			// grp with parameter a; plain text is appended as it is.
			String errorMsg = addtoCartValidationMsg.substring(1).trim();
			if (errorMsg.contains("#"))
			{
				String msggroup = null;
				String msgkey = null;
				String[] params = null;
				String[] msgparts = errorMsg.split("#");
				int numParams = msgparts.length;
				if (numParams == 2)
				{
					msggroup = msgparts[0];
					msgkey = msgparts[1];
					params = new String[1];
				}
				else if (numParams > 2)
				{
					msggroup = msgparts[0];
					msgkey = msgparts[1];
					params = new String[numParams - 2];
					System.arraycopy(msgparts, 2, params, 0, numParams - 2);
				}
				errorMsg = clientSession.getMessage(msggroup, msgkey, params);
			}
			exceptionMsg.append(errorMsg);
		}
		String errorMsg = exceptionMsg.toString();
		if (errorMsg.length() > 0)
		{
			// Two message-number prefixes are removed from the combined text before it becomes the
			// single parameter of attributeValidationScriptFailed; each flagged field also gets
			// the error attached with its current value.
			errorMsg = errorMsg.replace("BMXAA4195E - ", "");
			errorMsg = errorMsg.replace("BMXAA7998E - ", "");
			Object[] params = new String[]
			{ errorMsg };
			MXApplicationException mxae = new MXApplicationException("pmscoffcat", "attributeValidationScriptFailed",
					params);
			for (UIERMAttribute errAttr : errorAttributes)
			{
				String name = errAttr.getName();
				String value = crSpec.getString(name);
				this.setErrorOnField(errAttr, mxae, errorMsg, crSpec, value);
			}
			throw mxae;
		}
	}

	/**
	 * Saves the bean and shows the quick order confirmation or the cart submit dialog, clearing
	 * quickOrder. In the shopping app both paths also queue a switch to pmsccrdet for the cart; a
	 * quick order from any other app sends ordernow_submitss with submitQuickOrder instead and
	 * skips the switch.
	 */
	public void submit(PmScCRRemote cr)
	throws MXException, RemoteException
	{
		final String METHOD = "submit";

		myLog.debugEntry(CLASSNAME, METHOD, cr);

		myLog.debugNote(CLASSNAME, METHOD, "The CR : " + cr.getString("pmsccrnum")
				+ "is Workflow Enabled");

		save();

		myLog.debugNote(CLASSNAME, METHOD, "CR " + cr.getString("pmsccrnum") + " submitted.");

		myLog.debugNote(CLASSNAME, METHOD, "Initiating view CR app/dialog for CR : "
				+ cr.getString("pmsccrnum"));

		boolean goToApp = true;
		if (quickOrder)
		{
			quickOrder = false;
			if (app.getAppBean() instanceof ShoppingBean)
				clientSession.loadDialog("pmsccartsubmitQO");
			else
			{
				String additionalEvent = "submitQuickOrder";

				WebClientEvent e2 = new WebClientEvent("ordernow_submitss", clientSession.getCurrentAppId(), null,
						null, additionalEvent, cr.getLong("pmsccrid"), clientSession);
				WebClientRuntime.sendEvent(e2);

				goToApp = false;
				myLog.debugNote(CLASSNAME, METHOD, "self service after sendevent");
			}
		}
		else
			clientSession.loadDialog("cartsubmit");

		if (goToApp)
		{
			String additionalEvent = "submitQuickOrder";
			if (app.getAppBean() instanceof ShoppingBean)
				clientSession.queueEvent(new WebClientEvent("changeapp", app.getId(), "pmsccrdet", null,
						additionalEvent, cr.getLong("pmsccrid"), clientSession));
		}
		myLog.debugExit(CLASSNAME, METHOD);
	}

	/**
	 * Saves the spec and SRs for an active offering, then either launches an action service or
	 * opens the cart record in pmsccrdet with returninputR/O set in the app map. An inactive
	 * offering throws pmscOfferingNotActive after the catalog lookup.
	 */
	@Override
	public int execute()
	throws MXException, RemoteException
	{
		final String METHOD = "execute";
		int retVal = 2;

		myLog.debugEntry(CLASSNAME, METHOD);

		PmScCRSpecRemote crSpec = ((PmScCRSpecRemote) getMbo());

		OfferingSetRemote offSet = (OfferingSetRemote) crSpec.getMboSet("PMSCOFFERING");
		OfferingRemote off = (OfferingRemote) offSet.getMbo(0);
		// walk up the owners to find the catalog
		MboRemote owner = off;
		// The walk ends at the first CatalogRemote owner, or at null at the top of the chain,
		// which selects the fallback below.
		while ((!(owner instanceof CatalogRemote)) && (owner != null))
		{
			owner = (MboRemote) owner.getOwner();
		}

		// no catalog among the owners
		if (owner == null)
		{
			if (app.getAppBean() instanceof ShoppingBean)
			{
				ShoppingBean shopbean2 = (ShoppingBean) app.getAppBean();
				owner = (CatalogRemote) shopbean2.getMbo(getCurrentRow()); // Get Remote Catalog from
																																					// Shopping app page
			}
			else
			{
				owner = (CatalogRemote) off.getFirstAuthorizedCatalog();
				// CatalogMbo obtained from the offering directly (in this case
				// on the Self Service Center screen).
				myLog.debugNote(CLASSNAME, METHOD, "CatalogMbo=" + owner.getString("itemnum"));
			}
		}

		// getCRID supplies the uniqueid parameter of the gotoapp event.
		long crid = ((CatalogRemote) owner).getCRID();
		Translate transl = MXServer.getMXServer().getMaximoDD().getTranslator();
		String status = transl.toInternalString("ITEMSTATUS", off.getString("STATUS")); //$NON-NLS-1$ //$NON-NLS-2$
		if (status.compareToIgnoreCase("ACTIVE") == 0)
		{

			myLog.debugNote(CLASSNAME, METHOD,
					" The item number and lineid are : " + crSpec.getString("itemnum") + " "
							+ crSpec.getString("ticketid"));

			crSpec.getThisMboSet().save();
			crSpec.copyToTicketSpec();

			final String srvdeftype = (String) transl.toInternalString("OFFERINGTYPE",
					off.getString("OFFERING_TYPE"));
			MboSetRemote srSet = crSpec.getMboSet("SR");
			srSet.save();

			// Action Service Type
			if (srvdeftype.equalsIgnoreCase("action"))
			{
				// Offerings whose internal OFFERINGTYPE is action, ignoring case, get the action
				// service launch.
				launchActionServices(off, (CatalogRemote) owner);
			}
			else
			{
				// go to the CR details app and mark the input as read only
				WebClientEvent e = new WebClientEvent("gotoapp", null, "pmsccrdet", this.clientSession);
				e.addParameter("uniqueid", Long.toString(crid));
				// gotoapp is wrapped in an execevent and sent right away rather than queued.
				WebClientEvent se = new WebClientEvent("execevent", clientSession.getCurrentAppId(), e,
						this.clientSession);
				app.put("returninputR/O", "true");
				WebClientRuntime.sendEvent(se);
			}
		}
		else
			throw new MXApplicationException("pmscoffcat", "pmscOfferingNotActive");

		retVal = 2;

		myLog.debugExit(CLASSNAME, METHOD, retVal);

		return (retVal);
	}

	/**
	 * Finds the current user's most recently changed draft cart, then runs the offering's launch
	 * action when off.LIC() is true or its workflow otherwise, and finally reopens the catalog's
	 * cart.
	 */
	public void launchActionServices(OfferingRemote off, CatalogRemote catmbo)
	throws RemoteException, MXException
	{
		final String METHOD = "launchActionServices";

		myLog.debugEntry(CLASSNAME, METHOD, off, catmbo);

		UserInfo userInfo = getMXSession().getUserInfo();
		// The subquery picks the latest changedate among carts whose status is a synonym of DRAFT
		// and whose requester is the user name; with ties the set can hold several rows and the
		// first is used.
		SqlFormat sqlFrmt = new SqlFormat(catmbo, "changedate = ( select max(changedate) from pmsccr where status in " +
				"(select value from synonymdomain where domainid='PMSCCRSTATUS' and maxvalue='DRAFT') and requestedby = :1)");
		sqlFrmt.setObject(1, "PMSCCR", "requestedby",
				userInfo.getUserName());
		MboSetRemote crSet = catmbo.getMboSet("$PmScGetCRForClosingAction", "PMSCCR", sqlFrmt.format());
		PmScCRRemote cr = (PmScCRRemote) crSet.getMbo(0);
		myLog.debugNote(CLASSNAME, METHOD, "cr.pmsccrid: " + cr.getString("pmsccrid") + " cr.pmsccrnum: "
				+ cr.getString("pmsccrnum"));
		if (off.LIC())
		{
			String licname = off.getString("LICACTION");
			// An empty LICACTION queues nothing, but the SRs are still closed.
			if ((licname != null) && !licname.equals(""))
			{
				myLog.debugNote(CLASSNAME, METHOD, "Launching LIC " + licname
						+ " for Action Service " + off.getString("description"));
				// The event goes to pmscoffcat in the shopping app and to the self service center
				// otherwise, with dialogclose as extra data.
				WebClientEvent e = null;
				if (app.getAppBean() instanceof ShoppingBean)
					e = new WebClientEvent(licname, "pmscoffcat", null, null, "dialogclose", 0, clientSession);
				else
					e = new WebClientEvent(licname, DEFAULT_APPID, null, null, "dialogclose", 0,
							clientSession);

				clientSession.queueEvent(e);
			}

			// Close all the service requests associated with this change request
			SRSetRemote srSet = (SRSetRemote) cr.getRelatedSRs();
			if (srSet != null)
			{
				MboSetEnumeration iter = new MboSetEnumeration(srSet);
				if (iter != null)
				{
					while (iter.hasMoreElements())
					{
						SRRemote sr = (SRRemote) iter.nextMbo();
						if (sr != null)
						{
							// Each SR moves to NEW and then to CLOSED using the external default
							// synonyms; the set is saved once after the loop.
							String newSRStatusExternal = ((Mbo) cr).getTranslator().toExternalDefaultValue(
									"SRSTATUS", "NEW", sr);

							sr.changeStatus(newSRStatusExternal, null, null, 11L);

							String closedSRStatusExternal = ((Mbo) cr).getTranslator().toExternalDefaultValue(
									"SRSTATUS", "CLOSED", sr);

							sr.changeStatus(closedSRStatusExternal, null, null, 11L);
						}
					}
				}
				srSet.save();
			}
		}
		else
		{
			// launchWF receives the cart's unique id as its crid.
			launchWF(off, (int) cr.getUniqueIDValue());
		}
		reopenLastCart(catmbo);

		myLog.debugExit(CLASSNAME, METHOD);
		return;
	}

	/**
	 * Shows the given catalog's cart again: the shopping bean reopens the catalog fetched by
	 * unique id, other apps call openLastCR on the catalog and refresh this bean. resetRemote is
	 * cleared first in both cases.
	 */
	private void reopenLastCart(CatalogRemote catmbo)
	throws RemoteException, MXException
	{
		final String METHOD = "reopenLastCart";

		myLog.debugEntry(CLASSNAME, METHOD, "catalog=" + catmbo.getString("itemnum") + " app=" + app.getId());

		if (app.getAppBean() instanceof ShoppingBean)
		{
			ShoppingBean ab = (ShoppingBean) app.getAppBean();
			Catalog catdataNew = (Catalog) ab.getMboForUniqueId(catmbo.getUniqueIDValue());
			this.resetRemote = false;
			ab.opencatalog(catdataNew);
		}
		else
		{
			this.resetRemote = false;
			catmbo.openLastCR(null, null);
			this.fireDataChangedEvent();
		}

		myLog.debugExit(CLASSNAME, METHOD);
	}

	/**
	 * Starts the offering's actionprocess workflow on the draft cart with the given id, then
	 * closes the cart's SRs. If starting the workflow throws, the error is shown and the method
	 * returns before any SR is closed; an empty actionprocess skips the workflow but still closes
	 * the SRs.
	 */
	public void launchWF(OfferingRemote off, long crid)
	throws MXException, RemoteException
	{
		final String METHOD = "launchWF";

		myLog.debugEntry(CLASSNAME, METHOD, off, crid);

		// Draft status is matched by its external default value.
		String status = MXServer.getMXServer().getMaximoDD().getTranslator().toExternalDefaultValue("PMSCCRSTATUS",
				"DRAFT", getMbo());
		SqlFormat sqlFrmt = new SqlFormat(off, "pmsccrid = :1 and status = :2");
		sqlFrmt.setObject(1, "PMSCCR", "pmsccrid", crid + "");
		sqlFrmt.setObject(2, "PMSCCR", "status", status);
		MboSetRemote crSet = off.getMboSet("$PmScCr", "PMSCCR", sqlFrmt.format());
		PmScCRRemote cr = (PmScCRRemote) crSet.getMbo(0);
		myLog.debugNote(CLASSNAME, METHOD, "item" + off.getString("itemnum"));
		String workflowname = off.getString("actionprocess");
		myLog.debugNote(CLASSNAME, METHOD, "workflow" + off.getString("actionprocess"));
		if ((workflowname != null) && !workflowname.equals(""))
		{
			myLog.debugNote(CLASSNAME, METHOD, "Launching Workflow " + workflowname + " for Action Service "
					+ off.getString("description"));
			// invoke the workflow of the action service
			WorkflowDirector director = clientSession.getWorkflowDirector();
			// The app bean is saved while automatic workflow start is held off; it is allowed
			// again before the process name is set and input starts.
			director.preventAutoInit();
			app.getAppBean().save();
			director.allowAutoInit();
			director.setProcessName(workflowname);
			try
			{
				director.startInput(clientSession.getCurrentApp().getId(), cr, DirectorInput.workflow);
			}
			catch (MXException e)
			{
				clientSession.showMessageBox(e);
				return;
			}

			getWorkflowDirections(director);
			clientSession.showMessageBox(clientSession.getCurrentEvent(), "pmscoffcat", "pmscWorkflowStarted",
					new Object[]
					{ workflowname });

			myLog.debugNote(CLASSNAME, METHOD, "workflow started");
		}

		myLog.debugNote(CLASSNAME, METHOD, "Current Status is: " + cr.getString("status"));
		myLog.debugNote(CLASSNAME, METHOD, "PMSCCRNUM is: " + cr.getString("pmsccrnum"));

		// Close all the service requests associated with this change request
		SRSetRemote srSet = (SRSetRemote) cr.getRelatedSRs();
		if (srSet != null)
		{
			MboSetEnumeration iter = new MboSetEnumeration(srSet);
			if (iter != null)
			{
				while (iter.hasMoreElements())
				{
					SRRemote sr = (SRRemote) iter.nextMbo();
					if (sr != null)
					{
						String newSRStatusExternal = ((Mbo) cr).getTranslator().toExternalDefaultValue("SRSTATUS",
								"NEW", sr);

						sr.changeStatus(newSRStatusExternal, null, null, 11L);

						String closedSRStatusExternal = ((Mbo) cr).getTranslator().toExternalDefaultValue("SRSTATUS",
								"CLOSED", sr);

						sr.changeStatus(closedSRStatusExternal, null, null, 11L);
					}
				}
			}
			srSet.save();
		}

		myLog.debugExit(CLASSNAME, METHOD);

		return;
	}

	/**
	 * Handled by addtofav, which picks add or delete from the pressed button's label; returns 1.
	 */
	public int deletefav()
	throws MXException, RemoteException
	{
		final String METHOD = "deletefav";

		myLog.debugEntry(CLASSNAME, METHOD);
		addtofav();
		myLog.debugExit(CLASSNAME, METHOD);
		return 1;
	}

	/**
	 * Removes the offering from the user's favourites. Fails with NoItemDescriptionForFavorites
	 * when both item number and description are empty; an MXException from the delete queues
	 * dialogcancel before it is rethrown.
	 */
	public void deleteFromFavorites(UserInfo userInfo, OfferingRemote offering)
	throws MXException, RemoteException
	{
		String METHOD = "deleteFromFavorites";

		myLog.debugEntry(CLASSNAME, METHOD, userInfo, offering);

		String itemNum = (String) offering.getString("itemnum");
		String description = (String) offering.getString("DESCRIPTION");

		if ((itemNum.length() == 0) && (description.length() == 0))
			throw new MXAccessException(
					"PmScFavoritesItemsBean", "NoItemDescriptionForFavorites");

		try
		{
			deleteFavItemMboSetRemote(itemNum);
		}
		catch (RemoteException e)
		{
			e.printStackTrace();
			throw e;
		}
		catch (MXException e)
		{
			clientSession.queueEvent(new WebClientEvent("dialogcancel", clientSession.getCurrentPageId(), "",
					this.clientSession));
			throw e;
		}

		myLog.debugExit(CLASSNAME, METHOD, 1);
	}

	/**
	 * Adds the current offering to the favorites or deletes it from them, depending on
	 * the label of the pressed button, and then switches the label.
	 */
	public int addtofav()
	throws MXException, RemoteException
	{
		String METHOD = "addtofav";

		myLog.debugEntry(CLASSNAME, METHOD);

		WebClientEvent event = clientSession.getCurrentEvent();
		ControlInstance button = event.getSourceControlInstance();

		// Labels are read once per bean from the buttons in the pressed button's ButtonGroup,
		// matched by their mxevent values addtofav and deletefav.
		if (firstTime)
		{
			// Get the addtofav and deletefav labels from the buttons of the button group.
			ButtonGroup buttonGroup = (ButtonGroup) button.getParentInstance();
			List<?> children = buttonGroup.getChildren();
			for (int i = 0; i < children.size(); i++)
			{
				ControlInstance nextButton = (ControlInstance) children.get(i);
				String buttonEvent = nextButton.getProperty("mxevent");

				if (buttonEvent.equalsIgnoreCase("addtofav"))
					addToFavorites = nextButton.getProperty("label");
				else if (buttonEvent.equalsIgnoreCase("deletefav"))
					deleteFromFavorites = nextButton.getProperty("label");

				myLog.debugNote(CLASSNAME, METHOD, "setting addToFavorites =" + addToFavorites +
						", deleteFromFavorites =" + deleteFromFavorites);
			}

			firstTime = false;
		}

		MboRemote currentMbo = this.getMbo();
		UserInfo userInfo = clientSession.getUserInfo();
		OfferingRemote off;

		// The bean's record may be the offering itself or a record with a PMSCOFFERING
		// relationship.
		if (currentMbo instanceof OfferingRemote)
			off = (OfferingRemote) currentMbo;
		else
		{
			OfferingSetRemote offSet = (OfferingSetRemote) currentMbo.getMboSet("PMSCOFFERING");
			off = (OfferingRemote) offSet.getMbo(0);
		}

		String currentLabel = button.getProperty("label");

		// Matching ignores case; any other label, including when addToFavorites is still null,
		// takes the delete branch.
		if (currentLabel.equalsIgnoreCase(addToFavorites))
		{
			addToFavorites(userInfo, off);

			// With bidi enabled the description goes through BidiUtils.buildAndPush for the user's
			// language before display.
			if (BidiUtils.isBidiEnabled()) //
			{
				String desc[] =
				{ off.getString("description") };
				desc[0] = BidiUtils.buildAndPush(off.getName(), "description", desc[0],
						userInfo.getLangCode());
				clientSession.showMessageBox(event, "pmscsecommon", "favoriteAdded",
						new Object[]
						{ desc[0] });
			}
			else
				clientSession.showMessageBox(event, "pmscsecommon",
						"favoriteAdded", new Object[]
						{ off.getString("description") });

		}
		else
		{

			deleteFromFavorites(userInfo, off);
			if (BidiUtils.isBidiEnabled())
			{
				String desc[] =
				{ off.getString("description") };
				desc[0] = BidiUtils.buildAndPush(off.getName(), "description", desc[0],
						userInfo.getLangCode());
				clientSession.showMessageBox(event, "pmscsecommon", "favoriteDeleted", new Object[]
				{ desc[0] });
			}
			else
				clientSession.showMessageBox(event, "pmscsecommon",
						"favoriteDeleted", new Object[]
						{ off.getString("description") });
		}

		// The label is read again and toggled, add to delete and back. When the target label was
		// never found, the label stays and the table data is invalidated and reloaded instead.
		String label = button.getProperty("label");
		if (label.equalsIgnoreCase(addToFavorites))
		{
			if ((deleteFromFavorites != null) && (deleteFromFavorites.length() > 0))
				button.setProperty("label", deleteFromFavorites);
			else
			{
				// refresh the table data
				tableDataInvalid = true;
				tableStateFlags.setFlag(2048L, true);
				reset();
				reloadTable();
	
			}
		}
		else
		{
			if ((addToFavorites != null) && (addToFavorites.length() > 0))
				button.setProperty("label", addToFavorites);
			else
			{
				// refresh the table data
				tableDataInvalid = true;
				tableStateFlags.setFlag(2048L, true);
				reset();
				reloadTable();
			}
		}

		myLog.debugExit(CLASSNAME, METHOD);

		return 1;
	}

	/**
	 * Adds the offering to the favourites set from getFavItemMboSetRemote, filling person, item,
	 * description, item set, inspection flag and fixed line type, vendor set and marketplace
	 * values. Any MXException during the add or save queues dialogcancel and is reported as
	 * favoriteAddedAlready.
	 */
	public void addToFavorites(UserInfo userInfo, OfferingRemote offering)
	throws MXException, RemoteException
	{
		String METHOD = "addToFavorites";

		myLog.debugEntry(CLASSNAME, METHOD, userInfo, offering);

		String itemNum = (String) offering.getString("itemnum");
		String description = (String) offering.getString("DESCRIPTION");

		if ((itemNum.length() == 0) && (description.length() == 0))
			throw new MXAccessException(
					"PmScFavoritesItemsBean", "NoItemDescriptionForFavorites");

		try
		{
			MboSetRemote newFavItemSetRemote = getFavItemMboSetRemote();
			MboRemote newFavItemRemote = newFavItemSetRemote.add();
			newFavItemRemote.setValue("personid", (String) userInfo.getUserName(), 11L);
			newFavItemRemote.setValue("itemnum", itemNum, 11L);
			newFavItemRemote.setValue("DESCRIPTION", description, 11L);
			newFavItemRemote.setValue("itemsetid", (String) offering.getString("itemsetid"), 11L);
			newFavItemRemote.setValue("INSPECTIONREQUIRED", offering.getBoolean("inspectionrequired"), 11L);

			newFavItemRemote.setValue("LINETYPE", "OFFERING", 11L);
			newFavItemRemote.setValue("VENDORSETID", "VENSETID", 11L);
			newFavItemRemote.setValue("MKTPLCITEM", 0, 11L);

			newFavItemSetRemote.save();
		}
		catch (RemoteException e)
		{
			e.printStackTrace();
			throw e;
		}
		catch (MXException e)
		{

			clientSession.queueEvent(new WebClientEvent("dialogcancel", clientSession.getCurrentPageId(), "",
					this.clientSession));
			throw new MXAccessException("pmscsecommon", "favoriteAddedAlready",
					new String[]
					{ offering.getString("description") });
		}

		myLog.debugExit(CLASSNAME, METHOD, 1);
	}

	/**
	 * Returns the favourites set that the PMSCCR service builds for the session's user.
	 */
	protected MboSetRemote getFavItemMboSetRemote()
	throws MXException, RemoteException
	{
		final String METHOD = "getFavItemMboSetRemote";

		myLog.debugEntry(CLASSNAME, METHOD);

		MXSession mxs = getMXSession();
		PmScCRServiceRemote crService = (PmScCRServiceRemote) mxs.lookup("PMSCCR");

		UserInfo userInfo = mxs.getUserInfo();

		MboSetRemote favItemsSet = crService.getFavorites(userInfo);

		myLog.debugExit(CLASSNAME, METHOD);

		return favItemsSet;
	}

	/**
	 * Deletes the user's FAVITEM row for the item number only when exactly one row matches; zero
	 * or several matches leave the table unchanged.
	 */
	protected void deleteFavItemMboSetRemote(String itemNum)
	throws MXException, RemoteException
	{
		final String METHOD = "getFavItemMboSetRemote";

		myLog.debugEntry(CLASSNAME, METHOD);

		MXSession mxs = getMXSession();
		MRServiceRemote mrService = (MRServiceRemote) mxs.lookup("MR");

		UserInfo userInfo = mxs.getUserInfo();
		MboSetRemote favItemSetRemote = mrService.getMboSet("FAVITEM", userInfo);

		SqlFormat sqf = new SqlFormat(userInfo, " personid = :1 AND itemnum = :2");
		sqf.setObject(1, "FAVITEM", "PERSONID", userInfo.getUserName());

		sqf.setObject(2, "FAVITEM", "ITEMNUM", itemNum);
		favItemSetRemote.setWhere(sqf.format());
		favItemSetRemote.reset();

		if (favItemSetRemote.count() == 1)
		{
			favItemSetRemote.deleteAll();
			favItemSetRemote.save();
		}

		myLog.debugExit(CLASSNAME, METHOD);

	}

	/**
	 * Runs the cancel cleanup before the base dialog cancel and returns the base result; an
	 * exception from the cleanup stops the dialog from cancelling.
	 */
	@Override
	public int cancelDialog() throws MXException, RemoteException
	{

		final String METHOD = "cancelDialog";

		myLog.debugEntry(CLASSNAME, METHOD);

		this.cancelClicked();

		int result = super.cancelDialog();

		myLog.debugExit(CLASSNAME, METHOD, result);

		return result;

	}

	/**
	 * Attaches a set-value error carrying the entered value, event and row to the component so it
	 * shows on that field.
	 */
	private void addErrorToComponent(BoundComponentInstance component, MXException exception, WebClientEvent event,
			String enteredValue, String attribute, int row, MboRemote mbo)
	{

		SetValueError svError = new SetValueError(attribute, exception, this, row, mboSetRemote);
		svError.setEnteredValue(enteredValue);
		svError.setAssociatedEvent(event);
		component.addSetValueError(svError);
		// drop the cached record data
		currentRecordData = null;
	}

	/**
	 * A dialogok event whose value is cancelClicked clears the app's errors before the base check,
	 * so the base check finds none.
	 */
	@Override
	public void checkForAppError()
	throws MXApplicationException, MXApplicationWarningException, MXException
	{

		// Get the last event, and see if we have a match on the value we want to ignore.
		WebClientEvent currentEvent = clientSession.getCurrentEvent();

		if (currentEvent == null)
		{
			super.checkForAppError();
			return;
		}

		String value = (String) currentEvent.getValue();

		String type = currentEvent.getType();

		if (value != null && type != null && value.equals("cancelClicked") && type.equals("dialogok"))
		{
			app.clearErrors();
		}

		super.checkForAppError();
	}

	/**
	 * Finds the dialog control whose id PmScOfferingDialogHelper derives from the spec's first SR,
	 * sets its inputmode to readonly and hides its buttons; when no such control is found nothing
	 * changes.
	 */
	private void dynamicReadOnlyInputModeSetting() throws RemoteException, MXException
	{

		SRRemote sr = (SRRemote) this.getMbo().getMboSet("SR").getMbo(0);

		String dialogId = PmScOfferingDialogHelper.getDialogId(sr);
		ControlInstance controlInstance = clientSession.findControl(dialogId);
		if (controlInstance != null)
		{
			controlInstance.setProperty("inputmode", "readonly");
			hideButtons(controlInstance);
		}

	}

	/**
	 * Walks the control tree depth first, hiding each pushbutton below the control and each table
	 * column whose mxevent contains "delete".
	 */
	private void hideButtons(BaseInstance control)
	{
		List<BaseInstance> children = control.getChildren();

		for (BaseInstance child : children)
		{
			if (child.getChildCount() != 0)
			{
				hideButtons(child);
			}
			String childType = child.getType();
			if (childType.equalsIgnoreCase("pushbutton"))
			{
				child.setProperty("display", "false");
			}
			else if (childType.equalsIgnoreCase("tablecol"))
			{
				// A table column without an mxevent property is left as it is.
				if ((child.getProperty("mxevent") != null) && child.getProperty("mxevent").contains("delete"))
				{
					child.setProperty("display", "false");
				}
			}
		}
	}

	/**
	 * Walks the control tree and, for each table whose beanclass contains PmScComplexItemBean,
	 * deletes all rows of the data bean with that table's id; nothing is saved here.
	 */
	private void fingAnddeleteAllcomplexItemSets(BaseInstance control)
	throws MXException, RemoteException
	{

		List<BaseInstance> children = control.getChildren();

		for (BaseInstance child : children)
		{
			if (child.getChildCount() != 0)
			{
				fingAnddeleteAllcomplexItemSets(child);
			}
			String childsType = child.getType();
			if (childsType.equalsIgnoreCase("table") && (child.getProperty("beanclass") != null) &&
					child.getProperty("beanclass").contains("PmScComplexItemBean"))
			{
				String beanid = child.getId();
				DataBean dataBean = app.getDataBean(beanid);
				MboSetRemote complexSet = dataBean.getMboSet();
				complexSet.deleteAll();
			}
		}
	}

	/**
	 * Deletes complex item rows only when the spec's offering has custom MBOs, starting from the
	 * control whose id is this bean's id.
	 */
	private void deleteComplexItems(MboRemote mbo) throws MXException, RemoteException
	{
		final String METHOD = "deleteComplexItems";
		myLog.debugEntry(CLASSNAME, METHOD);

		// get the offering set
		OfferingSetRemote offSet = (OfferingSetRemote) mbo.getMboSet("PMSCOFFERING");
		OfferingRemote off = (OfferingRemote) offSet.getMbo(0);

		// get the custom MBOs (for all rows)
		PmScCustomMBOsSetRemote customMBOSet = (PmScCustomMBOsSetRemote) off.getMboSet("PMSCCUSTOMMBOS");
		myLog.debugNote(CLASSNAME, METHOD, "deleteComplexItems customMBOSet count=" + customMBOSet.count());
		if (customMBOSet.count() != 0)
		{
			ControlInstance controlInstance = clientSession.findControl(getId());
			this.fingAnddeleteAllcomplexItemSets(controlInstance);
			myLog.debugExit(CLASSNAME, METHOD, 1);
		}
	}

	// Adds a row for each complex item that is not table data, for the read only dialog
	private void addRowToCustomMboIfNotTableData(MboRemote mbo) throws MXException, RemoteException
	{
		final String METHOD = "addRowToCustomMboIfNotTableData";
		myLog.debugEntry(CLASSNAME, METHOD);
		int mboIndex = 0;
		// get the offering set
		OfferingSetRemote offSet = (OfferingSetRemote) mbo.getMboSet("PMSCOFFERING");
		OfferingRemote off = (OfferingRemote) offSet.getMbo(0);

		// get the custom MBOs (for all rows)
		PmScCustomMBOsSetRemote customMBOSet = (PmScCustomMBOsSetRemote) off.getMboSet("PMSCCUSTOMMBOS");
		myLog.debugNote(CLASSNAME, METHOD, "custommbos count=" + customMBOSet.count());
		// get each mbo
		PmScCustomMBOsRemote customMBO;
		// getMbo returns null past the last row, which ends the loop; a custom MBO not flagged
		// TABLEDATA gets one new row in the SR relationship it names unless that set already has
		// one.
		while ((customMBO = (PmScCustomMBOsRemote) customMBOSet.getMbo(mboIndex)) != null)
		{
			if (!customMBO.getBoolean("TABLEDATA"))
			{
				// get relationship
				String relationship = customMBO.getString("RELATIONSHIP");
				// get the complex item mbos
				SRRemote sr = (SRRemote) this.getMbo().getMboSet("SR").getMbo(0);
				PmScComplexItemSetRemote complexItemSet = (PmScComplexItemSetRemote) sr.getMboSet(relationship);
				// don't add a record if there is one

				if (complexItemSet.getMbo(0) == null)
				{
					complexItemSet.add();
				}
			}
			mboIndex++;
		}
		myLog.debugExit(CLASSNAME, METHOD, 1);
	}

	/**
	 * Checks that a line is complete and returns the problems as text, empty when none. With
	 * findAll false it returns the first script or min-max message, else "found required field"
	 * and any missing asset; with findAll true it gathers required-field errors, a missing asset,
	 * script and min-max messages separated by blank lines, and attaches errors to fields.
	 */
	public String validateTemplateOffering(MboRemote offering, PageInstance dialog, String dialogId, SRRemote sr, boolean findAll) throws MXException, RemoteException
	{

		final String METHOD = "validateTemplateOffering";
		myLog.debugEntry(CLASSNAME, METHOD);

		StringBuffer errors = new StringBuffer();

		String returnMessage = null;
		ArrayList<MboSetRemote> complexItemMbosList = null;

		MboSetRemote srSet = (MboSetRemote) sr.getThisMboSet();

		// before send for approval or quick submit, verify that all the required fields are
		// correctly filled
		PmScCRSpecRemote crSpec = (PmScCRSpecRemote) this.getMbo();
		// Without a current record the spec is taken from the SR.
		if (crSpec == null)
		{
			crSpec = (PmScCRSpecRemote) sr.getMboSet("PMSCCRSPEC").getMbo(0);
		}
		PmScCRSpecSetRemote crSpecSet = (PmScCRSpecSetRemote) crSpec.getThisMboSet();

		ERMEntity srERMEntity = (ERMEntity) ermEntity.getRelatedEntity("SR");

		if (!findAll)
		{

			String scriptMessage = this.runValidationScripts(crSpec, sr, findAll, dialog);

			if ((scriptMessage != null) && (scriptMessage.length() > 0))
			{
				return scriptMessage;
			}

			// check the min max rows of the complex items
			String minMaxMessage = this.checkMinMaxRows(offering, srERMEntity, false);
			if ((minMaxMessage != null) && (minMaxMessage.length() > 0))
			{
				return minMaxMessage;
			}
		}
		// Mark the crspec and the sr as modified so that the following validation
		// catches the required fields.
		crSpec.setModified(true);
		sr.setModified(true);

		// mark the complex record as modified
		complexItemMbosList = this.markCustomMbosModified(offering, srERMEntity);

		try
		{
			// validate the crspec and sr data
			crSpecSet.validate();
			// Validate the complex items
			for (MboSetRemote ciMboSet : complexItemMbosList)
			{
				ciMboSet.validate();
			}

		}
		catch (MXRequiredFieldException mxe)
		{
			if (!findAll)
			{
				returnMessage = "found required field";
				errors.append(returnMessage);
			}
			else
			{
				// With findAll the required-field error is spread over the fields by
				// checkAndDistributeRequiredError and its display message kept.
				MXException e = this.checkAndDistributeRequiredError(mxe);
				returnMessage = e.getDisplayMessage();
				errors.append(returnMessage);
			}
		}

		// unmark the crspec and sr as modified so that the same state is present in the
		// dialog. Also set the flag to not to be saved.
		crSpec.setModified(false);
		((MboSet) crSpecSet).clearToBeSaved();

		// Modified flags are cleared and clearToBeSaved drops the pending-save marks, so the
		// validation pass leaves nothing queued for the next save.
		sr.setModified(false);
		((MboSet) srSet).clearToBeSaved();

		// unmark the complex items
		if (complexItemMbosList != null && complexItemMbosList.size() > 0)
		{
			for (int i = 0; i < complexItemMbosList.size(); i++)
			{
				MboSetRemote complexItemMbos = complexItemMbosList.get(i);
				MboSetEnumeration iter2 = new MboSetEnumeration(complexItemMbos);
				if (iter2 != null)
				{
					while (iter2.hasMoreElements())
					{
						MboRemote complexItemMbo = (MboRemote) iter2.nextMbo();
						if (complexItemMbo != null)
						{
							complexItemMbo.setModified(false);
						}
					}
				}
				((MboSet) complexItemMbos).clearToBeSaved();
			}
		}

		// The asset check runs in both modes when the offering has SHOWASSET set.
		String asset = sr.getString("ASSETNUM");
		boolean showAsset = offering.getBoolean("SHOWASSET");
		if (showAsset && (asset == null || asset.equals("")))
		{
			errors.append("\n\n");
			errors.append("Asset value is missing");
		}

		if (findAll)
		{
			String scriptMessage = this.runValidationScripts(crSpec, sr, findAll, dialog);
			if ((scriptMessage != null) && (scriptMessage.length() > 0))
			{
				errors.append("\n\n");
				errors.append(scriptMessage);
			}

			// check the min max rows of the complex items
			String minMaxMessage = this.checkMinMaxRows(offering, srERMEntity, false);
			if ((minMaxMessage != null) && (minMaxMessage.length() > 0))
			{
				errors.append("\n\n");
				errors.append(minMaxMessage);
			}
		}

		myLog.debugExit(CLASSNAME, METHOD, returnMessage);
		return errors.toString();
	}

	/**
	 * Returns the ticketspecid of the spec row for this ticket and offering attribute, or -1 when
	 * there is none; a failure reading the id becomes pmsccrspec invalidAttribute.
	 */
	public int getTicketSpec(String offeringattr) throws MXException, RemoteException
	{
		final String METHOD = "getTicketSpec";
		myLog.debugEntry(CLASSNAME, METHOD, offeringattr);

		// get the crSpec
		PmScCRSpecRemote crSpec = (PmScCRSpecRemote) this.getMbo();
		// get the ticketid
		String ticketid = getString("ticketid");
		// create the where statement
		SqlFormat where = new SqlFormat(getMbo(), "ticketid = :1 and assetattrid = :2 ");
		where.setObject(1, "TICKETSPEC", "ticketid", ticketid);

		where.setObject(2, "TICKETSPEC", "assetattrid", offeringattr);
		// get the ticket spec set
		TicketSpecRemote ticketSpec = (TicketSpecRemote) crSpec.getMboSet("$spec" + ticketid + offeringattr,
				"TICKETSPEC", where.format()).getMbo(0);
		try
		{
			if (ticketSpec == null)
			{
				return -1;
			}
			return ticketSpec.getInt("ticketspecid");
		}
		catch (Exception e)
		{
			myLog.debugNote(CLASSNAME, METHOD, e.toString());
			throw new MXApplicationException("pmsccrspec", "invalidAttribute");
		}
	}

	/**
	 * Runs the spec's attribute validation scripts. With findAll false the raw script message is
	 * returned; with findAll true the message is read as attribute and message pairs, turned into
	 * label lines, and each pair's error is attached to every bound control of that attribute on
	 * the given dialog.
	 */
	private String runValidationScripts(PmScCRSpecRemote crSpec, SRRemote sr, boolean findAll, PageInstance dialog) throws MXException, RemoteException
	{

		final String METHOD = "runValidateScripts";
		myLog.debugEntry(CLASSNAME, METHOD);
		StringBuffer errors = new StringBuffer();

		// run the attribute validation scripts
		String scriptMessage = crSpec.validateAttributes(sr, findAll);
		if (!findAll)
		{
			if ((scriptMessage != null) && (scriptMessage.length() > 0))
			{
				return scriptMessage;
			}
		}
		else
		{
			String returnMsg = "";
			MXException mxException = null;

			if ((scriptMessage != null) && (scriptMessage.length() > 0))
			{
				// Example: "$COLOR$pick one$SIZE$too big" loses its first '$' and splits into
				// COLOR, pick one, SIZE, too big, giving one line per attribute with its ERM
				// label; a trailing attribute without a message gets an empty one.
				scriptMessage = scriptMessage.substring(1);
				String[] splitMsg = scriptMessage.split("\\$");
				// the message holds pairs of attribute and message
				for (int i = 0; i < splitMsg.length; i += 2)
				{
					String offeringAttr = splitMsg[i];
					String message = "";

					if (splitMsg.length > (i + 1))
						message = splitMsg[i + 1];

					int ticketSpec = this.getTicketSpec(offeringAttr);
					UIERMAttribute ermAttr = this.getERMAttr(offeringAttr, ticketSpec, crSpec);
					String label = ermAttr.getLabelForAttribute(clientSession);
					returnMsg = returnMsg + label + " - " + message + "\n";
					String specAttr = ermAttr.getName();
					for (UIERMBoundControl control : ermAttr.getControls())
					{
						String id = control.getControlElement().getAttribute("id");
						ControlInstance controlInstance = dialog.getControlInstance(id);
						BindingDefinition bindingDef = control.getBindDefinition();
						ComponentInstance component = bindingDef.findNotifyComponent(controlInstance);
						if (component instanceof BoundComponentInstance)
						{
							BoundComponentInstance bci = (BoundComponentInstance) component;

							String[] param =
							{ returnMsg };
							// Each control gets the text gathered so far, so a later attribute's
							// error also lists the earlier ones.
							mxException =
									new MXApplicationException("pmscoffcat", "attributeValidationScriptFailed",
											param);

							addErrorToComponent(bci, mxException, clientSession.getCurrentEvent(), crSpec
									.getString(specAttr), specAttr, getCurrentRow(), crSpec);
						}
					}
				}
				scriptMessage = returnMsg;
			}
		}

		if ((scriptMessage != null) && (scriptMessage.length() > 0))
			errors.append(scriptMessage);

		myLog.debugExit(CLASSNAME, METHOD);
		return errors.toString();
	}

	/**
	 * Maps an offering attribute and ticket spec id to the spec column through attributeFind and
	 * returns the ERM attribute of that upper-cased name from this bean's entity.
	 */
	public UIERMAttribute getERMAttr(String offeringattr, int ticketspecid, PmScCRSpecRemote crSpec) throws MXException, RemoteException
	{
		final String METHOD = "getLabel";
		myLog.debugEntry(CLASSNAME, METHOD);
		String newAttributeName = crSpec.attributeFind(offeringattr, ticketspecid);
		newAttributeName = newAttributeName.toUpperCase();
		UIERMAttribute attr = (UIERMAttribute) ermEntity.getAttribute(newAttributeName);
		myLog.debugExit(CLASSNAME, METHOD);
		return attr;
	}

	/**
	 * Attaches an attributeValidationScriptFailed error with returnMsg to each bound control of
	 * the attribute on the creating page; the exception passed in is replaced for each control.
	 */
	private void setErrorOnField(UIERMAttribute ermAttr, MXException mxException, String returnMsg, PmScCRSpecRemote crSpec, String value) throws MXException, RemoteException
	{
		PageInstance dialog = this.creator.getPage();
		for (UIERMBoundControl control : ermAttr.getControls())
		{
			String id = control.getControlElement().getAttribute("id");
			String specAttr = ermAttr.getName();
			ControlInstance controlInstance = dialog.getControlInstance(id);
			BindingDefinition bindingDef = control.getBindDefinition();
			ComponentInstance component = bindingDef.findNotifyComponent(controlInstance);
			if (component instanceof BoundComponentInstance)
			{
				BoundComponentInstance bci = (BoundComponentInstance) component;
				String[] param =
				{ returnMsg };
				mxException =
						new MXApplicationException("pmscoffcat", "attributeValidationScriptFailed",
								param);

				// set the error message on the component
				this.addErrorToComponent(bci, mxException, clientSession.getCurrentEvent(), value,
						specAttr, getCurrentRow(), crSpec);
			}
		}

	}

	/**
	 * For each custom MBO relationship with an ERM entity under the SR, marks the complex item
	 * bean's rows modified, skipping rows to be deleted, and returns the sets. Meanwhile the set's
	 * app is switched to PMSCOFFCAT and restored, and for each row the first attribute whose data
	 * restriction holds is made required.
	 */
	private ArrayList<MboSetRemote> markCustomMbosModified(MboRemote offering, ERMEntity srERMEntity)
	throws MXException, RemoteException
	{
		final String METHOD = "markCustomBmosModified";
		myLog.debugEntry(CLASSNAME, METHOD);

		MboSetRemote complexItemMbos = null;

		MboSetRemote customMboSet = offering.getMboSet("PMSCCUSTOMMBOS");
		ArrayList<MboSetRemote> complexMbos = new ArrayList<MboSetRemote>();
		MboSetEnumeration iter = new MboSetEnumeration(customMboSet);
		if (iter != null)
		{
			while (iter.hasMoreElements())
			{
				PmScCustomMBOsRemote custMbo = (PmScCustomMBOsRemote) iter.nextMbo();
				if (custMbo != null)
				{
					String relationship = custMbo.getString("RELATIONSHIP");
					myLog.debugEntry(CLASSNAME, METHOD, "complex item relationship = " + relationship);
					ERMEntity complexItemERMEntity = srERMEntity.getRelatedEntity(relationship);
					if (complexItemERMEntity != null)
					{
						String controlId = complexItemERMEntity.getName();
						myLog.debugEntry(CLASSNAME, METHOD, "complex item controlId = "
								+ controlId);
						DataBean ciBean = this.app.getDataBean(controlId);
						// The first array of getDataAsArray supplies the attribute names checked
						// against restrictions; a bean without data skips the restriction check.
						String[][] attrs = (String[][]) ciBean.getDataAsArray();
						complexItemMbos = (MboSetRemote) ciBean.getMboSet();

						// set the application context of the CI mbos so that only required
						// fields,and other application-affects fields are flagged invalid
						String app = complexItemMbos.getApp();
						complexItemMbos.setApp("PMSCOFFCAT");

						// Put this list of complex item mbos into another list so that they can
						// be validated as well
						complexMbos.add(complexItemMbos);

						MboSetEnumeration iter1 = new MboSetEnumeration(complexItemMbos);
						if (iter1 != null)
						{
							while (iter1.hasMoreElements())
							{
								MboRemote complexItemMbo = (MboRemote) iter1.nextMbo();
								if (complexItemMbo != null)
								{
									// do not mark as modified if the record is marked as to be deleted
									if (complexItemMbo.toBeDeleted())
									{
										complexItemMbo.setModified(false);
										continue;
									}
									boolean invalid = false;
									if (attrs != null)
									{
										for (int j = 0; (j < attrs[0].length) && !invalid; j++)
										{
											String name = attrs[0][j];
											// get the data restrictions of this attribute
											DataRestrictionCache.RestrictionBundle restrictions = MXServer
											.getMXServer().getDataRestrictionCache().get(
													4, complexItemMbos, name);
											DataRestriction dr;
											if (restrictions != null)
											{
												// This MBO may have custom restrictions
												dr = restrictions.getNoGrpNoAppRestriction();
												if (dr != null)
												{
													boolean req = ((Mbo) complexItemMbo).evaluateRestriction(dr);
													if (req)
													{
														MboValue mv = ((Mbo) complexItemMbo).getMboValue(name);
														mv.setRequired(true);
														invalid = true;
													}
												}
												dr = restrictions.getNoGrpWithAppRestriction();
												if (dr != null)
												{
													boolean req = ((Mbo) complexItemMbo).evaluateRestriction(dr);
													if (req)
													{
														MboValue mv = ((Mbo) complexItemMbo).getMboValue(name);
														mv.setRequired(true);
														invalid = true;
													}
												}
											}
										}
									}
									complexItemMbo.setModified(true);
								}
							}
						}

						// Reset the application context
						complexItemMbos.setApp(app);
					}
				}
			}
		}
		myLog.debugExit(CLASSNAME, METHOD);
		return complexMbos;
	}

	/**
	 * Compares the number of rows not to be deleted in each complex item bean with its custom
	 * MBO's MIN and MAX and returns the first violation, or null. With true the result is
	 * "pmsccomp#key#limit" for checker to split; with false it is the translated message. A
	 * non-numeric limit makes Integer.parseInt throw NumberFormatException.
	 */
	private String checkMinMaxRows(MboRemote offering, ERMEntity srERMEntity, boolean returnMsgKeyGroup)
	throws MXException, RemoteException
	{

		final String METHOD = "checkTemplateMinMaxRows";
		myLog.debugEntry(CLASSNAME, METHOD);

		MboSetRemote complexItemMbos = null;

		MboSetRemote customMboSet = offering.getMboSet("PMSCCUSTOMMBOS");

		String errorMsg = null;
		MboSetEnumeration iter = new MboSetEnumeration(customMboSet);
		if (iter != null)
		{
			while (iter.hasMoreElements())
			{
				PmScCustomMBOsRemote custMbo = (PmScCustomMBOsRemote) iter.nextMbo();
				if (custMbo != null)
				{

					// MIN and MAX are each checked when they are present.
					String min = custMbo.getString("MIN");
					String max = custMbo.getString("MAX");
					if ((min == null) && (max == null))
						continue;

					String relationship = custMbo.getString("RELATIONSHIP");
					myLog.debugEntry(CLASSNAME, METHOD, "complex item relationship = " + relationship);
					ERMEntity complexItemERMEntity = srERMEntity.getRelatedEntity(relationship);
					if (complexItemERMEntity != null)
					{
						String controlId = complexItemERMEntity.getName();
						myLog.debugEntry(CLASSNAME, METHOD, "complex item controlId = "
								+ controlId);
						DataBean ciBean = this.app.getDataBean(controlId);
						complexItemMbos = (MboSetRemote) ciBean.getMboSet();

						// count the rows that are not marked for deletion
						int count = 0;
						MboSetEnumeration iter1 = new MboSetEnumeration(complexItemMbos);
						if (iter1 != null)
						{
							while (iter1.hasMoreElements())
							{
								MboRemote mbo = iter1.nextMbo();
								if (!mbo.toBeDeleted())
								{
									count++;
								}
							}
						}

						// MIN is checked before MAX, so a relationship failing both reports only
						// the minimum; e.g. MAX "3" with four live rows returns maxRowsAllowed
						// with "3".
						if ((min != null) && (min.length() > 0))
						{
							int iMin = Integer.parseInt(min);
							if (count < iMin)
							{
								String[] params = new String[1];
								params[0] = min + "";
								if (returnMsgKeyGroup)
								{
									errorMsg = "pmsccomp#minRowsRequired" + "#" + params[0];
								}
								else
								{
									errorMsg = clientSession.getMessage("pmsccomp", "minRowsRequired", params);
								}
								return errorMsg;
							}
						}
						if ((max != null) && (max.length() > 0))
						{
							int iMax = Integer.parseInt(max);
							if (count > iMax)
							{
								String[] params = new String[1];
								params[0] = max + "";
								if (returnMsgKeyGroup)
								{
									errorMsg = "pmsccomp#maxRowsAllowed" + "#" + params[0];
								}
								else
								{
									errorMsg = clientSession.getMessage("pmsccomp", "maxRowsAllowed", params);
								}
								return errorMsg;
							}
						}
					}
				}
			}
		}
		myLog.debugExit(CLASSNAME, METHOD);
		return errorMsg;
	}

	/**
	 * Marks the tooltip definition to be stored and shown without a close box, and sets its
	 * content to the tooltip property of the control that raised the current event when it has
	 * one; the same object is returned.
	 */
	public JSONObject getExtendedToolTip(JSONObject definition)
	{

		final String METHOD = "getExtendedToolTip";
		myLog.debugEntry(CLASSNAME, METHOD);

		definition.put("store", true);
		definition.put("closeX", false);
		ControlInstance control = clientSession.getCurrentEvent().getSourceControlInstance();
		String tooltip = control.getProperty("tooltip");
		if (tooltip != null)
		{
			definition.put("content", tooltip);
		}
		return definition;
	}
}
