package com.ea.games;

public final class R
{
	public static final class string
	{
		public static final int dk_game_site_url = 0x7f0a0029;
		public static final int platform_services_class = 0x7f0a0032;
	} // string
} // R
