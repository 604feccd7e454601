package com.misavo.library.adapter;

/*
 * This should also be read as adapters that are known to us (both 3rd party jars & our adapters)
 */
enum AdapterSpec {
	/**
	 * Adapter class and the SDK class it needs; the factory sets supported and adapterClass when
	 * both load.
	 */
	ADCO("com.misavo.adapters.AdColonyAdapter","com.jirbo.adcolony.AdColony");

	public final String adapterClassName;
	public final String sdkClassName;
	
	public boolean supported;
	public Class adapterClass;
	
	AdapterSpec(String clsName, String sdkName){
		this.adapterClassName = clsName;
		this.sdkClassName = sdkName;
	}
}
