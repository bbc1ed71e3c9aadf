/*
 * ORMLite-mapped row for one status entry of a shipment. It points at its Tb_ExpressNum through
 * the plain int column expressNumId, with no ORMLite foreign-field mapping. The state is stored as
 * an int, and the String overload of setState turns a status label into that int.
 */
package com.selsavex.mobileexpress.db.table;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable
public class Tb_ExpressNumDetail
{
	@DatabaseField(generatedId = true, allowGeneratedIdInsert = true)
	private int expressNumDetailId;
	@DatabaseField
	private String content;
	@DatabaseField
	private int state;
	@DatabaseField
	private String time;
	@DatabaseField
	private long modifyTime;
	/**
	 * Holds the id of the parent Tb_ExpressNum row; ORMLite treats it as an ordinary int column.
	 */
	@DatabaseField
	private int expressNumId;

	public int getExpressNumDetailId()
	{
		return expressNumDetailId;
	}

	public void setExpressNumDetailId(int expressNumDetailId)
	{
		this.expressNumDetailId = expressNumDetailId;
	}

	public String getContent()
	{
		return content;
	}

	public void setContent(String content)
	{
		this.content = content;
	}

	public int getState()
	{
		return state;
	}

	public void setState(int state)
	{
		this.state = state;
	}

	public String getTime()
	{
		return time;
	}

	public void setTime(String time)
	{
		this.time = time;
	}

	public long getModifyTime()
	{
		return modifyTime;
	}

	public void setModifyTime(long modifyTime)
	{
		this.modifyTime = modifyTime;
	}

	public int getExpressNumId()
	{
		return expressNumId;
	}

	public void setExpressNumId(int expressNumId)
	{
		this.expressNumId = expressNumId;
	}

	/**
	 * Checks the seven known labels in order and maps them to 0 through 6. Any other label also
	 * gives 0, the same code as the first label, so the two cannot be told apart afterwards. A
	 * null argument throws NullPointerException at the first equals call.
	 */
	public void setState(String state)
	{
		int sta = 0;
		if (state.equals("在途"))
		{
			sta = 0;
		} else if (state.equals("揽件"))
		{
			sta = 1;
		} else if (state.equals("疑难"))
		{
			sta = 2;
		} else if (state.equals("签收"))
		{
			sta = 3;
		} else if (state.equals("退签"))
		{
			sta = 4;
		} else if (state.equals("派件"))
		{
			sta = 5;
		} else if (state.equals("退回"))
		{
			sta = 6;
		}
		this.state = sta;
	}
}
