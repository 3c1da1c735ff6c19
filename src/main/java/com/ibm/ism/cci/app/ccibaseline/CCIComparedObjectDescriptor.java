/*
 * Pairs the kind of a comparison side with the record it stands for, and has no setters. The two
 * shared constants describe the authorized and actual CI spaces, which carry no record, so
 * getComparedObject returns null for them. Descriptors for a specific record are built with the
 * public constructor.
 */
package com.ibm.ism.cci.app.ccibaseline;

import psdi.mbo.MboRemote;

public class CCIComparedObjectDescriptor
{
  
  public static final String IBM_COPYRIGHT = "\n\nLicensed Materials - Property of Example\n5725-E24\n(C)Copyright Example Corporation 2007, 2012.\nAll Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication \nor disclosure restricted by GSA ADP Schedule Contract with Example Corp.\n\n";

  private static final Class CLASS = CCIComparedObjectDescriptor.class;
  
  private MboRemote comparedObject_ = null;
  private CCIComparedObjectClassEnum comparedObjectClass_;
  
  public static final CCIComparedObjectDescriptor AUTHORIZED_CI_SPACE_DESCRIPTOR = new
  CCIComparedObjectDescriptor (CCIComparedObjectClassEnum.AUTHORIZED_CI_SPACE, null);
  public static final CCIComparedObjectDescriptor ACTUAL_CI_SPACE_DESCRIPTOR = new
  CCIComparedObjectDescriptor (CCIComparedObjectClassEnum.ACTUAL_CI_SPACE, null);
  
  public CCIComparedObjectDescriptor (CCIComparedObjectClassEnum comparedObjectClass,
      MboRemote comparedObject) 
  {
    this.comparedObjectClass_ = comparedObjectClass;
    this.comparedObject_ = comparedObject;
  }
  
  public CCIComparedObjectClassEnum getComparedObjectClass () {
    return comparedObjectClass_;
  }
  
  public MboRemote getComparedObject () {
    return comparedObject_;
  }
}
