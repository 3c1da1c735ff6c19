/*
 * A ListResourceBundle that maps message keys to message texts with numbered placeholders such as
 * {0} and {1}. Each public String constant is a lookup key, and the CONTENTS table pairs it with
 * its text. The base ResourceBundle class calls getContents and serves lookups by key from the
 * returned rows. Callers pass one of the constants to the bundle to get the raw text, then fill
 * the placeholders with their own arguments, in order. Placeholder indices are argument positions,
 * so the arguments must come in the order the text expects.
 */
package com.ibm.tivoli.prism.serviceorder.resourcemgmt.provisioning.exceptions;

import java.util.ListResourceBundle;

/**
 * Messages used by Resource Provisioning
 */
public class ResourceProvisioningMessages extends ListResourceBundle
{

/**
 * A notice string kept as a public constant. It is not a row in CONTENTS, so no bundle lookup ever
 * returns it. Nothing in this class reads it.
 */
public static final String COPYRIGHT =
       "Licensed Materials - Property of Sample Vendor" +
       "\n5724-W78" +
       "\n(C) Copyright Sample Vendor 2010" + 
       "\nAll Rights Reserved" + 
       "\nUS Government Users Restricted Rights - Use, duplication or" +
       "\n disclosure restricted by GSA ADP Schedule Contract with Sample Vendor.";

    /**
     * The fully qualified name of this class, written as a literal rather than taken from
     * getClass(). ResourceBundle.getBundle can use it as a base name to load this bundle. If the
     * class is renamed or moved to another package, this string must be edited by hand to match,
     * or loading by this name will fail with a MissingResourceException.
     */
    public static final String CLASS_NAME = "com.ibm.tivoli.prism.serviceorder.resourcemgmt.provisioning.exceptions.ResourceProvisioningMessages";

    /**
     * In this block each key's value is its own name, a message code. The matching text in
     * CONTENTS starts with that same code, so the code appears at the front of every formatted
     * message. The trailing letter is part of the code and is printed as written. The numbers in
     * this run have gaps, for example 1593, 1596 to 1598, 1601, 1604, 1608 and 1612. Adding a key
     * here does nothing until a row with that key is added to CONTENTS.
     */
    public static final String CTJZI1551E = "CTJZI1551E";
    public static final String CTJZI1552E = "CTJZI1552E";
    public static final String CTJZI1553E = "CTJZI1553E";
    public static final String CTJZI1554E = "CTJZI1554E";
    public static final String CTJZI1555E = "CTJZI1555E";
    public static final String CTJZI1556E = "CTJZI1556E";
    public static final String CTJZI1557E = "CTJZI1557E";
    public static final String CTJZI1558E = "CTJZI1558E";
    public static final String CTJZI1559E = "CTJZI1559E";
    public static final String CTJZI1560E = "CTJZI1560E";
    public static final String CTJZI1561E = "CTJZI1561E";
    public static final String CTJZI1562E = "CTJZI1562E";
    public static final String CTJZI1563E = "CTJZI1563E";
    public static final String CTJZI1564E = "CTJZI1564E";
    public static final String CTJZI1565E = "CTJZI1565E";
    public static final String CTJZI1566E = "CTJZI1566E";
    /**
     * This key and the other codes ending in W are looked up the same way as the E codes. The
     * bundle itself makes no difference between them; it only returns the text.
     */
    public static final String CTJZI1567W = "CTJZI1567W";
    public static final String CTJZI1568E = "CTJZI1568E";
    public static final String CTJZI1569E = "CTJZI1569E";
    public static final String CTJZI1570E = "CTJZI1570E";
    public static final String CTJZI1571E = "CTJZI1571E";
    public static final String CTJZI1572E = "CTJZI1572E";
    public static final String CTJZI1573E = "CTJZI1573E";
    public static final String CTJZI1574E = "CTJZI1574E";
    public static final String CTJZI1575E = "CTJZI1575E";
    public static final String CTJZI1576E = "CTJZI1576E";
    public static final String CTJZI1577E = "CTJZI1577E";
    public static final String CTJZI1578E = "CTJZI1578E";
    public static final String CTJZI1579E = "CTJZI1579E";
    public static final String CTJZI1580E = "CTJZI1580E";
    public static final String CTJZI1581E = "CTJZI1581E";
    public static final String CTJZI1582E = "CTJZI1582E";
    public static final String CTJZI1583E = "CTJZI1583E";
    public static final String CTJZI1584E = "CTJZI1584E";
    public static final String CTJZI1585E = "CTJZI1585E";
    public static final String CTJZI1586E = "CTJZI1586E";
    public static final String CTJZI1587E = "CTJZI1587E";
    public static final String CTJZI1588E = "CTJZI1588E";
    public static final String CTJZI1589E = "CTJZI1589E";
    public static final String CTJZI1590E = "CTJZI1590E";
    public static final String CTJZI1591E = "CTJZI1591E";
    public static final String CTJZI1592E = "CTJZI1592E";
    public static final String CTJZI1594I = "CTJZI1594I";
    public static final String CTJZI1595I = "CTJZI1595I";
    public static final String CTJZI1599I = "CTJZI1599I";
    /**
     * The texts for this key and CTJZI1602I are only the code followed by {0}. The caller supplies
     * the whole message body as the single argument. For example, the argument "disk full" yields
     * "CTJZI1600E disk full".
     */
    public static final String CTJZI1600E = "CTJZI1600E";
    public static final String CTJZI1602I = "CTJZI1602I";
    public static final String CTJZI1605E = "CTJZI1605E";
    public static final String CTJZI1606W = "CTJZI1606W";
    public static final String CTJZI1607E = "CTJZI1607E";
    public static final String CTJZI1609E = "CTJZI1609E";
    public static final String CTJZI1610E = "CTJZI1610E";
    public static final String CTJZI1611W = "CTJZI1611W";
    public static final String CTJZI1613E = "CTJZI1613E";
    public static final String CTJZI1614E = "CTJZI1614E";
    public static final String CTJZI1615E = "CTJZI1615E";
    public static final String CTJZI1616W = "CTJZI1616W";
    public static final String CTJZI1617E = "CTJZI1617E";
    /**
     * From here on, keys are descriptive names rather than codes, and the CTJZI number is written
     * inside the message text. Lookups use the name, while the formatted output shows the number.
     * A message can therefore be renumbered by editing only its text, and every caller that uses
     * the constant stays unchanged.
     */
    public static final String INFO_METHOD_EXIT = "INFO_METHOD_EXIT";
    /**
     * These keys cover pool lookup, server lookup, SQL attribute updates, host platform
     * information gathering, virtual server template lookup, software module and stack checks, and
     * file repository lookup. Their texts in CONTENTS carry codes CTJZI1620E to CTJZI1630E, in the
     * same order as the constants.
     */
    public static final String ERROR_POOL_NOT_FOUND = "ERROR_POOL_NOT_FOUND";
    public static final String ERROR_SERVER_ID_NOT_FOUND = "ERROR_SERVER_ID_NOT_FOUND";
    public static final String ERROR_SQL_SETTING_FAILED_ATTRIBUTE = "ERROR_SQL_SETTING_FAILED_ATTRIBUTE";
    public static final String ERROR_MAXIMUM_WAIT_EXCEED = "ERROR_MAXIMUM_WAIT_EXCEED";
    public static final String WARNING_FAILED_FINDING_VST = "WARNING_FAILED_FINDING_VST";
    public static final String ERROR_INVALID_SOFTWARE_MODULE = "ERROR_INVALID_SOFTWARE_MODULE";
    public static final String ERROR_SOFTWARE_NOT_IN_STACK = "ERROR_SOFTWARE_NOT_IN_STACK";
    public static final String ERROR_SOFTWARE_IN_MULTIPLE_STACKS = "ERROR_SOFTWARE_IN_MULTIPLE_STACKS";
    public static final String ERROR_STACK_MODULE = "ERROR_STACK_MODULE";
    public static final String ERROR_FILE_REPOSITORY_NOT_FOUND = "ERROR_FILE_REPOSITORY_NOT_FOUND";
    public static final String ERROR_FILE_REPOSITORY_NAME_NOT_FOUND = "ERROR_FILE_REPOSITORY_NAME_NOT_FOUND";

    /**
     * Keys for template, resource-size, reservation and software-installable conditions. Their
     * texts carry codes 1631 to 1637. WARNING_NULL_TEMPLATE's text carries an E code even though
     * the key name starts with WARNING, so the key name does not decide the printed severity
     * letter.
     */
    public static final String WARNING_NULL_TEMPLATE = "WARNING_NULL_TEMPLATE";
    public static final String INFO_AUTOGEN_PROP_NOT_FOUND = "INFO_AUTOGEN_PROP_NOT_FOUND";
    public static final String WARNING_NEGATIVE_AVAIL_RESOURCE = "WARNING_NEGATIVE_AVAIL_RESOURCE";
    public static final String INFO_NO_RESERVATION_ON_SERVER = "INFO_NO_RESERVATION_ON_SERVER";

    public static final String WARNING_NULL_SW_INSTALLABLE = "WARNING_NULL_SW_INSTALLABLE";
    public static final String WARNING_NULL_PROPEPRTY_SW = "WARNING_NULL_PROPEPRTY_SW";
    public static final String WARNING_NULL_KEY_VALUE_SW = "WARNING_NULL_KEY_VALUE_SW";

    /**
     * Keys for checks on network interface, subnet and image configuration. Their texts carry
     * codes 1638 to 1645. Most of these texts take a NIC name or subnet as {0}, and some also take
     * a resource pool identifier in a later position.
     */
    public static final String DUPLICATE_NETWORK_CONFIGURATION = "DUPLICATE_NETWORK_CONFIGURATION";
    public static final String UNCOMPLETE_NETWORK_CONFIGURATION = "UNCOMPLETE_NETWORK_CONFIGURATION";
    public static final String LEGACY_NETWORK_CONFIGURATION = "LEGACY_NETWORK_CONFIGURATION";
    public static final String MANAGEMENT_SUBNET_NIC_NOT_EXISTS = "MANAGEMENT_SUBNET_NIC_NOT_EXISTS";
    public static final String INCONSISTENT_NETWORK_CONFIGURATION_SUBNET_NOT_IN_SUBNETPOOL = "INCONSISTENT_NETWORK_CONFIGURATION_SUBNET_NOT_IN_SUBNETPOOL";
    public static final String HOSTNAME_RESOLVE_NIC_NOT_EXISTS = "HOSTNAME_RESOLVE_NIC_NOT_EXISTS";
	public static final String INCONSISTENT_NETWORK_CONFIGURATION_SUBNET_NOT_FOUND = "INCONSISTENT_NETWORK_CONFIGURATION_SUBNET_NOT_FOUND";
    public static final String MASTER_IMAGE_NOT_FOUND = "MASTER_IMAGE_NOT_FOUND";

    /**
     * Keys comparing the networks defined in a resource pool with those in a virtual server
     * template. In the count mismatch text, {0} is the number of networks in the pool and {1} is
     * the number in the template. For example, the arguments 2 and 3 produce "There are 2 defined
     * networks in Resource Pool whereas 3 are defined in a VST."
     */
    public static final String ERROR_NETWORK_NOT_DEFINED_IN_A_RESOURCE_POOL     = "ERROR_NETWORK_NOT_DEFINED_IN_A_RESOURCE_POOL";
    public static final String ERROR_NUMBER_OF_NETWORKS_IN_VST_AND_RESOURCE_POOL_DONT_MATCH = "ERROR_NUMBER_OF_NETWORKS_IN_VST_AND_RESOURCE_POOL_DONT_MATCH";
    public static final String ERROR_WRONG_NUMBERING_OF_NETWORKS_IN_RESOURCE_POOL = "ERROR_WRONG_NUMBERING_OF_NETWORKS_IN_RESOURCE_POOL";

    /**
     * Storage pool keys. Each text takes the pool name as {0} and names the pool property it
     * depends on.
     */
    public static final String STG_POOL_NOT_FOUND = "STG_POOL_NOT_FOUND";
    public static final String STG_POOL_REQ_PROPS_NOT_FOUND = "STG_POOL_REQ_PROPS_NOT_FOUND";
    public static final String STG_POOL_SANFRAME_NOT_FOUND = "STG_POOL_SANFRAME_NOT_FOUND";

    /**
     * The texts for this key and the next are 1652E and 1653E. The 1652E text puts {1} inside the
     * property name PMRDP.Net.SubnetAliasesPool_{1}. For example, the arguments ("pool7", 0)
     * produce "Property PMRDP.Net.SubnetAliasesPool_0 for resource pool identified by pool7".
     */
    public static final String SUBNET_ALIASES_POOL_DOES_NOT_EXIST = "SUBNET_ALIASES_POOL_DOES_NOT_EXIST";
    public static final String INCONSISTENT_NETWORK_CONFIGURATION_MULTIPLE_DEFAULT_GATEWAYS = "INCONSISTENT_NETWORK_CONFIGURATION_MULTIPLE_DEFAULT_GATEWAYS";
    
    /**
     * These keys carry both the code and a descriptive suffix in their names. Their texts still
     * repeat the code, just as the descriptive keys above do.
     */
    public static final String CTJZI1654E_ERROR_NO_VIOS_SET = "CTJZI1654E_ERROR_NO_VIOS_SET";
    public static final String CTJZI1655W_INV_ALIAS_IN_REQ = "CTJZI1655W_INV_ALIAS_IN_REQ";
    public static final String CTJZI1656E_INV_SAN_ALIAS = "CTJZI1656E_INV_SAN_ALIAS";
    
    
    /**
     * Every row is a pair: a String key first, then its text. The base ResourceBundle reads these
     * rows into a map on first lookup. A null key or text in any row then throws
     * NullPointerException, and a non-String key fails its String cast. If a key appeared twice,
     * the later row's text would replace the earlier one in that map. Texts built by concatenating
     * constant strings are compile-time constants, so no work happens at load time. With
     * java.text.MessageFormat, the CTJZI1552E text and the argument 42 give "CTJZI1552E  Invalid
     * server ID 42", including the two spaces that the text begins with. The doubled quote in
     * "pool''s" prints as one quote under MessageFormat. The CTJZI1589E text with arguments (7, 5,
     * 3, "web") reads "...application ID 7 Removal of 5 servers is more than the 3 servers in
     * cluster web".
     */
    private static final Object[][] CONTENTS =
    {
        { CTJZI1551E, CTJZI1551E +" Invalid application ID {0}" },
        { CTJZI1552E, CTJZI1552E + "  Invalid server ID {0}" },
        { CTJZI1553E, CTJZI1553E + "  Invalid owner or owner type for server ID {0}" },
        { CTJZI1554E, CTJZI1554E + "  Invalid spare pool ID {0}" },
        { CTJZI1555E, CTJZI1555E + "  Invalid spare pool name {0}" },
        { CTJZI1556E, CTJZI1556E + "  Invalid cluster ID {0}" },
        { CTJZI1557E, CTJZI1557E + "  Cannot find SoftwareStack for pool ID {0}" },
        { CTJZI1558E, CTJZI1558E + "  Cannot find spare pool for cluster ID {0}" },
        { CTJZI1559E, CTJZI1559E + " Method called with null software module name" },
        { CTJZI1560E, CTJZI1560E + "  Invalid software module name {0}" },
        { CTJZI1561E, CTJZI1561E + "  Cannot find server template for spare pool ID {0}" },
        { CTJZI1562E, CTJZI1562E + "  Cannot find SoftwareModule for ID {0}" },
        { CTJZI1563E, CTJZI1563E + "  Invalid reservation ID {0}" },
        { CTJZI1564E, CTJZI1564E + "  Cannot find reservation instance for ID {0}" },
        { CTJZI1565E, CTJZI1565E + "  Cannot find scheduled task instance for ID {0}" },
        { CTJZI1566E, CTJZI1566E + "  Cannot find cluster for server reservation ID {0}" },
        { CTJZI1567W, CTJZI1567W + "  Zero count for server reservation ID {0} is ignored" },
        { CTJZI1568E, CTJZI1568E + "  Cannot read the number of servers for reservation ID {0}" },
        { CTJZI1569E, CTJZI1569E + "  Invalid Reservation ID {0}" },
        { CTJZI1570E, CTJZI1570E + " Invalid parameter: Null time string" },
        { CTJZI1571E, CTJZI1571E + " Invalid parameter: Null timestamp" },
        { CTJZI1572E, CTJZI1572E + "  Cannot find Reservation for ID {0}." },
        { CTJZI1573E, CTJZI1573E + "  Reservation ID {0} is not a server reservation" },
        { CTJZI1574E, CTJZI1574E + "  Cannot find reservation information for reservation ID {0}" },
        { CTJZI1575E, CTJZI1575E + "  Cannot find required properties for reservation ID {0}" },
        { CTJZI1576E, CTJZI1576E + "  Cannot find number of servers recorded for reservation ID {0}" },
        { CTJZI1577E, CTJZI1577E + " The number of available servers is less than the number of reserved servers for the requested time period." },
        { CTJZI1578E, CTJZI1578E + " Invalid data: The number of servers returned from deprovisioning deployed servers is negative." },
        { CTJZI1579E, CTJZI1579E + "  Cannot find VLAN for VLAN ID {0}" },
        { CTJZI1580E, CTJZI1580E + "  Cannot find cluster for cluster ID {0}" },
        { CTJZI1581E, CTJZI1581E + "  Cannot find clusters for application ID {0} in reservation ID {1}" },
        { CTJZI1582E, CTJZI1582E + "  Unsupported object type {0} for object with ID {1}" },
        { CTJZI1583E, CTJZI1583E + " Null workflow name" },
        { CTJZI1584E, CTJZI1584E + "  Cannot find workflow named {1}" },
        { CTJZI1585E, CTJZI1585E + "  Application with name {0} already exists" },
        { CTJZI1586E, CTJZI1586E + "  Application ID {0} already has a reservation ID {1} which overlaps the time period starting {2}" },
        { CTJZI1587E, CTJZI1587E + "  Invalid reservation request for application ID {0} End date {1} is less than or equal to start date {2}" },
        { CTJZI1588E, CTJZI1588E + "  Cannot find a cluster for application ID {0} which matches server group {2}" },
        { CTJZI1589E, CTJZI1589E + "  Invalid reservation request for application ID {0} Removal of {1} servers is more than the {2} servers in cluster {3}" },
        { CTJZI1590E, CTJZI1590E + "  Required timestamp is missing for reservation ID {0}" },
        { CTJZI1591E, CTJZI1591E + "  Cannot obtain required start time for reservation ID {0}" },
        { CTJZI1592E, CTJZI1592E + "  Cannot obtain required end time for reservation ID {0}" },
        { CTJZI1594I, CTJZI1594I + "  Skipping deletion of null SoftwareStack for ServerTemplate ID {0} with SoftwareStack ID {2}" },
        { CTJZI1595I, CTJZI1595I + "  Skipping deletion of non-SoftwareStack named {0} with ID {1} for ServerTemplate {2}" },
        { CTJZI1599I, CTJZI1599I + "  null ResourceProvisioningSW for SoftwareModule ID {0}" },
        { CTJZI1600E, CTJZI1600E + " {0}" },
        { CTJZI1602I, CTJZI1602I + " {0}"},
        { CTJZI1605E, CTJZI1605E + "  Invalid pool ID {0}, or target count {1}, or null time stamp" },
        { CTJZI1606W, CTJZI1606W + "  Invalid pool ID {0} may have a duplicate reference to host platform {1}" },
        { CTJZI1607E, CTJZI1607E + "  Server reservation ID {0} has a VirtualServerTemplate ID {1} but the VirtualServerTemplate does not exist" },
        { CTJZI1609E, CTJZI1609E + "  Cluster ID {0} has a VirtualServerTemplate ID {1} but the VirtualServerTemplate does not exist" },
        { CTJZI1610E, CTJZI1610E + "  Failed to get HostPlatform ID from Cluster or SparePool ID {1}" },
        { CTJZI1611W, CTJZI1611W + "  HostPlatform ID {0} has Resource ID {1}, which is overcommitted for reservations" },
        { CTJZI1613E, CTJZI1613E + "  Neither Cluster ID {0} nor Reservation ID {1} has a user-defined variable for virtual server template" },
        { CTJZI1614E, CTJZI1614E + "  Requested virtual resource type name {0} is invalid" },
        { CTJZI1615E, CTJZI1615E + "  Not enough Resource for Requested virtual resource type name {0} for size {1} on HostPlatform {2}" },
        { CTJZI1616W, CTJZI1616W + "  Resource Requirement ID {0} does not contain a pointer to a Resource" },
        { CTJZI1617E, CTJZI1617E  + "  Resource ID {0} does not contain a required size value" },      
        { INFO_METHOD_EXIT, "CTJZI1619I exiting"},
        { ERROR_POOL_NOT_FOUND, "CTJZI1620E Pool is not found or is not a cloud pool" },
        { ERROR_SERVER_ID_NOT_FOUND, "CTJZI1621E  Server with ID {0} not found"},
        { ERROR_SQL_SETTING_FAILED_ATTRIBUTE, "CTJZI1622E  SQL Exception trying to set server \"failed\" attribute: {0}"},
        { ERROR_MAXIMUM_WAIT_EXCEED, "CTJZI1623E Maximum wait exceeded for HostPlatform information gathering threads" },
        { WARNING_FAILED_FINDING_VST, "CTJZI1624W  Failed Finding VST Id for reservation: {0}, cluster {1}"},
        { ERROR_INVALID_SOFTWARE_MODULE, "CTJZI1625E As a precaution not deleting software module with installable of different name"},
        { ERROR_SOFTWARE_NOT_IN_STACK, "CTJZI1626E Software Module not part of stack"},
        { ERROR_SOFTWARE_IN_MULTIPLE_STACKS, "CTJZI1627E The Image that you want to unregister is used in reserved projects. You cannot unregister the image until all projects referring to it are provisioned successfully."},
        { ERROR_STACK_MODULE, "CTJZI1628E Stack not in expected format or module not found"},
        { ERROR_FILE_REPOSITORY_NOT_FOUND, "CTJZI1629E  Cannot find configured file repository. Must set TPM variable \"{0}\" on the pool''s software stack and/or as a global variable"},
        { ERROR_FILE_REPOSITORY_NAME_NOT_FOUND, "CTJZI1630E  File repository with name \"{0}\" not found."},

        {WARNING_NULL_TEMPLATE, "CTJZI1631E  Null value for template param: \"{0}\"; on SW module with ID \"{1}\";."},
        {INFO_AUTOGEN_PROP_NOT_FOUND, "CTJZI1632I  Did not find auto-gen prop so will subtract allocation (restype={0}) for virtual server {1} from total."},
        {WARNING_NEGATIVE_AVAIL_RESOURCE, "CTJZI1633W  Negative available resource size {0} calculated (type={1}, id={2}. Setting to 0."},
        {INFO_NO_RESERVATION_ON_SERVER, "CTJZI1634I  Cluster {0} does not have reservations for the specified period."},
        {WARNING_NULL_SW_INSTALLABLE, "CTJZI1635W null SW Installable encountered"},
        {WARNING_NULL_PROPEPRTY_SW, "CTJZI1636W  null property found on installable {0}."},
        {WARNING_NULL_KEY_VALUE_SW, "CTJZI1637W  null key or value found ({0},{1}) on installable {2}."},

        { DUPLICATE_NETWORK_CONFIGURATION, "CTJZI1638E  Network configuration contains subnet reference and explicit network configuration for network interface {0}." },
        { UNCOMPLETE_NETWORK_CONFIGURATION, "CTJZI1639E  Network configuration does not contains complete network configuration for network interface {0}. Missing configuration properties are: {1}." },
        { LEGACY_NETWORK_CONFIGURATION, "CTJZI1640E  MultiNICSupport enabled but also legacy network definition {0} detected." },
        { MANAGEMENT_SUBNET_NIC_NOT_EXISTS, "CTJZI1641E  Inconsistent network configuration detected. The management subnet NIC {0} specified in resource pool with ID {1} does not exist." },
        { INCONSISTENT_NETWORK_CONFIGURATION_SUBNET_NOT_IN_SUBNETPOOL, "CTJZI1642E  Inconsistent network configuration detected. The subnet {0} specified for NIC {1} in the VST properties is not contained in the PMRDP.Net.SubnetPool {2} of resource pool {3}." },
        { HOSTNAME_RESOLVE_NIC_NOT_EXISTS, "CTJZI1643E  Inconsistent network configuration detected. The NIC {0} used to resolve the hostname specified in resource pool with ID {1} does not exist." },
        { INCONSISTENT_NETWORK_CONFIGURATION_SUBNET_NOT_FOUND, "CTJZI1644E  Inconsistent network configuration detected. The subnet {0} specified for NIC {1} in the VST properties does not exist." },
        { MASTER_IMAGE_NOT_FOUND, "CTJZI1645E  For the passed software stack id {0}, no corresponding image was found." },

        { ERROR_NETWORK_NOT_DEFINED_IN_A_RESOURCE_POOL, "CTJZI1646E  Network {0} is not defined in a resource pool or it exists but is wrongly configured." },
        { ERROR_NUMBER_OF_NETWORKS_IN_VST_AND_RESOURCE_POOL_DONT_MATCH, "CTJZI1647E  Number of properly defined networks in a Resource Pool lower then VST. There are {0} defined networks in Resource Pool whereas {1} are defined in a VST. Check if all required networks have defined aliases and subnets and the number of networks defined in Resource Pool is greater or equal to the number of networks defined in VST." },
        { ERROR_WRONG_NUMBERING_OF_NETWORKS_IN_RESOURCE_POOL, "CTJZI1648E  Wrong numbering schema of networks in resource pool. There are required {0} fully defined networks numbered continuously from 0." },

        { STG_POOL_NOT_FOUND, "CTJZI1649E  Could not find storage pool {0} defined in property SANStgPoolName" },
        { STG_POOL_REQ_PROPS_NOT_FOUND, "CTJZI1650E  Could not determine the maximum and maximum single size on the storage pool {0} as required properties SANStgPoolTotalSizeGB and SANStgPoolMaxGBPerVol are missing" },
        { STG_POOL_SANFRAME_NOT_FOUND, "CTJZI1651E  San frame not found for pool {0}" },

        { SUBNET_ALIASES_POOL_DOES_NOT_EXIST, "CTJZI1652E  Property PMRDP.Net.SubnetAliasesPool_{1} for resource pool identified by {0} is either missing or empty." },

        { INCONSISTENT_NETWORK_CONFIGURATION_MULTIPLE_DEFAULT_GATEWAYS, "CTJZI1653E  Inconsistent network configuration detected. Multiple default gateway definitions found trying to define gateway {0} for subnet {1} for network interface {2}." },

       { CTJZI1654E_ERROR_NO_VIOS_SET, "CTJZI1654E  Error: The Host Platform does not provide any definition for VIOS.SET or VIOS.SET.SAN. Host Platform Id: {0}." },
       { CTJZI1655W_INV_ALIAS_IN_REQ, "CTJZI1655W  The requested alias for storage I/O could not be found on the given Host Platform. Alias: {0} - Host Platform Id: {1}." },
       { CTJZI1656E_INV_SAN_ALIAS, "CTJZI1656E  Error: The discovered SAN data does not match the alias definitions found on the Host Platform. Host Platform Id: {0}." },
       
    };

    /*
     * @see java.util.ListResourceBundle#getContents()
     */
    public Object[][] getContents() {
        // Returns the static table itself rather than a copy. Every instance of this bundle
        // therefore shares the same row arrays, and a change made to a row through this reference
        // would be seen by all of them.
        return CONTENTS;
    }
}
