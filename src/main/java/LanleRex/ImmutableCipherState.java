package LanleRex;

/* Working state of the hidden-string layer (see ReflectionCache). */
public final class ImmutableCipherState {
    public int index;
    public char value;
}
