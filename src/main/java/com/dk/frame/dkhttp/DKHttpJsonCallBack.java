/*
 * Turns raw HTTP callbacks into typed results. The body is parsed as a BaseNode envelope, and its
 * header status decides whether the subclass's parseResponse result goes to onSuccess(int, result)
 * or to onFailure(httpCode, status, result, msg). Parsing runs inline in synchronous or
 * pool-thread mode; otherwise it runs on a new thread kept in parseThread. Every user-facing
 * callback goes through postRunnable. onFinish waits for parseThread before posting onFinishOff,
 * so the finish callback comes after the latest parse has posted its result.
 */
package com.dk.frame.dkhttp;

import com.dk.frame.crypto.LogUtil;
import com.dk.frame.dkhttp.node.BaseNode;
import com.dk.frame.json.JsonHelper;

import org.apache.http.Header;

/**
 * Universal callback
 *
 */
public abstract class DKHttpJsonCallBack<JSON_TYPE> extends BaseHttpCallBack {
	
	/**
	 * Status given to onFailure when the body does not yield an envelope with a response header.
	 */
	public static final int CODE_PARSE_FAIL = 800;

	/**
	 * Last thread started by onSuccess or onFailure. It is volatile so the thread running onFinish
	 * sees the latest value when it joins.
	 */
	private volatile Thread parseThread;

	@Override
	public void onSuccess( final int statusCode, Header[] headers, final byte[] responseBytes) {
		super.onSuccess(statusCode, headers, responseBytes);
		// Decoded with the platform default charset.
		final String response = new String(responseBytes);
		
		Runnable requestResultParseRunnable = new Runnable() 
		{
			@Override
			public void run() 
			{
				try 
				{
					LogUtil.logString("dk_http", response);
					BaseNode baseNode = JsonHelper.getInstance().fromJson(response, BaseNode.class);
					
					if(baseNode!=null&&baseNode.getResponseHeader()!=null){
						BaseNode.ResponseHeader responseHeader = baseNode.getResponseHeader();
						String responseGson = baseNode.getResponse();
						
						// Status 0 is the only success case. Any other status still parses the
						// inner response, so the subclass gets a possible partial result together
						// with the error text.
						if (responseHeader.getStatus() == 0)
						{
							final JSON_TYPE result = parseResponse(responseGson, false);
							postRunnable(new Runnable() 
							{
								@Override
								public void run() 
								{
									onSuccess(0, result);
								}
							});

						}
						else
						{
							final String finalMsg = responseHeader.getErrorInfo();
							final int status = responseHeader.getStatus();
							final JSON_TYPE result=parseResponse(responseGson, false);
							postRunnable(new Runnable() {
								@Override
								public void run() {
									onFailure(statusCode, status, result, finalMsg);
								}
							});

						}
					}else{
						// A null envelope or a missing header, for example a body that is not
						// JSON, is reported as CODE_PARSE_FAIL (800) with no result.
						postRunnable(new Runnable() 
						{	@Override
							public void run() 
							{
								onFailure(statusCode, CODE_PARSE_FAIL, null, "json parse fail");
							}
						});
					}
					
					
				}
				catch (final Throwable t) 
				{

					// Any throwable from logging, envelope parsing or parseResponse becomes a
					// failure with status -1, using the throwable's text as the message.
					LogUtil.logObject("dk_http", (Object) ("DKHttpJsonCallBack -> parseResponse thrown an problem:" + t.toString()));
					postRunnable(new Runnable()
					{
						@Override
						public void run()
						{
							t.printStackTrace();
							onFailure(statusCode, -1, null, t.toString());
						}
					});
				}

			}
		};
		
		// In these modes the work stays on the calling thread. Otherwise it gets its own thread,
		// remembered so onFinish can wait for it.
		if(getUseSynchronousMode() || getUsePoolThread()){
			 requestResultParseRunnable.run();
		}else{
			parseThread = new Thread(requestResultParseRunnable);
			parseThread.start();
		}
		
	}

	@Override
	public void onFailure(final int statusCode, Header[] headers, final byte[] responseBytes, final Throwable e) 
	{
		super.onFailure(statusCode, headers, responseBytes, e);
		Runnable failRunnableParse=null;
		try 
		{
			// The posted runnable decodes the server body and reports it as the message, with
			// status -1 and no result.
			failRunnableParse = new Runnable() 
			{
				@Override
				public void run() 
				{
					DKHttpJsonCallBack.this.postRunnable(new Runnable()
					{
						@Override
						public void run()
						{
							String result = new String(responseBytes);
							LogUtil.logObject("dk_http", (Object) ("DKHttpJsonCallBack -> result:" + result));
							onFailure(statusCode, -1, null, result);
						}
					});
				}
			};
			
			
		}
		catch (final Throwable t) 
		{
			failRunnableParse = new Runnable() 
			{
				@Override
				public void run() 
				{
					DKHttpJsonCallBack.this.postRunnable(new Runnable()
					{
						@Override
						public void run()
						{
							onFailure(statusCode, -1, null, t.toString());
						}
					});

				}
			};
		}
		
		// Same threading choice as onSuccess, and it also replaces parseThread.
		if(getUseSynchronousMode() || getUsePoolThread()){
			failRunnableParse.run();
		}else{
			parseThread = new Thread(failRunnableParse);
			parseThread.start();
		}

	}

	/**
	 * Parsing server data
	 * @param response server content
	 */
	protected abstract JSON_TYPE parseResponse(String response, boolean sync) throws Throwable;
	/**
	 * http请求失败
	 */
	public abstract void onFailure( int httpCode, int statusCode, JSON_TYPE result, String msg);


	@Override
	public void onFinish() 
	{
		Runnable finishRun = new Runnable() 
		{
	
			@Override
			public void run()
			{
				// The volatile field is read once. The join makes onFinishOff wait until the
				// latest parse thread ends. If the join is interrupted, the interrupt flag is
				// restored and onFinishOff is still posted.
				Thread pending = parseThread;
				if (pending != null) {
					try {
						pending.join();
					} catch (InterruptedException ie) {
						Thread.currentThread().interrupt();
					}
				}
				postRunnable(new Runnable() 
				{
					@Override
					public void run() 
					{
						onFinishOff();
					}
				});
			}
		};
		
		// In inline modes the join blocks the calling thread.
		if(getUseSynchronousMode() || getUsePoolThread()){
			finishRun.run();
		}else{
			new Thread(finishRun).start();
		}
		
	}


	
	/**
	 * Successful http request business
	 */
	public abstract void onSuccess(int statusCode, JSON_TYPE result);

	/**
	 * Posted only after the latest parse thread has ended, and therefore after that thread posted
	 * its result callback.
	 */
	public abstract void onFinishOff();

}
