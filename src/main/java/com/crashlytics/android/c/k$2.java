/*
 * Callable that hands its captured k to k.access$2500 when called.
 */
package com.crashlytics.android.c;

import java.util.concurrent.Callable;

final class k$2
  implements Callable
{
  final k this$0;
  
  k$2(k paramk)
  {
    this$0 = paramk;
  }
  
  @Override
  public final Object call()
    throws Exception
  {
    k.access$2500(this$0);
    // Null result, so the call only signals completion or passes on exceptions.
    return null;
  }
}
