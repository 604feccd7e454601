/*
 * A singleton enum that, when it is constructed, checks each AdapterSpec by loading both its
 * adapter class and its SDK class by name. Only when both load is the spec marked supported, given
 * its adapter class and added to a comma-separated list of names. getAdapter returns the cached
 * instance for an id or builds a new one. "LR" in any case becomes a MisaVoAdapter; any other id
 * goes through AdapterSpec.valueOf and that spec's Context constructor. New instances are cached
 * under the id exactly as given, and destroyAll destroys every cached adapter and drops the cache.
 */
package com.misavo.library.adapter;

import android.content.Context;

import com.misavo.library.log.Log2;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;

public enum AdapterFactory {
	INSTANCE;

	private String supportedAdapters = "";
	private HashMap<String,AdAdapter> adapters;
	
/*
 * Checks what adapters are supported...
 */
	AdapterFactory(){
		StringBuilder buf = new StringBuilder();
		Class adapterCls=null;
		Class sdkCls=null;
		
		for(AdapterSpec a:AdapterSpec.values()){
			// Reset on each pass so a class found for one spec never marks the next spec as
			// supported.
			adapterCls = null;
			sdkCls = null;
			
			try{
				adapterCls = Class.forName(a.adapterClassName);
				sdkCls = Class.forName(a.sdkClassName);
			}catch(Exception e){
				/*
				 * No action, if any of classes are missing adapter is not supported
				 */
			}

			if( (adapterCls!=null) && (sdkCls!=null)){
				a.supported=true;
				a.adapterClass = adapterCls;
				
				// The comma goes only between names, so a lone supported ADCO gives "ADCO".
				if(buf.length()>0){
					buf.append(",");
				}
				buf.append(a.name());
			}
		}
		
		supportedAdapters = buf.toString();
		Log2.debug("AdapterFactory supported adapters " + supportedAdapters);
	}

/*
 * Caches created adapters...
 */
	private AdAdapter getCachedAdapter(String id){
		return adapters == null ? null : (AdAdapter)adapters.get(id);
	}
	
	public AdAdapter getAdapter(String id, Context ctx){
		AdapterSpec spec=null;
		AdAdapter adapter=null;
		
		// A null or empty id skips all lookup and logging and returns null.
		if ( (id!=null) && (id.length()>0)){
			adapter = getCachedAdapter(id);
			if (adapter==null){
				//Check for MisaVo Adapter
				if(id.equalsIgnoreCase("LR")){
					adapter=new MisaVoAdapter(ctx);
					
//AdColony Adapter creation path...
				}else{
					try{
						// valueOf matches the exact constant name and throws for anything else,
						// which leaves spec null.
						spec = AdapterSpec.valueOf(id);
					}catch(Exception e){
						//ids that are not known adapters fall through to the error below
					}
					if (spec!=null){
						if (spec.supported && (spec.adapterClass!=null)){
							try{
								// The adapter class must declare a constructor taking exactly a
								// Context; any reflection failure is logged and leaves adapter
								// null, so nothing is cached and a later call tries again.
								Constructor c = spec.adapterClass.getDeclaredConstructor(Context.class);
								adapter =(AdAdapter)c.newInstance(ctx);
							}catch(Exception e){
								Log2.error(e.toString());
							}
						}else{
							Log2.error("Publisher app did not include " + (spec.adapterClass==null ? "adapter jar":"3rd party jar"));
						}
					}else{
						Log2.error("Unknown adapter id=" + id);
					}
				}
				
				if (adapter!=null){
					Log2.debug("New adapter instance created " + id);
					if (adapters == null){
						adapters = new HashMap<String, AdAdapter>();
					}
					adapters.put(id, adapter);
				}// eof - adapterCreation path
			}else{
				Log2.debug("Retrieved cached adapter instance "+id);
			}//eof - !cache
		}//eof - validID
	
		
		return adapter;
	}
	
	public String getSupportedAdapters(){
		return supportedAdapters;
	}
	
    public void destroyAll() {
        if (adapters!=null){
            for(Map.Entry<String, AdAdapter> entry: adapters.entrySet()) {
                entry.getValue().destroy();
            }
        }
        // Cleared after destroying so the next getAdapter builds fresh instances rather than
        // returning destroyed ones.
        adapters = null;
    }


}
