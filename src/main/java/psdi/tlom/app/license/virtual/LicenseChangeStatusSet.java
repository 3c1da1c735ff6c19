package psdi.tlom.app.license.virtual;

import java.rmi.RemoteException;

import psdi.app.common.virtual.ChangeStatusSet;
import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.NonPersistentMboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.mbo.StatefulMboRemote;
import psdi.server.AppService;
import psdi.tloam.app.common.CopyRight;
import psdi.util.MXException;

/**
 * This class is a set of LicenseChangeStatus instances. It is non-persistent, and is used from the change status dialog.
 * 
 * @see ChangeStatusSet , LicenseChangeStatus , ChangeStatus
 */
public class LicenseChangeStatusSet extends ChangeStatusSet implements NonPersistentMboSetRemote
{
static final String COPYRIGHT=CopyRight.COPYRIGHT;
	/**
	 * Licenses are found by license number and organization together.
	 */
	public static final String STATUS_WHERE = "licensenum = :licensenum and orgid = :orgid";
	public static final String ATT_MEMO = "memo";
	public static final String ATT_NEWSTATUS = "newstatus";

	public LicenseChangeStatusSet(MboServerInterface ms) throws MXException, RemoteException
	{
		super(ms);
	}

	/**
	 * Get instance of MBO
	 * 
	 * @return    instance of LicenseChangeStatus linked to this set
	 */
	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException
	{
		// Each row of this set is a LicenseChangeStatus.
		return new LicenseChangeStatus(ms);

	}

	/**
	 * Gets set of licenses this ChangeStatus dialog was called from. For use
	 * when changing status
	 * 
	 * @return   MboSet of objects being changed
	 */
	protected MboSetRemote getMboIntoSet(MboRemote mbo) throws MXException,
			RemoteException
	{
		MboSetRemote changeLicenseSet = getMboServer().getMboSet("tloamlicense", getUserInfo());

		// Binds the license number and organization from the dialog record, so the set holds the
		// license being changed.
		SqlFormat sqf = new SqlFormat(mbo,"licensenum = :licensenum and orgid = :orgid");
		
		changeLicenseSet.setWhere(sqf.format());
		return changeLicenseSet;
	}

	/**
	 * Change the status of a MBO given the change status record
	 * 
	 * @param    changeMbo         object whose status to change
	 * @param    param             change status record holding the new status and the memo
	 */
	protected void changeMboStatus(MboRemote changeMbo, MboRemote param) throws MXException, RemoteException
	{
		((StatefulMboRemote)changeMbo).changeStatus(param.getString(ATT_NEWSTATUS),((AppService)getMboServer()).getMXServer().getDate(),param.getString(ATT_MEMO));
	}
}
