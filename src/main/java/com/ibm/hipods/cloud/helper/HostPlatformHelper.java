/*
 * Reassigns data center model objects to a host platform: either a server's physical container, or
 * a NIC's container together with its resource allocation association. Each method opens its own
 * connection from ConnectionManager and commits only after every lookup has succeeded. The
 * connection is closed in a finally block whether or not an exception escapes.
 */
package com.ibm.hipods.cloud.helper;

import com.ibm.tivoli.tpm.networking.base.model.Nic;
import com.ibm.tivoli.tpm.virtualization.model.HostPlatform;
import com.ibm.tivoli.tpm.virtualization.model.ResourceAllocationResourceAssociation;
import com.thinkdynamics.kanaha.datacentermodel.DataCenterException;
import com.thinkdynamics.kanaha.datacentermodel.Resource;
import com.thinkdynamics.kanaha.datacentermodel.Server;
import com.thinkdynamics.kanaha.datacentermodel.inprocess.ConnectionManager;

import java.sql.Connection;
import java.sql.SQLException;

public class HostPlatformHelper {

	public static final String IBM_COPYRIGHT =
		"Licensed Materials - Property of IBM\n"
		+ "5724-W78\n"
		+ "(C) Copyright IBM Corp. 2010\n"
		+ "All Rights Reserved\n"
		+ "US Government Users Restricted Rights - Use, duplication or\n "
		+ "disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";
	
	/**
	 * Makes the server with id virtualMachineId contained in host platform hostPlatformId and
	 * commits; returns false without writing anything when either id finds no object.
	 */
	public static boolean setVirtualMachinePhysicalContainer(int hostPlatformId, int virtualMachineId) throws
	DataCenterException, SQLException {
		Connection conn = ConnectionManager.getConnection();

		boolean updateCompleted = false;

		try {
			Server server = Server.findById(conn, virtualMachineId);
			if (server != null) {
				HostPlatform hostPlatform = HostPlatform.findById(conn, hostPlatformId);
				if (hostPlatform != null) {
					server.setPhysicalContainerId(hostPlatform.getIntegerId());
					server.update(conn);
					conn.commit();
					updateCompleted = true;
				}
			}

		} finally {
			ConnectionManager.closeConnection(conn);
		}

		return updateCompleted;
	}
	
	/**
	 * Moves a virtual NIC onto the host platform's NIC named "vNIC" and repoints its resource
	 * allocation there. Returns true even when no NIC has the given id, and false when the host
	 * platform has no NIC named "vNIC".
	 */
	public static boolean migrateNic(int vNicId, int hostPlatformId) throws DataCenterException, SQLException {
		Connection conn = ConnectionManager.getConnection();
		
		try {
			Nic vNic = Nic.findById(conn, vNicId);
			if (vNic != null) {
				// The NIC must carry a numeric resource.allocation.id property; if it is absent or
				// not a number, parseInt throws NumberFormatException before any write, and the
				// finally block still closes the connection.
				int resourceAllocationId = Integer.parseInt(vNic.getProperty(conn, 
						Resource.DEFAULT_COMPONENT, "resource.allocation.id"));
				
				Resource hostNic = Nic.findByManagedSystemAndName(conn, hostPlatformId, "vNIC");
				if (hostNic == null) {
					return false;
				}
				int hostNicId = hostNic.getId();
				int oldHostNicId = vNic.getPhysicalContainerId();
				
				// The link to the old container NIC is removed before the new one is created, so
				// the allocation ends up tied to hostNicId. These two changes and the container
				// update are committed together.
				ResourceAllocationResourceAssociation.delete(conn, resourceAllocationId, oldHostNicId);
				ResourceAllocationResourceAssociation.createResourceAllocationResourceAssociation(conn, 
						resourceAllocationId, hostNicId);
				vNic.setPhysicalContainerId(hostNic.getIntegerId());
				vNic.update(conn);
				conn.commit();
			}
		} finally {
			ConnectionManager.closeConnection(conn);
		}
		return true;
	}
}
