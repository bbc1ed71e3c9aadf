/*
 * ORMLite-mapped row for one tracked shipment: the number, a `com` value, a note, an int finish
 * flag and a long modification time. The annotations map the private fields, and the getters and
 * setters are plain accessors with no checks. Serializable lets an instance be placed in an Intent
 * or Bundle extra as a whole object.
 */
package com.selsavex.mobileexpress.db.table;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable
public class Tb_ExpressNum implements Serializable
{
	/**
	 * ORMLite assigns this on insert when it is 0; a synced row keeps the back end's id.
	 */
	@DatabaseField(generatedId = true, allowGeneratedIdInsert = true)
	private int expressNumId;
	@DatabaseField
	private String expressNum;
	@DatabaseField
	private String com;
	@DatabaseField
	private String note = "";
	@DatabaseField
	private int isFinish;
	@DatabaseField
	private long modifyTime;

	public int getExpressNumId()
	{
		return expressNumId;
	}

	public void setExpressNumId(int expressNumId)
	{
		this.expressNumId = expressNumId;
	}

	public String getExpressNum()
	{
		return expressNum;
	}

	public void setExpressNum(String expressNum)
	{
		this.expressNum = expressNum;
	}

	public String getCom()
	{
		return com;
	}

	public void setCom(String com)
	{
		this.com = com;
	}

	public String getNote()
	{
		return note;
	}

	public void setNote(String note)
	{
		this.note = note;
	}

	public int getIsFinish()
	{
		return isFinish;
	}

	public void setIsFinish(int isFinish)
	{
		this.isFinish = isFinish;
	}

	public long getModifyTime()
	{
		return modifyTime;
	}

	public void setModifyTime(long modifyTime)
	{
		this.modifyTime = modifyTime;
	}

}
