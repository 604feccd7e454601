/*
 * Turns JSON text from the track service into result maps holding status and message entries.
 * saveTracks reads an array of track objects and inserts each into the database. When a matching
 * mp3 already exists in the public Music folder, it also records that file's path. parseTrack
 * reads one track object into a TrackDetails, and parseUserId reads a user id. Every method
 * catches JSONException, logs it and returns the map as it stood, which may lack the status key.
 */
package com.renlato.android.junowallet.EarnGifts.MysteryOffers.klickpush;

import android.content.Context;
import android.os.Environment;

import com.renlato.android.junowallet.EarnGifts.MysteryOffers.klickpush.data.TrackDetails;
import com.renlato.android.junowallet.Util.AppPreferences;
import com.renlato.android.junowallet.Util.LogUtil;
import com.renlato.android.junowallet.card.DatabaseHelper;

import java.io.File;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TrackResponseParser {

	private String json;
	private Context context;

	/**
	 * Log tag taken from the runtime class's simple name.
	 */
	private final String tag=getClass().getSimpleName();
	private final String responseKey="response";
	private final String statusKey="status";
	private final String codeKey="code";
	private final String messageKey="message";
	private final String trackKey="track";
	private final String trackIdKey="track_id";
	private final String artistKey="artist";
	private final String albumKey="album";
	private final String nameKey="name";
	private final String previewUrlKey="preview_mp3_url";
	private final String albumArtSmallKey="album_art_small_url";
	private final String albumArtLargeKey="album_art_large_url";
	private final String downloadUrlKey="download_mp3_url";
	private final String genreKey="genre";
	private final String voteUpKey="vote_up_url";
	private final String voteDownKey="vote_down_url";
	private final String userIdKey="user_id";
	private final String errorKey="error";
	private final String itunesKey="itunes_url";
	private final String twitterKey="twitter_url";
	private final String facebookKey="facebook_url";

	private final String trackProfileKey="track_profile_url";
	/**
	 * Nothing is parsed here; each method parses the stored json afresh when called.
	 */
	public TrackResponseParser(String json,Context context){
		this.json=json;
		this.context=context;
	}

	/**
	 * Parses json as an array and inserts every element as a track for
	 * AppPreferences.getUserIdentifier("-1"). A parse error at any element stops the loop and
	 * keeps the rows already inserted. It also returns an empty map, because status is only put
	 * after the loop.
	 */
	public HashMap<String,Object> saveTracks(){

		HashMap<String,Object> data=new HashMap<String,Object>();

		try{
			JSONArray responseArray=new JSONArray(json);
			if(responseArray!=null&&responseArray.length()>0){
				DatabaseHelper database=DatabaseHelper.getInstance(context,"junowallet_db.db",null,6);
				// Looked up once outside the loop; every element's existing-file check uses this
				// public Music directory.
				File rootDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC);

				for(int i=0;i<responseArray.length();i++){

					JSONObject response=responseArray.getJSONObject(i);
					// Each field falls back when its key is missing or JSON null: the track id to
					// "-1" and every text field to an empty string, so a partial object still
					// inserts.
					String trackId="-1";
					if(!response.isNull(trackIdKey)){
						trackId=response.getString(trackIdKey);
					}

					String artistName="";
					if(!response.isNull(artistKey)){
						artistName=response.getString(artistKey);
					}

					String songTrack="";
					if(!response.isNull(nameKey)){
						songTrack=response.getString(nameKey);
					}

					String albumName="";
					if(!response.isNull(albumKey)){
						albumName=response.getString(albumKey);
					}

					String previewUrl="";
					if(!response.isNull(previewUrlKey)){
						previewUrl=response.getString(previewUrlKey);
					}

					String albumArtSmall="";
					if(!response.isNull(albumArtSmallKey)){
						albumArtSmall=response.getString(albumArtSmallKey);
					}

					String albumArtLarge="";
					if(!response.isNull(albumArtLargeKey)){
						albumArtLarge=response.getString(albumArtLargeKey);
					}

					String downloadUrl="";
					if(!response.isNull(downloadUrlKey)){
						downloadUrl=response.getString(downloadUrlKey);
					}

					String genre="";
					if(!response.isNull(genreKey)){
						genre=response.getString(genreKey);
					}

					String voteUpUrl="";
					if(!response.isNull(voteUpKey)){
						voteUpUrl=response.getString(voteUpKey);
					}

					String voteDownUrl="";
					if(!response.isNull(voteDownKey)){
						voteDownUrl=response.getString(voteDownKey);
					}

					String twitterUrl="";
					if(!response.isNull(twitterKey)){
						twitterUrl=response.getString(twitterKey);
					}

					String facebookUrl="";
					if(!response.isNull(facebookKey)){
						facebookUrl=response.getString(facebookKey);
					}

					String itunesUrl="";
					if(!response.isNull(itunesKey)){
						itunesUrl=response.getString(itunesKey);
					}

					String trackProfileUrl="";
					if(!response.isNull(trackProfileKey)){
						trackProfileUrl=response.getString(trackProfileKey);
					}

					// The expected file name is the track name plus "1.mp3", so a track named
					// "Blue" is looked for as Music/Blue1.mp3, and an empty name as Music/1.mp3.
					File savedFile = new File(rootDir, songTrack+"1.mp3");
					if (savedFile.exists()) {
						// A found file adds its absolute path and passes true, where the other
						// branch passes no path and false.
						database.insertTrackWithPath(trackId, songTrack, artistName, albumName, albumArtSmall, previewUrl, albumArtLarge, downloadUrl, savedFile.getAbsolutePath(), true,AppPreferences.getUserIdentifier("-1"),facebookUrl,twitterUrl,itunesUrl,voteUpUrl,voteDownUrl,genre,trackProfileUrl);
					}else{
						database.insertTrack(trackId, songTrack, artistName, albumName, albumArtSmall, previewUrl, albumArtLarge, downloadUrl, false,AppPreferences.getUserIdentifier("-1"),facebookUrl,twitterUrl,itunesUrl,voteUpUrl,voteDownUrl,genre,trackProfileUrl);
					}

				}
				data.put(statusKey, "1");
				data.put(messageKey,"");
			}else{
				// An empty array gets the same status "1" and empty message as a saved batch, so
				// status does not tell the two apart.
				data.put(statusKey, "1");
				data.put(messageKey,"");
			}
		}catch(JSONException e){
			LogUtil.error(tag, ""+e.getMessage());
		}
		return data;
	}
	/**
	 * Parses track data.
	 */


	public HashMap<String,Object> parseTrack(){

		// A missing or null track_id counts as "-1" and marks an error reply. The map then holds
		// the reply's status (default "-1") and its error text as the message. Any other id builds
		// a TrackDetails and stores it under "tracks" with status "1" and an empty message.
		HashMap<String,Object> data=new HashMap<String,Object>();

		try {
			JSONObject response = new JSONObject(json);
			if (response != null) {
				String trackId="-1";
				if(!response.isNull(trackIdKey)){
					trackId=response.getString(trackIdKey);
				}

				// Only the exact string "-1" takes the error branch; any other id, even an empty
				// string, is read as a track.
				if(trackId.compareTo("-1")==0){
					String status="-1";
					if(!response.isNull(statusKey)){
						status=response.getString(statusKey);
					}
					String message="";
					if(!response.isNull(errorKey)){
						message=response.getString(errorKey);
					}
					data.put(statusKey,status);
					data.put(messageKey,message);
				}else{
					String artistName="";
					if(!response.isNull(artistKey)){
						artistName=response.getString(artistKey);
					}

					String songTrack="";
					if(!response.isNull(nameKey)){
						songTrack=response.getString(nameKey);
					}

					String albumName="";
					if(!response.isNull(albumKey)){
						albumName=response.getString(albumKey);
					}

					String previewUrl="";
					if(!response.isNull(previewUrlKey)){
						previewUrl=response.getString(previewUrlKey);
					}

					String albumArtSmall="";
					if(!response.isNull(albumArtSmallKey)){
						albumArtSmall=response.getString(albumArtSmallKey);
					}

					String albumArtLarge="";
					if(!response.isNull(albumArtLargeKey)){
						albumArtLarge=response.getString(albumArtLargeKey);
					}

					String downloadUrl="";
					if(!response.isNull(downloadUrlKey)){
						downloadUrl=response.getString(downloadUrlKey);
					}

					String genre="";
					if(!response.isNull(genreKey)){
						genre=response.getString(genreKey);
					}

					String voteUpUrl="";
					if(!response.isNull(voteUpKey)){
						voteUpUrl=response.getString(voteUpKey);
					}

					String voteDownUrl="";
					if(!response.isNull(voteDownKey)){
						voteDownUrl=response.getString(voteDownKey);
					}

					String twitterUrl="";
					if(!response.isNull(twitterKey)){
						twitterUrl=response.getString(twitterKey);
					}

					String facebookUrl="";
					if(!response.isNull(facebookKey)){
						facebookUrl=response.getString(facebookKey);
					}

					String itunesUrl="";
					if(!response.isNull(itunesKey)){
						itunesUrl=response.getString(itunesKey);
					}

					String trackProfileUrl="";
					if(!response.isNull(trackProfileKey)){
						trackProfileUrl=response.getString(trackProfileKey);
					}

					// Arguments are positional and all strings, so order matters: artist comes
					// before the track name, and the download URL before the large album art,
					// unlike the order the fields were read above.
					TrackDetails track=new TrackDetails(
							trackId,
							artistName,
							songTrack,
							albumName,
							albumArtSmall,
							previewUrl,
							downloadUrl,
							albumArtLarge,
							voteUpUrl,
							voteDownUrl,
							genre,
							facebookUrl,
							twitterUrl,
							itunesUrl);

					// The profile URL is not a constructor argument and is set separately.
					track.setTrackProfileUrl(trackProfileUrl);

					data.put("tracks",track);
					data.put(statusKey, "1");
					data.put(messageKey,"");
				}
			}
		}catch(JSONException e){
			LogUtil.error(tag, ""+e.getMessage());
		}
		return data;
	}

	/**
	 * Reads user_id as an int, defaulting to -1, and stores it under "klickPush_Id" before
	 * choosing the status. An id of -1 means failure, so status comes from the reply (default
	 * "-1") and the message from its error key. Any other id gives status "1" and an empty
	 * message.
	 */
	public HashMap<String,Object> parseUserId(){

		HashMap<String,Object> data=new HashMap<String,Object>();

		try {
			JSONObject response = new JSONObject(json);
			if (response != null) {
				int userId=-1;
				if(!response.isNull(userIdKey)){
					// A numeric string such as "42" also parses, but a value like "abc" throws
					// JSONException and leaves the map empty.
					userId=response.getInt(userIdKey);
				}

				data.put("klickPush_Id",userId);

				if(userId==-1){
					String status="-1";
					if(!response.isNull(statusKey)){
						status=response.getString(statusKey);
					}
					String message="";
					if(!response.isNull(errorKey)){
						message=response.getString(errorKey);
					}
					data.put(statusKey,status);
					data.put(messageKey,message);
				}else{

					data.put(statusKey, "1");
					data.put(messageKey,"");
				}
			}
		}catch(JSONException e){
			LogUtil.error(tag, ""+e.getMessage());
		}
		return data;
	}
}
