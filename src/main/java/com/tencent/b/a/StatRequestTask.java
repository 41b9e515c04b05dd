/*
 * Binds a dispatcher, request and callback into a Runnable that StatDispatcher.send gives its
 * executor, so the exchange runs on the worker thread instead of the caller's.
 */
package com.tencent.b.a;

import com.tencent.b.b.StatCallback;

class StatRequestTask
  implements Runnable
{
  final StatDispatcher dispatcher;
  final StatRequest request;
  final StatCallback callback;
  
  StatRequestTask(StatDispatcher dispatcher, StatRequest request, StatCallback callback)
  {
    this.dispatcher = dispatcher;
    this.request = request;
    this.callback = callback;
  }
  
  @Override
  public void run()
  {
    // Only forwards the three values given to the constructor.
    this.dispatcher.exchange(this.request, this.callback);
  }
}
