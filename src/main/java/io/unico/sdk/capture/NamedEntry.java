package io.unico.sdk.capture;

/** An entry known by its name. */
public abstract class NamedEntry {
    private final String name;

    protected NamedEntry(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
