/*
 * Handles messages on the main looper for its owner d by switching on message.what, and ignores
 * unknown codes. Codes 0, 1, 2 and 5 each make one decision or call. Codes 3 and 4 end in a shared
 * call to g() when i() holds.
 */
package com.igexin.b.a.b.a.a;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.net.Socket;

class i extends Handler
{
  final d a;

  public i(d owner)
  {
    // The main looper makes handleMessage run on the main thread, whichever thread posted the
    // message.
    super(Looper.getMainLooper());
    this.a = owner;
  }

  @Override
  public void handleMessage(Message message)
  {
    switch (message.what)
    {
    default:
      return;
    case 1:
      this.a.k = false;
      return;
    case 0:
      if (this.a.j())
        return;
      this.a.e();
      return;
    case 2:
      // Code 2 expects a Socket in message.obj.
      d.access$5100(this.a, (Socket)message.obj);
      return;
    case 3:
      if (this.a.i())
        break;
      return;
    case 4:
      this.a.k();
      // When j, i and h are all null, case 4 calls e(false) and returns, skipping f() and g().
      if ((this.a.j == null) && (this.a.i == null) && (this.a.h == null))
      {
        com.igexin.push.core.a.f.a().e(false);
        return;
      }
      if (!this.a.i())
      {
        this.a.f();
        return;
      }
      break;
    case 5:
      if (this.a.i())
      {
        com.igexin.b.a.c.b.a("S-SM|tcp already close reconnect immediately");
        // Code 5 expects a Boolean in message.obj and forwards it to e.
        com.igexin.push.core.a.f.a().e(((Boolean)message.obj).booleanValue());
        return;
      }
      com.igexin.b.a.c.b.a("S-SM|reconnect will run after close");
      this.a.f();
      return;
    }
    // reached from cases 3 and 4 when i() holds
    this.a.g();
  }
}
