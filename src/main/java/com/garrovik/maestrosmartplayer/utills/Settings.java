package com.garrovik.maestrosmartplayer.utills;

/**
 *
 * Option types for the application's settings
 *
 */
public class Settings {

	/*
	 * Enum to determine the sort order
	 */
	public static enum SortBy {
		/**
		 * Mixes sort directions (ASC, DESC) with sort keys in one enum.
		 */
		ASC, DESC, NAME, SIZE, TYPE, DATE
	}

	public static enum Loop {
		LoopOne, LoopAll
	}

}
