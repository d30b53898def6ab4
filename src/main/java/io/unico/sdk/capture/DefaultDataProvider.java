/*
 * Fills a DataProvider from the ValueSources singletons. load() marks the state LOADED before it
 * reads the title, a two-value pair and a name, so the state is LOADED even if a source throws.
 * Every getter returns null until load runs. getPair returns the name paired with an empty second
 * value in NAME_ONLY mode, or null when no name was loaded, and the stored pair otherwise.
 */
package io.unico.sdk.capture;

import kotlin.Pair;

public final class DefaultDataProvider implements DataProvider {
    private String title;
    private Pair<String, String> namePair;
    private String name;
    private LoadState state = LoadState.NOT_LOADED;

    @Override
    public LoadState getState() {
        return this.state;
    }

    @Override
    public void load() {
        this.state = LoadState.LOADED;
        this.title = ValueSources.TitleSource.INSTANCE.getValue();
        this.namePair = new Pair<>(ValueSources.FirstValueSource.INSTANCE.getValue(),
                ValueSources.SecondValueSource.INSTANCE.getValue());
        this.name = ValueSources.NameSource.INSTANCE.getValue();
    }

    @Override
    public String getTitle() {
        return this.title;
    }

    @Override
    public Pair<String, String> getPair(PairMode mode) {
        return mode == PairMode.NAME_ONLY ? nameOrNull() : this.namePair;
    }

    private final Pair<String, String> nameOrNull() {
        String str = this.name;
        if (str == null) {
            return null;
        }
        return new Pair<>(str, "");
    }
}
