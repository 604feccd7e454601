package com.galtafen.sdk;

/**
 * <p>
 * Abstract class used as interface for callbacks from GaltaFenAgent
 * </p>
 * 
 */
public abstract class GaltaFenEventListener {

	/** Error types that can be returned from {@link GaltaFenEventListener#onError(Error)} */
	public enum Error {
		/** Agent is not started or was already stopped */
		API_ERROR_AGENT_NOT_STARTED,
		/** The value of application id is empty or null */
		API_ERROR_NO_APP,
		/** Invalid value of application id */
		API_ERROR_INVALID_APP,
		/** The value of client id is empty or null */
		API_ERROR_NO_CLIENT,
		/** Invalid value of client id */
		API_ERROR_INVALID_CLIENT,
		/** The value of token (security hash) is empty or null */
		API_ERROR_NO_TOKEN,
		/** Invalid value of token (security hash) */
		API_ERROR_INVALID_TOKEN,
		/** Agent is not connected to Internet */
		API_ERROR_NO_INTERNET_CONNECTION,
		/** Connection to GaltaFen server was lost or otherwise server handling failure happened */
		API_ERROR_SERVER,
		/** Empty content, can't show offers */
		API_ERROR_NO_OFFERS,
		/** Can't open offer page */
		API_ERROR_OPEN_OFFER,
		/** Compromised usage of SDK (like several clients cloned by real user) detected */
		API_ERROR_FRAUD;
		
		/**
		 * Creates an {@link Error} from an ordinal within {@link Error} values
		 * @param ordinal the {@link Error} ordinal
		 * @return the {@link Error}
		 */
		public static Error fromOrdinal(int ordinal) {
			return Error.values()[ordinal];
		}

		public String toString() {
			return name() + " " + ordinal();
		}
		
	};
	
	/**
	 * Callback for receiving error messages from GaltaFen SDK engine
	 * <br> Has to be overridden for handling and rendering messages to user
	 * @param error error type
	 * @return flag if callback was handled
	 */
	public abstract boolean onError(Error error);

	/**
	 * Callback called on activated Offerwall close event
	 * <br> Override it to handle Offerwall appearance (e.g. hide some GUI controls)
	 * It is recommended to handle onShowOffers together with onCloseOffers to make sure all the components were created already
	 */
	public void onCloseOffers() {};

	/**
	 * Callback called on system open event
	 * <br> Override it to handle Offerwall appearance (e.g. hide some GUI controls)
	 * It is recommended to handle onShowOffers together with onCloseOffers to make sure all the components were created already
	 */
	public void onShowOffers() {};
	
	/**
	 * Callback called on system close event
	 * <br> Override it to handle Offerwall appearance (e.g. hide some GUI controls)
	 * It is recommended to handle onShowPopup together with onClosePopup to make sure all the components were created already
	 */
	public void onClosePopup() {};

	/**
	 * Callback called on Popup appearance
	 * <br> Override it to handle Popup appearance (e.g. hide some GUI controls)
	 * It is recommended to handle onShowPopup together with onClosePopup to make sure all the components were created already
	 */
	public void onShowPopup() {};

	/**
	 * Callback for receiving points update from GaltaFen servers
	 * <br> Has to be overridden for handling string response and rendering points appearance
	 * @param response is the string from server returned as response to points query
	 */
	public abstract void onReceivePoints(String response);
	
	/**
	 * Callback for offers count update from GaltaFen servers
	 * <br> Override it for handling numeric response rendering count onscreen
	 * @param count the offers count returned by the server
	 */
	public void onOffersCount(int count) {};
	
	/**
	 * Callback for pop-up offers count update from GaltaFen servers
	 * <br> Override it for handling numeric response rendering count onscreen
	 * 
	 * @param count the pop-up offers count
	 * @param type the pop-up offers type: {@link GaltaFenAgent.PopupType#APP_INSTALLs} or {@link GaltaFenAgent.PopupType#VIDEOs}
	 */
	public void onPopupCount(int count, GaltaFenAgent.PopupType type) {};

	/**
	 * Callback for 'onStarted' event
	 */
	public void onStarted() {};

	/**
	 * Callback for 'onStopped' event
	 */
	public void onStopped() {};

}
