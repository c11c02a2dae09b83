package com.welravio.app.shitai.net;

/**
 * Outcome of one GetJsonData request: SUCCESS or FAILURE, with a message on failure.
 */
public class GetDataResult {
	public static final int SUCCESS = 0;
	public static final int FAILURE = 1;

	private final int mCode;
	private final String mMessage;

	public GetDataResult(int code) {
		this(code, null);
	}

	public GetDataResult(int code, String message) {
		mCode = code;
		mMessage = message;
	}

	public boolean isSuccess() {
		return mCode == SUCCESS;
	}

	public String getMessage() {
		return mMessage;
	}
}
