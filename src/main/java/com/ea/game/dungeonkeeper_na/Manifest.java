/*
 * Declares the application's custom permission name as a string constant for code to reference.
 */
package com.ea.game.dungeonkeeper_na;

public final class Manifest
{
	public static final class permission
	{
		public static final String C2D_MESSAGE="com.ea.game.dungeonkeeper_row.permission.C2D_MESSAGE";
	}
}
