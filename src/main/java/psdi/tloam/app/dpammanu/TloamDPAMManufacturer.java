package psdi.tloam.app.dpammanu;

import java.rmi.RemoteException;

import psdi.app.dpammanu.DPAMManufacturer;
import psdi.mbo.MboSet;
import psdi.tloam.app.common.CopyRight;
import psdi.util.MXException;

/*****************************************************************************
 * TloamDPAMManufacturer.java
 *****************************************************************************/
public class TloamDPAMManufacturer extends DPAMManufacturer implements
	TloamDPAMManufacturerRemote
{

	static final String COPYRIGHT = CopyRight.COPYRIGHT;

	/**
	 * constructor for TloamDPAMManufacturer
	 * 
	 * @param ms
	 * @throws psdi.util.MXException
	 * @throws java.rmi.RemoteException
	 */
	public TloamDPAMManufacturer(MboSet ms) throws MXException, RemoteException
	{
		super(ms);
	}

	/**
	 * void save() throws MXException, RemoteException
	 * 
	 * when not interactive, puts an unset validated flag back after the save
	 * 
	 */
	public void save() throws MXException, RemoteException
	{
		// The flag is read before the save, because the save may change it.
		boolean validated = getBoolean("validated");
		super.save();
		if (!getUserInfo().isInteractive())
		{
			if (!validated)
			{
				// For non-interactive callers an unset flag is put back after the save. Flags that
				// were set are left to whatever the save did.
				setValue("validated", validated, 3L);
			}
		}

	}

	/**
	 * public void add() throws MXException, RemoteException
	 * 
	 * over-rides add method to set validated to false when not running
	 * interactively
	 * 
	 */
	public void add() throws MXException, RemoteException
	{
		super.add();

		if (!getUserInfo().isInteractive())
		{
			// Non-interactive adds always start unvalidated. Interactive adds keep the default
			// from the parent class.
			setValue("validated", false, 3L);
		}
	}

}
