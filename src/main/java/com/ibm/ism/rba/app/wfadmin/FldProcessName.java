/*
 * Restricts a process name to WFPROCESS rows with that name whose revision WFREVISION maps from
 * this record's processname and revision, with the process as its own main process. A lookup
 * copies both name and revision back, and validation is switched off.
 */
package com.ibm.ism.rba.app.wfadmin;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboValue;
import psdi.util.MXException;

public class FldProcessName extends psdi.mbo.MAXTableDomain {
    public FldProcessName(MboValue mbv)
		throws MXException, RemoteException {

		this(mbv, null);
	}

	public FldProcessName(MboValue mbv, String criteriaName)
		throws MXException, RemoteException {

		super(mbv);

		setRelationship(
			"WFPROCESS",
			"processname = :processname and processrev in " +
			            "(select processrev from wfrevision where " +
			                    "mainprocess = :processname " +
			                    "and processname =:processname " +
			                    "and revision =:revision)");

		setErrorMessage("Process", "invalidprocess");

		String source[] = { "processname", "processrev" };
		String destination[] = { "processname", "processrev" };
		setLookupKeyMapInOrder(destination, source);
	}

    public void validate() throws MXException, RemoteException {

        //do not try to validate

    }
}
