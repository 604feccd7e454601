// Stand-in for the Elrario TV/music audio-matching SDK, which can't be had: the results of a matching run.
package com.elrario.sdk;

public interface ElrarioCallback {
	void onSuccess(int resultCode);

	void onStartMatching();

	/** The match as JSON: title, brand, program or s. */
	void onMatch(String json);

	void onFailure(FailureType failureType);
}
