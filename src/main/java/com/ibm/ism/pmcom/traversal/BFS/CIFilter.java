package com.ibm.ism.pmcom.traversal.BFS;

import java.util.regex.Pattern;

import psdi.mbo.MboRemote;
import psdi.security.UserInfo;

/**
 * Base filter: rejects CI numbers containing loopback or wildcard addresses and keeps every CI by
 * property.
 */
public class CIFilter implements ICIFilter {

  private static final Pattern LOCAL_ADDRESS = Pattern.compile(
      "(?<![0-9.])(?:127\\.0\\.0\\.1|0\\.0\\.0\\.0)(?![0-9.])|(?<![0-9A-Fa-f:])0:0:0:0:0:0:0:1(?![0-9A-Fa-f:])");

  @Override
  public boolean skipByCINum(String cinum) {
    // Matches the address anywhere in the CI number, but not as part of a longer address.
    if (LOCAL_ADDRESS.matcher(cinum).find()) {
      return true;
    }

    return false;
  }

  @Override
  public boolean skipByCIProperty(MboRemote ci, UserInfo userInfo) {
    return false;
  }
}
