package com.renlato.android.junowallet.Util;

/**
 * Server addresses on the base address of Constants.getBaseUrl().
 */
public class ServerConfig
{
	/** Multipart POST target of the avatar upload (SignUp); the reply contains "Success" when kept. */
	public static String getPhotoUploadUrl()
	{
		return Constants.getBaseUrl() + "upload_photo.php";
	}

	/** Page shown by WebViewActivity for a url_type that comes without its own URL. */
	static String getPageUrl(int urlType)
	{
		return Constants.getBaseUrl() + "page.php?url_type=" + urlType;
	}
}
