// Stand-in for the Elrario TV/music audio-matching SDK, which can't be had: why a matching run ended without a match.
package com.elrario.sdk;

public enum FailureType {
	/** The device's country is not in the config's countries_available (and no bypass is set). */
	COUNTRY_NOT_AVAILABLE,
	/** RECORD_AUDIO is not granted. */
	NO_AUDIO_PERMISSION,
	/** Nothing was recognized. */
	NO_MATCH
}
