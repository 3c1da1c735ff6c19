/*
 * Reads synonym domain rows with site, organization and customer columns and builds one
 * PlusPSYNONYMDomainInfo per domain id. Each load method walks the rows and opens a new info
 * object when the domain id changes. It stores a Detail under the row's site, org and customer,
 * then adds the object names found in maxdomvalcond for that domain. load(con) covers every domain
 * and load(con, domainId) a single id. SQL errors surface as MXSystemException, and the main
 * statement and result set are closed with close errors ignored.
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

import psdi.mbo.SYNONYMDomainInfoFactory;
import psdi.mbo.SqlFormat;
import psdi.util.MXException;
import psdi.util.MXSystemException;

/**
 * This class loads all the Domain info
 */
public class PlusPSYNONYMDomainInfoFactory extends
		SYNONYMDomainInfoFactory {

	public List load(Connection con) throws MXException {
		ResultSet rs = null;
		Statement stmt = null;
		Vector retVal = new Vector();
		try {
			// Tracks the previous row's id; null forces an info object for the first row.
			String lastDomainId = null;

			stmt = con.createStatement();
			SqlFormat sql = new SqlFormat(
					"select distinct domainid, siteid, orgid, pluspcustomer from "
							+ "synonymdomain" + " order by domainid");
			stmt.execute(sql.format());
			rs = stmt.getResultSet();
			psdi.plusp.mbo.PlusPSYNONYMDomainInfo synDomInfo = null;
			while (rs.next()) {

				String domainId = rs.getString(1);

				if (lastDomainId == null || !lastDomainId.equals(domainId)) {
					// new domain so initialize the new domain
					synDomInfo = new psdi.plusp.mbo.PlusPSYNONYMDomainInfo(rs.getString(1));
					retVal.add(synDomInfo);
					lastDomainId = domainId;
				}

				// Detail is an inner class, so the owning info object creates it.
				psdi.plusp.mbo.PlusPSYNONYMDomainInfo.Detail dtl = synDomInfo.initPlusPDetailObject();
				String siteid = rs.getString(2);
				String orgid = rs.getString(3);
				String customer = rs.getString(4);
				dtl.siteId = siteid;
				dtl.orgId = orgid;
				dtl.customer = customer;
				synDomInfo.setDetail(siteid, orgid, customer, dtl);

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
						synDomInfo.addConditionObj(beanName);
					}
				} catch (SQLException e) {
					// SQL errors, including failures in the close calls below, go to the outer
					// handler; other throwables are printed and the next row is read.
					throw e;
				} catch (Throwable e) {
					e.printStackTrace();
				} finally {
					// Only the statement and result set that were actually created are closed.
					if (beanRs != null)
						beanRs.close();
					if (beanPstmt != null)
						beanPstmt.close();
				}
			}
		} catch (SQLException ex) {
			Object[] params = new Object[1];
			// The error code as text is the only message parameter.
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
	 * The where clause leaves at most one domain id, so the list has zero or one info object, with
	 * one detail per distinct site, org and customer row.
	 */
	public List load(Connection con, String domainId) throws MXException {
		ResultSet rs = null;
		Statement stmt = null;
		Vector retVal = new Vector();
		try {
			psdi.plusp.mbo.PlusPSYNONYMDomainInfo synDomInfo = null;
			String lastDomainId = null;
			SqlFormat sql = null;
			try {
				sql = new SqlFormat(
						"select distinct domainid, siteid, orgid, pluspcustomer from "
								+ "synonymdomain" + " where domainid=:1");

				// Binds the id as the MAXDOMAIN.DOMAINID attribute; a RemoteException here returns
				// the empty list before any statement is created.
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
					synDomInfo = new psdi.plusp.mbo.PlusPSYNONYMDomainInfo(rs.getString(1));
					retVal.add(synDomInfo);
					lastDomainId = createdDomainId;
				}

				psdi.plusp.mbo.PlusPSYNONYMDomainInfo.Detail dtl = synDomInfo.initPlusPDetailObject();
				String siteid = rs.getString(2);
				String orgid = rs.getString(3);
				String customer = rs.getString(4);
				dtl.siteId = siteid;
				dtl.orgId = orgid;
				dtl.customer = customer;
				synDomInfo.setDetail(siteid, orgid, customer, dtl);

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
						synDomInfo.addConditionObj(beanName);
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
			// Unlike load(con), the error code text is passed as the second argument, with the SQL
			// error as cause.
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
