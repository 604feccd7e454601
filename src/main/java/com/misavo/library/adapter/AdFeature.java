package com.misavo.library.adapter;

/*
 *	Features supported by the adapter.
 */
public enum AdFeature {
	
	/**
	 * Queried through supportsFeature; MisaVoAdapter reports only COUNTDOWN.
	 */
	COUNTDOWN,
	PAUSE,
	TIME,
	VOLUME
	
}
