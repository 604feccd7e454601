/*
 * Treats both completion and error from a config listener the same way: each calls loader.retry().
 */
package com.misavo.library.config;

class ConfigRetryListener implements ConfigListener {
	final ConfigLoader loader;
	
	ConfigRetryListener(ConfigLoader loader){
		this.loader = loader;
	}
	
	@Override
	public void onComplete() {
		loader.retry();
	}

	@Override
	public void onError(String errMsg) {
		    //Warning errMsg not used			
		    loader.retry();
	}
}
