/*
 * Extends the object search spec bean so that, when the originating bean is a SelectMoreObjects,
 * the chosen classification row's classstructureid and hierarchypath are pushed straight into that
 * bean before the inherited update runs. For any other originating bean it only wraps the
 * inherited update in debug entry and exit logging.
 */
package psdi.tamit.webclient.beans.common;

import com.ibm.tsd.pmsearch.webclient.beans.ObjectSearchSpecBean;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.tamit.app.common.tamitLogHelper;
import psdi.tloam.app.common.CopyRight;
import psdi.tlom.webclient.beans.license.SelectMoreObjects;
import psdi.util.MXException;

public class TAMITSearchSpecBean extends ObjectSearchSpecBean {

	static final String COPYRIGHT = CopyRight.COPYRIGHT;

	private static final Class             CLASS     = TAMITSearchSpecBean.class;

	/**
	 * Overridden for special processing for SelectMoreObjects when the ancestor
	 * is passed directly for updating
	 */
	protected void updateOriginatingRecord() throws MXException, RemoteException {
		final String METHOD = "updateOriginatingRecord";
		tamitLogHelper.debugEntry(CLASS, METHOD, "");

		// Only a SelectMoreObjects originator gets the ancestor filter; other originators go
		// straight to the inherited update.
		if (this.originalBean instanceof SelectMoreObjects) {
			final MboRemote selectedClassMbo = this.getMbo();
			// If getMbo returns null, both values stay empty and are still passed on to the
			// originating bean.
			String classStructureid = "";
			String hierarchypath = "";
			if (selectedClassMbo != null) {
				classStructureid = selectedClassMbo.getString("classstructureid");
				hierarchypath = selectedClassMbo.getString("hierarchypath");
			}
			// special processing for SelectMoreObjects since we are passing in
			// the ancestor directly
			this.originalBean.setQbe("CLASSANCESTOR.ancestor", classStructureid);
			((SelectMoreObjects)this.originalBean).updateClassstructure(hierarchypath);
		}
		// Runs after the ancestor filter and hierarchy path are set, so they are already in place
		// when the inherited update runs.
		super.updateOriginatingRecord();
		tamitLogHelper.debugExit(CLASS, METHOD, "");
	}

}
