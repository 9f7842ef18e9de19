package com.ea.games;

/**
 * Interface for representing a person.
 */
public interface Person
{
	/**
	 * The Google Play implementation returns the platform player id, while install status and
	 * score are fixed at construction.
	 */
	public String getId();

	public String getDisplayName();

	public boolean hasAppInstalled();

	public long getScore();
}
