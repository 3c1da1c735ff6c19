/*
 * Plain holder for one impacted CI: its cinum, its description and the impacted CI as strings,
 * plus a counted flag; the fields start null or false and the setters do no checks.
 */
package com.ibm.ism.pmchg.app.ia;

/**
 * Simple holder for an impacted CI record
 *
 */
public class PmChgImpactTempRecord {

    private String cinum = null;
    private String ciDescription = null;
    private String impactedCI = null;
    /**
     * Flag that callers can set to mark the record as counted; nothing in this class reads it.
     */
    private boolean counted = false;

    public boolean isCounted() {
        return counted;
    }

    public void setCounted(boolean counted) {
        this.counted = counted;
    }

    /**
     * Constructor
     */
    public PmChgImpactTempRecord() {
    }

    public String getCinum() {
        return cinum;
    }

    public void setCinum(String cinum) {
        this.cinum = cinum;
    }

    public String getCiDescription() {
        return ciDescription;
    }

    public void setCiDescription(String ciDescription) {
        this.ciDescription = ciDescription;
    }

    public String getImpactedCI() {
        return impactedCI;
    }

    public void setImpactedCI(String impactedCI) {
        this.impactedCI = impactedCI;
    }

    /**
     * Builds one debug line from the three string fields; the counted flag is left out and null
     * fields print as null.
     */
    @Override
    public String toString() {
        String result = "";
        result = result + "cinum=" + cinum;
        result = result + ", diDescription=" + ciDescription;
        result = result + ", impactedCI=" + impactedCI;
        return result;
    }
}
