/*
 * ORMLite mapping for tb_address. Each row points to its parent through pid, so the rows form a
 * tree of places.
 */
package com.selsavex.mobileexpress.db.table;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A row of address.db: a province (level 1), city (2) or district (3). names is the whole path,
 * e.g. "A省,B市,C区", and pid the id of the row above.
 */
@DatabaseTable(tableName = "tb_address")
public class Tb_Address {
	/**
	 * Primary key taken from the data itself and not generated on insert, unlike Tb_Company's id.
	 */
	@DatabaseField(id = true)
	private int id;
	@DatabaseField
	private String name;
	@DatabaseField
	private String names;
	@DatabaseField
	private int pid;
	/**
	 * Together with pid, this lets a query pick, for example, all cities of one province: level 2
	 * and pid equal to that province's id.
	 */
	@DatabaseField
	private int level;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getNames() {
		return names;
	}

	public void setNames(String names) {
		this.names = names;
	}

	public int getPid() {
		return pid;
	}

	public void setPid(int pid) {
		this.pid = pid;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}
}
