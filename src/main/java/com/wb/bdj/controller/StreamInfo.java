package com.wb.bdj.controller;

/**
 * A selected audio or subtitle stream: its number, its language code (name) and the name of its
 * track (secondary name). Number -1 means nothing is recorded.
 */
public class StreamInfo
{
	private int number;
	private String name;
	private String secondaryName;

	public StreamInfo(int number, String name)
	{
		this.number = number;
		this.name = name;
		this.secondaryName = "";
	}

	public StreamInfo(StreamInfo other)
	{
		copyFrom(other);
	}

	public int getNumber()
	{
		return number;
	}

	public String getName()
	{
		return name;
	}

	public String getSecondaryName()
	{
		return secondaryName;
	}

	public void setNumber(int number)
	{
		this.number = number;
	}

	public void setNumberAndName(int number, String name)
	{
		this.number = number;
		this.name = name;
	}

	public void setAll(int number, String name, String secondaryName)
	{
		this.number = number;
		this.name = name;
		this.secondaryName = secondaryName;
	}

	public void copyFrom(StreamInfo other)
	{
		setAll(other.number, other.name, other.secondaryName);
	}
}
