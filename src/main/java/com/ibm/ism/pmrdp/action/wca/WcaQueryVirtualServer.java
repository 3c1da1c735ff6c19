/*
 * Reads a server ID from the landscape work order's input container and runs TPM DCM select
 * queries: first against that server, then for the ids of every server whose physical container is
 * that server. For each such virtual server it queries four properties and formats them into an
 * indented text block that is only written to the debug log. One parameter map is shared by all
 * queries. Its "id" entry stays set throughout, while "vm" and "property" are overwritten before
 * each property query. The method returns 1 whenever it completes without an exception.
 */
package com.ibm.ism.pmrdp.action.wca;

import com.ibm.ism.pmzhb.tpm.TpmInvocation;
import com.ibm.ism.pmzhb.tpm.TpmInvocationFactory;
import com.ibm.ism.pmzhb.was.mbo.LandscapeWorkorderMboRemote;
import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.Map;

import psdi.util.MXException;

/**
 * Custom action run against a landscape work order through applyCustomActionImpl.
 */
public class WcaQueryVirtualServer extends WcaCommonCustomAction implements WcaCommonCustomActionImpl {

    static final String IBM_COPYRIGHT = "Licensed Materials - Property of IBM\n5724-W78\n(C) Copyright IBM Corp. 2010\nAll Rights Reserved\nUS Government Users Restricted Rights - Use, duplication or\n disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

    /**
     * Class and logger name passed to every LogHelper call so entries from this action are grouped
     * together.
     */
    private static final Class CLASS = WcaQueryVirtualServer.class;
    private static final String LOGGER = "maximo.application.pmzhb";

    @Override
    public int applyCustomActionImpl(LandscapeWorkorderMboRemote lwo, Object[] params) throws MXException,
            RemoteException {
        String METHOD_NAME = "applyCustomActionImpl";
        // Never reassigned, so the caller always receives 1 when no exception is thrown.
        int result = 1;

        LogHelper.debugEntry(LOGGER, CLASS, METHOD_NAME, "");

        // load the resource from the input container
        String serverID = lwo.getInputContainer().getValue("ServerID");

        LogHelper.debugNote(LOGGER, CLASS, METHOD_NAME, "ServerID: " + serverID);

        // obtain the TPM invocation used for the DCM queries
        TpmInvocation invocation = TpmInvocationFactory.getTpmInvocation();

        // Capacity 3 matches the three keys this map ever holds: "id", "vm" and "property".
        Map<String, String> queryParams = new HashMap<String, String>(3);
        queryParams.put("id", serverID);

        // first query the server name
        LogHelper.debugNote(LOGGER, CLASS, METHOD_NAME, "Query server with id=" + serverID);
        invocation.invokeDcmSelect("/server[@id=$id]/@name", queryParams);
        LogHelper.debugNote(LOGGER, CLASS, METHOD_NAME, "Return from query server with id=" + serverID);

        // query virtual machines deployed in the physical container
        LogHelper.debugNote(LOGGER, CLASS, METHOD_NAME,
                "Query all virtual servers within physical container id=" + serverID);
        // Selects the ids of servers whose physicalcontainerid equals serverID; the result may be
        // null or empty, and both cases skip the loop below.
        String[] virtMachines = invocation.invokeDcmSelect("/server[@physicalcontainerid=$id]/@id", queryParams);
        LogHelper.debugNote(LOGGER, CLASS, METHOD_NAME, "Return from query all virtual servers within physical container id="
                + serverID);

        if (null != virtMachines && virtMachines.length > 0) {
            for (int i = 0; i < virtMachines.length; i++) {
                // query virtual machine properties
                queryParams.put("vm", virtMachines[i]);
                // One template serves all four property lookups; only the "property" binding
                // changes between calls.
                final String queryProperty = "/server[@id=$vm]/property[@key=$property]/@value";

                LogHelper.debugNote(LOGGER, CLASS, METHOD_NAME, "Query virtual machine properties for id=" + virtMachines[i]);

                // get hostname
                queryParams.put("property", "VirtualMachine.hostname");
                String[] hostName = invocation.invokeDcmSelect(queryProperty, queryParams);
                // get ip address
                queryParams.put("property", "VirtualMachine.ipaddress");
                String[] ipAddress = invocation.invokeDcmSelect(queryProperty, queryParams);
                // get name
                queryParams.put("property", "VirtualMachine.name");
                String[] name = invocation.invokeDcmSelect(queryProperty, queryParams);
                // get type
                queryParams.put("property", "VirtualMachine.type");
                String[] type = invocation.invokeDcmSelect(queryProperty, queryParams);

                LogHelper.debugNote(LOGGER, CLASS, METHOD_NAME,
                        "Return from query virtual machine properties for id=" + virtMachines[i]);

                // With offset 5, the name line is indented 5 spaces, hostname 11, ip 17 and type
                // 15.
                String propertiesText = formatProperties(5, name, hostName, ipAddress, type);

                LogHelper.debugNote(LOGGER, CLASS, METHOD_NAME,
                        "----------------------------------------- propertiesText ----------------------------------------\n\n"
                                + propertiesText + "\n\n");

            }
        }

        LogHelper.debugExit(LOGGER, CLASS, METHOD_NAME, "");
        return result;
    }

    /**
     * Builds one block from the first element of each array, skipping any array that is null or
     * empty. Each line is indented from a base offset: name at offs, "hostname: " at offs+6, "ip:
     * " at offs+12 and "type: " at offs+10. The result always ends with a blank line. Because
     * indentation is cut from an 80-character string, offs above 68 makes subSequence throw
     * IndexOutOfBoundsException on the ip line.
     */
    private String formatProperties(int offs, String[] _name, String[] _hostname, String[] _ipaddress, String[] _type) {

        // Eighty spaces; prefixes of this string supply every indentation.
        String blanks80 = new String(
                "                                                                                ");

        StringBuffer sb = new StringBuffer(1024);

        if (null != _name && _name.length > 0) {
            sb.append(blanks80.subSequence(0, offs));
            sb.append(_name[0] + "\n");
        }
        if (null != _hostname && _hostname.length > 0) {
            sb.append(blanks80.subSequence(0, offs + 6));
            sb.append("hostname: ");
            sb.append(_hostname[0] + "\n");
        }
        if (null != _ipaddress && _ipaddress.length > 0) {
            sb.append(blanks80.subSequence(0, offs + 12));
            sb.append("ip: ");
            sb.append(_ipaddress[0] + "\n");
        }
        if (null != _type && _type.length > 0) {
            sb.append(blanks80.subSequence(0, offs + 10));
            sb.append("type: ");
            sb.append(_type[0] + "\n");
        }

        // Blank line separating this block from the next one in the log.
        sb.append("\n");

        return sb.toString();
    }

}
