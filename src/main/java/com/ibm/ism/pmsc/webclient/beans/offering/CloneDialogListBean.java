/*
 * Clones a dialog in the application designer under a new id and label. execute takes the new id
 * and label from this bean's record and the source dialog from the current row of
 * "clonedialoglist_1". It rejects an id already in use, writes the source to XML, reparses it, and
 * gives every nested element a fresh id through changeIDs. changeIDs and updateDataSrcIdReferences
 * share datasrc_map, ids_map and elementsNeedingIDRefsChange, whose queued elements execute
 * revisits once the walk ends. The new page is then registered, the designer saves, and the app
 * descriptor is rebuilt.
 */
package com.ibm.ism.pmsc.webclient.beans.offering;

import com.ibm.ism.pmsc.common.ScLogger;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.webclient.beans.designer.DesignerAppBean;
import psdi.webclient.controls.Dialog;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.AppInstance;
import psdi.webclient.system.controller.PageInstance;
import psdi.webclient.system.controller.PresentationLoader;
import psdi.webclient.system.runtime.AppDescriptor;
import psdi.webclient.system.runtime.ControlDescriptor;
import psdi.webclient.system.runtime.WebClientRuntime;
import psdi.webclient.system.session.WebClientSession;

public class CloneDialogListBean extends DataBean
{

	public static final String COPYRIGHT = "IBM Confidential OCO Source Material\n"
			+ "5725-E24 (C) COPYRIGHT International Business Machines Corp. 2007, 2012\n"
			+ "The source code for this program is not published or otherwise divested\n"
			+ "of its trade secrets, irrespective of what has been deposited with the\n"
			+ "U.S. Copyright Office.";

	Class CLASSNAME = CloneDialogListBean.class;
	ScLogger myLog = ScLogger.getInstance(ScLogger.Type.SHOPPING_LOGGER);

	public int execute() throws MXException, RemoteException
	{
		String METHOD = "CloneDialogListBean";
		myLog.debugEntry(CLASSNAME, METHOD);

		// Applies the inherited record selection before any values are read.
		super.selectrecord();
		// myapp is the application open in the design-mode session, whose dialogs are cloned; app
		// is the page hosting this bean, whose app bean must be a DesignerAppBean.
		WebClientSession mxdsc = clientSession.getDesignModeWebClientSession();
		AppInstance myapp = mxdsc.getCurrentApp();
		AppDescriptor ad = myapp.getAppDescriptor();
		DataBean databean = app.getDataBean("clonedialoglist_1");
		DesignerAppBean designer_bean = (DesignerAppBean) app.getAppBean();
		String newDialogid = this.getMbo().getString("id");
		String newDialogLabel = this.getMbo().getString("label");

		// Both the new id and the label must be non-empty, or DialogidRequired is raised before
		// anything changes.
		if (!(newDialogid != null && newDialogid.length() > 0 && newDialogLabel != null
				&& newDialogLabel.length() > 0))
		{
			throw new MXApplicationException("pmscoffering", "DialogidRequired");
		}

		// A current row below zero skips the clone and still returns EVENT_HANDLED.
		int selectedRow = databean.getCurrentRow();
		if (selectedRow >= 0)
		{
			String dialogId = databean.getMbo(selectedRow).getString("id");
			myLog.debugNote(CLASSNAME, METHOD, "dialog to clone = " + dialogId);
			// using the dialog's name, find the corresponding PageInstance
			HashMap<String, PageInstance> dialogList = myapp.getDesignerDialogList();
			Iterator<PageInstance> i = dialogList.values().iterator();

			// check to see if a dialog with this new id already exists
			while (i.hasNext())
			{
				PageInstance dialog = i.next();
				String designdialogid = dialog.getProperty("id");

				// The comparison ignores letter case, since the dialog is stored under the
				// upper-cased id below.
				if (newDialogid.equalsIgnoreCase(designdialogid))
				{
					throw new MXApplicationException("pmscoffering", "DialogidExists");
				}
			}
			
			// A fresh iterator is needed because the duplicate check used up the previous one.
			i = dialogList.values().iterator();
			while (i.hasNext())
			{
				PageInstance dialog = i.next();
				String designdialogid = dialog.getProperty("id");
				// The source lookup is case-sensitive, unlike the duplicate check.
				if (dialogId.equals(designdialogid))
				{
					byte[] bytes = null;
					try
					{
						// The source dialog is serialized through the design session and encoded
						// as UTF-8, and either exception abandons the clone with EVENT_HANDLED.
						bytes = new PresentationLoader().getXMLString(mxdsc, dialog).getBytes("UTF-8");
					}
					catch (UnsupportedEncodingException e)
					{
						e.printStackTrace();
						return EVENT_HANDLED;

					}
					catch (IOException e)
					{
						e.printStackTrace();
						return EVENT_HANDLED;
					}
					InputStream outStream = new ByteArrayInputStream(bytes);
					Document doc = WebClientRuntime.loadDOM(outStream);

					// try to create the dialog as a PageInstance
					Element dialogElement = doc.getDocumentElement();
					// A document without a root element ends the clone without an error.
					if (dialogElement == null)
					{
						myLog.debugNote(CLASSNAME, METHOD, "doc.getDocumentElement failed");
						return EVENT_HANDLED;
					}
					// Only the root gets the chosen id, while nested elements get ids generated by
					// changeIDs.
					dialogElement.setAttribute("id", newDialogid);
					if (newDialogLabel != null && newDialogLabel.length() > 0)
					{
						dialogElement.setAttribute("label", newDialogLabel);
					}
					
					// Change every datasource and targetid id to a new uniqueId, add to the hashmap (original ID, new
					// ID)
					datasrc_map = new HashMap();
					// Starts from a new datasrc_map so pairs from an earlier clone don't apply
					// here; ids_map and elementsNeedingIDRefsChange are not reset and carry over
					// between calls on this bean.
					changeIDs(mxdsc, dialogElement);
					// still need to update references to id
					if (!elementsNeedingIDRefsChange.isEmpty())
					{
						myLog
								.debugNote(CLASSNAME, METHOD,
										"Some elements still need their references to datasrc ids updated.");
						// Each queued element is checked again now that every id in the dialog is
						// mapped, and any reference still unmatched keeps its old value, such as a
						// datasrc naming something outside the dialog.
						Iterator<Element> it = elementsNeedingIDRefsChange.iterator();
						while (it.hasNext())
						{
							updateDataSrcIdReferences(it.next(), false);
						}
					}
					// The renamed tree is initialized against the app descriptor before a control
					// descriptor is looked up by the root's tag name.
					ad.initializeControls(dialogElement);
					ControlDescriptor pd = WebClientRuntime.getWebClientRuntime().getControlDescriptor(
							dialogElement.getTagName());
					// If the tag has no descriptor, the dialog is not added to the list, but the
					// save below still runs.
					if (pd != null)
					{
						PageInstance page = (PageInstance) pd.getInstance(mxdsc, dialogElement);
						// Anything other than a Dialog ends the clone before it is registered or
						// saved.
						if (page == null || !(page instanceof Dialog))
						{
							myLog.debugNote(CLASSNAME, METHOD, "pd.getInstance failed");
							return EVENT_HANDLED;
						}
						// The page is initialized for the design session and app before it joins
						// the designer's dialog list.
						page.initialize(mxdsc, myapp, dialogElement);
						dialogList.put(newDialogid.toUpperCase(), page);
					}

					// Call Save; make the new dialog persistent
					designer_bean.SAVE();
					// After SAVE, the app's cached XML is removed and the presentation element
					// cleared, so the following initialize rebuilds the descriptor for this app.
					WebClientRuntime.getWebClientRuntime().removeAppXML(myapp.getId());
					ad.setPresentationElement(null);
					ad.initialize(myapp.getId(), mxdsc);

					// Only the first dialog whose id matches is cloned.
					break;
				}
			}
		}

		myLog.debugExit(CLASSNAME, METHOD);

		return EVENT_HANDLED;
	}

	public int cancelDialog() throws MXException, RemoteException
	{
		String METHOD = "CloneDialogListBean";
		myLog.debugEntry(CLASSNAME, METHOD);

		return EVENT_HANDLED;
	}

	/**
	 * Maps each element's previous id to its generated one; changeIDs fills it and
	 * updateDataSrcIdReferences reads it.
	 */
	HashMap datasrc_map = new HashMap();
	/**
	 * Only the keys matter: they record the generated ids so that none is given out twice.
	 */
	HashMap ids_map = new HashMap();
	/**
	 * Elements holding a reference that could not be resolved on their first visit, which execute
	 * retries.
	 */
	HashSet<Element> elementsNeedingIDRefsChange = new HashSet<Element>();

	/*
	 * Give every child element a new unique id and record (original ID, new ID) in datasrc_map, so that
	 * references to the old ids can be updated.
	 */

	public void changeIDs(WebClientSession sess, Element e)
	{
		// Children are visited in document order, and text and other non-element nodes are
		// skipped.
		NodeList controls = e.getChildNodes();
		if (controls != null)
		{
			for (int j = 0; j < controls.getLength(); j++)
			{
				if (!(controls.item(j) instanceof Element))
				{
					continue;
				}
				Element controlEl = (Element) controls.item(j);
				// If getUniqueId returns an id already handed out, say "x1", the loop tries "x12",
				// then "x13", until one is free.
				int x = 1;
				String newid = sess.getUniqueId();
				String baseid = newid;
				while (ids_map.containsKey(newid))
				{
					x++;
					newid = baseid + x;
				}
				ids_map.put(newid, null);
				String tgt_id = controlEl.getAttribute("id");
				if (tgt_id != null)
				{
					// The old id is mapped before the element is renamed, so later references to
					// it can be rewritten.
					datasrc_map.put(tgt_id, newid);
				}
				controlEl.setAttribute("id", newid);
				// change references to old id
				updateDataSrcIdReferences(controlEl, true);

				if (controlEl.hasChildNodes())
				{
					// Recursing after the element's own renaming makes the walk depth-first and
					// pre-order.
					changeIDs(sess, controlEl);
				}
			}
		}
	}

	// check for and update all attributes that hold the old datasource id
	public void updateDataSrcIdReferences(Element e, Boolean firstTime)
	{
		String METHOD = "updateDataSrcIdReferences";
		myLog.debugEntry(CLASSNAME, METHOD);

		// Set when any of the four attributes holds an id missing from datasrc_map; that attribute
		// is left as it is.
		Boolean tryUpdateLater = false;
		if (e.hasAttribute("datasrc"))
		{
			// if this matches an old ID, need to change it
			String datasrc_id = e.getAttribute("datasrc");
			// For example, datasrc="main" with "main" mapped to "x7" becomes datasrc="x7".
			String new_datasrc_id = (String) datasrc_map.get(datasrc_id);
			if (new_datasrc_id != null)
			{
				e.setAttribute("datasrc", new_datasrc_id);
			}
			else
			{
				tryUpdateLater = true;
			}
		}
		if (e.hasAttribute("targetid"))
		{
			String tgt_id = e.getAttribute("targetid");
			String new_tgt_id = (String) datasrc_map.get(tgt_id);
			if (new_tgt_id != null)
			{
				e.setAttribute("targetid", new_tgt_id);
			}
			else
			{
				tryUpdateLater = true;
			}
		}
		if (e.hasAttribute("sigoptiondatasrc"))
		{
			// if this matches an old ID, need to change it
			String datasrc_id = e.getAttribute("sigoptiondatasrc");
			String new_datasrc_id = (String) datasrc_map.get(datasrc_id);
			if (new_datasrc_id != null)
			{
				e.setAttribute("sigoptiondatasrc", new_datasrc_id);
			}
			else
			{
				tryUpdateLater = true;
			}
		}
		if (e.hasAttribute("parentdatasrc"))
		{
			String datasrc_id = e.getAttribute("parentdatasrc");
			String new_datasrc_id = (String) datasrc_map.get(datasrc_id);
			if (new_datasrc_id != null)
			{
				e.setAttribute("parentdatasrc", new_datasrc_id);
			}
			else
			{
				tryUpdateLater = true;
			}
		}

		// Only the first pass queues the element; the retry from execute passes false, so a
		// reference that never matches is not queued again.
		if (tryUpdateLater && firstTime)
		{
			myLog.debugNote(CLASSNAME, METHOD, "Could not update all id references for Element "
					+ e.getAttribute("id") + " . Will try again later.");
			elementsNeedingIDRefsChange.add(e);
		}

		myLog.debugExit(CLASSNAME, METHOD);
	}

}
