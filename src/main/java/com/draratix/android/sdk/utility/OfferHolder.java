/*
 * Keeps one shared cache of the latest offers-available response and passes it on to registered
 * listeners. requestOffers either replays the cached response, while it is under ten seconds old
 * or the caller asks for an immediate answer, or sends a new request through ApiHelper with device
 * properties, stored key-value information and rewards. onSuccess stores the response, trims the
 * stored information, answers device-side requirements locally and may send a follow-up request
 * before notifying listeners. The stored information map is loaded from a file when the instance
 * is built and written back when it is trimmed.
 */
package com.draratix.android.sdk.utility;

import android.util.Log;

import com.http.response.HttpResponse2;
import com.draratix.android.sdk.DraraTixHelper;
import com.draratix.android.sdk.DraraTixReward;
import com.draratix.android.sdk.api.data.Offer;
import com.draratix.android.sdk.api.data.OffersAvailableResponse;
import com.draratix.android.sdk.api.data.Requirement;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;

/**
 * Utility class for managing whether or not offers are available.
 */
public class OfferHolder implements ApiHelper.OnComplete<OffersAvailableResponse> {
	
	/**
	 * Cache lifetime in milliseconds: 1000 × 10 = 10,000, so a response fetched at t=0 is replayed
	 * for a request at t=9,999 but not at t=10,000, because the check is a strict greater-than.
	 */
	private static final long OFFER_AVAILABLE_VALID_TIMEOUT = 1000L * 10L;
	/**
	 * Created lazily by getInstance and cleared by reset, after which the next getInstance builds
	 * a new instance that reloads the stored information.
	 */
	private static OfferHolder _instance = null;
	/**
	 * Rewards sent with the last request, recorded by getPropertiesWithRewards.
	 */
	private List<DraraTixReward> rewards = null;
	
	/**
	 * Listener for offers becoming available.
	 */
	public interface OnOffersAvailableResponseReceivedListener {
		/**
		 * Called when offers or outstanding requirements are available.
		 */
		void onOffersAvailable(OffersAvailableResponse offersAvailable);
		/**
		 * Called instead of onOffersAvailable when the response has no offers and no requirements
		 * remain after the locally answered ones are removed.
		 */
		void onNoOffersAvailable(OffersAvailableResponse offersAvailable);
		/**
		 * Called if there is an error checking for offers.
		 */
		void onError(int status);
	}
	
	private DraraTixHelper _helper = null;
	
	/**
	 * Non-null while a request is in flight; onSuccess, onFailure and onCancel each clear it, and
	 * requestOffers starts a request only when it is null.
	 */
	private ApiRequestHandler<OffersAvailableResponse> _requestHandler = null;
	
	/**
	 * Latest response; set to null when a new request starts and by offersHaveBeenShown, which
	 * makes the next requestOffers fetch again.
	 */
	private OffersAvailableResponse _offersAvailable = null;
	
	/**
	 * Guarded by this instance's monitor; callbacks iterate over a copy so a listener may
	 * unregister itself while being notified.
	 */
	private final List<OnOffersAvailableResponseReceivedListener> _listeners = new ArrayList<OnOffersAvailableResponseReceivedListener>();
	
	
	/**
	 * Extra key-value pairs appended to every request's properties, such as location keys and
	 * answers to device-side requirements; read from the file at construction.
	 */
	private final Map<String, String> _requiredInformation;
	private long _offersAvailableTimestamp = 0L;
	/**
	 * Names of requirements answered locally; replaced with an empty list once listeners are
	 * notified.
	 */
	private ArrayList<String> _sentComputationalRequirements = new ArrayList<String>();
	
	public static OfferHolder getInstance() {
		if (_instance == null) {
			_instance = new OfferHolder(DraraTixHelper.getInstance());
		}
		return _instance;
	}

	private OfferHolder(final DraraTixHelper helper) {
		super();
		_requiredInformation = OfferHolder.loadRequiredInformation();
		_helper = helper;
	}

	private void clearRequiredInformation() {
		// Only these four location keys survive; every other key, including answers computed for
		// an earlier response, is removed and the trimmed map is written to the file.
		List<String> keysToKeep = new ArrayList<String>(4);
		keysToKeep.add("latitude");
		keysToKeep.add("longitude");
		keysToKeep.add("postalcode");
		keysToKeep.add("countrycode");
		
		// Iterates over a copy because removing keys from the map while iterating its own key set
		// would throw ConcurrentModificationException.
		final Map<String,String> keys = new HashMap<String, String>(_requiredInformation);
		for (String key : keys.keySet()) {
			if (!keysToKeep.contains(key)) {
				_requiredInformation.remove(key);
			}
		}
		
		OfferHolder.saveRequiredInformation(_requiredInformation);
	}

	/**
	 * Answers requirements of type AndroidFeature, OpenGLVersion and AppInstalled on the device,
	 * stores each answer under the requirement's name as "true"/"false" or the GLES version
	 * string, and removes those requirements from the response's list.
	 */
	private void onOffersAvailable() {
		boolean hasComputationalRequirements = false;
		final List<Requirement> requiredInfo = _offersAvailable.getRequiredInformation();
		if (requiredInfo != null) {
			// Loops over a copy because matching requirements are removed from requiredInfo inside
			// the loop.
			for (Requirement requirement : new ArrayList<Requirement>(requiredInfo)) {
				if (requirement.getType().equals("AndroidFeature")) {
					requiredInfo.remove(requirement);
					hasComputationalRequirements = true;
					_sentComputationalRequirements.add(requirement.getName());
					final String androidFeatureRequired = requirement.getFeature();
					final String androidFeatureStatus = _helper.isFeatureAvailable(androidFeatureRequired) ? "true" : "false";
					_requiredInformation.put(requirement.getName(), androidFeatureStatus);
				} else if (requirement.getType().equals("OpenGLVersion")) {
					requiredInfo.remove(requirement);
					hasComputationalRequirements = true;
					_sentComputationalRequirements.add(requirement.getName());
					final String openGLESVersion = _helper.getGLESVersion();
					_requiredInformation.put(requirement.getName(), openGLESVersion);
				} else if (requirement.getType().equals("AppInstalled")) {
					requiredInfo.remove(requirement);
					hasComputationalRequirements = true;
					_sentComputationalRequirements.add(requirement.getName());
					final String bundleIdentifier = requirement.getPackage();
					final String appInstalledStatus = _helper.isPackageInstalled(bundleIdentifier) ? "true" : "false";
					_requiredInformation.put(requirement.getName(), appInstalledStatus);
				}
			}
		}
		
		// When every requirement was answered locally, the offers are requested again with the
		// answers included. The null listener skips the cache branch, and onSuccess has already
		// cleared the handler, so a new request is sent. Example: [AndroidFeature, AppInstalled]
		// leaves an empty list, so a re-request is sent; [AndroidFeature, another type] leaves one
		// entry, so listeners are notified now.
		if (hasComputationalRequirements && requiredInfo.size() == 0) {
			requestOffers(null, false);
		} else {
			_sentComputationalRequirements = new ArrayList<String>();
			// "No offers" needs both an empty or missing offer list and no remaining requirements;
			// a response without offers but with outstanding requirements still goes to
			// onOffersAvailable.
			final boolean noOffersAvailable = (_offersAvailable.getOffersAvailable() == null ||
					_offersAvailable.getOffersAvailable().size() == 0) && (requiredInfo == null || requiredInfo.size() == 0);
			
			synchronized (OfferHolder.this) {
				for (OnOffersAvailableResponseReceivedListener listener : new ArrayList<OnOffersAvailableResponseReceivedListener>(_listeners)) {
					if (noOffersAvailable) {
						listener.onNoOffersAvailable(_offersAvailable);
					} else {
						listener.onOffersAvailable(_offersAvailable);
					}
				}
			}
		}
	}
	
	
	/**
	 * Creates the shared directory if needed before returning the file.
	 */
	private static File requiredInformationFile() {
		File dir = new File(DraraTixHelper.kDraraTixSharedDirectory);
		dir.mkdirs();
		File file = new File(DraraTixHelper.kDraraTixSharedDirectory + "/required_info.bin");
		return file;
	}
	
	@SuppressWarnings("unchecked")
	private static Map<String, String> loadRequiredInformation() {
		Map<String, String> dictionary = new HashMap<String, String>();
		
		 FileInputStream fileIn = null;
		 try
	      {
	         fileIn = new FileInputStream(OfferHolder.requiredInformationFile());
	         // The stream resolves only the HashMap and String classes; any other class name in
	         // the file throws InvalidClassException, which the IOException handler logs, and the
	         // empty map is returned.
	         ObjectInputStream in = new ObjectInputStream(fileIn) {
	        	 @Override
	        	 protected Class<?> resolveClass(final ObjectStreamClass desc) throws IOException, ClassNotFoundException {
	        		 final String name = desc.getName();
	        		 if (!HashMap.class.getName().equals(name) && !String.class.getName().equals(name)) {
	        			 throw new InvalidClassException(name, "Unexpected class in required information file");
	        		 }
	        		 return super.resolveClass(desc);
	        	 }
	         };
	         
	         // Every key and value must be a String or null before the unchecked cast below.
	         final Map<?, ?> stored = (Map<?, ?>) in.readObject();
	         for (Map.Entry<?, ?> entry : stored.entrySet()) {
	        	 if ((entry.getKey() != null && !(entry.getKey() instanceof String))
	        			 || (entry.getValue() != null && !(entry.getValue() instanceof String))) {
	        		 throw new InvalidClassException("Unexpected entry in required information file");
	        	 }
	         }
	         dictionary = (Map<String, String>) stored;
	         in.close();
	         fileIn.close();
	      }catch(IOException i)
	      {
	         Log.d("File", "Unable to open required information file.");
	      }catch(Exception e){
	         Log.d("File", "Unable to read required information file.");
	      }finally{
	         if (fileIn != null) {
	            try {
	               fileIn.close();
	            } catch (IOException ignored) {
	            }
	         }
	      }
		 
		return dictionary;
	}
	
	/**
	 * Overwrites the file with the serialized map; any failure is only logged and the in-memory
	 * map stays as it is.
	 */
	private static void saveRequiredInformation(final Map<String, String> dictionary) {
		final File file = OfferHolder.requiredInformationFile();
		try {
			FileOutputStream fileOut = new FileOutputStream(file);
			ObjectOutputStream out = new ObjectOutputStream(fileOut);
			out.writeObject(dictionary);
			out.close();
			fileOut.close();
		} catch (Exception e) {
			Log.d("File", "Unable to open file");
		}
	}
	
	/**
	 * Replaces any existing value for the key. Nothing is written to the file here, and unless the
	 * key is one of the four location keys it is dropped on the next successful response.
	 */
	public void addToRequiredInformation(final String key, final String value) {
		if (_requiredInformation.containsKey(key)) {
			_requiredInformation.remove(key);
		}
		_requiredInformation.put(key, value);
	}
	
	public OffersAvailableResponse getCurrentOffers() {
		return _offersAvailable;
	}
	
	public List<DraraTixReward> getCurrentRewards() {
		return this.rewards;
	}
	
	/**
	 * With no offer given, falls back to the cached offer only when exactly one is cached. Returns
	 * "type-id", for example type "video" and id 42 give "video-42", or null when no offer is
	 * found.
	 */
	public String getOfferImpressionString(Offer offer) {
		if (offer == null && getCurrentOffers() != null && getCurrentOffers().getOffersAvailable() != null && getCurrentOffers().getOffersAvailable().size() == 1) {
			offer = getCurrentOffers().getOffersAvailable().get(0);
		}
		return offer != null ? new StringBuilder(offer.getType()).append("-").append(offer.getId()).toString() : null;
	}
	
	public String getOfferPlayerUrl(final String callbackId, final String impressionId, final String impressionFormatId) {
		return ApiHelper.getOfferPlayerUrl(getProperties(), callbackId, impressionId, impressionFormatId);
	}
	
	/**
	 * Adds the fixed device and account fields, adds uid only when the helper has a user id, then
	 * appends every stored information entry in the map's iteration order.
	 */
	public ArrayList<BasicNameValuePair> getProperties() {
		final ArrayList<BasicNameValuePair> basicProperties = new ArrayList<BasicNameValuePair>();
		basicProperties.add(new BasicNameValuePair("distributorid",_helper.getDistributorId()));
		basicProperties.add(new BasicNameValuePair("propertyid",_helper.getPropertyId()));
		basicProperties.add(new BasicNameValuePair("persistent_id",_helper.getDeviceId()));
		basicProperties.add(new BasicNameValuePair("device_type", "android"));
		basicProperties.add(new BasicNameValuePair("device_os_version", android.os.Build.VERSION.RELEASE));
		basicProperties.add(new BasicNameValuePair("device_model", android.os.Build.MODEL));
		if (_helper.getUserId() != null) {
			basicProperties.add(new BasicNameValuePair("uid", _helper.getUserId()));
		}
		
		for (String key : _requiredInformation.keySet()) {
			final String value = _requiredInformation.get(key);
			final BasicNameValuePair keyValuePair = new BasicNameValuePair(key, value);
			basicProperties.add(keyValuePair);
		}
		return basicProperties;
	}
	
	/**
	 * A null list falls back to the helper's rewards. Each reward adds four "rewards[][...]"
	 * pairs, so three rewards add twelve pairs after the common properties.
	 */
	ArrayList<BasicNameValuePair> getPropertiesWithRewards(List<DraraTixReward> rewards) {

		ArrayList<BasicNameValuePair> commonProperties = getProperties();
		if(rewards==null) {
			rewards = Arrays.asList(DraraTixHelper.getInstance().getRewards());
		}
		this.rewards = rewards;
		
		for(DraraTixReward reward : rewards) {
			commonProperties.add(new BasicNameValuePair("rewards[][title]",reward.getTitle()));
			commonProperties.add(new BasicNameValuePair("rewards[][reward_id]",String.valueOf(reward.getRewardId())));
			commonProperties.add(new BasicNameValuePair("rewards[][value_in_dollars]",String.valueOf(reward.getValueInDollars())));
			commonProperties.add(new BasicNameValuePair("rewards[][max_quantity]",String.valueOf(reward.getMaxQuanity())));
		}
		
		return commonProperties;
	}

	
	public void offersHaveBeenShown() {
 		_offersAvailable = null;
	}
	
	/**
	 * Clears the pending handler so a later requestOffers can start a new request; listeners are
	 * not notified.
	 */
	@Override
	public void onCancel(final ApiRequestHandler<OffersAvailableResponse> handler) {
		_requestHandler = null;
	}

	@Override
	public void onFailure(final int statusCode, final String errorMessage, final ApiRequestHandler<OffersAvailableResponse> handler) {
		_requestHandler = null;
		
		// Each registered listener receives the status code; the cached response is left
		// unchanged.
		synchronized (OfferHolder.this) {
			for (OnOffersAvailableResponseReceivedListener listener : new ArrayList<OnOffersAvailableResponseReceivedListener>(_listeners)) {
				listener.onError(statusCode);
			}
		}
	}

	/**
	 * Order matters: the handler is cleared first so onOffersAvailable can send a follow-up
	 * request, and the map is trimmed before fresh requirement answers are added. Image preloading
	 * runs even when a follow-up request was sent.
	 */
	@Override
	public void onSuccess(final OffersAvailableResponse response, final HttpResponse2 rawResponse, final ApiRequestHandler<OffersAvailableResponse> handler) {
		_requestHandler = null;
		_offersAvailableTimestamp = System.currentTimeMillis();
		_offersAvailable = response;
		clearRequiredInformation();
		onOffersAvailable();
		DraraTixViewUtilities.preloadRequiredImages(response);
	}
	
	/**
	 * Ignores null and listeners already registered, so each listener is notified once per
	 * response; listeners stay registered until unregisterForOffers.
	 */
	void registerForOffers(final OnOffersAvailableResponseReceivedListener listener) {
		synchronized (OfferHolder.this) {
			if (listener != null && !_listeners.contains(listener)) {
				_listeners.add(listener);
			}
		}
	}

	public void requestOffers(final OnOffersAvailableResponseReceivedListener listener, final boolean isImmediate) {
		requestOffers(listener, isImmediate, null);
	}
	
	/**
	 * Requests offers, reusing the cached response when it is still valid or an immediate
	 * response is requested, and otherwise starting a new request if none is pending.
	 * @param listener Listener for listening for the response.
	 * @param isImmediate Immediate response uses the cached values from a previous call if those responses are available.
	 * @param rewards Rewards to send with the request; the helper's rewards are used when null.
	 */
	public void requestOffers(final OnOffersAvailableResponseReceivedListener listener, final boolean isImmediate, final List<DraraTixReward> rewards) {
		// The listener is registered even when the request is deferred, so it is notified when the
		// pending request completes.
		registerForOffers(listener);
		// Cached data is replayed only for a non-null listener, and all registered listeners are
		// notified, not only the new one.
		if (_offersAvailable != null && listener != null
				&& (isImmediate || (_offersAvailableTimestamp + OFFER_AVAILABLE_VALID_TIMEOUT) > System.currentTimeMillis())) {
			onOffersAvailable();
		} else if (_requestHandler == null) {
			_offersAvailable = null;
			_requestHandler = ApiHelper.getInstance(_helper.getContext()).offersAvailable(getPropertiesWithRewards(rewards), this);
		}
	}

	/**
	 * Only clears the static reference; this instance keeps its listeners, and a pending request
	 * still calls back into it.
	 */
	public void reset() {
		OfferHolder._instance = null;
	}
	
	public void unregisterForOffers(final OnOffersAvailableResponseReceivedListener listener) {
		synchronized (OfferHolder.this) {
			_listeners.remove(listener);
		}
	}

}
