package LanleRex;

/* Working state of the hidden-string layer (see ReflectionCache). */
public final class IndexHolder {
    public int index;
}
