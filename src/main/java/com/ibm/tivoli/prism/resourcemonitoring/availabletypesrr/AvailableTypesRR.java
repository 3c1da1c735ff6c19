/*
 * Holds the data of an available-types exchange, a returnAll flag and an array of DataSources.
 * AvailableTypesRR_Deser fills it from XML, and AvailableTypesRR_Helper describes it to the web
 * services engine.
 */
package com.ibm.tivoli.prism.resourcemonitoring.availabletypesrr;

/**
 * AvailableTypesRR.java
 * class AvailableTypesRR.
 *
 */
public class AvailableTypesRR
{
    /* Constants */
    public static final java.lang.String IBM_COPYRIGHT =
    	"Licensed Materials - Property of IBM\n" +
        "5724-W78\n" + "(C) Copyright IBM Corp. 2010\n" + "All Rights Reserved\n" +
        "US Government Users Restricted Rights - " +
        "Use, duplication or\n disclosure restricted by GSA ADP Schedule Contract " +
        "with IBM Corp.";

    /** Field returnAll */
    private boolean returnAll;

    /** Field dataSources */
    private DataSources[] dataSources;

    /**
     * Method isReturnAll
     *
     * @return
     *
     */
    public boolean isReturnAll()
    {
        return returnAll;
    }

    /**
     * Method setReturnAll
     *
     * @param returnAll
     *
     */
    public void setReturnAll(boolean returnAll)
    {
        this.returnAll = returnAll;
    }

    /**
     * Method getDataSources
     *
     * @return
     *
     */
    public DataSources[] getDataSources()
    {
        // Returns the stored array itself, so changes a caller makes to its elements show up in
        // this bean.
        return dataSources;
    }

    /**
     * Method setDataSources
     *
     * @param dataSources
     *
     */
    public void setDataSources(DataSources[] dataSources)
    {
        // Keeps the given reference without copying it; passing null leaves the bean with no data
        // sources.
        this.dataSources = dataSources;
    }
}
