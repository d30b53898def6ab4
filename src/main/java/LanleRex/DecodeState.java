package LanleRex;

/* Working state of the hidden-string layer (see ReflectionCache). */
public final class DecodeState {
    public int index;
    public int length;
    public int shift;
    public char current;
}
