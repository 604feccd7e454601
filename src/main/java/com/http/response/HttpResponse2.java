/*
 * Holds the outcome of an HTTP call (status code, body text, headers and any exception), with
 * setters for the code that fills it in.
 */
package com.http.response;

import java.util.List;
import java.util.Map;

public class HttpResponse2 {

	Exception exception;
	String body= "";
	int statusCode = 0;
	private Map<String, List<String>> headers;
	
	/**
	 * True only for status 200, 201 or 202; the default 0 counts as failure.
	 */
	public boolean isSuccess() {
		
		if(statusCode == 200 || statusCode == 202 || statusCode == 201) {
			return true;
		}
			
		return false;
		
	}

	
	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public void setStatusCode(int statusCode) {
		this.statusCode = statusCode;
	}


	public int getStatusCode() {
		return statusCode;
	}


	public void setException(Exception exception) {
		this.exception = exception;
	}


	public void setHeaders(Map<String, List<String>> headers) {
		this.headers = headers;
		
	}




	
}
