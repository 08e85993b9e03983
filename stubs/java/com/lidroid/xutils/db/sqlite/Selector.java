/*
 * Stand-in for xUtils (com.lidroid.xutils), which no registry serves: a small working
 * replacement of the database calls this app makes, on android.database.sqlite.
 */
package com.lidroid.xutils.db.sqlite;

/**
 * Which table to read, and the column that orders the rows.
 */
public class Selector {
	private final Class<?> entityType;
	private String orderBy;
	private boolean desc;

	private Selector(Class<?> entityType) {
		this.entityType = entityType;
	}

	public static Selector from(Class<?> entityType) {
		return new Selector(entityType);
	}

	public Selector orderBy(String column, boolean desc) {
		this.orderBy = column;
		this.desc = desc;
		return this;
	}

	public Class<?> getEntityType() {
		return entityType;
	}

	/**
	 * The ORDER BY clause, or "" when no column was given.
	 */
	public String getOrderBy() {
		return orderBy == null ? "" : " ORDER BY \"" + orderBy + "\"" + (desc ? " DESC" : " ASC");
	}
}
