/*
 * Times each config request from loader.loadStartTime, which must already be set. The
 * status-and-content callback passes the content to processAdConfig whatever the status code. The
 * error callback discards the Throwable and content and calls onLoadFailed.
 */
package com.misavo.library.config;

import com.misavo.library.log.Log2;

import java.util.Date;

/*
 *	Receives the result of the config request and hands it to the ConfigLoader.
 */
class ConfigResponseHandler extends com.a.a.a.f {
	final ConfigLoader loader;
		
		ConfigResponseHandler(ConfigLoader loader){
			super();
			this.loader = loader;
		}
						
		@Override
		public void a() {
		}
		
		@Override
		public void a(int statusCode, String content) {
			Log2.debug("Config load completed in " + (new Date().getTime() - loader.loadStartTime) + "ms");
			loader.processAdConfig(content);
		}
		
		@Override
		public void a(Throwable error, String content) {
			Log2.warn("Config load failed " + (new Date().getTime() - loader.loadStartTime) + "ms");
			loader.onLoadFailed();
		}
};
