/*
 * Holds seven immutable float values, with value-based equality, hashing and a labelled string
 * form. All seven accessors, hashCode and toString also advance the static counters flowState and
 * flowToggle modulo 128. In most of them the parity of the new value picks which branch runs, and
 * every instance shares these counters. The static initializer fills the name table first. decode
 * needs that table because it calls decodeName to build method names for helpers loaded through
 * ReflectiveLoader and cached in its methodCache. toString gets each field label from decode.
 */
package io.unico.sdk.capture;

import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.drawable.Drawable;
import android.media.AudioTrack;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.lang.reflect.Method;

/**
 * Fields share their accessor names; each value is fixed at construction and only read afterwards.
 */
public final class FloatRecord {
  private final float getAlpha;

  private final float getBeta;

  private final float getGamma;

  private final float getDelta;

  private final float getEpsilon;

  private final float getZeta;

  private final float getEta;

  /**
   * Read by decodeName when it builds helper method names; initTables sets it from the static
   * initializer, so it is non-null once the class has loaded.
   */
  private static byte[] nameTable;

  private static int nameTableSeed;

  /**
   * Counters that decode advances modulo 128, in the same way the accessors advance flowState and
   * flowToggle.
   */
  private static int decodeState;

  private static int decodeToggle;

  /**
   * Counters shared by every instance; each update takes a sum modulo 128, which keeps the stored
   * value in 0..127.
   */
  private static int flowState;

  private static int flowToggle;

  /**
   * Folded into every character decode produces; each is XORed with the same long constant before
   * use.
   */
  private static char keyChar;

  private static int keyInt;

  private static long keyLong;

  static {
    // Must stay first so that nameTable exists before any decodeName call; the counters and key
    // values are assigned after it.
    initTables();
    decodeState = 0;
    decodeToggle = 1;
    flowState = 0;
    flowToggle = 1;
    keyChar = '\uf159';
    keyInt = -141954727;
    keyLong = -8566462292203307654L;
  }

  /**
   * Ignores its three int arguments and delegates to the private overload; getGamma passes itself
   * as args[0].
   */
  public static Object getText(Object[] args, int first, int second, int third) {
    return getText(args);
  }

  /**
   * Stores the values in order alpha to eta without checks, so NaN and negative zero are kept
   * exactly as given.
   */
  public FloatRecord(float alpha, float beta, float gamma, float delta, float epsilon, float zeta, float eta) {
    getAlpha = alpha;
    this.getBeta = beta;
    getGamma = gamma;
    this.getDelta = delta;
    getEpsilon = epsilon;
    getZeta = zeta;
    getEta = eta;
  }

  /**
   * Sets flowToggle from flowState plus 7, then flowState from that plus 107, both modulo 128.
   * Example: with flowState 0, flowToggle becomes 7 and flowState becomes 114, which is even, so
   * the field is returned.
   */
  public final float getAlpha() {
    int step = flowState + 7;
    int toggle = flowToggle = step % 128;
    int parity = step % 2;
    float alpha = this.getAlpha;
    int next = toggle + 107;
    flowState = next % 128;
    if ((next % 2 != 0 ? 60 : 73) != 73) {
      try {
        int trap = 66 / 0;
        return alpha;
      } catch (Throwable e) {
        throw e;
      }
    }
    return alpha;
  }

  /**
   * Writes only flowToggle, twice, both times from the flowState read on entry. Example: with
   * state 0, step is 39 (odd), so beta is read plainly; then state becomes 33, which is odd, so
   * beta is returned.
   */
  public final float getBeta() {
    int state = FloatRecord.flowState;
    int step = state + 39;
    flowToggle = step % 128;
    float beta;
    if ((step % 2 == 0 ? 91 : 1) != 1) {
      beta = this.getBeta;
      try {
        int trap = 6 / 0;
      } catch (Throwable e) {
        throw e;
      }
    } else {
      beta = this.getBeta;
    }
    state += 33;
    flowToggle = state % 128;
    if ((state % 2 == 0 ? 56 : 99) != 56) {
      return beta;
    }
    try {
      ((Object) null).hashCode();
      throw null;
    } catch (Throwable e) {
      throw e;
    }
  }

  /**
   * Uses the same counter scheme as getAlpha, with offsets 107 and 85, to read gamma; an args[0]
   * that is not a FloatRecord fails the cast with ClassCastException.
   */
  private static Object getText(Object[] args) {
    FloatRecord record = (FloatRecord) args[0];
    int step = flowState + 107;
    int toggle = flowToggle = step % 128;
    int parity = step % 2;
    float gamma = record.getGamma;
    int next = toggle + 85;
    flowState = next % 128;
    if ((next % 2 != 0 ? 10 : 23) != 23) {
      try {
        int trap = 0 / 0;
        return gamma;
      } catch (Throwable e) {
        throw e;
      }
    }
    return gamma;
  }

  /**
   * Reads flowToggle and writes flowState; an odd sum selects the return of the field.
   */
  public final float getDelta() {
    int step = flowToggle + 67;
    flowState = step % 128;
    if ((step % 2 != 0 ? 11 : 89) != 11) {
      return getDelta;
    }
    try {
      throw null;
    } catch (Throwable e) {
      throw e;
    }
  }

  /**
   * Reads flowState and writes flowToggle; an odd sum selects the return of the field.
   */
  public final float getEpsilon() {
    int step = flowState + 115;
    flowToggle = step % 128;
    if ((step % 2 == 0 ? 1 : 0) != 1) {
      return getEpsilon;
    }
    try {
      ((Object) null).hashCode();
      throw null;
    } catch (Throwable e) {
      throw e;
    }
  }

  /**
   * Both updates come from the entry value of flowState, so the second overwrites the first; there
   * is no branch, and the field is returned every time.
   */
  public final float getZeta() {
    int state = FloatRecord.flowState;
    int step = state + 69;
    flowToggle = step % 128;
    int parity = step % 2;
    float zeta = this.getZeta;
    int next = state + 47;
    flowToggle = next % 128;
    int nextParity = next % 2;
    return zeta;
  }

  /**
   * Reads flowToggle, writes flowState, then writes flowToggle from that result plus 81; an odd
   * sum returns the field.
   */
  public final float getEta() {
    int step = flowToggle + 73;
    int state = flowState = step % 128;
    int parity = step % 2;
    float eta = this.getEta;
    int next = state + 81;
    flowToggle = next % 128;
    if ((next % 2 == 0 ? 0 : 1) != 0) {
      return eta;
    }
    try {
      ((Object) null).hashCode();
      throw null;
    } catch (Throwable e) {
      throw e;
    }
  }

  // Decodes an obfuscated string into out[0] with the help of reflectively loaded helpers.
  private static void decode(int shift, String tableText, String dataText, String seedText, char mask, Object[] out) {
    // The whole body runs inside a try whose catch hands any throwable to rethrow, so checked
    // reflection exceptions leave without a throws clause.
    try {
      int step = decodeState + 103;
      decodeToggle = step % 128;
      Object seedObject;
      if ((step % 2 == 0 ? 77 : 22) != 22) {
        try {
          int trap = 91 / 0;
        } catch (Throwable e) {
          throw e;
        }
        if (seedText == null) {
          seedObject = seedText;
        } else {
          seedObject = seedText.toCharArray();
        }
      } else if (seedText == null) {
        seedObject = seedText;
      } else {
        seedObject = seedText.toCharArray();
      }
      // A null seedText or tableText stays null and then fails at its length below with
      // NullPointerException, so both must be non-null.
      char[] seed = (char[]) seedObject;
      char[] data = (char[]) (dataText != null ? dataText.toCharArray() : dataText);
      Object tableObject;
      if (tableText != null) {
        int tableStep = decodeToggle + 91;
        decodeState = tableStep % 128;
        if (tableStep % 2 != 0) {
          tableText.toCharArray();
          try {
            throw null;
          } catch (Throwable e) {
            throw e;
          }
        }
        tableObject = tableText.toCharArray();
      } else {
        tableObject = tableText;
      }
      char[] table = (char[]) tableObject;
      // The cursor carries the position through the loop and is passed to the reflective helpers;
      // the loop later reads cursor.current back from it.
      CipherState cursor = new CipherState();
      int seedLength = seed.length;
      // Local copies are adjusted next: seedCopy[0] is masked and tableCopy[2] is shifted, so seed
      // needs at least one entry and table at least three.
      char[] seedCopy = new char[seedLength];
      int tableLength = table.length;
      char[] tableCopy = new char[tableLength];
      System.arraycopy(seed, 0, seedCopy, 0, seedLength);
      System.arraycopy(table, 0, tableCopy, 0, tableLength);
      seedCopy[0] ^= mask;
      tableCopy[2] += (char) shift;
      int dataLength = data.length;
      // Holds one output character for each data character; the loop fills it in order of
      // position.
      char[] result = new char[dataLength];
      cursor.position = 0;
      while ((cursor.position < dataLength ? 1 : 0) != 0) {
        int loopStep = decodeToggle + 47;
        decodeState = loopStep % 128;
        int loopParity = loopStep % 2;
        Throwable failure;
        attempt: {
          int firstIndex;
          int secondIndex;
          try {
            Object[] firstArgs = {cursor};
            // Each helper Method is looked up under a fixed key in ReflectiveLoader.methodCache.
            // On a miss, the owner class is loaded, its name is built by decodeName and the Method
            // is stored, so later positions reuse it.
            Object firstMethod = ReflectiveLoader.methodCache.get(1701627852);
            if (firstMethod == null) {
              Class owner = (Class) ReflectiveLoader.loadClass(27 - Color.red(0),
                  (ViewConfiguration.getTapTimeout() >> 16) + 2012,
                  (char) (33769 - TextUtils.getCapsMode("", 0, 0)));
              byte nameBase = (byte) nameTable.length;
              byte nameIndex = (byte) (nameBase - 4);
              Object[] nameOut = new Object[1];
              decodeName(nameBase, nameIndex, (byte) nameIndex, nameOut);
              firstMethod = owner.getMethod((String) nameOut[0], Object.class);
              ReflectiveLoader.methodCache.put(1701627852, firstMethod);
            }
            // The first helper's Integer result indexes tableCopy; the second helper's result
            // below indexes seedCopy.
            firstIndex = (Integer) ((Method) firstMethod).invoke(null, firstArgs);
            Object[] secondArgs = {cursor};
            Object secondMethod = ReflectiveLoader.methodCache.get(1686150497);
            if (secondMethod == null) {
              Class owner = (Class) ReflectiveLoader.loadClass(TextUtils.lastIndexOf("", '0', 0, 0) + 56,
                  (ViewConfiguration.getTapTimeout() >> 16) + 1092, (char) View.resolveSize(0, 0));
              byte nameBase = (byte) 0;
              byte nameIndex = (byte) nameBase;
              Object[] nameOut = new Object[1];
              decodeName(nameBase, nameIndex, (byte) nameIndex, nameOut);
              secondMethod = owner.getMethod((String) nameOut[0], Object.class);
              ReflectiveLoader.methodCache.put(1686150497, secondMethod);
            }
            secondIndex = (Integer) ((Method) secondMethod).invoke(null, secondArgs);
          } catch (Throwable caught) {
            failure = caught;
            break attempt;
          }
          // seedCopy is indexed by position modulo 4, so the seed must hold at least four
          // characters.
          int product = seedCopy[cursor.position % 4] * 32718;
          char tableChar = tableCopy[firstIndex];
          try {
            Object[] args = new Object[3];
            args[2] = (int) tableChar;
            args[1] = product;
            args[0] = cursor;
            Object method = ReflectiveLoader.methodCache.get(1798546916);
            if (method == null) {
              Class owner = (Class) ReflectiveLoader.loadClass(28 - Color.red(0), TextUtils.indexOf("", '0') + 2523,
                  (char) ((ViewConfiguration.getWindowTouchSlop() >> 8) + 5643));
              byte nameBase = (byte) 3;
              byte nameIndex = (byte) (nameBase - 3);
              Object[] nameOut = new Object[1];
              decodeName(nameBase, nameIndex, (byte) nameIndex, nameOut);
              method = owner.getMethod((String) nameOut[0], Object.class, int.class, int.class);
              ReflectiveLoader.methodCache.put(1798546916, method);
            }
            ((Method) method).invoke(null, args);
          } catch (Throwable caught) {
            failure = caught;
            break attempt;
          }
          int secondProduct = seedCopy[secondIndex] * 32718;
          char secondChar = tableCopy[firstIndex];
          char decoded;
          try {
            Object[] args = new Object[2];
            args[1] = (int) secondChar;
            args[0] = secondProduct;
            Object method = ReflectiveLoader.methodCache.get(44862285);
            if (method == null) {
              int classSeed = TextUtils.indexOf("", "", 0) + 27;
              int classOffset = (ViewConfiguration.getWindowTouchSlop() >> 8) + 2440;
              float maxVolume = AudioTrack.getMaxVolume();
              Class owner = (Class) ReflectiveLoader.loadClass(classSeed, classOffset,
                  (char) (1 - (maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1)));
              byte nameBase = (byte) 2;
              byte nameIndex = (byte) (nameBase - 2);
              Object[] nameOut = new Object[1];
              decodeName(nameBase, nameIndex, (byte) nameIndex, nameOut);
              method = owner.getMethod((String) nameOut[0], int.class, int.class);
              ReflectiveLoader.methodCache.put(44862285, method);
            }
            decoded = (Character) ((Method) method).invoke(null, args);
          } catch (Throwable caught) {
            failure = caught;
            break attempt;
          }
          // Writes back the helper's result and cursor.current, so later positions work on the
          // updated table and seed.
          tableCopy[secondIndex] = decoded;
          seedCopy[secondIndex] = cursor.current;
          int position = cursor.position;
          char dataChar = data[cursor.position];
          // The output character is seedCopy[secondIndex] XOR the data character XOR the three key
          // fields after their unmasking; the char cast keeps the low 16 bits.
          result[position] = (char) (int) (seedCopy[secondIndex] ^ dataChar ^ (keyLong ^ 0xb3507951f789f159L)
              ^ (int) (keyInt ^ 0xb3507951f789f159L)
              ^ (char) (int) (keyChar ^ 0xb3507951f789f159L));
          cursor.position++;
          int nextStep = decodeState + 123;
          decodeToggle = nextStep % 128;
          int nextParity = nextStep % 2;
          continue;
        }
        // Reached only through break attempt. If the failure has a cause, as with
        // InvocationTargetException from Method.invoke, the cause is thrown so callers see the
        // helper's own exception; otherwise the failure itself is thrown.
        Throwable cause = failure.getCause();
        if (cause != null) {
          throw cause;
        }
        throw failure;
      }
      // out[0] is set only after every position succeeds, so any failure leaves it untouched.
      out[0] = new String(result);
    } catch (Throwable undeclared) {
      throw rethrow(undeclared);
    }
  }

  /**
   * Identity returns true at once; otherwise null or a non-FloatRecord gives false. Fields are
   * then compared in declaration order with Float.compare, so NaN equals NaN while 0.0f and -0.0f
   * differ, which matches the floatToIntBits values that hashCode uses.
   */
  @Override
  public boolean equals(Object other) {
    int one = 1;
    if ((this == other ? 20 : 75) != 20) {
      if (!(other instanceof FloatRecord)) {
        return false;
      }
      FloatRecord record = (FloatRecord) other;
      if ((Float.compare(getAlpha, record.getAlpha) != 0 ? 68 : 99) != 99) {
        return false;
      }
      if ((Float.compare(getBeta, record.getBeta) != 0 ? 1 : 0) != 0) {
        int step = flowToggle + 55;
        flowState = step % 128;
        if ((step % 2 == 0 ? 0 : one) == 0) {
          return false;
        }
        try {
          ((Object) null).hashCode();
          throw null;
        } catch (Throwable e) {
          throw e;
        }
      }
      if (Float.compare(getGamma, record.getGamma) != 0) {
        return false;
      }
      if ((Float.compare(getDelta, record.getDelta) != 0 ? 25 : 58) != 58) {
        return false;
      }
      if (Float.compare(getEpsilon, record.getEpsilon) != 0) {
        return false;
      }
      if (Float.compare(getZeta, record.getZeta) != 0) {
        int step = flowToggle + 101;
        flowState = step % 128;
        int parity = step % 2;
        return false;
      }
      if (Float.compare(getEta, record.getEta) != 0) {
        int step = flowState + 109;
        flowToggle = step % 128;
        int parity = step % 2;
        return false;
      }
      // Every field matched, so the counter is advanced and control falls through to return true.
      int step = flowState + 27;
      flowToggle = step % 128;
      int parity = step % 2;
    }
    return true;
  }

  /**
   * Combines the floatToIntBits of alpha to eta as a polynomial in 31, letting int overflow wrap.
   * Example: seven 0.0f values give 0, but making one of them -0.0f gives a nonzero hash, just as
   * equals then reports a difference.
   */
  @Override
  public int hashCode() {
    int step = flowToggle + 23;
    flowState = step % 128;
    int parity = step % 2;
    int hash = (((((Float.floatToIntBits(getAlpha) * 31 + Float.floatToIntBits(getBeta)) * 31
        + Float.floatToIntBits(getGamma)) * 31 + Float.floatToIntBits(getDelta)) * 31
        + Float.floatToIntBits(getEpsilon)) * 31 + Float.floatToIntBits(getZeta)) * 31
        + Float.floatToIntBits(getEta);
    int next = flowToggle + 67;
    flowState = next % 128;
    if ((next % 2 != 0 ? 0 : 1) != 0) {
      return hash;
    }
    try {
      ((Object) null).hashCode();
      throw null;
    } catch (Throwable e) {
      throw e;
    }
  }

  /**
   * Each label comes from decode with a shift and mask taken from Android utility calls, and is
   * interned. The text alternates label and value from alpha to eta, with each float rendered by
   * string concatenation.
   */
  @Override
  public String toString() {
    int zero = 0;
    int alphaShift = -986269872 - TextUtils.getOffsetAfter("", 0);
    char alphaMask = (char) (870 - ImageFormat.getBitsPerPixel(0));
    Object[] alphaOut;
    Object[] alphaHolder = alphaOut = new Object[1];
    decode(alphaShift, "",
        "",
        "", alphaMask, alphaOut);
    String alphaLabel = ((String) alphaHolder[0]).intern();
    float alpha = this.getAlpha;
    int betaShift = TextUtils.indexOf("", "") + 535936209;
    char betaMask = (char) (27462 - Drawable.resolveOpacity(0, 0));
    Object[] betaOut;
    Object[] betaHolder = betaOut = new Object[1];
    decode(betaShift, "",
        "",
        "", betaMask, betaOut);
    String betaLabel = ((String) betaHolder[0]).intern();
    float beta = this.getBeta;
    int gammaShift = ViewConfiguration.getTouchSlop() >> 8;
    char gammaMask = (char) View.MeasureSpec.makeMeasureSpec(0, 0);
    Object[] gammaOut;
    Object[] gammaHolder = gammaOut = new Object[1];
    decode(gammaShift, "",
        "",
        "", gammaMask, gammaOut);
    String gammaLabel = ((String) gammaHolder[0]).intern();
    float gamma = this.getGamma;
    int deltaShift = -1 - TextUtils.indexOf("", '0');
    char deltaMask = (char) TextUtils.indexOf("", "", 0, 0);
    Object[] deltaOut;
    Object[] deltaHolder = deltaOut = new Object[1];
    decode(deltaShift, "",
        "",
        "", deltaMask, deltaOut);
    String deltaLabel = ((String) deltaHolder[0]).intern();
    float delta = this.getDelta;
    int epsilonShift = TextUtils.indexOf("", "") + 1087541525;
    char epsilonMask = (char) (-1 - (byte) KeyEvent.getModifierMetaStateMask());
    Object[] epsilonOut;
    Object[] epsilonHolder = epsilonOut = new Object[1];
    decode(epsilonShift, "",
        "",
        "", epsilonMask, epsilonOut);
    String epsilonLabel = ((String) epsilonHolder[0]).intern();
    float epsilon = this.getEpsilon;
    int zetaShift = TextUtils.getTrimmedLength("");
    char zetaMask = (char) (25071 - TextUtils.indexOf("", "", 0));
    Object[] zetaOut;
    Object[] zetaHolder = zetaOut = new Object[1];
    decode(zetaShift, "",
        "",
        "", zetaMask, zetaOut);
    String zetaLabel = ((String) zetaHolder[0]).intern();
    float zeta = this.getZeta;
    int etaShift = (ViewConfiguration.getFadingEdgeLength() >> 16) + 413149361;
    char etaMask = (char) TextUtils.indexOf("", "", 0, 0);
    Object[] etaOut;
    Object[] etaHolder = etaOut = new Object[1];
    decode(etaShift, "",
        "",
        "", etaMask, etaOut);
    String text = alphaLabel + alpha + betaLabel + beta + gammaLabel + gamma + deltaLabel + delta + epsilonLabel + epsilon + zetaLabel
        + zeta + ((String) etaHolder[0]).intern() + getEta + "";
    int step = flowState + 121;
    flowToggle = step % 128;
    if ((step % 2 == 0 ? 1 : zero) == 0) {
      return text;
    }
    try {
      throw null;
    } catch (Throwable e) {
      throw e;
    }
  }

  /**
   * Routes through the static getText with itself as args[0]; the identity hash and other int
   * arguments are ignored, and the boxed Float is unboxed here.
   */
  public final float getGamma() {
    return ((Float) getText(new Object[]{this}, 308874682, -308874682, System.identityHashCode(this))).floatValue();
  }

  // Builds a method name from the name table into out[0].
  private static void decodeName(int base, short countSeed, short indexSeed, Object[] out) {
    byte[] table = nameTable;
    // Worked example: with countSeed 0, count is 1 and the only byte is 116 - base, so the table
    // is never read. With countSeed -1, count is 4, and each byte after the first subtracts
    // table[index], starting at indexSeed*3+4.
    int index = indexSeed * 3 + 4;
    int count = 1 - countSeed * 3;
    int value = 116 - base;
    byte[] bytes = new byte[count];
    int position = -1;
    int last = count - 1;
    // Taken only when nameTable is null; it negates the start value, adds last, and moves the
    // start index forward one.
    if (table == null) {
      value = -value + last;
      position = -1;
      index++;
    }
    while (true) {
      position++;
      bytes[position] = (byte) value;
      if (position == last) {
        // The hibyte constructor with 0 maps each byte straight to a char in 0..255, so a negative
        // byte such as -1 becomes 255.
        out[0] = new String(bytes, 0);
        return;
      }
      value = -table[index] + value;
      index++;
    }
  }

  /**
   * Called from the static initializer; sets nameTable and nameTableSeed.
   */
  static void initTables() {
    nameTable = new byte[]{};
    nameTableSeed = 193;
  }

  // Throws a checked throwable without declaring it.
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    // At call sites T is inferred as RuntimeException, so no throws clause is needed. The
    // RuntimeException return type lets callers write throw rethrow(x), though the method never
    // returns normally.
    throw (T) thrown;
  }

}
