/*
 * Names the business objects for each table as enums. Each object gets three of them: one constant
 * for the object ID, one constant per attribute and a relationship enum with no constants. The
 * constant names match the column names, so a caller can refer to a field through the enum rather
 * than a literal string.
 */
package com.ibm.ism.pmrdp.app.generated;

import com.ibm.ism.pmzhb.app.generated.interfaces.Attribute;
import com.ibm.ism.pmzhb.app.generated.interfaces.MboId;
import com.ibm.ism.pmzhb.app.generated.interfaces.Relationship;

public interface PMRDPMBO {
    /**
     * Each MboId enum has one constant whose name is the object name.
     */
    public enum PMRDPRESCI
            implements MboId {
        PMRDPRESCI
    }

    public enum A_PMRDPRESCI
            implements Attribute {
        PMRDPRESCIID,
        CINUM,
        COLLECTIONNUM,
        COMPUTERSYSTEM_FQDN,
        COMPUTERSYSTEM_NUMCPUS,
        COMPUTERSYSTEM_MEMORYSIZE,
        MRLINEID
    }

    /**
     * No relationships are declared for this object.
     */
    public enum R_PMRDPRESCI
            implements Relationship {

    }

    public enum PMRDPVIRTSERVERS
            implements MboId {
        PMRDPVIRTSERVERS
    }

    public enum A_PMRDPVIRTSERVERS
            implements Attribute {
        PMRDPVIRTSERVERSID,
        PMRDPCLCPR_SERVERQTY,
        PMRDPCLCVS_NUMBER_CPUS,
        PMRDPCLCVS_MEMORY,
        PMRDPSWSTACK2,
        PMRDPCLCVS_SOFTWARE_STACK_NAME,
        PMRDPCLCVS_TEMPLATE_NAME,
        PMRDPVSERVERTYPE,
        TICKETID,
        PMRDPCLCPR_SERVICEDEFINITIONNUM,
        MRLINEID,
        RESERVATIONNUM
    }

    public enum R_PMRDPVIRTSERVERS
            implements Relationship {

    }

    public enum PMRDPVSTDATA
            implements MboId {
        PMRDPVSTDATA
    }

    public enum A_PMRDPVSTDATA
            implements Attribute {
        VSTDCMID,
        CPUFACTOR,
        MIN_CPU,
        MAX_CPU
    }

    public enum R_PMRDPVSTDATA
            implements Relationship {

    }

    public enum PMRDPHNPOOL
            implements MboId {
        PMRDPHNPOOL
    }

    /**
     * The same HOSTNAME, PMZHBWTNID and USEWITHVSTYPE fields that the host name pool classes read
     * by string.
     */
    public enum A_PMRDPHNPOOL
            implements Attribute {
        PMRDPHNPOOLID,
        DESCRIPTION,
        DESCRIPTION_LONGDESCRIPTION,
        HASLD,
        HOSTNAME,
        PMZHBWTNID,
        USEWITHVSTYPE
    }

    public enum R_PMRDPHNPOOL
            implements Relationship {

    }
}
