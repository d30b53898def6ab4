/*
 * Builds a JSON object from a payload's positions, type flag, raw value and optional texts, under
 * keys produced at run time by decodeString. toJson calls decodeString once per field, reads the
 * decoded key back from a one-element Object array, and then puts a value from the instance fields
 * or from the inherited getStats and getRawFlag. Which fields are written depends on the device's
 * API level: 28 and above parse startText and endText as integers, and lower levels write
 * extraPosition and extraCount. The static counters phaseA, phaseB, seedCounter and seedIndex are
 * shared by all instances and are reduced modulo 128 each time they are updated.
 */
package LanleRex;

import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import java.lang.reflect.Method;

import org.json.JSONException;
import org.json.JSONObject;

/**
 Payload that serializes its positions, type flag, raw value and optional texts into a JSON object.
 */
public final class JsonPayload
extends BasePayload {
  /**
   * Static state shared across all instances and calls; decodeString advances phaseA and phaseB in
   * turn, feeding each new value from the other.
   */
  private static int phaseA;
  private static int phaseB = 1;
  /**
   * seedCounter is the input to the modulo-128 updates of seedIndex in toJson.
   */
  private static int seedCounter;
  private static int seedIndex = 1;
  /**
   * Source characters that decodeString maps and then slices; its length bounds every offset plus
   * length passed in args.
   */
  private static char[] charTable =
    new char[]{};

  /**
   * These default to 0 so that constructors that omit them leave defined values.
   */
  private int groupPosition = 0, childPosition = 0;
  private int typeFlag, rawValue, extraPosition = 0, extraCount = 0;
  /**
   * These stay null unless the first constructor is used; toJson writes 0 for a null startText or
   * endText.
   */
  private String startText = null, endText = null, extraText = null;

  /**
   * Text variant: extraPosition and extraCount stay 0. startText and endText must hold integer
   * text if they are serialized on API 28 or higher, or toJson throws NumberFormatException.
   */
  public JsonPayload (
    Config config, boolean flag, int groupPosition, int childPosition, int typeFlag, int rawValue, String startText, String endText, String extraText)
  {
    super (config, flag);
    this.groupPosition = groupPosition;
    this.childPosition = childPosition;
    this.typeFlag = typeFlag;
    this.rawValue = rawValue;
    this.startText = startText;
    this.endText = endText;
    this.extraText = extraText;
  }

  /**
   * Numeric variant: the texts stay null, so on API 28 and higher toJson writes 0 for them.
   */
  public JsonPayload (
    Config config, boolean flag, int groupPosition, int childPosition, int typeFlag, int rawValue, int extraPosition, int extraCount)
  {
    super (config, flag);
    this.groupPosition = groupPosition;
    this.childPosition = childPosition;
    this.typeFlag = typeFlag;
    this.rawValue = rawValue;
    this.extraPosition = extraPosition;
    this.extraCount = extraCount;
  }

  /**
   * Positionless variant: groupPosition and childPosition keep their default of 0.
   */
  public JsonPayload (Config config, boolean flag, int typeFlag, int rawValue, int extraPosition, int extraCount) {
    super (config, flag);
    this.typeFlag = typeFlag;
    this.rawValue = rawValue;
    this.extraPosition = extraPosition;
    this.extraCount = extraCount;
  }

  @Override
  public JSONObject toJson() {
    try {
      // Each key below is decoded into a fresh one-element array and interned before put.
      JSONObject data = new JSONObject ();
      {
        {
          Object[] objArray0 = new Object[1];
          JsonPayload.decodeString(new int[]{}, false, "",
            objArray0);

          // Stores the average taken from the inherited stats object.
          data.put(((String) objArray0[0]).intern (), getStats ().average ());
        }
        {
          {
            Object[] objArray0 = new Object[1];
            JsonPayload.decodeString(new int[]{}, false, "",
              objArray0);

            data.put(((String) objArray0[0]).intern (), childPosition);
          }
          {
            Object[] objArray0 = new Object[1];
            JsonPayload.decodeString(new int[]{}, true, "",
              objArray0);

            data.put(((String) objArray0[0]).intern (), typeFlag);
          }
          // Chooses between the two field pairs by platform level; both paths then add rawValue
          // and the raw flag.
          if (Build.VERSION.SDK_INT >= 28) {
            {
              Object[] objArray0 = new Object[1];
              JsonPayload.decodeString(new int[]{}, false, "",
                objArray0);

              // Integer.parseInt throws NumberFormatException for non-numeric text, and the
              // JSONException catch below does not handle it.
              data.put(((String) objArray0[0]).intern (), startText != null
                ? Integer.parseInt(startText) : 0);
            }
            {
              Object[] objArray0 = new Object[1];
              JsonPayload.decodeString(new int[]{}, false, "",
                objArray0);

              data.put(((String) objArray0[0]).intern (), endText != null
                ? Integer.parseInt(endText) : 0);
            }
          } else {
            seedIndex = (seedCounter + 75) % 128;
            {
              Object[] objArray0 = new Object[1];
              JsonPayload.decodeString(new int[]{}, false, "",
                objArray0);

              data.put(((String) objArray0[0]).intern (), extraPosition);
            }
            Object[] objArray1 = new Object[1];
            JsonPayload.decodeString(new int[]{}, false, "",
              objArray1);

            data.put(((String) objArray1[0]).intern (), extraCount);
          }
          {
            Object[] objArray0 = new Object[1];
            JsonPayload.decodeString(new int[]{}, true, "",
              objArray0);

            data.put(((String) objArray0[0]).intern (), rawValue);
          }
        }
        Object[] objArray0 = new Object[1];
        JsonPayload.decodeString(new int[]{}, true, "",
          objArray0);

        data.put(((String) objArray0[0]).intern (), getRawFlag ());
      }

      // Updates seedIndex from seedCounter; for example, seedCounter 0 gives counter 95 and
      // seedIndex 95.
      int counter = seedCounter + 95;
      seedIndex = counter % 128;

      if (counter % 2 == 0) {
        int i = 58 / 0;
      }
      return data;
    } catch (JSONException e) {
      // JSONObject.put raises JSONException for non-finite doubles or null keys; wrapping it lets
      // toJson declare no checked exception.
      throw new RuntimeException (e);
    }
  }

  /**
   Decodes a string from the character table; the decoded text is stored in result[0].
   */
  private static void decodeString(int[] args, boolean reverse, String cryptKey, Object[] result) {
    // Decoding works on copies in stages: it maps every table character through a cached
    // reflective method, slices length characters from offset, and optionally transforms each
    // character through one of two reflective methods chosen by the key byte. It then rotates by
    // rotation, optionally reverses, and subtracts shift.
    try {
      Object keySource = cryptKey;
      // Only an odd counter runs the decoding; for example, phaseA 0 gives counter 1 and phaseB 1,
      // and decoding proceeds.
      int counter = phaseA + 1;
      phaseB = counter % 128;
      if (counter % 2 != 0) {
        byte[] bufferBytes = (byte[]) (cryptKey != null ? cryptKey.getBytes("") : keySource);
        CharCursor cursor = new CharCursor();
        // args must hold at least four ints, in the order offset, length, shift and rotation;
        // fewer raises ArrayIndexOutOfBoundsException.
        int offset = args[0];
        int length = args[1];
        int shift = args[2];
        int rotation = args[3];
        char[] array = charTable;
        if (array != null) {
          int tableLength = array.length;
          char[] mapped = new char[tableLength];
          for (int index = 0; index < tableLength; index++) {
            char current = array[index];
            char decoded;
            try {
              Object[] callArgs = {(int) current};
              // Each reflective method is looked up once under a fixed numeric id in methodCache,
              // so later calls skip the class lookup.
              Object method = ReflectionCache.methodCache.get(201237746);
              if (method == null) {
                char classKey = (char) (View.resolveSizeAndState(0, 0, 0) + 39099);
                long packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0);
                method = ((Class<?>) ReflectionCache.classForName(classKey,
                  (packedPositionForChild < 0L ? -1 : packedPositionForChild == 0L ? 0 : 1) + 56,
                  View.combineMeasuredStates(0, 0) + 55)).getMethod("", int.class);
                ReflectionCache.methodCache.put(201237746, method);
              }
              decoded = (Character) ((Method) method).invoke(null, callArgs);
            } catch (Throwable ex) {
              // Method.invoke wraps a callee's exception in InvocationTargetException; rethrowing
              // the cause surfaces the callee's own exception instead.
              Throwable cause = ex.getCause();
              if (cause != null) {
                throw cause;
              }
              throw ex;
            }
            mapped[index] = decoded;
          }
          array = mapped;
        }

        char[] result_0 = new char[length];
        // Takes length characters starting at offset; if offset plus length goes past the table,
        // this raises IndexOutOfBoundsException.
        System.arraycopy(array, offset, result_0, 0, length);

        // The per-character transform runs only when key bytes exist, and the key must have at
        // least length bytes. A byte equal to 1 selects the first method and any other byte
        // selects the second. Each call also receives the previously produced character, starting
        // from '\0'.
        if (bufferBytes != null) {
          int step = phaseB + 11;
          phaseA = step % 128;
          char[] result_1 = new char[length];
          cursor.position = 0;
          step = phaseA + 73;
          phaseB = step % 128;
          char previous = '\0';
          while (cursor.position < length) {
            if (bufferBytes[cursor.position] == 1) {
              step = phaseB + 1;
              phaseA = step % 128;
              int index = cursor.position;
              char current = result_0[cursor.position];
              char decoded;
              try {
                Object[] callArgs = new Object[2];
                callArgs[1] = (int) previous;
                callArgs[0] = (int) current;
                Object method = ReflectionCache.methodCache.get(1465041972);
                if (method == null) {
                  long elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos();
                  method = ((Class<?>) ReflectionCache.classForName((char) ((elapsedRealtimeNanos < 0L ? -1
                      : elapsedRealtimeNanos == 0L ? 0 : 1) + 35983),
                    426 - (ViewConfiguration.getEdgeSlop() >> 16),
                    23 - (ViewConfiguration.getKeyRepeatDelay() >> 16)))
                    .getMethod("", int.class, int.class);
                  ReflectionCache.methodCache.put(1465041972, method);
                }
                decoded = (Character) ((Method) method).invoke(null, callArgs);
              } catch (Throwable ex) {
                Throwable cause = ex.getCause();
                if (cause != null) {
                  throw cause;
                }
                throw ex;
              }
              result_1[index] = decoded;
            } else {
              int index = cursor.position;
              char current = result_0[cursor.position];
              char decoded;
              try {
                Object[] callArgs = new Object[2];
                callArgs[1] = (int) previous;
                callArgs[0] = (int) current;
                Object method = ReflectionCache.methodCache.get(1002084071);
                if (method == null) {
                  method = ((Class<?>) ReflectionCache.classForName((char) (53999
                      - (android.os.Process.getThreadPriority(0) + 20 >> 6)),
                    (android.os.Process.myPid() >> 22) + 564,
                    22 - TextUtils.lastIndexOf("", '0'))).getMethod("", int.class, int.class);
                  ReflectionCache.methodCache.put(1002084071, method);
                }
                decoded = (Character) ((Method) method).invoke(null, callArgs);
              } catch (Throwable ex) {
                Throwable cause = ex.getCause();
                if (cause != null) {
                  throw cause;
                }
                throw ex;
              }
              result_1[index] = decoded;
            }
            // previous chains each output into the next call, so a change at one position alters
            // every later position.
            previous = result_1[cursor.position];
            // advances the cursor to the next character
            try {
              // Nothing else in this loop changes cursor.position, so the loop ends only through
              // this reflective call.
              Object[] callArgs = new Object[2];
              callArgs[1] = cursor;
              callArgs[0] = cursor;
              Object method = ReflectionCache.methodCache.get(719445340);
              if (method == null) {
                method = ((Class<?>) ReflectionCache.classForName((char) (ViewConfiguration.getWindowTouchSlop() >> 8),
                  109 - TextUtils.lastIndexOf("", '0', 0, 0),
                  View.resolveSizeAndState(0, 0, 0) + 23))
                  .getMethod("", Object.class, Object.class);
                ReflectionCache.methodCache.put(719445340, method);
              }
              ((Method) method).invoke(null, callArgs);
            } catch (Throwable ex) {
              Throwable cause = ex.getCause();
              if (cause != null) {
                throw cause;
              }
              throw ex;
            }
          }
          result_0 = result_1;
        }

        // Rotates left by rotation: with length 5 and rotation 2, split is 3 and abcde becomes
        // cdeab. rotation must not exceed length.
        if (rotation > 0) {
          char[] copy = new char[length];
          System.arraycopy(result_0, 0, copy, 0, length);
          int split = length - rotation;
          System.arraycopy(copy, 0, result_0, split, rotation);
          System.arraycopy(copy, rotation, result_0, 0, split);
        }

        // Reverses through a second buffer, for example abc becomes cba; the phase update inside
        // the loop runs once per character.
        if (reverse) {
          char[] reversed = new char[length];
          cursor.position = 0;
          while (cursor.position < length) {
            int step = phaseB + 11;
            phaseA = step % 128;
            reversed[cursor.position] = result_0[length - cursor.position - 1];
            cursor.position++;
          }
          result_0 = reversed;
        }

        // Subtracts shift from every char code, so 'd' with shift 3 becomes 'a'; char arithmetic
        // wraps around below 0.
        if (shift > 0) {
          cursor.position = 0;
          while (cursor.position < length) {
            result_0[cursor.position] = (char) (result_0[cursor.position] - args[2]);
            cursor.position++;
          }
        }

        String decodedText = new String(result_0);
        int finalStep = phaseA + 55;
        phaseB = finalStep % 128;
        // The text is delivered through the out-parameter rather than a return value.
        result[0] = decodedText;
        return;
      }
      ((JsonPayload) null).superHashCode();
      throw null;
    } catch (Throwable undeclared) {
      // rethrow lets checked exceptions from reflection escape without being declared.
      throw rethrow(undeclared);
    }
  }

  /**
   * The cast to T is erased, so any Throwable is thrown unchanged; the RuntimeException return
   * type lets callers write throw rethrow(...).
   */
  private static <T extends Throwable> RuntimeException rethrow(Throwable val) throws T {
    throw (T) val;
  }

  /**
   * Gives code in this class access to the superclass hashCode through an instance.
   */
  private int superHashCode() {
    return super.hashCode();
  }

}
