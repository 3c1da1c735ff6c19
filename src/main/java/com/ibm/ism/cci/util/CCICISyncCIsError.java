/*
 * Pairs an exception raised while syncing a configuration item with that item's cinum, so a
 * warning collected during traversal can be reported against its CI.
 */
package com.ibm.ism.cci.util;

import psdi.util.MXException;

public class CCICISyncCIsError {
    private MXException exception;
    private String cinum;

    public CCICISyncCIsError(MXException exception, String cinum) {
            this.exception = exception;
            this.cinum = cinum;
    }

    public MXException getMXException() {
            return this.exception;
    }
    public void setMXException(MXException exception) {
            this.exception = exception;
    }

    public String getCINum() {
            return this.cinum;
    }
    public void setCINum(String cinum) {
            this.cinum = cinum;
    }
}
