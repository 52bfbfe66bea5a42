/*
 * Callbacks for the three outcomes of an asynchronous request (parsed data, timeout or other
 * failure); each receives the handler that carried the request.
 */
package com.pririzo.pay;

public interface GameActivityDataListener {

	public void receiveDatas(GameActivityPayDataHandler dataHandler);

	/**
	 * 当请求超时时被调用，调用此方法后，仅代表本次请求超时，可以通过接收的参数尝试重新回调请求
	 */
	public void timeoutNotifys(GameActivityPayDataHandler dataHandler);

	/**
	 * 当请求过程中发生超时以外的异常时被调用，调用此方法后，仅代表本次请求失败
	 */
	public void errorNotifys(GameActivityPayDataHandler dataHandler);

}
