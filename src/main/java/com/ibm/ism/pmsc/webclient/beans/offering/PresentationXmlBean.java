/*
 * A lookup that lets the user pick a dialog id for the parent record and rejects any id that is
 * not in its list. The list is built once in initialize: every dialog in the "library" and
 * "pmscoffer" libraries whose bean class instantiates to a PmScInputSpecBean is added, except for
 * reserved ids. Each setValue checks the entered value against that list before passing it on. The
 * list is filled in initialize and then read during validation, so validation relies on initialize
 * having run first.
 */
package com.ibm.ism.pmsc.webclient.beans.offering;

import com.ibm.ism.pmsc.common.ScLogger;
import com.ibm.ism.pmsc.webclient.beans.shoppingcr.PmScInputSpecBean;

import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.HashSet;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import psdi.mbo.MboSetEnumeration;
import psdi.mbo.MboSetRemote;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.webclient.system.beans.LookupBean;
import psdi.webclient.system.controller.BoundComponentInstance;
import psdi.webclient.system.controller.ComponentInstance;
import psdi.webclient.system.controller.SetValueError;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.runtime.LibraryDescriptor;
import psdi.webclient.system.runtime.WebClientRuntime;

public class PresentationXmlBean extends LookupBean {

	public static final String COPYRIGHT = "Example Vendor Confidential OCO Source Material\n5725-E24 (C) COPYRIGHT Example Vendor Co. 2007, 2012\nThe source code for this program is not published or otherwise divested\nof its trade secrets, irrespective of what has been deposited with the\nU.S. Copyright Office.";

	private static final Class<PresentationXmlBean> CLASS = PresentationXmlBean.class;

	private final ScLogger log = ScLogger.getInstance(ScLogger.Type.OFFERING_LOGGER);
	
	/**
	 * The MboSet against which entered dialog ids are validated
	 */
	private MboSetRemote dialogSet = null;
	
	/**
	 * A set of well known names that will be associated with PMSC dialogs 
	 * that should be excluded from consideration.
	 */
	private static final HashSet<String> reservedNames = new HashSet<String>(){
		{
			// Dialogs with these ids are skipped by processLibrary even when their bean class
			// qualifies.
			add("defaultDialogCR");
			add("defaultDialogNoAttributesCRsd");
			add("defaultDialogCRSD");
			add("defaultDialogNoAttributesCR");
			add("descriptiveDialogCR");
		}
	};
	
	@Override
	protected void initialize() throws MXException, RemoteException {
		
		final String METHOD = "initialize";
		log.debugEntry(CLASS, METHOD);
		
		// The id of the chosen row is returned to the component that raised the event which opened
		// this lookup.
		setReturnAttribute("id");		
		setReturnComponentId(creatingEvent.getSourceComponentInstance().getId());
		
		super.initialize();
		
		// The parent's current row is cached and the table data is invalidated, so the lookup is
		// redrawn against the parent's record.
		currentRow = getParent().getCurrentRow();
		invalidateTableData();
		
		setCurrentRecordData(getParent().getMbo());
		
		dialogSet = getMXSession().getMboSet("pmscdialog");
		// Both libraries append to the same set, and there is no duplicate check, so a dialog id
		// found in both libraries is added twice.
		processLibrary("library", dialogSet);
		processLibrary("pmscoffer", dialogSet);
		
		log.debugExit(CLASS, METHOD);
	}
	
	/**
	 * Returns the parent bean's MboSet.
	 */
	@Override
	public MboSetRemote getMboSetRemote() throws MXException, RemoteException {
		// The lookup reads the parent's MboSet instead of keeping one of its own.
		return getParent().getMboSet();
	}
	
	@Override
	public synchronized void setValue(int nRow, String attribute, String value,
			long accessModifier) throws MXException {
			
		WebClientEvent event = clientSession.getCurrentEvent();
		// Validation runs before super.setValue; an unknown id throws here, so the value is never
		// stored.
		validateInput(event.getSourceComponentInstance(), nRow, event, attribute, value);
		super.setValue(nRow, attribute, value, accessModifier);
	}

	private void processLibrary(String libName, MboSetRemote dialogSet) {
		final String METHOD = "processLibrary";
		log.debugEntry(CLASS, METHOD, libName, dialogSet);
		
		LibraryDescriptor lib = WebClientRuntime.getWebClientRuntime().getLibraryDescriptor(libName, clientSession);
				
		// A missing library is logged and skipped, so initialize still goes on to process the
		// other library.
		if (lib == null) {
			log.errorNote(CLASS, METHOD, "Invalid library '" + libName + "'");
			return;
		}
		
		HashMap<String,Node> pageIndexes = lib.getPageIndex();
		
		log.debugNote(CLASS, METHOD, "Found " + pageIndexes.size() + " page elements in " + lib.getName());
		
		String id, beanclass;
		Element dialogElement;
		for (String dialogId : pageIndexes.keySet()) {
		
			// Make sure the library provides a dialog definition
			dialogElement = lib.getDialog(dialogId,clientSession);
			// Page index entries for which the library has no dialog definition are skipped.
			if (dialogElement == null) {
				continue;
			}
			
			// The Id is the key
			id = dialogElement.getAttribute("id");
			beanclass = dialogElement.getAttribute("beanclass");
			
			log.debugNote(CLASS, METHOD, "Found dialog " + id);
						
			// DOM getAttribute returns an empty string when the attribute is absent, so the
			// isEmpty test is what catches missing ids.
			if (id == null || id.isEmpty() || reservedNames.contains(id)) {
				continue;
			}
			
			if (beanclass == null || beanclass.isEmpty()) {
				/*
				 * We can't instantiate an empty beanclass, but that in itself isn't an error.
				 */
				continue;
			} else {
				try {
					// A throwaway instance is created only to test its type, which needs a public
					// no-argument constructor. Any failure is logged, that dialog is left out and
					// the loop continues.
					Object o = Class.forName(beanclass).newInstance();
					if (o instanceof PmScInputSpecBean) {
						log.debugNote(CLASS, METHOD, id + " beanclass '" + beanclass + "'" +
								" is an instance of " + PmScInputSpecBean.class.getName() + ", adding to PMSCDIALOG non-persistent set");
						// The new row is appended at the end, and its id is read again from the
						// same element, so it matches the id checked above.
						dialogSet.addAtEnd();
						dialogSet.setValue("id", dialogElement.getAttribute("id"));
						dialogSet.setValue("label", dialogElement.getAttribute("label"));
					}
				} catch (ClassNotFoundException e) {
					log.errorNote(CLASS, METHOD, "Class not found: " + e.getMessage());
				} catch (Exception e) {
					log.errorNote(CLASS, METHOD, "Error process beanclass '" + beanclass + "': " + e.getMessage());
				}
			}
						
		}
		
		log.debugExit(CLASS, METHOD);
	}
	
	private void validateInput(
			ComponentInstance changedComponent, 
			int eventRow, 
			WebClientEvent event, 
			String dataAttribute, 
			String newValue) throws MXException {
		
		final String METHOD = "validateInput";
		log.debugEntry(CLASS, METHOD, changedComponent, eventRow, event, dataAttribute);
		
		// This instance is used only for the SetValueError; the exception thrown at the end is a
		// new one with the same key.
		MXApplicationException exception = new MXApplicationException("pmscoffering", "DialogIdNotFound");
		
		try {
			// A linear scan with an exact, case-sensitive match on "id". For example, entering
			// "mydialog" when the set holds "myDialog" falls through and throws.
			MboSetEnumeration iter = new MboSetEnumeration(dialogSet);
			while (iter.hasMoreElements()) {
				if (iter.nextMbo().getString("id").equals(newValue)) {
					return;
				}
			}
		} catch (RemoteException e) {
			// A remote failure during the scan is logged and then treated as a missing id.
			log.errorNote(CLASS, METHOD, e.getMessage());
		}
		
		// The error is attached to the component only in async mode and when a source component
		// exists; the cast assumes that component is bound.
		if (app.isAsyncEnabled() && changedComponent != null) {
            SetValueError svError = new SetValueError(dataAttribute, exception, this, eventRow, dialogSet);
            svError.setEnteredValue(newValue);
            svError.setAssociatedEvent(event);
            ((BoundComponentInstance)changedComponent).addSetValueError(svError);
        }
		
		log.debugExit(CLASS, METHOD);
		// This line is reached only when no row matched, so the method either returns quietly or
		// throws.
		throw new MXApplicationException("pmscoffering", "DialogIdNotFound");
	}
	
}
