package com.pelvatro.api;

import g.t.e;
import g.t.f_2;
import g.t.j_2;
import g.t.o;

/** Generated file used for generic callbacks. */
public class AppOpenManager_LifecycleAdapter implements e {

  public final AppOpenManager mReceiver;

  public AppOpenManager_LifecycleAdapter(AppOpenManager receiver) {
    this.mReceiver = receiver;
  }

  @Override
  public void a(j_2 owner, f_2.a event, boolean onAny, o logger) {
    boolean hasLogger = logger != null;
    if (onAny) {
      return;
    }
    if (event == f_2.a.ON_START) {
      if (hasLogger) {
        // Skip the call if onStart was already invoked for this event.
        Integer calledMask = logger.a.get("onStart");
        int mask = calledMask != null ? calledMask : 0;
        boolean wasCalled = (mask & 1) != 0;
        logger.a.put("onStart", mask | 1);
        if (wasCalled) {
          return;
        }
      }
      mReceiver.onStart();
      return;
    }
  }
}
