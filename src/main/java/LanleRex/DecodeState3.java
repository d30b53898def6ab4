package LanleRex;

/* Working state of the hidden-string layer (see ReflectionCache). */
public final class DecodeState3 {
    public int index;
    public int length;
}
