/*
 * A DAVIC ResourceClient that always agrees to give up a resource when asked and does nothing on
 * release notices.
 */
package com.wb.bdj.util;

import org.davic.resources.ResourceClient;
import org.davic.resources.ResourceProxy;

public class ResourceReleaseClient implements ResourceClient {
	public ResourceReleaseClient() {
	}
	
	public boolean requestRelease(ResourceProxy proxy, Object requestData) {
		return true;
	}

	public void release(ResourceProxy proxy) {
	}

	public void notifyRelease(ResourceProxy proxy) {
	}
}
