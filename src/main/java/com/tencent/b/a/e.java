package com.tencent.b.a;

class e
  implements Runnable
{
  final d c;
  final g a;
  final com.tencent.b.b.a b;
  
  e(d dispatcher, g request, com.tencent.b.b.a callback)
  {
    this.c = dispatcher;
    this.a = request;
    this.b = callback;
  }
  
  @Override
  public void run()
  {
    // Only forwards the three values given to the constructor.
    this.c.b(this.a, this.b);
  }
}
