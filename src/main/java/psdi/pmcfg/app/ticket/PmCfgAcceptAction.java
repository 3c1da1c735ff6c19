/*
 * Static helpers that decide whether a service request is a configuration request and push its
 * classification onto a configuration work order. getClassification resolves the request's
 * classstructureid to a classification id. isCfgRequest treats any non-blank classification as a
 * configuration request. setClassstructure copies the request's classstructureid onto a PMCFGWO
 * row and saves it.
 */
package psdi.pmcfg.app.ticket;

import com.ibm.ism.pmcom.PmComSR;
import com.ibm.ism.pmcom.PmComSRRemote;

import java.rmi.RemoteException;

import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.util.MXException;

public class PmCfgAcceptAction implements MboConstants {
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of IBM\n5725-E24\n(C)Copyright IBM Corporation 2007, 2012.\nAll Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication \nor disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";

	/**
	 * Returns null when classstructureid is null or blank; otherwise it reads classificationid
	 * from the first classstructure row with that id.
	 */
	protected static String getClassification(MboRemote mbo)
			throws MXException, RemoteException {
		String val = null;
		String classstrid = ((PmComSRRemote) mbo).isNull("classstructureid") ? null
				: ((PmComSRRemote) mbo).getString("classstructureid");
		if (classstrid != null && classstrid.trim().length() > 0) {
			// The :1 binding is formatted with the type of classstructure.classstructureid.
			SqlFormat sql = new SqlFormat(mbo, " classstructureid=:1 ");
			sql.setObject(1, "classstructure", "classstructureid", classstrid);

			// get an mboremote for the classstructure
			MboRemote theRemote = mbo.getMboSet("$classstructure",
					"classstructure", sql.format()).getMbo(0);
			val = theRemote.getString("classificationid");
		}

		return val;
	}

	/**
	 * Any request whose classstructure resolves to a non-blank classification id counts, so an
	 * unclassified request is never a configuration request.
	 */
	protected static boolean isCfgRequest(MboRemote mbo)
			throws MXException, RemoteException {
		String clsf = getClassification(mbo);
		return (clsf != null && clsf.trim().length() > 0);
	}

	protected static void setClassstructure(MboRemote mbo, long wonum)
			throws MXException, RemoteException {
		// The PMCFGWO set is opened from the server with the request's user, not as a relationship
		// of the request, so it is saved and closed on its own here.
		MboSetRemote woSet = ((PmComSR) mbo).getMboServer().getMboSet(
				"PMCFGWO", ((PmComSRRemote) mbo).getUserInfo());
		try {
			// wonum is used as the work order's unique id, not as its wonum text.
			MboRemote wo = woSet.getMboForUniqueId(wonum);
			wo.setValue("classstructureid", mbo.getString("classstructureid"), 11L);
			woSet.save();
		} finally {
			// The set is closed in finally, so it is released even when the lookup, setValue or
			// save throws.
			woSet.close();
		}
	}

}
