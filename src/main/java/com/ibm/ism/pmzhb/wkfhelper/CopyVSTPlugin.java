/*
 * Copies a virtual server template under a new name and returns the copy's id as a string. It
 * opens a database connection, looks up the source template, clones it, commits, and closes the
 * connection in a finally block. A failure to connect and any later exception are each wrapped in
 * a DeploymentException, with a different error code for each.
 */
package com.ibm.ism.pmzhb.wkfhelper;

import com.ibm.tivoli.tpm.virtualization.model.VirtualServerTemplate;
import com.thinkdynamics.kanaha.datacentermodel.inprocess.ConnectionManager;
import com.thinkdynamics.kanaha.de.DeploymentException;
import com.thinkdynamics.kanaha.util.exception.ErrorCode;

import java.sql.Connection;
import java.sql.SQLException;

public class CopyVSTPlugin {
	public static final String IBM_COPYRIGHT = 
		"Licensed Materials - Property of IBM\n" +
		"5724-W78\n" +
		"(C) Copyright IBM Corp. 2010\n" +
		"All Rights Reserved\n" +
		"US Government Users Restricted Rights - Use, duplication or\n" +
		" disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

	public static String copyVST(String srcVSTId, String tgtVSTName) throws DeploymentException, SQLException 
	{
		String copiedVSTDcmObjectId = null;
		Connection conn = null;
		try {
			conn = ConnectionManager.getConnection();
		} catch (Throwable e) {
			String[] info = { e.getClass().getName() };
			DeploymentException ex = new DeploymentException( ErrorCode.COPJEE270EDatabaseConnectionError, info, e );
			throw ex;
		}
		
		try 
		{
			// srcVSTId must be a decimal integer string, for example "12"; other input raises
			// NumberFormatException, which the catch below wraps.
			int srcVSTIdInt = Integer.parseInt(srcVSTId);
			VirtualServerTemplate srcVST = VirtualServerTemplate.findById(conn, srcVSTIdInt);
			VirtualServerTemplate tgtVST = srcVST.clone(conn, tgtVSTName);
			copiedVSTDcmObjectId = Integer.toString(tgtVST.getId());
			// The commit happens only after the clone succeeds, so a failure skips it.
			conn.commit();
		} catch (Exception e) {
			String[] info = { e.getClass().getName() };
			DeploymentException ex = new DeploymentException( ErrorCode.COPCOM140EunexpectedKanahaException, info, e );
			throw ex;
		} finally {
			// A SQLException thrown by close propagates from the method.
			conn.close();
		}

		return copiedVSTDcmObjectId;
	}
}
