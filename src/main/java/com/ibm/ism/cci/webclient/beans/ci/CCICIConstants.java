package com.ibm.ism.cci.webclient.beans.ci;

/*
 * This interface defines constants used by the CI summary beans for CIs representing computer servers
 */
public interface CCICIConstants {
  
  /**
   * SRC and SOURCECI are the same attribute name, as are TGT and TARGETCI; they are used both as
   * relationship names and as attribute names.
   */
  public final static String SRC = "SOURCECI";
  public final static String TGT = "TARGETCI";

  public final static String DESCRIPTION = "DESCRIPTION";
  public final static String CINAME      = "CINAME";
  public final static String CLASSSTRUCTUREID = "CLASSSTRUCTUREID";
  public static final String CINUM = "CINUM";

  public static final String SOURCECI = "SOURCECI";
  public static final String TARGETCI = "TARGETCI";
}
