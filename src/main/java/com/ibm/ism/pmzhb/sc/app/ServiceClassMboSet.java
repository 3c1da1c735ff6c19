package com.ibm.ism.pmzhb.sc.app;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

/** Generated Value Object SetClass. */
public class ServiceClassMboSet extends MboSet implements ServiceClassMboSetRemote {

	/** Declare Serial Version Uid. */
	static final long serialVersionUID = 2102636664988252269L;

	/**
	 * Constructor.
	 * 
	 * @param ms
	 *            - MboServerInterface object
	 * @throws RemoteException
	 *             Thrown in case of Remote or Network problems
	 */
	public ServiceClassMboSet(final MboServerInterface ms) throws RemoteException {
		// No extra state is set up here; all set behaviour comes from MboSet.
		super(ms);
	}

	/**
	 * Returns a Mbo.
	 * 
	 * @see psdi.mbo.MboSet#getMboInstance(psdi.mbo.MboSet)
	 * @param ms
	 *            - MboSet object
	 * @return - MboRemote object
	 * @throws MXException
	 *             Thrown in case of Maximo related problems
	 * @throws RemoteException
	 *             Thrown when there occurs Remote or network problems
	 */
	@Override
	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException {
		// Each Mbo created for this set is a ServiceClassMbo bound to the set passed in, so its
		// rows behave as service classes rather than generic Mbos.
		return new ServiceClassMbo(ms);
	}
}
