package io.unico.sdk.capture;

public interface EmptyViewMapper {
    NavigateUpTarget map(EmptyViewSource emptyView);
}
