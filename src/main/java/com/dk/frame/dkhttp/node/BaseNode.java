/*
 * Plain bean with a getter and setter for each field, so a JSON library can fill it by property
 * name; the nested ResponseHeader holds the status code and error text.
 */
package com.dk.frame.dkhttp.node;

/**
 * The server envelope {"responseHeader":{"status":0,"errorInfo":""},"response":...}; response is
 * kept as its raw JSON text.
 */
public class BaseNode {
	private ResponseHeader responseHeader;
	/**
	 * Left as text so a caller can parse it into whatever type its call returns.
	 */
	private String response;

	public ResponseHeader getResponseHeader() {
		return responseHeader;
	}

	public void setResponseHeader(ResponseHeader responseHeader) {
		this.responseHeader = responseHeader;
	}

	public String getResponse() {
		return response;
	}

	public void setResponse(String response) {
		this.response = response;
	}

	public static class ResponseHeader {
		private int status;
		private String errorInfo;

		public int getStatus() {
			return status;
		}

		public void setStatus(int status) {
			this.status = status;
		}

		public String getErrorInfo() {
			return errorInfo;
		}

		public void setErrorInfo(String errorInfo) {
			this.errorInfo = errorInfo;
		}
	}
}
