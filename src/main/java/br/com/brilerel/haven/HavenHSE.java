package br.com.brilerel.haven;

import LanleRex.ReflectionCache;

import android.content.Context;
import android.graphics.Color;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import java.lang.reflect.Method;

/**
 * Thin facade: every call is forwarded by reflection to the SDK's internal
 * implementation, with the resolved methods kept in a shared cache.
 */
public class HavenHSE {
  // Counters stirred by each call; their parity picks between equivalent branches.
  private static int cursor = 1;
  /**
   * Both counters start non-negative and are only raised by small positive constants before "%
   * 128", so they stay within 0..127 and never overflow. Being static, they are shared by every
   * instance and every call.
   */
  private static int cursorAlt = 0;

  @Override
  protected Object clone() throws CloneNotSupportedException {
      int state = cursor;
      int sum = (state & 0xe) + (state | 0xe);
      // next is sum - 1 and sum is state + 14, so cursorAlt becomes state + 13. A cursor of 1
      // gives 14.
      int next = ((sum | 0xffffffff) << 1) - ~sum;
      cursorAlt = next % 128;
      Object copy;
      if ((next % 2 != 0 ? 67 : 80) != 80) {
          copy = super.clone();
          try {
              int trap = 5 / 0;
          } catch (Throwable e) {
              throw e;
          }
      } else {
          copy = super.clone();
      }
      int after = cursor;
      int afterSum = (after & 0x34) + (after | 0x34);
      // OR-ing with all ones and adding subtracts one, so afterNext is cursor + 51.
      int afterNext = (afterSum & ~0) + (afterSum | 0xffffffff);
      cursorAlt = afterNext % 128;
      int parity = afterNext % 2;
      return copy;
  }

  /**
   * The instance holds no state of its own. The context is passed only to the SDK's static method.
   */
  public HavenHSE(Context context) {
      try {
          try {
              // The target is invoked with a null receiver, so it must be a static method that
              // takes a single Context.
              Object[] args = {context};
              // The first call resolves the method and stores it. Later calls skip resolveClass
              // and getMethod.
              Object cached = ReflectionCache.methodCache.get(-1980472025);
              if (cached == null) {
                  cached = ((Class) ReflectionCache.resolveClass((char) (ViewConfiguration.getMaximumFlingVelocity() >> 16),
                          MotionEvent.axisFromString("") + 404, 23 - (KeyEvent.getMaxKeyCode() >> 16)))
                          .getMethod("SHZKWGZW", Context.class);
                  ReflectionCache.methodCache.put(-1980472025, cached);
              }
              ((Method) cached).invoke(null, args);
              return;
          } catch (Throwable e) {
              // Method.invoke wraps whatever the target throws in InvocationTargetException, and
              // rethrowing its cause lets callers see the SDK's own exception. A throwable with no
              // cause, such as one from getMethod when the method cannot be found, is rethrown as
              // it is.
              Throwable cause = e.getCause();
              if (cause != null) {
                  throw cause;
              }
              throw e;
          }
      } catch (Throwable undeclared) {
          throw sneakyThrow(undeclared);
      }
  }

  public int compare(String first, String second) {
      try {
          int sum = cursor + 60;
          int next = ((sum | 0xffffffff) << 1) - ~sum;
          cursorAlt = next % 128;
          int parity = next % 2;
          int result;
          try {
              // Array positions follow the target's parameter order, first and then second,
              // whatever order they are filled in.
              Object[] args = new Object[2];
              args[1] = second;
              args[0] = first;
              // Cache keys must be unique per target method and signature. "NPOYNLYB" is cached
              // under three different keys because compare, parseInt and readInt look up overloads
              // with different parameter lists.
              Object cached = ReflectionCache.methodCache.get(1044666781);
              if (cached == null) {
                  cached = ((Class) ReflectionCache.resolveClass((char) (android.os.Process.myTid() >> 22), 403 - Color.red(0),
                          (ViewConfiguration.getMinimumFlingVelocity() >> 16) + 23))
                          .getMethod("NPOYNLYB", String.class, String.class);
                  ReflectionCache.methodCache.put(1044666781, cached);
              }
              // The boxed result is unboxed on assignment, so a null returned by the target throws
              // NullPointerException here.
              result = (Integer) ((Method) cached).invoke(null, args);
          } catch (Throwable e) {
              Throwable cause = e.getCause();
              if (cause != null) {
                  throw cause;
              }
              throw e;
          }
          int state = cursorAlt;
          int low = state & 3;
          // Equals state + 3, so a cursorAlt of 60 gives 63.
          int mixed = low - ~(state ^ 3 | low) - 1;
          cursor = mixed % 128;
          int tail = mixed % 2;
          return result;
      } catch (Throwable undeclared) {
          throw sneakyThrow(undeclared);
      }
  }

  public int measure(String value) {
      try {
          int state = cursorAlt;
          int flipped = state ^ 0x2d;
          // Equals state + 45, so a cursorAlt of 0 makes cursor 45.
          int next = ((state & 0x2d | flipped) << 1) - flipped;
          cursor = next % 128;
          int result;
          if ((next % 2 == 0 ? 1 : 0) != 0) {
              try {
                  Object[] args = {value};
                  Object cached = ReflectionCache.methodCache.get(41451804);
                  if (cached == null) {
                      cached = ((Class) ReflectionCache.resolveClass((char) View.resolveSize(0, 0),
                              403 - KeyEvent.normalizeMetaState(0),
                              23 - (ViewConfiguration.getMinimumFlingVelocity() >> 16)))
                              .getMethod("KMHANZUB", String.class);
                      ReflectionCache.methodCache.put(41451804, cached);
                  }
                  result = (Integer) ((Method) cached).invoke(null, args);
              } catch (Throwable e) {
                  Throwable cause = e.getCause();
                  if (cause != null) {
                      throw cause;
                  }
                  throw e;
              }
              try {
                  int trap = 8 / 0;
              } catch (Throwable e) {
                  throw e;
              }
          } else {
              try {
                  Object[] args = {value};
                  // Both branches use cache key 41451804, so the Method resolved by whichever
                  // branch runs first is reused by the other.
                  Object cached = ReflectionCache.methodCache.get(41451804);
                  if (cached == null) {
                      char key = (char) TextUtils.getTrimmedLength("");
                      long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
                      cached = ((Class) ReflectionCache.resolveClass(key,
                              (elapsedCpuTime < 0L ? -1 : elapsedCpuTime == 0L ? 0 : 1) + 402,
                              23 - View.resolveSizeAndState(0, 0, 0))).getMethod("KMHANZUB", String.class);
                      ReflectionCache.methodCache.put(41451804, cached);
                  }
                  result = (Integer) ((Method) cached).invoke(null, args);
              } catch (Throwable e) {
                  Throwable cause = e.getCause();
                  if (cause != null) {
                      throw cause;
                  }
                  throw e;
              }
          }
          int after = cursor;
          int low = after & 1;
          // This is an addition written with bit operations: mixed equals after + 1, so a cursor
          // of 4 makes cursorAlt 5.
          int mixed = ((after ^ 1 | low) << 1) - ~-((after | 1) & ~low) - 1;
          cursorAlt = mixed % 128;
          int tail = mixed % 2;
          return result;
      } catch (Throwable undeclared) {
          throw sneakyThrow(undeclared);
      }
  }

  public int parseInt(String value) {
      try {
          int state = cursor;
          int doubled = (state ^ 0x71 | state & 0x71) << 1;
          int negated = -(~state & 0x71 | state & ~0x71);
          // doubled and negated add up to state + 113, so a cursor of 1 gives 114.
          int next = (doubled ^ negated) + ((negated & doubled) << 1);
          cursorAlt = next % 128;
          int parity = next % 2;
          int result;
          try {
              Object[] args = {value};
              Object cached = ReflectionCache.methodCache.get(-38285221);
              if (cached == null) {
                  char key = (char) (ViewConfiguration.getKeyRepeatDelay() >> 16);
                  long packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0);
                  cached = ((Class) ReflectionCache.resolveClass(key,
                          402 - (packedPositionForChild < 0L ? -1 : packedPositionForChild == 0L ? 0 : 1),
                          ExpandableListView.getPackedPositionType(0L) + 23)).getMethod("NPOYNLYB", String.class);
                  ReflectionCache.methodCache.put(-38285221, cached);
              }
              result = (Integer) ((Method) cached).invoke(null, args);
          } catch (Throwable e) {
              Throwable cause = e.getCause();
              if (cause != null) {
                  throw cause;
              }
              throw e;
          }
          int after = cursorAlt;
          int low = after & 5;
          // Equals after + 5.
          int mixed = low - ~(after ^ 5 | low) - 1;
          cursor = mixed % 128;
          if ((mixed % 2 == 0 ? 78 : 93) == 93) {
              return result;
          }
          try {
              throw null;
          } catch (Throwable e) {
              throw e;
          }
      } catch (Throwable undeclared) {
          throw sneakyThrow(undeclared);
      }
  }

  public int readInt() {
      try {
          // Equals cursorAlt + 115.
          int next = cursorAlt + 117 - 1 - 1;
          cursor = next % 128;
          int parity = next % 2;
          int result;
          try {
              Object cached = ReflectionCache.methodCache.get(-562906075);
              if (cached == null) {
                  long elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos();
                  float complexToFraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
                  cached = ((Class) ReflectionCache.resolveClass((char) ((elapsedRealtimeNanos < 0L ? -1
                          : elapsedRealtimeNanos == 0L ? 0 : 1) - 1),
                          403 - (complexToFraction > 0.0F ? 1 : complexToFraction == 0.0F ? 0 : -1),
                          TextUtils.indexOf("", '0', 0, 0) + 24)).getMethod("NPOYNLYB", null);
                  ReflectionCache.methodCache.put(-562906075, cached);
              }
              // The target takes no parameters, so null stands for an empty argument array.
              result = (Integer) ((Method) cached).invoke(null, null);
          } catch (Throwable e) {
              Throwable cause = e.getCause();
              if (cause != null) {
                  throw cause;
              }
              throw e;
          }
          int after = cursor;
          // Equals cursor + 11.
          int mixed = ((after | 0xb) << 1) - (after ^ 0xb);
          cursorAlt = mixed % 128;
          if ((mixed % 2 != 0 ? 74 : 76) == 76) {
              return result;
          }
          try {
              ((HavenHSE) null).superHashCode();
              throw null;
          } catch (Throwable e) {
              throw e;
          }
      } catch (Throwable undeclared) {
          throw sneakyThrow(undeclared);
      }
  }

  public String readName() {
      try {
          int state = cursor;
          int low = state & 0x59;
          int one = 1;
          // The XOR part plus twice the AND part equals cursor + 89.
          int next = ((state | 0x59) & ~low) + (low << 1);
          cursorAlt = next % 128;
          if ((next % 2 != 0 ? 88 : 36) != 88) {
              String name;
              try {
                  Object cached = ReflectionCache.methodCache.get(-1561717499);
                  if (cached == null) {
                      long currentThreadTimeMillis = SystemClock.currentThreadTimeMillis();
                      long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
                      cached = ((Class) ReflectionCache.resolveClass((char) ((currentThreadTimeMillis < -1L ? -1
                              : currentThreadTimeMillis == -1L ? 0 : 1) - 1),
                              (zoomControlsTimeout < 0L ? -1 : zoomControlsTimeout == 0L ? 0 : 1) + 402,
                              TextUtils.lastIndexOf("", '0', 0) + 24)).getMethod("SHZKWGZW", null);
                      ReflectionCache.methodCache.put(-1561717499, cached);
                  }
                  // The cast requires the target to return a String or null. Any other type throws
                  // ClassCastException.
                  name = (String) ((Method) cached).invoke(null, null);
              } catch (Throwable e) {
                  Throwable cause = e.getCause();
                  if (cause != null) {
                      throw cause;
                  }
                  throw e;
              }
              int after = cursor;
              // Equals cursor + 91.
              int mixed = (after ^ 0x5b) + ((after & 0x5b) << 1);
              cursorAlt = mixed % 128;
              if ((mixed % 2 != 0 ? 0 : one) != 0) {
                  return name;
              }
              try {
                  throw null;
              } catch (Throwable e) {
                  throw e;
              }
          }
          try {
              Object cached = ReflectionCache.methodCache.get(-1561717499);
              if (cached == null) {
                  float complexToFraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
                  cached = ((Class) ReflectionCache.resolveClass((char) (complexToFraction > 0.0F ? 1
                          : complexToFraction == 0.0F ? 0 : -1), Color.argb(0, 0, 0, 0) + 403,
                          23 - ExpandableListView.getPackedPositionGroup(0L))).getMethod("SHZKWGZW", null);
                  ReflectionCache.methodCache.put(-1561717499, cached);
              }
              String name = (String) ((Method) cached).invoke(null, null);
          } catch (Throwable e) {
              Throwable cause = e.getCause();
              if (cause != null) {
                  throw cause;
              }
              throw e;
          }
          try {
              ((HavenHSE) null).superHashCode();
              throw null;
          } catch (Throwable e) {
              throw e;
          }
      } catch (Throwable undeclared) {
          throw sneakyThrow(undeclared);
      }
  }

  public String lookupName(String value) {
      try {
          int state = cursorAlt;
          int low = state & 0x73;
          int high = state ^ 0x73 | low;
          // low is contained in high, so this is the AND part plus the OR part, which equals
          // cursorAlt + 115.
          int next = (low & high) + (high | low);
          cursor = next % 128;
          int parity = next % 2;
          String name;
          try {
              Object[] args = {value};
              Object cached = ReflectionCache.methodCache.get(1484053926);
              if (cached == null) {
                  char key = (char) (android.os.Process.getGidForName("") + 1);
                  long packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0);
                  cached = ((Class) ReflectionCache.resolveClass(key,
                          403 - (packedPositionForGroup < 0L ? -1 : packedPositionForGroup == 0L ? 0 : 1),
                          23 - Color.red(0))).getMethod("OIYTTSDN", String.class);
                  ReflectionCache.methodCache.put(1484053926, cached);
              }
              name = (String) ((Method) cached).invoke(null, args);
          } catch (Throwable e) {
              Throwable cause = e.getCause();
              if (cause != null) {
                  throw cause;
              }
              throw e;
          }
          int after = cursorAlt;
          int afterLow = after & 0x79;
          // Twice the OR part minus the XOR part equals cursorAlt + 121.
          int mixed = ((after ^ 0x79 | afterLow) << 1) - ((after | 0x79) & ~afterLow);
          cursor = mixed % 128;
          if ((mixed % 2 == 0 ? 27 : 92) != 27) {
              return name;
          }
          try {
              ((HavenHSE) null).superHashCode();
              throw null;
          } catch (Throwable e) {
              throw e;
          }
      } catch (Throwable undeclared) {
          throw sneakyThrow(undeclared);
      }
  }

  public String readLabel() {
      try {
          int state = cursor;
          int low = state & 0x25;
          int high = state ^ 0x25 | low;
          int one = 1;
          // Equals cursor + 37.
          int next = (low ^ high) + ((high & low) << 1);
          cursorAlt = next % 128;
          if ((next % 2 != 0 ? 1 : 0) != 0) {
              try {
                  Object cached = ReflectionCache.methodCache.get(2026818342);
                  if (cached == null) {
                      cached = ((Class) ReflectionCache.resolveClass((char) KeyEvent.normalizeMetaState(0),
                              TextUtils.indexOf("", "") + 403, 23 - TextUtils.getOffsetBefore("", 0)))
                              .getMethod("KMHANZUB", null);
                      ReflectionCache.methodCache.put(2026818342, cached);
                  }
                  String label = (String) ((Method) cached).invoke(null, null);
              } catch (Throwable e) {
                  Throwable cause = e.getCause();
                  if (cause != null) {
                      throw cause;
                  }
                  throw e;
              }
              try {
                  ((HavenHSE) null).superHashCode();
                  throw null;
              } catch (Throwable e) {
                  throw e;
              }
          }
          String label;
          try {
              Object cached = ReflectionCache.methodCache.get(2026818342);
              if (cached == null) {
                  cached = ((Class) ReflectionCache.resolveClass((char) KeyEvent.keyCodeFromString(""), Color.blue(0) + 403,
                          23 - TextUtils.getOffsetAfter("", 0))).getMethod("KMHANZUB", null);
                  ReflectionCache.methodCache.put(2026818342, cached);
              }
              label = (String) ((Method) cached).invoke(null, null);
          } catch (Throwable e) {
              Throwable cause = e.getCause();
              if (cause != null) {
                  throw cause;
              }
              throw e;
          }
          int after = cursorAlt;
          int afterLow = after & 0x65;
          int afterHigh = after ^ 0x65 | afterLow;
          // Equals cursorAlt + 101.
          int mixed = (afterLow & afterHigh) + (afterHigh | afterLow);
          cursor = mixed % 128;
          if ((mixed % 2 == 0 ? 0 : one) != 0) {
              return label;
          }
          try {
              int trap = 6 / 0;
              return label;
          } catch (Throwable e) {
              throw e;
          }
      } catch (Throwable undeclared) {
          throw sneakyThrow(undeclared);
      }
  }

  // Rethrows any throwable without declaring it.
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      // The unchecked cast to T is erased, so any throwable, checked or not, leaves here
      // unchanged. The RuntimeException return type only lets callers write "throw
      // sneakyThrow(e)"; no value is ever returned.
      throw (T) thrown;
  }

  private int superHashCode() {
      return super.hashCode();
  }
}
