package com.ibm.ism.pmzhb.os.common;

import com.ibm.ism.pmzhb.common.StringUtil;
import com.ibm.ism.pmzhb.os.z.common.PmZhbOSZSystemException;
import com.ibm.ism.pmzhb.tpm.TpmInvocation;
import com.ibm.ism.pmzhb.tpm.TpmInvocationFactory;
import com.ibm.ism.pmzhb.was.mbo.LandscapeWorkorderMboRemote;
import com.ibm.ism.util.LogHelper;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

public class TpmEnvironmentReader {

    public static final String IBM_COPYRIGHT =
        "Licensed Materials - Property of IBM\n" +
            "5724-W78\n" +
            "(C) Copyright IBM Corp. 2010\n" +
            "All Rights Reserved\n" +
            "US Government Users Restricted Rights - Use, duplication or\n" +
            " disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";
		  
		private static final Class THIS_CLASS = TpmEnvironmentReader.class;
		private static final String LOGGER="maximo.application.pmzhb";
	    
	    /**
	     * Used to determine the kind of record returned from the TPM during debug report of returned values. 
	     */
	    private static enum TpmDataType {
	    	VirtualServerTemplate, HostPlatformServer, OperatingSystem
	    }
	
	    LandscapeWorkorderMboRemote lwo;
	
	    /**
	     * Constructor
	     *
	     * @param landscapeWorkorder the landscape work order
	     */
	    public TpmEnvironmentReader(LandscapeWorkorderMboRemote landscapeWorkorder) {
	        lwo = landscapeWorkorder;
	    }
	
	    /**
	     * performs a query to the tpm to retrieve all virtual server templates for SystemZ.
	     *
	     * @return the list
	     * @throws Exception .
	     */
	    public TpmVirtualServerTemplate[] readVirtualServerTemplatesForSystemZ()
	    	throws Exception {
	    	String methodName="readVirtualServerTemplatesForSystemZ()";
	    	LogHelper.debugEntry(LOGGER,THIS_CLASS,methodName,"");
	    	
	    	TpmInvocation invocation=TpmInvocationFactory.getTpmInvocation();
	    	
	        String[] systemZVstIDs = null;
	        Map<String,String> params=new HashMap<String,String>(2);
	        systemZVstIDs = invocation.invokeDcmSelect(
	        	      "/virtualservertemplate/property[@key=\"host-platform-type\"]/dcmObject/property[@value=\"zVM\"]/dcmObject/@id", 
	        	      params);

	        if(systemZVstIDs==null || systemZVstIDs.length==0){
	        	systemZVstIDs=new String[0];
	        	LogHelper.errorNote(LOGGER,THIS_CLASS,methodName, "Did not find Virtual Server Templates of requested type(s).");
	        }
	
	        TpmVirtualServerTemplate[] virtualServerTemplates = new TpmVirtualServerTemplate[systemZVstIDs.length];
	        Map<String, String> attributes = new HashMap<String, String>(5);
	        attributes.put("name", null);
	        attributes.put("deviceModelId", null);
	        attributes.put("locale", null);
	        attributes.put("physicalContainerId", null);
	        attributes.put("lockedUntil", null);
	        
	        String[] values; // reused by loop below for output parameters
	        params.clear();
	        for (int ii = 0; ii < systemZVstIDs.length; ii++) {
	            // query relevant virtual server template attributes
	        	LogHelper.debugNote(LOGGER,THIS_CLASS,methodName,"virtualServerTemplateId="+systemZVstIDs[ii]);
	            params.put("id", systemZVstIDs[ii]);

	            // Iterating the map's keys while overwriting their values is allowed because put
	            // on an existing key does not change the map's structure; adding or removing keys
	            // here would fail the iteration.
	            for (String attribute : attributes.keySet()) {
	                values =invocation.invokeDcmSelect( "/VirtualServerTemplate[@id=$id]/@" + attribute, params);
	                // An attribute with no value is stored as null, so a value from the previous
	                // template never carries over to the next one.
	                attributes.put(attribute, (values != null && values.length > 0) ? values[0] : null);
		        	LogHelper.debugNote(LOGGER,THIS_CLASS,methodName,"attribute " + attribute + " = " + attributes.get(attribute));
	            }
	            virtualServerTemplates[ii] =
	                    new TpmVirtualServerTemplate(
	                            Integer.valueOf(Integer.parseInt(systemZVstIDs[ii])),
	                            !StringUtil.isEmpty(attributes.get("deviceModelId")) ? Integer.valueOf(Integer
	                                    .parseInt(attributes.get("deviceModelId"))) : null,
	                            attributes.get("name"),
	                            attributes.get("locale"),
	                            attributes.get("physicalContainerId"),
	                            attributes.get("lockedUntil"));

	            queryDetailsOfVirtualServerResourceTemplate(invocation, virtualServerTemplates[ii]);
	        }
	        if(LogHelper.isDebugEnabled(LOGGER)){
	        	reportReadedObjects(TpmDataType.VirtualServerTemplate, virtualServerTemplates);
	        }
	        LogHelper.debugExit(LOGGER,THIS_CLASS,methodName,"");
	        return virtualServerTemplates;
	    }
	
	
	    /**
	     * performs a query to the tpm to retrieve all Host Platform Servers for SystemZ.
	     *
	     * @return array of Host Platform Servers. never return null. Return empty array if non found.
	     * @throws Exception .
	     */
	    public TpmHostPlatformServer[] readHostPlatformServerForSystemZ() throws Exception {
	    	String methodName="readHostPlatformServerForSystemZ()";
	    	LogHelper.debugEntry(LOGGER,THIS_CLASS,methodName,"");
	    	
	    	TpmInvocation invocation=TpmInvocationFactory.getTpmInvocation();
	    	

	        String[] dcmQueryResults;
	        final String deviceModelName = "zVM_Host_Platform";
	        Map<String,String> params=new HashMap<String,String>(3);
	        dcmQueryResults = invocation.invokeDcmSelect(
	        		"/DeviceModel[@name=\"" + deviceModelName + "\"]/@id", 
	        		params);

	        String deviceModelId = null;
	        if(dcmQueryResults!=null && dcmQueryResults.length>0){
	        	deviceModelId = dcmQueryResults[0];
	        	LogHelper.debugNote(LOGGER,THIS_CLASS,methodName,"Found deviceModelId "+deviceModelId+" for deviceModelName '"+deviceModelName+"'.");
	        } else {
        		LogHelper.debugNote(LOGGER,THIS_CLASS,methodName,"No deviceModelId found for deviceModelName "+deviceModelName+".");
        		// Without the zVM host platform device model there can be no matching host
        		// platforms, so the empty array is returned early and the resource and server
        		// scans are skipped.
        		return new TpmHostPlatformServer[0];
	        }
	        
	        params.clear();
	        params.put("deviceModelId", deviceModelId);
	        // The second query lists host platforms bound to the device model found above; a null
	        // result is treated as no host platforms.
	        dcmQueryResults = invocation.invokeDcmSelect("/HostPlatform["
	                + "@deviceModelId=$deviceModelId" + "]/@id", params);

	        String[] hostPlatformIds = dcmQueryResults != null ? dcmQueryResults : new String[0];
	        TpmHostPlatformServer[] hostPlatformServers = new TpmHostPlatformServer[hostPlatformIds.length];
	        String[] values; // reused by loop below for output parameters
	        Map<String, String> attributes = new HashMap<String, String>(6);
	        attributes.put("name", null);
	        attributes.put("deviceModelId", null);
	        attributes.put("locale", null);
	        params.clear();
	        for (int ii = 0; ii < hostPlatformIds.length; ii++) {
	            // query relevant host platform server attributes
	        	LogHelper.debugNote(LOGGER,THIS_CLASS,methodName,"hostPlatformId="+hostPlatformIds[ii]);
	            params.put("id", hostPlatformIds[ii]);

	            for (String attribute : attributes.keySet()) {
	                values = invocation.invokeDcmSelect("/HostPlatform[@id=$id]/@" + attribute, params);
	                attributes.put(attribute, (values != null && values.length > 0) ? values[0] : null);
		        	LogHelper.debugNote(LOGGER,THIS_CLASS,methodName,"attribute " + attribute + " = " + attributes.get(attribute));
	            }

	            hostPlatformServers[ii] =
	                    new TpmHostPlatformServer(Integer.parseInt(hostPlatformIds[ii]),
	                            attributes.get("name"),
	                            Integer.parseInt(attributes.get("deviceModelId")),
	                            attributes.get("locale"));

	        }

	        // read all resources
	        dcmQueryResults = invocation.invokeDcmSelect("/Resource/@id", params);

	        String[] resourceIds = dcmQueryResults != null ? dcmQueryResults : new String[0];
	        TpmResource[] tpmResources = new TpmResource[resourceIds.length];
	        // query relevant resource attributes
	        attributes.clear();
	        // These keys are path fragments appended after "/Resource[@id=$id]/", so the "@"
	        // prefix and the "resourceType/@id" sub-path are part of the query, not just names.
	        attributes.put("@name", null);
	        attributes.put("resourceType/@id", null);
	        attributes.put("@systemId", null);
	        attributes.put("@groupName", null);
	        attributes.put("@managed", null);
	        attributes.put("@partitionable", null);
	        params.clear();
	        for (int ii = 0; ii < resourceIds.length; ii++) {
	        	LogHelper.debugNote(LOGGER,THIS_CLASS,methodName,"resourceIds="+resourceIds[ii]);
	            params.put("id", resourceIds[ii]);

	            for (String attribute : attributes.keySet()) {
	                values =
	                        invocation.invokeDcmSelect("/Resource[@id=$id]/" + attribute, params);
	                attributes.put(attribute, (values != null && values.length > 0) ? values[0] : null);
		        	LogHelper.debugNote(LOGGER,THIS_CLASS,methodName,"attribute " + attribute + " = " + attributes.get(attribute));
	            }

	            // Pull out the group managed or partitionable flags
	            boolean managed = (attributes.get("@managed") != null && attributes.get("@managed").equals("Y"));
	            boolean partitionable = (attributes.get("@partitionable") != null && attributes.get(
	                     "@partitionable").equals("Y"));
	            // Convert values to int where needed
	            tpmResources[ii] =
		                new TpmResource(
		                		!StringUtil.isEmpty(resourceIds[ii])? Integer.valueOf(Integer.parseInt(resourceIds[ii])):null,
		                        attributes.get("@name"),
		                        !StringUtil.isEmpty(attributes.get("resourceType/@id"))?Integer.parseInt(attributes.get("resourceType/@id")):-1,
				                !StringUtil.isEmpty(attributes.get("@systemId"))?Integer.parseInt(attributes.get("@systemId")):-1,
		                        attributes.get("@groupName"),
		                        managed,
		                        partitionable);
	        }

	        // get CPU and memory size for host platform servers and collect names of dasd groups
	        for (TpmHostPlatformServer hps : hostPlatformServers) {

	            int hostServerId = hps.getId();

	            // Resource type 3 is summed as CPU and 6 as memory; the double sum is truncated to
	            // int, e.g. 2.5 + 1.5 = 4.0 becomes 4, while 2.5 + 1.0 = 3.5 becomes 3.
	            int cpu_size = (int) queryServerResourceSize( invocation, hostServerId, 3, "cpu.size");
	            hps.setNumberOfCPUs(cpu_size);

	            int memory_size = (int) queryServerResourceSize(invocation, hostServerId, 6, "memory.size");            
	            hps.setMemorySize(memory_size);
	            
	            Vector<String> minidisk_groupnames = new Vector<String>();
	            Vector<String> dedicatedDisk_groupNames = new Vector<String>();
	            for (TpmResource tpmResource : tpmResources) {
	                // tpmResources is rescanned for every host, so the cost grows as hosts times
	                // resources.
	                if (tpmResource.getSystemId() == hostServerId) {
	                    String groupName = tpmResource.getGroupName();
	                    int resourceType = tpmResource.getResourceType();
	                    // Only disk resources (type 2) with a group name are grouped;
	                    // partitionable groups go to minidisks, the rest to dedicated disks, each
	                    // listed once in first-seen order.
	                    if (resourceType == 2 && !StringUtil.isEmpty(groupName)) {
	                        if (tpmResource.isPartitionable()) {
	                            if (!minidisk_groupnames.contains(groupName)) {
	                                minidisk_groupnames.add(groupName);
	                            }
	                        } else {
	                            if (!dedicatedDisk_groupNames.contains(groupName)) {
	                            	dedicatedDisk_groupNames.add(groupName);
	                            }
	                        }
	                    }
	                }
	            }
	            hps.setDedicatedDiskGroupsNames(dedicatedDisk_groupNames.toArray(new String[dedicatedDisk_groupNames.size()]));
	            hps.setMinidiskGroupNames(minidisk_groupnames.toArray(new String[minidisk_groupnames.size()]));
	        }

	        //count number of Virtual Servers per HOST PLATFORM:
	        Map<Integer, Integer> serverPerHostPlatformMap = new HashMap<Integer, Integer>();
	        params.clear();
	        String[] serverIds = invocation.invokeDcmSelect("/Server/@id", params);
	        if (serverIds == null){
	        	serverIds = new String[0];
	        }
	        // Each server costs one extra query; servers with no physicalContainerId are not
	        // counted for any host.
	        for (int i = 0; i < serverIds.length; i++) {
	        	params.clear();
	        	params.put("id",serverIds[i]);
	        	params.put("key", "physicalContainerId");
		        values = invocation.invokeDcmSelect("/Server[@id=$id]/property[@key=$key]/@value", params);
		        String strPhysicalContainerId = ((values != null && values.length > 0) ? values[0] : null);
		        if(!StringUtil.isEmpty(strPhysicalContainerId)){
			        Integer physicalContainerId = new Integer(Integer.parseInt(strPhysicalContainerId));
			        Integer numberOfVirtaulServers = serverPerHostPlatformMap.get(physicalContainerId);
			        if (numberOfVirtaulServers != null) {
			                // Counts start at 1 on the first server for a container, e.g. three
			                // servers in container 5 give 5 -> 3.
			                numberOfVirtaulServers = numberOfVirtaulServers + 1;
			        } else {
			                numberOfVirtaulServers = 1;
			        }
			        serverPerHostPlatformMap.put(physicalContainerId, numberOfVirtaulServers);
		        }
	        }

	        for (TpmHostPlatformServer hps : hostPlatformServers) {
	                // Hosts with no virtual servers keep whatever default TpmHostPlatformServer
	                // sets; the setter is only called for hosts found in the map.
	                if (serverPerHostPlatformMap.containsKey(hps.getId())) {
	                        hps.setNumberVirtualServersOnHPS(serverPerHostPlatformMap.get(hps.getId()));
	                }
	        }
	        
	        if(LogHelper.isDebugEnabled(LOGGER)){
	        	reportReadedObjects(TpmDataType.HostPlatformServer, hostPlatformServers);
	        }
	        LogHelper.debugExit(LOGGER,THIS_CLASS,methodName,"");
	        return hostPlatformServers;
	    }
	    
	    /**
	     * Collects definitions about the tpm operating systems that could be installed for System Z <br>
	     * <br>
	     * Definitions are retrieved from Software Modules that:
	     * - are connected  to StackSoftwareModule object
	     * - have hardware requirement cpu.family with value s390
	     * 
	     * @return Operating System Definitions or empty array.
	     * @throws Exception
	     */
	    public TpmOperatingSystem[] readOperatingSystemDefinitionsForSystemZ() throws Exception{
	    	String methodName="readOperatingSystemDefinitionsForSystemZ()";
	    	LogHelper.debugEntry(LOGGER,THIS_CLASS,methodName,"");
	    	
	    	TpmInvocation invocation=TpmInvocationFactory.getTpmInvocation();
	    	
	    	Integer[] requirementNameIDs=loadRequirementNameId(invocation,"cpu.family");
	    	Integer[] requirementTypeIDs=loadRequirementTypeId(invocation, "HARDWARE");
	    	
	    	// These checks only print a warning; an empty result returns an empty array below,
	    	// and with several ids only the first one is used.
	    	if(requirementNameIDs==null || requirementNameIDs.length!=1){
	    		System.err.println("requirement name id is not obvious");
	    	}
	    	if(requirementTypeIDs==null || requirementTypeIDs.length!=1){
	    		System.err.println("requirement type id is not obvious");
	    	}
	    	if(requirementNameIDs==null || requirementNameIDs.length==0 || requirementTypeIDs==null || requirementTypeIDs.length==0){
	    		LogHelper.debugExit(LOGGER,THIS_CLASS,methodName,"");
	    		return new TpmOperatingSystem[0];
	    	}
	    	// requirementIDs list
	    	Integer[] requirementIDs=loadRequirementIdsByRequirementValue(invocation, "s390",requirementNameIDs[0],requirementTypeIDs[0]);

	    	String tpmImageTypeId=queryTpmImageTypeId(invocation);
	    	String tpmOSRequirementTypeId=loadTpmRequirementTypeIdByName(invocation,"OS");
	    	
	    	// An empty requirement list builds the condition "Requirement[]", so the query's
	    	// behaviour then rests on the DCM query engine.
	    	Integer[] softwareStackIDs=loadSoftwareStackIDsByRequiremetList(invocation,requirementIDs);
	    	
	    	TpmOperatingSystem[] operatingSystemsDefinitions=new TpmOperatingSystem[softwareStackIDs.length];
	    	for(int i=0;i<softwareStackIDs.length;i++){
	    		operatingSystemsDefinitions[i]=loadTpmOperatingSystemDefinition(invocation, tpmImageTypeId, tpmOSRequirementTypeId,softwareStackIDs[i]);
	    	}

	    	if(LogHelper.isDebugEnabled(LOGGER)){
	    		reportReadedObjects(TpmDataType.OperatingSystem, operatingSystemsDefinitions);
	    	}
	    	LogHelper.debugExit(LOGGER,THIS_CLASS,methodName,"");
	    	return operatingSystemsDefinitions;
	    }
	    
	    
	    /**
	     * Reports Tpm objects readed from Tpm if debug level of log is enabled <br>
	     * 
	     * @param dataType a TpmDataType naming the kind of the objects in the objs parameter array
	     * @param objs array of objects to report. will be report in their toString representation format.
	     */
	    private void reportReadedObjects(TpmDataType dataType, Object[] objs) {
	        String methodName="reportReadedObjects(TpmDataType,Object[])";
	        if(LogHelper.isDebugEnabled(LOGGER)){
	        	LogHelper.debugNote(LOGGER,THIS_CLASS,methodName,"Found the following tpm records of type: " + dataType.toString());
	    		// objs must not contain null elements, since each is printed through toString.
	    		for (Object object : objs) {
		        	LogHelper.debugNote(LOGGER,THIS_CLASS,methodName,"  " + object.toString());
				}
	    	}
	    }
	
	
	    /**
	     * performs a query to the tpm to retrieve details of the Virtual Server Resource Templates of SystemZ Virtual Server Templates.
	     *
	     * @param invocation TPM invocation
	     * @param tpmVirtualServerResourceTemplate the post-fetching data object 
	     * @throws PmZhbOSZSystemException if the NIC port device numbers do not match the number of NICs
	     */
	    private void queryDetailsOfVirtualServerResourceTemplate(
	    		TpmInvocation invocation,
	    		TpmVirtualServerTemplate tpmVirtualServerResourceTemplate) throws PmZhbOSZSystemException {
	    	String methodName="queryDetailsOfVirtualServerResourceTemplate(QLServiceProxy,TpmVirtualServerTemplate)";
	    	LogHelper.debugEntry(LOGGER,THIS_CLASS,methodName,"");
	    	
	    	// queries variables
	    	String query = null;
	    	String[] dcmQueryResults = null;
	    	
	        Map<String, String> params =new HashMap<String,String>();

	        // disk sizes
	        params.clear();
	        // The template id is required here; a null id from getId() would throw before any
	        // query runs.
	        params.put("id", String.valueOf(tpmVirtualServerResourceTemplate.getId().intValue()));
	        String strResourceTypeId="resourcetypeid";
	        // resourcetypeid is reset before each block below (2 disk, 1 NIC, 3 CPU, 6 memory), so
	        // every query must be built after its own put.
	        params.put(strResourceTypeId, "2");// see resourcetype table RESOURCETYPEID
	        query = "/virtualServerTemplate[@id=$id]/resourcerequirement[@"+strResourceTypeId+"=$"+strResourceTypeId+"]/@size";

	    	dcmQueryResults = invocation.invokeDcmSelect(query,params);
	    	if(dcmQueryResults != null){
	    		Vector<Integer> disks=new Vector<Integer>();
	    		for (String strDiskSize : dcmQueryResults) {
	    			// Disk sizes may come back as decimals and are truncated to whole numbers,
	    			// e.g. "10.7" becomes 10.
	    			disks.add(new Integer((int) Double.parseDouble(strDiskSize)));
				}
	    		tpmVirtualServerResourceTemplate.setDisks(disks.toArray(new Integer[disks.size()]));
	    	}
	    	
	    	String propertyKey="key";
	        query = "/virtualServerTemplate[@id=$id"+"]/resourcerequirement[@"+strResourceTypeId+"=$"+strResourceTypeId+"]/property[@"+propertyKey+"=$"+propertyKey+"]/@"+"value";
	        params.put(propertyKey, "zVM_DiskType");
	        dcmQueryResults = invocation.invokeDcmSelect(query,params);
	        // The "key" parameter is removed right away so later queries without a $key
	        // placeholder do not carry it.
	        params.remove(propertyKey);
	        if(dcmQueryResults!=null && dcmQueryResults.length>0){
	        		tpmVirtualServerResourceTemplate.setDiskType(dcmQueryResults[0]);
	        }

	        // counting number of requested Nics
	        params.put(strResourceTypeId, "1");// see resourcetype table RESOURCETYPEID
	        query = "/virtualServerTemplate[@id=$id]/resourcerequirement[@"+strResourceTypeId+"=$"+strResourceTypeId+"]/@id";
	        dcmQueryResults = invocation.invokeDcmSelect(query,params);
	        // -1 marks "NIC count unknown" and only becomes the template's value when the query
	        // returns a result.
	        int numberOfNics=-1;
	        if(dcmQueryResults!=null){
	        	numberOfNics=dcmQueryResults.length;
	        	tpmVirtualServerResourceTemplate.setNumberNics(new Integer(numberOfNics));
	        }

	        // Get the port device numbers
	        NicPortDeviceNumberHelper npdnHelper = new NicPortDeviceNumberHelper();

	        query = "/virtualServerTemplate[@id=$id]/resourcerequirement[@"+strResourceTypeId+"=$"+strResourceTypeId+"]/property[@key=\""
	                + "zVM_NetworkPortDeviceNumber" + "\"]/@value";
	        dcmQueryResults = invocation.invokeDcmSelect(query,params);
	        if(dcmQueryResults!=null){
		        npdnHelper.setPortDeviceNumbers(dcmQueryResults);
		        tpmVirtualServerResourceTemplate.setPortDeviceNumberList(npdnHelper.toString());
	        }

	        // The helper's unique port count must equal the NIC requirement count; when either
	        // query returns null the comparison sees 0 against -1 or a stale count, so a template
	        // with no NIC data still throws.
	        if(npdnHelper.getNumberOfUniquePortDeviceNumbers()!=numberOfNics){
	        	String msgId="CTJZH7426E_INVALID_NIC_PORT_DEV_SETUP";
	        	Object[] objs= new Object[]{tpmVirtualServerResourceTemplate.getName()};
				PmZhbOSZSystemException pmZhbOSZSystemException = new PmZhbOSZSystemException(msgId, objs);
				throw pmZhbOSZSystemException;
	        	
	        }

	        // cpu_size requirements
	        params.put(strResourceTypeId, "3");// see resourcetype table RESOURCETYPEID
	        query = "/virtualServerTemplate[@id=$id]/resourcerequirement[@"+strResourceTypeId+"=$"+strResourceTypeId+"]/@howMany";
		    dcmQueryResults = invocation.invokeDcmSelect(query,params);

	        if(dcmQueryResults!=null){
	        	int numberOfCpus=0;
	        	for (String cpuNumber : dcmQueryResults) {
	        		// Sums howMany across all CPU requirements, e.g. two requirements of 2 and 1
	        		// give a default of 3 CPUs; non-integer values throw.
	        		numberOfCpus=numberOfCpus+Integer.parseInt(cpuNumber);
				}
	        	tpmVirtualServerResourceTemplate.setDefaultNumberCpu(new Integer(numberOfCpus));
	        }

	        // memory_size requirements
	        params.put(strResourceTypeId, "6");// see resourcetype table RESOURCETYPEID
	        query = "/virtualServerTemplate[@id=$id]/resourcerequirement[@"+strResourceTypeId+"=$"+strResourceTypeId+"]/@howMany";
		    dcmQueryResults = invocation.invokeDcmSelect(query,params);
	        if(dcmQueryResults!=null){
	        	int sizeOfMemory=0;
	        	for (String cpuNumber : dcmQueryResults) {
	        		sizeOfMemory=sizeOfMemory+Integer.parseInt(cpuNumber);
				}
	        	tpmVirtualServerResourceTemplate.setDefaultSizeMemory(new Integer(sizeOfMemory));
	        }
	        // zVM guest prototype
	        query = "/virtualServerTemplate[@id=$id]/property[@key=$key]/@value";
	        params.put("key", "zVM_Prototype");
	        dcmQueryResults = invocation.invokeDcmSelect(query, params);
	        params.remove("key");
	        // A blank or whitespace-only prototype is ignored and the trimmed value is stored
	        // otherwise.
	        if(dcmQueryResults!=null && dcmQueryResults.length>0 && dcmQueryResults[0].trim().length()>0){
	        		tpmVirtualServerResourceTemplate.setZVMGuestPrototype(dcmQueryResults[0].trim());
	        }
	        // params is local, so this clear only empties the map before the method returns.
	        params.clear();
	        LogHelper.debugExit(LOGGER,THIS_CLASS,methodName,"");
	    }

	    
	    /**
	     * Sums up the size values of the resources of a given type on a server. 
	     * 
	     * @param invocation TPM invocation
	     * @param systemId shall be the Host Platform Id owning the resources
	     * @param resourceTypeId one of CPU / memory as defined in tpm
	     * @param resourceSizeKey property key holding the size value
	     * @return summed size, 0 if none found
	     */
	    private double queryServerResourceSize(
	    	TpmInvocation invocation,
	    	int systemId,
	    	int resourceTypeId,
	    	String resourceSizeKey){
	    	String methodName="queryServerResourceSize";
	    	LogHelper.debugEntry(LOGGER,THIS_CLASS,methodName,"");
	    	
	    	double size = 0.0;
	        Map<String,String> params=new HashMap<String,String>();

	        String query;
	        String[] dcmQueryResults;

	    	params.clear();
	    	params.put("systemId", String.valueOf(systemId));
	    	params.put("resourcetypeid", String.valueOf(resourceTypeId));
	    	params.put("propertyKey", resourceSizeKey);
	        query = "/resource[@systemid=$systemId and @resourcetypeid=$resourcetypeid]/property[@key=$propertyKey]/@value";
	        dcmQueryResults = invocation.invokeDcmSelect(query,
	                params);

	        if(dcmQueryResults!=null){
		        for (String resourceSize : dcmQueryResults) {
		            size += Double.parseDouble(resourceSize);
		        }
	        }
	    	LogHelper.debugExit(LOGGER,THIS_CLASS,methodName,"");
	        return size;
	    }


	    /**
	     * Determines TPM id of requirement name.
	     * 
	     * @param invocation TPM invocation
	     * @param requirementName string value of looked up name 
	     * @return id as list (should contain only one element), empty if none found
	     * @throws PmZhbOSZSystemException 
	     */
	    private Integer[]  loadRequirementNameId(TpmInvocation invocation, String requirementName) throws PmZhbOSZSystemException{
	    	String methodName="loadRequirementNameId";
	    	LogHelper.debugEntry(LOGGER,THIS_CLASS,methodName,"");
	    	String query = null;
	        Map<String, String> params = new HashMap<String,String>() ;
	        params.put("requirementName", requirementName);
	        query = "/requirementname[@value=$requirementName]/@id";
	        Vector<Integer> result=queryTpmIds(invocation, query, params);
	    	LogHelper.debugExit(LOGGER,THIS_CLASS,methodName,"");
	        return result.toArray(new Integer[result.size()]);
	    }
	    
	    
	    /**
	     * Determines id of requirement type.
	     * 
	     * @param invocation TPM invocation
	     * @param requirementType string value of looked up type 
	     * @return id as list (should contain only one element), empty if none found
	     * @throws PmZhbOSZSystemException 
	     */
	    private Integer[]  loadRequirementTypeId(TpmInvocation invocation, String requirementType) throws PmZhbOSZSystemException{
	    	String methodName="loadRequirementTypeId";
	    	LogHelper.debugEntry(LOGGER,THIS_CLASS,methodName,"");
	    	String query = null;
	        Map<String, String> params = new HashMap<String,String>() ;
	        params.put("requirementType", requirementType);
	        query = "/requirementtype[@value=$requirementType]/@id";
	        Vector<Integer> result=queryTpmIds(invocation, query, params);
	    	LogHelper.debugExit(LOGGER,THIS_CLASS,methodName,"");
	        return result.toArray(new Integer[result.size()]);
	    }

	    
	    /**
	     * Performs a dcm query and returns a vector of integers
	     *  
	     * @param invocation TPM invocation
	     * @param query dcm query
	     * @param params used to substitute query placeholders
	     * @return vector of integers defined as tpm id
	     * @throws PmZhbOSZSystemException if DCM query fails
	     */
	    protected Vector<Integer> queryTpmIds(TpmInvocation invocation, String query, Map<String, String> params)
				throws PmZhbOSZSystemException {
	    	String methodName="queryTpmIds";
	    	LogHelper.debugEntry(LOGGER,THIS_CLASS,methodName,"");
	    	
	        Vector<Integer> result=new Vector<Integer>();
	    	String[] dcmQueryResults=null;
			try {
				dcmQueryResults = invocation.invokeDcmSelect(query,params);
			} catch (Exception exception) {
				// log the cause exception
				exception.printStackTrace(System.err);
				// get standard parameters
				String msgKey="CTJZH7704E_DCM_QUERY_ERROR";
				// The message parameters are the cause's class and message plus the failing query
				// text; the cause is chained as well.
				Object[] objs=new Object[]{exception.getClass().getName()+':'+exception.getMessage(),query};
				// do chaining
				throw new PmZhbOSZSystemException(msgKey, objs, exception);
			}
			// convert String id's to Integer
	    	if(dcmQueryResults != null){
		        for (String resourceId : dcmQueryResults) {
		            // A non-numeric id in the result throws NumberFormatException, which is not
		            // wrapped in PmZhbOSZSystemException.
		            int id = Integer.parseInt(resourceId);
		            result.add(new Integer(id));
		        } 
	        }
	        
	    	LogHelper.debugExit(LOGGER,THIS_CLASS,methodName,"");
	    	return result;
	    }
	    
	    
	    /**
	     * Performs a query of requirement id's of name and type.
	     * 
	     * @param invocation TPM invocation
	     * @param requirementValue the name to looked up
	     * @param requirementNameId requirement name Id of the name to be looked up
	     * @param requirementTypeId the type in which the name should be looked up
	     * @return list of Integer or empty list
	     * @throws PmZhbOSZSystemException 
	     */
	    private Integer[] loadRequirementIdsByRequirementValue(
	    	TpmInvocation invocation,
	    	String requirementValue,
	    	Integer requirementNameId,
	    	Integer requirementTypeId ) throws PmZhbOSZSystemException{
	    	String methodName="loadRequirementIdsByRequirementValue";
	    	LogHelper.debugEntry(LOGGER,THIS_CLASS,methodName,"");
	    	String query = null;
	        Map<String,String> params = new HashMap<String,String>() ;
	        params.put("requirementValue", requirementValue);
	        // Both ids must be non-null; a null Integer throws here on intValue().
	        params.put("requirementNameId", String.valueOf(requirementNameId.intValue()));
	        params.put("requirementTypeId", String.valueOf(requirementTypeId.intValue()));
	        query = "/requirementvalue[@value=$requirementValue]/requirement[@nameid=$requirementNameId and @requirementtypeid=$requirementTypeId]/@id";
	        Vector<Integer> result=queryTpmIds(invocation, query, params);
	    	LogHelper.debugExit(LOGGER,THIS_CLASS,methodName,"");
	        return result.toArray(new Integer[result.size()]);
	    }

	    /**
	     * Queries TPM Id for IMAGE type software module.
	     * 
	     * @param invocation TPM invocation
	     * @return id of image type or null
	     */
	    private String queryTpmImageTypeId(TpmInvocation invocation){
	    	String methodName="queryTpmImageTypeId";
	    	HashMap<String,String> params=new HashMap<String, String>();
	    	params.put("imageTypeName", "IMAGE");
			String query="/softwaretype[@name=$imageTypeName]/@id";
			String[] results = invocation.invokeDcmSelect(query, params);
			return (results!=null && results.length>0)?results[0]:null;
	    }
	    
	    
	    /**
	     * Queries TPM Id of the requirement type with the given name.
	     * 
	     * @param invocation TPM invocation
	     * @param requirementTypeName name of the requirement type
	     * @return id of the requirement type or null
	     */
	    private String  loadTpmRequirementTypeIdByName(TpmInvocation invocation, String requirementTypeName) {
	    	String methodName="loadTpmRequirementTypeIdByName";
	    	HashMap<String,String> params=new HashMap<String, String>();
	    	params.put("value", requirementTypeName);
			String query="/requirementtype[@value=$value]/@id";
			String[] results = invocation.invokeDcmSelect(query, params);
			return (results!=null && results.length>0)?results[0]:null;
	    }


		/**
		 * Performs a query of software stack modules connected to list of requirements.
		 * 
		 * @param invocation DCM proxy
		 * @param requirementList list of requirement id's
		 * @return list of software stack component id's, empty if none found
		 * @throws PmZhbOSZSystemException if query failed see exception chain for details
		 */
	    private Integer[] loadSoftwareStackIDsByRequiremetList(
	    	TpmInvocation invocation,
	    	Integer[] requirementList) throws PmZhbOSZSystemException{
	    	
	    	String methodName="loadRequirementIdsByRequirementValue(QLServiceProxy,Integer[])";
	    	LogHelper.debugEntry(LOGGER,THIS_CLASS,methodName,"");
	    	String query = null;
	        Map<String,String> params = new HashMap<String,String>() ;
	        StringBuilder condition=new StringBuilder();
	        String parameterName;
	        // Builds one numbered placeholder per id, e.g. [7, 9] gives "@id=$reqId0 or
	        // @id=$reqId1".
	        for(int index=0;index<requirementList.length;index++){
	        	int requirementId=requirementList[index];
		        parameterName=new StringBuilder("reqId").append(index).toString();
		        params.put(parameterName, String.valueOf(requirementId));
		        if(condition.length()>0){
		        	condition.append(" or ");
		        }
		        condition.append("@id=$").append(parameterName);
	        }
	        query = new StringBuilder().append("/StackSoftwareModule/Requirement[").append(condition).append("]/softwaremodule/@id").toString();
	        
	        Vector<Integer> result=queryTpmIds(invocation, query, params);
	        
	        LogHelper.debugExit(LOGGER,THIS_CLASS,methodName,"");
	        return result.toArray(new Integer[result.size()]);
	    }
	    
	 
	    /**
	     * Loads all tpm properties of a TPM Operating System Definition.
	     * 
	     * @param invocation DCM proxy
	     * @param tpmImageTypeId is Id of image type
	     * @param tpmOSRequirementTypeId is id of the operating system requirement type
	     * @param swStackId as Id of software stack module from image type 
	     * @return non null datastructure holding collected information
	     */
	    private TpmOperatingSystem loadTpmOperatingSystemDefinition(
	    		TpmInvocation invocation,
	    		String tpmImageTypeId,
	    		String tpmOSRequirementTypeId,
	    		Integer swStackId){
	    	String methodName="loadTpmOperatingSystemDefinition";
	    	LogHelper.debugEntry(LOGGER,THIS_CLASS,methodName,"");
	    	String swModuleName=null;
	    	// -1 is kept when the stack has no software resource template.
	    	int swResourceTemplateId = -1;
			String query = null;
	        Map<String,String> params = new HashMap<String,String>() ;
	        String[] dcmQueryResults = null;

	        params.put("stackId", String.valueOf(swStackId.intValue()));
	        query="/StackSoftwareModule[@id=$stackId]/@name";
	        dcmQueryResults=invocation.invokeDcmSelect(query, params);
	        // A missing name leaves swModuleName null; the TpmOperatingSystem is still built.
	        if(dcmQueryResults!=null && dcmQueryResults.length>0 && dcmQueryResults[0]!=null){
	        	swModuleName=dcmQueryResults[0];
	        }
	        
	        params.put("stackId", String.valueOf(swStackId.intValue()));
	        query = "/StackSoftwareModule[@id=$stackId]/softwareresourcetemplate/@id";
	        dcmQueryResults=invocation.invokeDcmSelect(query, params);
	        if(dcmQueryResults!=null && dcmQueryResults.length>0 && dcmQueryResults[0]!=null){
	        	String strSoftwareResourceModuleId=dcmQueryResults[0];
	        	swResourceTemplateId = Integer.parseInt(strSoftwareResourceModuleId);
	        }

	        String zVMPrototype=loadNameOfRequiredZVMPrototype(invocation, tpmImageTypeId, swStackId);
	        String osFamilyName=loadSoftwareModuleCapabilities(invocation, swStackId,"os.family");
	        String osReqVersion=loadSoftwareModuleCapabilities(invocation, swStackId,"os.version");
	        
	        TpmOperatingSystem tpmOS=new TpmOperatingSystem(swModuleName, osFamilyName, osReqVersion, zVMPrototype, swStackId.intValue(), swResourceTemplateId);
	        LogHelper.debugExit(LOGGER,THIS_CLASS,methodName,"");
	        return tpmOS;
	    }


		/**
		 * Loads name of ZVM prototype for operating system installed on softwareModuleId as image type
		 * 
		 * @param invocation TPM invocation
		 * @param tpmImageTypeId is Id of image type
		 * @param softwareModuleId is id of software module to be loaded
		 * @return name of the prototype or null
		 */
	    private String loadNameOfRequiredZVMPrototype(
	    		TpmInvocation invocation,
	    		String tpmImageTypeId,
	    		Integer softwareModuleId){
	    	String methodName="loadNameOfRequiredZVMPrototype";
	    	HashMap<String,String> params=new HashMap<String, String>();
	    	params.put("objectId", String.valueOf(softwareModuleId.intValue()));
	    	// tpmImageTypeId may be null when no IMAGE software type exists; it is passed on
	    	// unchanged.
	    	params.put("imageTypeId", tpmImageTypeId);
	    	params.put("key", "zVM_Prototype");
			String query="/SoftwareModule[@id=$objectId]/SoftwareInstallationMechanism/SoftwareInstallable[@softwaretypeid=$imageTypeId]/property[@key=$key]/@value";
			
	        String[] results = invocation.invokeDcmSelect(query, params);
			return (results!=null && results.length>0)?results[0]:null;
	    }

		/**
		 * Loads a capability from software module. It determines internally capability name id from capabilityKey and pulls capability value.
		 * 
		 * @param invocation DCM proxy
		 * @param softwareModuleId is id of software module to be loaded
		 * @param capabilityKey key value defining the capability to be loaded
		 * @return string value loaded or null if nothing found
		 */
	    private String loadSoftwareModuleCapabilities(TpmInvocation invocation, Integer softwareModuleId, String capabilityKey) {
	    	String methodName="loadSoftwareModuleCapabilities";

	    	HashMap<String,String> params=new HashMap<String, String>();
	    	params.put("capabilityKey",capabilityKey);
	    	String[] results=invocation.invokeDcmSelect("/RequirementName[@value=$capabilityKey]/@nameid", params);
	    	String capabilityNameId=(results!=null && results.length>0)?results[0]:null;

	    	params.clear();
	    	params.put("softwareModuleId", softwareModuleId.toString());
	    	// capabilityNameId is null when the capability key is unknown, and is passed into the
	    	// second query as is.
	    	params.put("capabilityNameId",capabilityNameId);
			String query="/SoftwareModule[@id=$softwareModuleId]/Capability[@nameid=$capabilityNameId]/@value";
			
	        results = invocation.invokeDcmSelect(query, params);
			return (results!=null && results.length>0)?results[0]:null;
	    }


		
}
