package br.com.brilerel.haven;

import LanleRex.ReflectionCache;

import android.graphics.Bitmap;

import java.lang.reflect.Method;

/**
 * HavenSteganography is a helper class to conceal and reveal data
 * in images.
 */
@SuppressWarnings({"ConstantConditions", "ConstantIfStatement"})
public class HavenSteganography {

  // Rolling counters; the parity of each step decides the path a call takes.
  private static int seed;
  private static int state = 1;

  // Cloning advances the shared counters, and only an even seed + 17 returns the copy; for
  // example, seed 1 gives 18, so the copy is returned and state becomes 52.
  @Override
  protected Object clone() throws CloneNotSupportedException {
    int next = seed + 17;
    state = next % 128;
    if (next % 2 == 0) {
      Object copy = super.clone();
      state = (seed + 51) % 128;
      return copy;
    }
    super.clone();
    throw new NullPointerException();
  }

  /**
   * This method conceal data on to anteriorly
   * serialized JSON as string, inside image.
   *
   * @param coverImage Image bitmap on which the data will be conceal
   * @param valueJson The data serialized on JSON string
   * @param encryptKey Encrypt user data
   */
  public Bitmap concealStringInImage(Bitmap coverImage, String valueJson, String encryptKey) {
    try {
      // The counters are static, so the branch taken depends on every earlier call in the process,
      // not only on this object.
      int next = state + 25;
      seed = next % 128;
      Bitmap result;
      Object[] parameters = new Object[3];

      // The slot order must match the reflected signature (Bitmap, String, String): cover image,
      // JSON, key.
      parameters[2] = encryptKey;

      parameters[1] = valueJson;

      parameters[0] = coverImage;
      try {
        // The target is a static method, so the receiver is null.
        result = (Bitmap) concealMethod().invoke(null, parameters);
      } catch (Throwable throwable) {
        // Exceptions thrown inside the target arrive wrapped; unwrapping gives callers the
        // original exception, and a reflection error with no cause propagates unchanged.
        Throwable cause = throwable.getCause();
        if (cause != null) {
          throw cause;
        }
        throw throwable;
      }
      if (next % 2 == 0) {
        return result;
      }
      throw new NullPointerException();
    } catch (Throwable undeclared) {
      throw rethrow(undeclared);
    }
  } //concealStringInImage

  /**
   * This method reveal data from an image.
   *
   * @param coverImage Image bitmap from wich data will be revealed
   * @param encryptKey String to decrypt the data that contains on image
   *
   *  @return The revealed string
   */
  public String revealStringFromImage(Bitmap coverImage, String encryptKey) {
    try {
      int next = seed + 9;
      state = next % 128;
      String result;
      Object[] parameters = new Object[2];

      // The slots follow the reflected signature (Bitmap, String).
      parameters[1] = encryptKey;

      parameters[0] = coverImage;
      try {
        result = (String) revealMethod().invoke(null, parameters);
      } catch (Throwable throwable) {
        Throwable cause = throwable.getCause();
        if (cause != null) {
          throw cause;
        }
        throw throwable;
      }
      if (next % 2 == 0) {
        // this path always fails
        int failure = 87 / 0;
      }
      return result;
    } catch (Throwable undeclared) {
      throw rethrow(undeclared);
    }
  } //revealStringFromImage

  private static Method concealMethod() throws Throwable {
    // The method is resolved once and cached under this key, so later calls skip the lookup.
    Object method = ReflectionCache.MEMBERS.get(-1808989920);
    if (method == null) {
      // getMethod sees only public methods, so the target must be public with exactly these
      // parameter types.
      method = ((Class<?>) ReflectionCache.resolveClass((char) 0, 495, 23))
          .getMethod("MCJXFLTI", Bitmap.class, String.class, String.class);
      ReflectionCache.MEMBERS.put(-1808989920, method);
    }
    return (Method) method;
  }

  private static Method revealMethod() throws Throwable {
    Object method = ReflectionCache.MEMBERS.get(-1116377206);
    if (method == null) {
      method = ((Class<?>) ReflectionCache.resolveClass((char) 0, 495, 23))
          .getMethod("NPOYNLYB", Bitmap.class, String.class);
      ReflectionCache.MEMBERS.put(-1116377206, method);
    }
    return (Method) method;
  }

  // Lets checked exceptions pass through methods that do not declare them.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    // The cast is unchecked and erased, so the original exception is thrown as is; the return type
    // only lets callers write throw rethrow(...).
    throw (T) thrown;
  }
} //HavenSteganography
