/*
 * Decides before rendering whether this pushbutton is hidden, using three control properties that
 * name an app id and dialog ids, or built-in default ids when none of them is set. preRenderChecks
 * reads the properties. With none set, it calls hideThisControlForSpecificAppDialog, which checks
 * the current app, whether the default dialogs are registered as control instances in the session,
 * and whether this control matches the static key lists. Otherwise it can hide only when the
 * current app equals srmhideappid and exactly one dialog property is set. A hidden control is made
 * invisible and given display=false; otherwise the superclass checks run.
 */
package com.ibm.ism.pmsc.webclient.controls;

import com.ibm.ism.pmsc.common.ScLogger;

import psdi.webclient.controls.Pushbutton;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.BaseInstance;
import psdi.webclient.system.controller.PageInstance;
import psdi.webclient.system.runtime.WebClientRuntime;
import psdi.webclient.system.session.WebClientSession;

public class SRMPushbutton extends Pushbutton {
	public static final String COPYRIGHT = "IBM Confidential OCO Source Material\n" + "5725-E24 (C) COPYRIGHT International Business Machines Corp. 2007, 2012\n"
			+ "The source code for this program is not published or otherwise divested\n" + "of its trade secrets, irrespective of what has been deposited with the\n"
			+ "U.S. Copyright Office.";

	Class CLASSNAME = SRMPushbutton.class;
	ScLogger myLog = ScLogger.getInstance(ScLogger.Type.SHOPPING_LOGGER);
	/**
	 * Keys tested against this control through match when either default dialog is registered in
	 * the session; a match on any one of them hides the control.
	 */
	private static final HideAnyControlKey[] dialogHideList = { new HideAnyControlKey("dialogok", "opencrdr"), new HideAnyControlKey("dialogok", "execute"),

	new HideAnyControlKey("shippingInfo", null) };

	/**
	 * Keys tested when the parent of the page's data bean is the view dialog, or when neither
	 * default dialog is registered.
	 */
	private static final HideAnyControlKey[] appHideList = { new HideAnyControlKey("dialogok", "okClicked") };

	public static final String DEFAULT_APPID = "srmssctr";
	public static final String DEFAULT_DIALOG_ID = "srmssshopcart";
	public static final String DEFAULT_VIEWSR_DIALOG_ID = "srmssviewsr";

	public static final String PROPERTY_HIDE_APP = "srmhideappid";
	public static final String PROPERTY_HIDE_DIALOG_IN_STACK = "srmhidewhendialoginstack";
	public static final String PROPERTY_HIDE_DIALOG_NOT_IN_STACK = "srmhidewhendialognotinstack";

	/**
	 * Returns true only when the current app id equals appId and some key list matches; for
	 * example, with app srmssctr, dialog srmssshopcart registered, no dialogHideList match, and
	 * the data bean parent srmssviewsr, an appHideList match still hides the control.
	 */
	private boolean hideThisControlForSpecificAppDialog(String appId, String dialogId, String viewSRdialogID) {
		final String METHOD = "hideThisControlForSpecificAppDialog";
		myLog.debugEntry(CLASSNAME, METHOD);

		String currentAppId = getWebClientSession().getCurrentApp().getId();
		boolean hideThisControl = false;

		if (currentAppId.equals(appId)) {
			if (isInAppPageControlInstanceIndex(dialogId) || isInAppPageControlInstanceIndex(viewSRdialogID)) {
				for (int i = 0; i < dialogHideList.length; i++) {
					if (dialogHideList[i].match(this)) {
						hideThisControl = true;
						break;
					}
				}

				// This runs even when no dialog key matched, and the flag is only ever set to true
				// here, so either list can cause hiding.
				if (isParent(viewSRdialogID)) {
					for (int i = 0; i < appHideList.length; i++) {
						if (appHideList[i].match(this)) {
							hideThisControl = true;
							break;
						}
					}
				}

			} else {
				// With neither dialog registered, the app keys alone decide.
				for (int i = 0; i < appHideList.length; i++) {
					if (appHideList[i].match(this)) {
						hideThisControl = true;
						break;
					}
				}
			}
		}

		myLog.debugExit(CLASSNAME, METHOD);
		return hideThisControl;

	}

	public void preRenderChecks() {
		final String METHOD = "preRenderChecks";
		myLog.debugEntry(CLASSNAME, METHOD);

		String currentAppId = getWebClientSession().getCurrentApp().getId();
		myLog.debugNote(CLASSNAME, METHOD, " Entry: id=" + getId() + " appid=" + currentAppId + " getLabel=" + getProperty("label"));

		String hideApp = getProperty(PROPERTY_HIDE_APP);
		String hideDialogInStack = getProperty(PROPERTY_HIDE_DIALOG_IN_STACK);
		String hideDialogNotInStack = getProperty(PROPERTY_HIDE_DIALOG_NOT_IN_STACK);

		myLog.debugNote(CLASSNAME, METHOD, "input properties: " + hideApp + "," + hideDialogInStack + "," + hideDialogNotInStack);

		boolean hideThisControl = false;

		// Only this branch uses the default ids; setting any one property switches to the
		// property-driven rules below, and a blank srmhideappid then leaves the control shown.
		if (WebClientRuntime.isNull(hideApp) && WebClientRuntime.isNull(hideDialogInStack) && WebClientRuntime.isNull(hideDialogNotInStack)) {
			hideThisControl = hideThisControlForSpecificAppDialog(DEFAULT_APPID, DEFAULT_DIALOG_ID, DEFAULT_VIEWSR_DIALOG_ID);
		} else if (WebClientRuntime.isNull(hideApp)) {
			// do nothing here
		} else {
			// A different current app leaves hideThisControl false, so the superclass checks run
			// as usual.
			if (!currentAppId.equals(hideApp)) {
				// do nothing
			} else {
				// When both dialog properties are given, only a debug note and a stack trace are
				// written, and the control stays visible.
				if (!WebClientRuntime.isNull(hideDialogInStack) && !WebClientRuntime.isNull(hideDialogNotInStack)) {
					myLog.debugNote(CLASSNAME, METHOD,
							PROPERTY_HIDE_DIALOG_IN_STACK + "=" + hideDialogInStack + " and " + PROPERTY_HIDE_DIALOG_NOT_IN_STACK + "=" + hideDialogNotInStack
									+ " cannot be specified at the same time");

					new Exception().printStackTrace();

				} else {

					if (!WebClientRuntime.isNull(hideDialogInStack) || !WebClientRuntime.isNull(hideDialogNotInStack)) {
						if (!WebClientRuntime.isNull(hideDialogInStack)) {
							// Hides while a control instance with that id exists, e.g.
							// srmhidewhendialoginstack=X hides only if X is registered.
							hideThisControl = isInAppPageControlInstanceIndex(hideDialogInStack);
						} else if (!WebClientRuntime.isNull(hideDialogNotInStack)) {
							// The inverse rule: hides while no instance with that id is
							// registered.
							hideThisControl = !isInAppPageControlInstanceIndex(hideDialogNotInStack);
						} else {
							myLog.debugNote(CLASSNAME, METHOD, "Not to hide this control");
						}
					} else {
						// do nothing
					}
				}

			}
		}

		// The hiding path replaces the superclass pre-render checks rather than adding to them.
		if (hideThisControl) {
			myLog.debugNote(CLASSNAME, METHOD, "Hide this control: " + getId() + " " + getProperty("label"));
			setVisibility(false);
			setProperty("display", "false");
			hasChanged();
			setSkipPreRender(false);
		} else {
			super.preRenderChecks();
		}

		myLog.debugExit(CLASSNAME, METHOD, " exit: " + getId() + " label=" + getProperty("label") + " isVisible=" + isVisible());
	}

	/**
	 * Compares the id of the parent of the current page's data bean with the given id; gives false
	 * when the page has no data bean.
	 */
	public boolean isParent(String dialog) {
		WebClientSession wcs = getWebClientSession();
		PageInstance page = wcs.getCurrentPage();
		DataBean dataBean = page.getDataBean();
		if (dataBean != null) {
			String dialogId = getWebClientSession().getCurrentPage().getDataBean().getParent().getId();
			return dialogId.equals(dialog);
		}
		return false;
	}

	// true when a control instance with the given id is registered in the session
	public boolean isInAppPageControlInstanceIndex(String dialogId) {
		final String METHOD = "isInAppPageControlInstanceIndex";
		myLog.debugEntry(CLASSNAME, METHOD);

		// Any control id works here, not only a dialog id; a null instance means the id is not
		// registered.
		BaseInstance dialogControlInstance = getWebClientSession().getControlInstance(dialogId);

		myLog.debugExit(CLASSNAME, METHOD);

		return dialogControlInstance != null;
	}

}
