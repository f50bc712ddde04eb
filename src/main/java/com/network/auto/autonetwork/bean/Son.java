/*
 * Plain holder for one saved entry: a type string, a time split into hour, minute and second
 * strings, and an integer id.
 */
package com.network.auto.autonetwork.bean;

public class Son
{
	private int id;
	private String type;
	private String hour;
	private String min;
	private String sec;
	
	public Son()
	{
	}
	
	/**
	 * Takes the strings as passed, unparsed and unchecked; id keeps its default 0 until setId
	 * assigns it.
	 */
	public Son(String type, String hour, String min, String sec)
	{
		this.type=type;
		this.hour=hour;
		this.min=min;
		this.sec=sec;
	}
	
	public void setId(int id)
	{
		this.id=id;
	}
	
	public String getType()
	{
		return type;
	}
	
	public void setType(String type)
	{
		this.type=type;
	}
	
	public String getHour()
	{
		return hour;
	}
	
	public void setHour(String hour)
	{
		this.hour=hour;
	}
	
	public String getMin()
	{
		return min;
	}
	
	public void setMin(String min)
	{
		this.min=min;
	}
	
	public String getSec()
	{
		return sec;
	}
	
	public void setSec(String sec)
	{
		this.sec=sec;
	}
	
}
