/*
 * Reads numeric domain rows carrying site, organization and customer columns and builds one
 * PlusPNUMERICDomainInfo per domain id. Both load methods walk the rows and start a new info
 * object whenever the domain id changes. They store a Detail for each row under its site, org and
 * customer, then query maxdomvalcond for the object names registered as value conditions. The
 * first form loads every domain and the second loads one id. SQL errors become MXSystemException,
 * and the main statement and result set are closed in finally blocks with close errors ignored.
 */
package psdi.plusp.mbo;

import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.List;
import java.util.Vector;

import psdi.mbo.NUMERICDomainInfoFactory;
import psdi.mbo.SqlFormat;
import psdi.util.MXException;
import psdi.util.MXSystemException;

/**
 * This class loads all the Domain info
 */
public class PlusPNUMERICDomainInfoFactory extends
		NUMERICDomainInfoFactory {

	public List load(Connection con) throws MXException {
		ResultSet rs = null;
		Statement stmt = null;
		Vector retVal = new Vector();
		try {
			stmt = con.createStatement();
			SqlFormat sql = new SqlFormat(
					"select distinct dom.domainid, dom.siteId, dom.orgId, dom.pluspcustomer"
							+ " from numericdomain dom order by dom.domainId");
			stmt.execute(sql.format());

			// Grouping compares each row only with the previous one, so it relies on the order by
			// domainId; rows A, A, B give two info objects, A holding two details.
			String lastDomainId = null;
			rs = stmt.getResultSet();
			psdi.plusp.mbo.PlusPNUMERICDomainInfo alnDomInfo = null;
			while (rs.next()) {
				String domainId = rs.getString(1);

				if (lastDomainId == null || !lastDomainId.equals(domainId)) {
					// new domain so initialize the new domain
					alnDomInfo = new psdi.plusp.mbo.PlusPNUMERICDomainInfo(domainId);
					retVal.addElement(alnDomInfo);
					lastDomainId = domainId;
				}

				// Detail is an inner class, so it is created through the info object that will own
				// it.
				psdi.plusp.mbo.PlusPNUMERICDomainInfo.Detail dtl = alnDomInfo.initPlusPDetailObject();
				String siteid = rs.getString(2);
				String orgid = rs.getString(3);
				String customer = rs.getString(4);
				dtl.siteId = siteid;
				dtl.orgId = orgid;
				dtl.customer = customer;
				alnDomInfo.setDetail(siteid, orgid, customer, dtl);

				// Read ValueConditions from db
				PreparedStatement beanPstmt = null;
				ResultSet beanRs = null;

				try {
					beanPstmt = con
							.prepareStatement("select distinct objectname from maxdomvalcond where domainid = ?");
					beanPstmt.setString(1, domainId);
					beanRs = beanPstmt.executeQuery();

					while (beanRs.next()) {
						String beanName = beanRs.getString(1);
						alnDomInfo.addConditionObj(beanName);
					}
				} catch (SQLException e) {
					// SQL errors, including those from the close calls below, reach the outer
					// handler; any other throwable is printed and loading goes on with the next
					// row.
					throw e;
				} catch (Throwable e) {
					e.printStackTrace();
				} finally {
					// These close calls are null-checked, since prepareStatement or executeQuery
					// may fail before the handles are assigned.
					if (beanRs != null)
						beanRs.close();
					if (beanPstmt != null)
						beanPstmt.close();
				}
			}
		} catch (SQLException ex) {
			Object[] params = new Object[1];
			// The vendor error code, as text, is the single message parameter.
			params[0] = (Integer.valueOf(ex.getErrorCode())).toString();
			throw new MXSystemException("system", "sql", params, ex);
		} finally {
			try {
				if (rs != null) {
					rs.close();
				}
			} catch (SQLException ex) {
			}

			try {
				if (stmt != null) {
					stmt.close();
				}
			} catch (SQLException ex) {
			}

		}

		return retVal;
	}

	/**
	 * Same flow as load(con), but the where clause makes every row share one domain id, so the
	 * list holds at most one info object and an unknown id gives an empty list.
	 */
	public List load(Connection con, String domainId) throws MXException {
		ResultSet rs = null;
		Statement stmt = null;
		Vector retVal = new Vector();
		try {
			psdi.plusp.mbo.PlusPNUMERICDomainInfo alnDomInfo = null;
			String lastDomainId = null;
			SqlFormat sql = null;
			try {
				sql = new SqlFormat(
						"select distinct dom.domainid, dom.siteId, dom.orgId, dom.pluspcustomer from "
								+ "numericdomain"
								+ " dom where dom.domainid=:1");

				// Binds the id as the MAXDOMAIN.DOMAINID attribute; a RemoteException here returns
				// the empty list without querying.
				sql.setObject(1, "MAXDOMAIN", "DOMAINID", domainId);
			} catch (RemoteException e) {
				return retVal;
			}
			stmt = con.createStatement();
			stmt.execute(sql.format());
			rs = stmt.getResultSet();
			while (rs.next()) {
				String createdDomainId = rs.getString(1);

				if (lastDomainId == null
						|| !lastDomainId.equals(createdDomainId)) {
					// new domain so initialize the new domain
					alnDomInfo = new psdi.plusp.mbo.PlusPNUMERICDomainInfo(createdDomainId);
					retVal.addElement(alnDomInfo);
					lastDomainId = createdDomainId;
				}

				psdi.plusp.mbo.PlusPNUMERICDomainInfo.Detail dtl = alnDomInfo.initPlusPDetailObject();
				String siteid = rs.getString(2);
				String orgid = rs.getString(3);
				String customer = rs.getString(4);
				dtl.siteId = siteid;
				dtl.orgId = orgid;
				dtl.customer = customer;
				alnDomInfo.setDetail(siteid, orgid, customer, dtl);

				// Read ValueConditions from db
				PreparedStatement beanPstmt = null;
				ResultSet beanRs = null;

				try {
					beanPstmt = con
							.prepareStatement("select distinct objectname from maxdomvalcond where domainid = ?");
					beanPstmt.setString(1, createdDomainId);
					beanRs = beanPstmt.executeQuery();

					while (beanRs.next()) {
						String beanName = beanRs.getString(1);
						alnDomInfo.addConditionObj(beanName);
					}
				} catch (SQLException e) {
					throw e;
				} catch (Throwable e) {
					e.printStackTrace();
				} finally {
					if (beanRs != null)
						beanRs.close();
					if (beanPstmt != null)
						beanPstmt.close();
				}
			}
		} catch (SQLException e) {
			// Here the error code text is the second constructor argument, with the SQL error kept
			// as the cause.
			throw new MXSystemException("sql", (Integer.valueOf(e.getErrorCode()))
					.toString(), e);
		} finally {
			try {
				if (rs != null) {
					rs.close();
				}
			} catch (SQLException ex) {
			}

			try {
				if (stmt != null) {
					stmt.close();
				}
			} catch (SQLException ex) {
			}

		}
		return retVal;
	}

}
