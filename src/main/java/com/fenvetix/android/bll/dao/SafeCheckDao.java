/*
 * Creates the safecheck_info table, keyed by a text user_id with one text context column, whenever
 * an instance is built.
 */
package com.fenvetix.android.bll.dao;

import com.fenvetix.core.dao.BaseDao;

public class SafeCheckDao extends BaseDao {
	private final String tableName = "safecheck_info";
	public SafeCheckDao() {
		String sql = new StringBuilder()
			.append("create table if not exists safecheck_info(user_id text primary key ,context text)")
			.toString();
		database.execSQL(sql);
	}
}
