/*
 * Inbound processing for migrated action records. Before an ACTION set is created, createMboSet
 * turns the incoming CLASSSTRUCTUREID from a hierarchy path back into a local class structure id
 * through ClassificationHelper, and nulls the field when the lookup returns a blank id. Deleting
 * or replacing an ACTION record logs any failure at info level instead of throwing. IMGLIB child
 * records get their parent action's ACTIONID and image fields.
 */
package com.ibm.ism.rba.app.migration;

import java.rmi.RemoteException;

import psdi.dm.util.DMUtil;
import psdi.iface.mic.MicSetIn;
import psdi.iface.mos.MosDetailInfo;
import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.util.MXException;

public class ActionInboundProc extends MicSetIn {

	public ActionInboundProc() throws MXException, RemoteException {
		super();
	}

	/**
	 * Only a non-null ACTION record is deleted directly; every other record, or a null one, goes
	 * through the standard delete.
	 */
	public void delete(MboRemote remote, MosDetailInfo mosDetInfo) throws MXException, RemoteException {
		// actions are deleted directly; a failed delete is only logged
		if (null != remote && remote.getName().equalsIgnoreCase("ACTION")) {
			try {
				remote.delete();
			} catch (Exception e) {
				// The check and the message both use the info level.
				if (DMUtil.DMLOGGER.isInfoEnabled()) {
					DMUtil.DMLOGGER.info("Can not delete action " + remote.getString("action"), e);
				}
			}
		} else {
			super.delete(remote, mosDetInfo);
		}
	}

	/**
	 * For ACTION records the standard afterReplace still runs, but any exception it raises is
	 * logged at info level and dropped.
	 */
	public void afterReplace(MboRemote remote) throws MXException, RemoteException {
		if (remote.getName().equalsIgnoreCase("ACTION")) {
			try {
				super.afterReplace(remote);
			} catch (Exception e) {
				if (DMUtil.DMLOGGER.isInfoEnabled()) {
					DMUtil.DMLOGGER.info("Can not delete action " + remote.getString("action"), e);
				}
			}
		} else {
			super.afterReplace(remote);
		}
	}

	protected void mapHpBack(String name) throws MXException, RemoteException {
		String useMe = null;
		// struc holds the incoming record's data, and a blank current value is left as it is.
		String current = struc.getCurrentData(name);

		if (!isNull(current)) {
			// The incoming path is swapped for the id found in the cache or through the asset
			// catalog; a blank result nulls the field.
			useMe = ClassificationHelper.getClassidForHierarchy(current, getUserInfo());
			if (!isNull(useMe)) {
				struc.setCurrentData(name, useMe);
			} else {
				struc.setCurrentDataNull(name);
			}
		}
	}

	/**
	 * Blank means null, empty or whitespace only, so "  " counts as null.
	 */
	public boolean isNull(String m) {
		return m == null || m.trim().equals("");
	}

	public MboSetRemote createMboSet(boolean primary, MboRemote parent, MosDetailInfo mosDetInfo, String table)
			throws MXException, RemoteException {
		if (table.equals("ACTION")) {
			// The mapping runs before the set is created, so the ACTION row is built from the
			// local id.
			mapHpBack("CLASSSTRUCTUREID");
		}
		MboSetRemote ms = super.createMboSet(primary, parent, mosDetInfo, table);

		return ms;
	}

	@Override
	public void setAdditionalData(MboSetRemote mboSetRemote, String controllerName) throws MXException, RemoteException {
		if (controllerName.equalsIgnoreCase("IMGLIB")) {

			// Only the first record of the IMGLIB set is filled, and its owner must carry
			// ACTIONID.
			Mbo mbo = (Mbo) mboSetRemote.getMbo(0);
			MboValue mbv = mbo.getMboValue("refobjectid");
			Long mbvFlags = mbv.getFlags();
			// The current refobjectid flags are saved and replaced with 0 for the writes below,
			// then restored at the end.
			mbv.setFlags(0L);

			long parentActionId = mbo.getOwner().getLong("ACTIONID");

			if (INTEGRATIONLOGGER.isDebugEnabled()) {
				INTEGRATIONLOGGER.debug("setting IMGLIB.REFOBJECTID to " + parentActionId);
			}

			// The parent ACTIONID becomes REFOBJECTID, which links the image to its action.
			mbo.setValue("REFOBJECTID", parentActionId, 11L);

			String IMAGE = "IMAGE";
			// Each image field is copied only when the incoming data contains it, so a field that
			// is missing keeps its value.
			if (struc.isInCurrentData(IMAGE)) {
				byte[] image = struc.getCurrentDataAsBytes(IMAGE);
				mbo.setValue(IMAGE, image, 11L);
			}

			String IMAGENAME = "IMAGENAME";
			if (struc.isInCurrentData(IMAGENAME)) {
				String imagename = struc.getCurrentData(IMAGENAME);
				mbo.setValue(IMAGENAME, imagename, 11L);
			}

			String MIMETYPE = "MIMETYPE";
			if (struc.isInCurrentData(MIMETYPE)) {
				String mimetype = struc.getCurrentData(MIMETYPE);
				mbo.setValue(MIMETYPE, mimetype, 11L);
			}

			mbv.setFlags(mbvFlags.longValue());
		}
	}

}
