package com.ibm.ism.pmtsamcfg;

import java.util.Properties;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

/**
 * Interface to be implemented by each Maximo business object supporting the concepts of
 * a resource pool and hypervisor configuration. The implementation is used to allow 
 * each resource pool / hypervisor business object to take care of its individual properties.
 */
public interface HvInterface 
{
	static final String IBM_COPYRIGHT =
		"Licensed Materials - Property of Example Corp" + "\n" +
		"5724-W78" + "\n" +
		"(C) Copyright Example Corp. 2010" + "\n" +
		"All Rights Reserved" + "\n" +
		"US Government Users Restricted Rights - Use, duplication or" + "\n" +
		" disclosure restricted by GSA ADP Schedule Contract with Example Corp."; //$NON-NLS-1$
	
	/**
	 * Allows to set one or more properties in the hyperviser business object passed in. Each of the properties
	 * are found in a dedicated property with the same name in the array passed in. There can be
	 * multiple sets of entries in the properties array per property, whereas they are distinguished by
	 * the leading number "idx".
	 * @param hvBusObj The business object to be configured. 
	 * @param propertiesArray The properties to be set, encapsulated in a Properties array.
	 * @param idx Serial number of this entry which enables to use the same property name multiple times in the
	 * properties array but yet distinguishable.
	 * @return <b>false</b> if the loadProperties() call failed, <b>true</b> otherwise.
	 */
	boolean loadProperties(MboRemote hvBusObj, Properties propertiesArray, int idx);
	
	/**
	 * Allows to read one or more properties from the hyperviser business object passed in. Each of the properties
	 * are found in a dedicated property with the same name in the array passed in. There can be
	 * multiple sets of entries in the properties array per property, whereas they are distinguished by
	 * the leading number "idx".
	 * @param hvBusObj The business object to be read. 
	 * @param propertiesArray The properties to be read, encapsulated in a Properties array.
	 * @param idx Serial number of this entry which enables to use the same property name multiple times in the
	 * properties array but yet distinguishable.
	 */	
	void storeProperties(MboRemote hvBusObj, Properties propertiesArray, int idx);

	/**
	 * Allows to do all the cleanup necessary to remove a resource pool / hypervisor entry.
	 * @param hvBusSet The business object set from which to remove the entry.
	 * @param hvBusObj The business object to be removed.
	 */	
	void cleanup(MboSetRemote hvBusSet, MboRemote hvBusObj);
	
	/**
	 * Allows to apply the values of a resource pool / hypervisor entry.
	 * @param hvBusSet The business object set containing the object to be applied.
	 * @param hvBusObj The business object holding the values to be applied.
	 */	
	void set(MboSetRemote hvBusSet, MboRemote hvBusObj) throws MXException;
	
	/**
	 * Allows to validate all the values necessary for the resource pool / hypervisor entry.
	 * @param hvBusSet The business object set containing the objects to be validated.
	 * @param hvBusObj The business object holding the values to be validated.
	 */	
	void validate(MboSetRemote hvBusSet, MboRemote hvBusObj) throws MXException;
}
