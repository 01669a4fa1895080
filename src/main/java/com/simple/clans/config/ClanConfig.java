package com.simple.clans.config;

/**
 * Base fields for the ClanConfig.
 */
public class ClanConfig {
	public int maxClansPerPlayer = 1;
	public boolean clanMenuEnabled = true;
}
