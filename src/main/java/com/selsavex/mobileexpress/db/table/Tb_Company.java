/*
 * ORMLite mapping for tb_company. It is Serializable, so a whole company object can be put into an
 * Intent or Bundle.
 */
package com.selsavex.mobileexpress.db.table;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * An express company, filled from assets/kuaidi.txt when mykd.db is made.
 */
@DatabaseTable(tableName = "tb_company")
public class Tb_Company implements Serializable {
	/**
	 * generatedId makes the database assign the id on insert. It is an Integer, so it can stay
	 * null until then.
	 */
	@DatabaseField(generatedId = true)
	private Integer id;
	@DatabaseField
	private String com;
	@DatabaseField
	private String name;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getCom() {
		return com;
	}

	public void setCom(String com) {
		this.com = com;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
